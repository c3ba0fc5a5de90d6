/*
 * Holds the SDK's shared settings as static fields: mutable values such as the app id, device id
 * and token; constants for preference keys and pay type codes; and directories under external
 * storage. getAPPID fills APP_ID from shared preferences under KEY_FFSDK_APPID. setAPPID writes
 * the field and the preference together, and getDeviceId caches what IMEIUtil returns. The
 * cache-path helpers build paths under <sdcard>/Android/data/<package>/cache/ by appending MD5
 * hashes of the user id and of a link or URL, and they return "" when an input is missing. The
 * no-argument getAPPID only sees the cached field, so getAPPID(ctx) or setAPPID has to run before
 * it returns anything but "".
 */
package com.ff.gamesdk.config;

import android.content.Context;
import android.os.Environment;

import com.ff.gamesdk.FFSDK;
import com.ff.gamesdk.util.IMEIUtil;
import com.ff.gamesdk.util.MD5Util;
import com.ff.gamesdk.util.SPUtil;
import com.ff.gamesdk.util.StringUtils;

import java.io.File;

public class Config
{
	// 判断是否 输出重要的日志
	public static boolean showDebugLog = true;

	public static final boolean sendReportWhenCrash = true;

	// 定义sdk使用的各种存储空间
	public static final File FILE_SDCARD = Environment.getExternalStorageDirectory();

	public static String WEB_DOMAIN = "http://open.gamesdk.example";

	public static String IMG_DOMAIN = "http://open.gamesdk.example";//图片下载地址

	/**
	 * Starts empty and is filled by getAPPID(Context) or setAPPID.
	 */
	public static String APP_ID = "";

	/**
	 * Starts empty and is cached on the first getDeviceId call that has a context.
	 */
	public static String DEVICE_ID = "";

	public static String RANDOM_KEY = "";

	public static String TOKEN = "";

	public static long TIME_STAMP = 0;

	public static final String PAY_TYPE_UN = "2"; // 支付类型
													// 2：移动话费，3：支付宝，4：微信,13:QQ

	public static final String PAY_TYPE_ALI = "3"; // 支付类型
													// 2：移动话费，3：支付宝，4：微信,13:QQ

	public static final String PAY_TYPE_WX = "4"; // 支付类型	 2：移动话费，3：支付宝，4：微信,13:QQ
	
	public static final String PAY_TYPE_QQ = "13"; // 支付类型	 2：移动话费，3：支付宝，4：微信,13:QQ
	
	public static final String FILE_SEPARATOR = "###"; // # 分割符
	
	public static final String FFSDK_GAME_SDK = "FFSDK"; // 游戏SDK目录
	
	// 定义sdk使用的目录
	public static final File FILE_LOCAL = new File(FILE_SDCARD, FFSDK_GAME_SDK); // 游戏SDK目录

	// 定义sdk使用的目录： FILE_PIC_SCREENSHOT FILE_DOWN FILE_SHARE_USER
	// default
	// SD/FFSDK/
	public static final File FILE_PIC_SCREENSHOT = new File(FILE_LOCAL, "screenshot"); // 截屏目录

	public static final File FILE_DOWN = new File(FILE_LOCAL, "download"); // 下载目录
	
	public static final File FILE_SHARE_USER = new File(FILE_LOCAL, "user");
	
	public static final File FILE_SHARE_ACCOUNT = new File(FILE_SHARE_USER, "account");
	
	public static final String BROADCAST_UPDATE_UI = "FF_BROADCAST_UPDATE_UI"; //更新信息广播

	public static final String SP_KEY_DOWN_TOKEN = "SP_KEY_DOWN_TOKEN"; // /存储sp地方
	
