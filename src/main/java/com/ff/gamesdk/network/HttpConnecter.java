/*
 * Holds static HTTP helpers that return the response body as one string or null. A GET goes
 * through Apache's DefaultHttpClient and carries only version and channel headers. A POST of a
 * string body, or a multipart upload of form fields and files, goes through HttpURLConnection and
 * carries the full set of SDK headers from setHeader. A status from 200 to 399 yields the body,
 * read line by line with the line breaks dropped; any other status yields null. The GET and
 * multipart methods rethrow every failure through sneakyThrow, and the string POST declares
 * IOException.
 */
package com.ff.gamesdk.network;

import com.ff.gamesdk.FFSDK;
import com.ff.gamesdk.SDKConfig;
import com.ff.gamesdk.config.Config;
import com.ff.gamesdk.util.LogDebugger;
import com.ff.gamesdk.util.ManifestUtil;
import com.ff.gamesdk.util.PhoneUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;

/**
 * 网络访问类
 * 
 * 
 */
public class HttpConnecter {
	
	/**
	 * Both timeouts are in milliseconds and are applied only as read timeouts: 10 s for the string
	 * POST and 30 s for the multipart upload.
	 */
	protected static final int TIME_OUT = 10000;
	protected static final int TIME_OUT_UPIMG = 30000;

