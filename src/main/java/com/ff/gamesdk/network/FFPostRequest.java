/*
 * Posts either a text body or a list of files through HttpConnecter, and reports the outcome
 * through the overridable onSuccess and onFailure hooks; run does the whole exchange on the thread
 * that calls it. A reply counts as successful only when it is wrapped in braces, JsonUtils turns
 * it into a map, and that map's "code" is "0". When caching is on, a successful raw reply is saved
 * to cacheFile, and every failure path first tries that saved reply, reporting it through
 * onSuccess if its own code is "0".
 */
package com.ff.gamesdk.network;

import com.ff.gamesdk.util.FileUtil;
import com.ff.gamesdk.util.JsonUtils;
import com.ff.gamesdk.util.LogDebugger;
import com.ff.gamesdk.util.StringUtils;

import java.util.ArrayList;
import java.util.Map;

/*
  base network post request
*/
public class FFPostRequest implements Runnable {
	public final static String POST = "post";
	
	private String uri;
	private String method = POST;
	private String postStr = "";
	/**
	 * When non-empty, run sends these as the files of a multipart upload and ignores postStr.
	 */
	private ArrayList attachments = new ArrayList();
	private boolean needCache = false;
	private String cacheFile = "";

	/**
	 * init network connect for request
	 * @param uri
	 * @param postStr
	 */
	public FFPostRequest(String uri, String postStr) {
		this(uri, postStr, false, "");
	}

	public FFPostRequest(String uri, String postStr, boolean needCache, String cacheFile){
		this.uri = uri;
		this.method = POST;
		this.postStr = postStr;
		this.needCache = needCache;
		this.cacheFile = cacheFile;
	}

	/**
	 * Leaves postStr as "" and caching off, so a null or empty list makes run post an empty body
	 * instead.
	 */
	public FFPostRequest(String uri, ArrayList attachments) {
		this.uri = uri;
		this.method = POST;
		this.attachments = attachments;
		this.needCache = false;
	}

	public void run() {
		String data = null;
		try {
			// Multipart is sent with no text fields, since params is passed as null.
			if(attachments != null && attachments.size() > 0) {
				data = HttpConnecter.post(uri, null, attachments);
			}else {
				data = HttpConnecter.post(uri, postStr);
			}
		} catch (Exception e) {
			e.printStackTrace();
			doFail(null);
			return;
		}

		// HttpConnecter returns null for status codes outside 200 to 399.
		if (data == null) {
			LogDebugger.exception("response data is null.");
			doFail(null);
			return;
		}

		// There is no trimming, so a reply such as " {...}" with leading whitespace is rejected.
		boolean isJson = data.startsWith("{") && data.endsWith("}");
		if (!isJson) {
			LogDebugger.exception("response data is not json format.");
			doFail(null);
			return;
		}

		Map result = JsonUtils.bindDataToModel(data);
		if(result == null)
		{
			doFail(result);
			return;
		}

		// bindDataToMap always stores "code" as text, "" when the reply has none, so such a
		// reply goes to doFail.
		boolean successful = ((String) result.get("code")).equals("0");
		if (successful) {
			onSuccess(result);
			
			if(needCache) {
				// The cache is written only after onSuccess returns, and only for a reply whose
				// code is "0".
				FileUtil.writerFile(cacheFile, data);
			}
		}else {
			doFail(result);
		}
	}
	
	public void doFail(Map result)
	{
		if (needCache) {
			String cacheData = FileUtil.readFile(cacheFile);
			if (needCache && !StringUtils.isNull(cacheData)) {
				Map cacheResult = JsonUtils.bindDataToModel(cacheData);
				if(cacheResult != null && ((String) cacheResult.get("code")).equals("0")) {
					onSuccess(cacheResult);
				} else {
					// onFailure gets the live result, which may be null, not the rejected cached
					// one.
					onFailure(result);
				}
			} else {
				onFailure(result);
			}
		} else {
			onFailure(result);
		}
	}

	protected void onFailure(Map result) {
	}

	protected void onSuccess(Map result) {
	}

	/**
	 * A null append returns uri unchanged; otherwise, for example, "a" plus "?x=1" gives "a?x=1".
	 */
	public String getFullUri(String uri, String append) {
		if (append != null)
			uri += append;
		return uri;
	}

	protected void onStart() {
	}

}