	//下面是用户信息的KEY
	public static final String KEY_USER_ACCOUNT = "KEY_USER_ACCOUNT";
	public static final String KEY_USER_LAST_ACCOUNT = "KEY_USER_LAST_ACCOUNT";
	public static final String KEY_USER_USERID = "KEY_USER_USERID";
	public static final String KEY_USER_PHONE = "KEY_USER_PHONE";
	public static final String KEY_USER_NAME = "KEY_USER_NAME";
	public static final String KEY_USER_DIGITAL = "KEY_USER_DIGITAL";
	public static final String KEY_USER_FACE = "KEY_USER_FACE";
	public static final String KEY_USER_USER_GAME_ID = "KEY_USER_USER_GAME_ID";
	public static final String KEY_USER_AUTOKEY = "KEY_USER_AUTOKEY";
	
	public static final String KEY_READ_CONTACTS_TAG = "KEY_READ_CONTACTS_TAG";
	
	public static final String KEY_GAME_AREA = "ff_game_area";

	/**
	 * Reads preferences only while APP_ID is empty and a context is given, so a cached id skips
	 * storage; if the stored value is also empty it returns "" and tries again on the next call.
	 */
	public static String getAPPID(Context ctx) {
		if (StringUtils.isNull(APP_ID) && ctx != null) {
			APP_ID = SPUtil.getSP(ctx, Config.KEY_FFSDK_APPID, "");
		}
		return APP_ID;
	}

	/**
	 * With a null context the preference read is skipped, so this returns whatever APP_ID already
	 * holds.
	 */
	public static String getAPPID() {
		return getAPPID(null);
	}

	/**
	 * An empty id or a null context is ignored, so a saved id can't be cleared here; the field and
	 * the preference are updated together so later reads agree.
	 */
	public static void setAPPID(Context ctx, String APPID) {
		if (!StringUtils.isNull(APPID) && ctx != null) {
			APP_ID = APPID;
			SPUtil.setSP(ctx, Config.KEY_FFSDK_APPID, APPID);
		}
	}

	/**
	 * A null context returns "" and leaves the cache alone; otherwise IMEIUtil is asked only while
	 * the cached value is empty.
	 */
	public static String getDeviceId(Context ctx) {
		if (ctx == null) {
			return "";
		}
		if (StringUtils.isNull(Config.DEVICE_ID)) {
			Config.DEVICE_ID = IMEIUtil.getDeviceIdAndroidId(ctx);
		}
		return Config.DEVICE_ID;
	}

	public static final String KEY_APK_C2C = "ff_apk_c2c";
	public static final String KEY_APK_MODIFIED_TIME = "ff_apk_mtime";
	public static final String KEY_WX_APPID = "ff_wx_appid";
	
	public static final String KEY_MSG_LINK_NUM = "ff_m_link_n";
	
	public static final String KEY_MSG_MSG_NUM = "KEY_MSG_MSG_NUM";
	public static final String KEY_MSG_MSG_STR = "KEY_MSG_MSG_STR";
	public static final String KEY_MSG_ASK_NUM = "KEY_MSG_ASK_NUM";
	public static final String KEY_MSG_ASK_STR = "KEY_MSG_ASK_STR";
	public static final String KEY_MSG_INVITE_NUM = "KEY_MSG_INVITE_NUM";
	public static final String KEY_MSG_INVITE_STR = "KEY_MSG_INVITE_STR";
	public static final String KEY_MSG_PK_NUM = "KEY_MSG_PK_NUM";
	public static final String KEY_MSG_NOTICE_NUM = "KEY_MSG_NOTICE_NUM";
	public static final String KEY_MSG_NOTICE_STR = "KEY_MSG_NOTICE_STR";
	public static final String KEY_MSG_UPDATE_NUM = "KEY_MSG_UPDATE_NUM";
	public static final String KEY_MSG_UPDATE_STR = "KEY_MSG_UPDATE_STR";
	public static final String KEY_MSG_ADD_FRIENDS = "KEY_MSG_ADD_FRIENDS";
	
	
	public static final String KEY_MSG_CC_NUM = "KEY_MSG_CC_NUM";
	public static final String KEY_MSG_CC_USER_FACE = "KEY_MSG_CC_USER_FACE";
	public static final String KEY_MSG_CC_ID = "KEY_MSG_CC_ID";
	