	/**
	 * @category get http method
	 * @param urlString
	 * @return
	 */
	public static String get(String urlString){
		// A fresh client is created per call and shut down in the finally block, so no connections
		// are reused between calls.
		HttpClient httpClient = new DefaultHttpClient(); 
		try {
			HttpGet httpGet = new HttpGet(urlString); 
			setHeader(httpGet);
			
			HttpResponse httpResponse = httpClient.execute(httpGet); 
			// Redirect-range codes (3xx) are treated as success here, as in both POST methods.
			if(httpResponse.getStatusLine().getStatusCode() >= 200 && httpResponse.getStatusLine().getStatusCode() < 400)
			{
				LogDebugger.println("HTTP GET:"+urlString.toString());
				BufferedReader reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent(), "UTF-8"));
				StringBuilder builder = new StringBuilder();
				// readLine drops the line terminators, so a body of "a\nb" is returned as "ab".
				for (String line = null; (line = reader.readLine()) != null;) {
					builder.append(line);
				}
				reader.close();
				
				LogDebugger.println("HTTP GET:"+urlString.toString());
				LogDebugger.println("Response:"+builder.toString());
				return builder.toString();
			}
			else
			{
				return null;
			}

		} catch (Throwable e) {
			// The original throwable, checked or not, reaches the caller unwrapped.
			throw sneakyThrow(e);
		} finally {
			// Closes the client's connections, and with them the body's stream on an error.
			httpClient.getConnectionManager().shutdown();
		}
	}
	

		
	/**
	 * @param in
	 * @return
	 * @throws IOException
	 */
	public static String gzipToString(final InputStream in, String charsetName)
			throws IOException {
		String result = "";  
		// A null stream gives "" rather than an exception.
		if (in == null) {
			return "";
		} else {
			GZIPInputStream gunzip = new GZIPInputStream(in);
			  
			ByteArrayOutputStream baos = new ByteArrayOutputStream();  
			try {  
			byte[] buffer = new byte[1024];  
			  
			int offset;  
			  
			// The stream is inflated in 1024-byte chunks into memory, and the bytes are decoded
			// only once the stream ends, so a multi-byte character split across chunks is not
			// garbled.
			while ((offset = gunzip.read(buffer)) != -1) {  
			baos.write(buffer, 0, offset);  
			}  
			  
			buffer = baos.toByteArray();  
			result = new String(buffer,charsetName); 
			LogDebugger.println("Response:"+result);
			} finally {  
			baos.close();  
			// Closing the gzip stream also closes the stream passed in.
			gunzip.close();  
			}  
		}
		return result;
	}

	/**
	 * @category post http method
	 * @param urlString
	 * @param contents
	 * @return
	 * @throws IOException
	 */
	public static String post(String urlString, String contents)
			throws IOException {
		LogDebugger.println("HTTP POST:"+urlString);
		URL url = new URL(urlString);
		HttpURLConnection connection = (HttpURLConnection) url
				.openConnection();
		
		// The read timeout is set, but no connect timeout is set here.
		connection.setReadTimeout(TIME_OUT);
		connection.setDoInput(true);
		connection.setDoOutput(true);
		connection.setUseCaches(false);

		connection.setRequestMethod("POST");
		connection.setRequestProperty("Charsert", HTTP.UTF_8);
		// Request properties must be set before getOutputStream connects; HttpURLConnection
		// refuses them once connected.
		setHeader(connection);

		// write content
		BufferedOutputStream out = new BufferedOutputStream(
				connection.getOutputStream());
		// getBytes with no argument encodes with the platform default charset, not necessarily the
		// UTF-8 named in the header.
		out.write(contents.getBytes());
		out.flush();
		out.close();

		// test responseCode
		int responseCode = connection.getResponseCode();
		LogDebugger.println("HTTP responseCode:"+responseCode);
		if (responseCode >= 200 && responseCode < 400) {
			InputStream in = connection.getInputStream();
			StringBuffer sb = new StringBuffer();
			InputStreamReader isr = new InputStreamReader(in);
			BufferedReader br = new BufferedReader(isr);String s;
			while ((s = br.readLine()) != null) {
				sb.append(s);
			}
			br.close();
			LogDebugger.println("Response string:"+sb.toString());
			return sb.toString();
		}
		return null;
	}
	

	
	public static String post(String url, List params, List files){
		try{
			LogDebugger.println("HTTP POST:"+url);
			// A random UUID serves as the boundary, so each part starts with "--" + uuid + CRLF
			// and the body ends with "--" + uuid + "--" + CRLF.
			String BOUNDARY = UUID.randomUUID().toString();
			String PREFIX = "--";
			String LINE_END = "\r\n";
			String CONTENT_TYPE = "multipart/form-data";

			URL mURL = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) mURL.openConnection();
			conn.setReadTimeout(TIME_OUT_UPIMG); // 读取超时
			conn.setDoInput(true);

			conn.setDoOutput(true);
			conn.setUseCaches(false);

			conn.setRequestMethod("POST");

			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("Charsert", HTTP.UTF_8);

			conn.setRequestProperty("Content-Type", CONTENT_TYPE
					+ ";boundary=" + BOUNDARY);
			
			setHeader(conn);
			
			StringBuilder sb = new StringBuilder();
			if (params != null) {
				// The list is cast unchecked, so an element that is not a NameValuePair throws
				// ClassCastException, which the outer catch rethrows.
				for (NameValuePair e : (List<NameValuePair>) params) {
					sb.append(PREFIX);
					sb.append(BOUNDARY);
					sb.append(LINE_END);

					sb.append("Content-Disposition: form-data; name=\""+e.getName()+"\"" + LINE_END);
					sb.append("Content-Type: text/plain; charset="+HTTP.UTF_8 + LINE_END);
					sb.append("Content-Transfer-Encoding: 8bit" + LINE_END);
					sb.append(LINE_END);
					sb.append(e.getValue());
					sb.append(LINE_END);
				}
			}
			DataOutputStream outStream = new DataOutputStream(
					conn.getOutputStream());
			// All text fields go out in one write before any file part, in list order.
			outStream.write(sb.toString().getBytes());
			if (files != null) {
				int i = 0;
				// Files are named file0, file1 and so on in list order, because i is incremented
				// after it is used.
				for (File file : (List<File>) files) {
					String contentDispositionHeaderField = "Content-Disposition: form-data; name=\""
							+ ("file" + i++)
							+ "\"; filename=\""
							+ file.getName() + "\"" + LINE_END;
					StringBuilder fileHeader = new StringBuilder();
					fileHeader.append(PREFIX);
					fileHeader.append(BOUNDARY);
					fileHeader.append(LINE_END);
					fileHeader.append(contentDispositionHeaderField);

					fileHeader.append("Content-Type: application/octet-stream; charset="+HTTP.UTF_8 + LINE_END);
					fileHeader.append(LINE_END);

					outStream.write(fileHeader.toString().getBytes());

					// The file is closed even when a read or write fails; any failure is rethrown
					// unchecked by sneakyThrow.
					try (InputStream is = new FileInputStream(file)) {
						byte[] buffer = new byte[1024];
						int len = 0;
						while ((len = is.read(buffer)) != -1) {
							outStream.write(buffer, 0, len);
						}
					}
					// This CRLF ends the file part, so the next boundary line starts on a fresh
					// line.
					outStream.write(LINE_END.getBytes());
				}
			}

			// The trailing "--" after the boundary marks the last part for the server.
			byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();

			outStream.write(end_data);
			outStream.flush();
			outStream.close();

			// test responseCode
			int responseCode = conn.getResponseCode();
			
			if (responseCode >= 200 && responseCode < 400) {
				InputStream in = conn.getInputStream();
				StringBuffer response = new StringBuffer();
				InputStreamReader isr = new InputStreamReader(in);
				BufferedReader br = new BufferedReader(isr);String s;
				while ((s = br.readLine()) != null) {
					response.append(s);
				}
				br.close();
				LogDebugger.println("Response string:"+response.toString());
				return response.toString();
			}
			return null;
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	private static void setHeader(HttpURLConnection connection)
	{
		// A null device id is sent as an empty header rather than omitted.
		if(Config.DEVICE_ID != null)
		{
			connection.setRequestProperty("X-DEVICE",Config.DEVICE_ID);		
		}
		else
		{
			connection.setRequestProperty("X-DEVICE","");		
		}
		
		connection.setRequestProperty("X-APPID",Config.getAPPID());		
		connection.setRequestProperty("X-OS","0");		
		connection.setRequestProperty("X-TOKEN",Config.TOKEN);		
		connection.setRequestProperty("X-VERSION",ManifestUtil.getVersionName());		
		connection.setRequestProperty("X-CHANNEL",ManifestUtil.getMarketCode());		
		connection.setRequestProperty("X-MODEL",PhoneUtils.getPhoneModel());		
		// The value is written as width*height, for example "1080*1920".
		connection.setRequestProperty("X-SCREEN",FFSDK.screenW+"*"+FFSDK.screenH);		
		connection.setRequestProperty("X-SYSTEM",PhoneUtils.getPhoneVersion());		
		// Concatenating with "" turns SDK_ID into its decimal text.
		connection.setRequestProperty("X-SDK",SDKConfig.SDK_ID+"");		
		connection.setRequestProperty("X-SDK-VER",SDKConfig.SDK_VERSION);
		
		// The log prints the raw field, so a null id shows as "null" here, while the header holds
		// "".
		LogDebugger.info("setHeader", "X-DEVICE="+Config.DEVICE_ID);
		LogDebugger.info("setHeader", "X-APPID="+Config.getAPPID());
		LogDebugger.info("setHeader", "X-OS="+"0");
		// the token value is kept out of the log
		LogDebugger.info("setHeader", "X-TOKEN="+(Config.TOKEN != null ? "***" : null));
		LogDebugger.info("setHeader", "X-VERSION="+ManifestUtil.getVersionName());
		LogDebugger.info("setHeader", "X-CHANNEL="+ManifestUtil.getMarketCode());
		LogDebugger.info("setHeader", "X-MODEL="+PhoneUtils.getPhoneModel());
		LogDebugger.info("setHeader", "X-SYSTEM="+PhoneUtils.getPhoneVersion());
		LogDebugger.info("setHeader", "X-SCREEN="+FFSDK.screenW+"*"+FFSDK.screenH);
		LogDebugger.info("setHeader", "X-SDK="+SDKConfig.SDK_ID);
		LogDebugger.info("setHeader", "X-SDK-VER="+SDKConfig.SDK_VERSION);
	}
	
	private static void setHeader(HttpRequestBase connection)
	{
		// GET requests carry only these two headers, without the device, token or app id.
		connection.setHeader("X-VERSION",ManifestUtil.getVersionName());		
		connection.setHeader("X-CHANNEL",ManifestUtil.getMarketCode());		
	}

	// rethrows any throwable, checked ones included, without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// At each call site T is inferred as RuntimeException, so the compiler accepts the throw,
		// while the erased cast lets the real throwable pass through. Declaring a RuntimeException
		// return lets callers write "throw sneakyThrow(e)" so that the method still ends in a
		// throw.
		throw (T) thrown;
	}
}