	public static final String KEY_MSG_INVITE_ASK_NUM = "KEY_MSG_INVITE_ASK_NUM";
	public static final String KEY_MSG_INVITE_ASK_STR = "KEY_MSG_INVITE_ASK_STR";
	
	public static final String KEY_IS_AUTO_LOGIN = "KEY_IS_AUTO_LOGIN"; // 是否自动登陆
	
	public static final String KEY_QUESTION_C_JSON = "KEY_QUESTION_C_JSON";
	
	
	
	
	public static final String KEY_RANKING = "ff_ranking"; // 本地排行帮
	public static final String KEY_RANKING_UPDATE = "ff_ranking_update"; // 是否更新排行榜
	
	public static final String KEY_CHANNEL_NAME = "ff_channel"; // APP渠道
	
	public static final String KEY_PAY_SMS_CONFIG = "KEY_PAY_SMS_CONFIG"; // 短信计费配置信息
	
	public static final String KEY_SDK_CONFIGS_JSON = "ff_sdk_configs_json"; // SDK参数配置
	
	
	public static final String KEY_ACTIVATED = "KEY_ACTIVATED"; // 游戏是否激活
	
	public static final String KEY_FFSDK_APPID = "KEY_FFSDK_APPID"; // 游戏AppID

	public static final String KEY_C2C_ISTUI = "KEY_C2C_ISTUI";
	
	public static final String KEY_ACT_NEW_NUM = "KEY_NEW_ACT_NUM";
	
	public static final String KEY_ACT_READED_ID = "KEY_ACT_READED_ID"; // 已读活动Tab
	
	
	public static String getChatCacheFileName(Context context, String userid, String linkid){
		if (context == null || StringUtils.isNull(userid) || StringUtils.isNull(linkid) ){
			return "";
		}
		// Uses the context's package name so both overloads share one path layout.
		return getChatCacheFileName(context.getPackageName(), userid, linkid);
	}
	
	public static String getChatCacheFileName(String packageName, String userid, String linkid){
		if (packageName == null || StringUtils.isNull(userid) || StringUtils.isNull(linkid) ){
			return "";
		}
		
		// Example: package "com.game" yields
		// <sdcard>/Android/data/com.game/cache/<md5(userid)>/chat/<md5(linkid)>; hashing means the
		// raw ids never appear as path segments.
		return getCachePath(packageName) + MD5Util.md5(userid) + "/chat/" + MD5Util.md5(linkid);
	}
	
	public static String getMsgLinksCacheFileName(String packageName, String userid){
		if (packageName == null || StringUtils.isNull(userid)){
			return "";
		}
		
		// Uses the same md5(userid) folder as the chat cache, so one user's message files sit
		// under one directory.
		return getCachePath(packageName) + MD5Util.md5(userid) + "/msgLinks";
	}
	
	
	public static String getUrlCacheFileName(Context context, String userid, String url){ // 缓存目录 SD/Android/data/包名/cache/userid_md5/url/url_md5
		if (context == null || StringUtils.isNull(userid) || StringUtils.isNull(url) ){
			return "";
		}
		
		return getCachePath(context) + MD5Util.md5(userid) + "/url/" + MD5Util.md5(url);
	}
	
	public static String getUrlCacheFileName(Context context, String url){ // 缓存目录 SD/Android/data/包名/cache/userid_md5/url/url_md5
		if (context == null || StringUtils.isNull(url) ){
			return "";
		}
		
		// Takes the user id from the account FFSDK currently holds, so the path changes when the
		// logged-in user changes.
		String userid = FFSDK.getAccount(context).getUserid();
		
		return getCachePath(context) + MD5Util.md5(userid) + "/url/" + MD5Util.md5(url);
	}
	
	public static String getCachePath(Context context){
		if (context == null  ){
			return "";
		}
		
		return getCachePath(context.getPackageName());
	}
	
	public static String getCachePath(String packageName){
		if (packageName == null  ){
			return "";
		}
		
		// The trailing slash lets callers append the hashed segments directly.
		return FILE_SDCARD.getAbsolutePath() + "/Android/data/" + packageName + "/cache/";
	}
}
