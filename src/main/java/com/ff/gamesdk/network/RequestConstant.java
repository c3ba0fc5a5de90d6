/*
 * Builds each SDK endpoint address by appending a fixed path to a server root read from Config at
 * call time, so a change to that root is picked up by the next call. Nearly all endpoints use
 * Config.WEB_DOMAIN, and only the picture upload uses Config.IMG_DOMAIN. The paths are grouped by
 * prefix: basic, user, pay and lecoin under /sdk, and push under /v1.
 */
package com.ff.gamesdk.network;

import com.ff.gamesdk.config.Config;

/**
 * 网络接口
 * 
 * 
 */
public class RequestConstant {
	public static final String getSdkConfigsUrl() {
		// No separator is checked, so a root ending in "/" yields a double slash, such as
		// "x//sdk/basic/configs".
		return Config.WEB_DOMAIN + "/sdk/basic/configs";
	}
	
	public static final String getPublickeyUrl() {
		return Config.WEB_DOMAIN + "/sdk/basic/pubkey";
	}

	public static final String getHandShakeUrl() {
		return Config.WEB_DOMAIN+"/sdk/basic/handshake";
	}

	public static final String getActivatedUrl() {
		return Config.WEB_DOMAIN+"/sdk/basic/active";
	}
	
	public static final String getLoginCodeUrl() {
		return Config.WEB_DOMAIN+"/sdk/user/phone";
	}
	
	public static final String getSendSmsUrl() {
		return Config.WEB_DOMAIN+"/sdk/user/sendsms";
	}
	
	
	public static final String getLoginUrl() {
		return Config.WEB_DOMAIN+"/sdk/user/login";
	}
	
	public static final String getAutoLoginUrl() {
		return Config.WEB_DOMAIN+"/sdk/user/autologin";
	}
	
	public static final String getTryPlayUrl() {
		return Config.WEB_DOMAIN+"/sdk/user/tryplay";
	}
	
	public static final String getLoginhistoryUrl() {
		return Config.WEB_DOMAIN+"/sdk/user/accounts";
	}
	
	public static final String getLogoutUrl() {
		return Config.WEB_DOMAIN+"/sdk/user/logout";
	}
	
	public static final String getCoinUrl() {
		return Config.WEB_DOMAIN+"/sdk/pay/coin";
	}
	
	public static final String getZYpayUrl() {
		return Config.WEB_DOMAIN+"/sdk/pay/ipaynow";
	}
	
	public static final String getZYpayJSUrl() {
		return Config.WEB_DOMAIN+"/sdk/pay/ipaynow_js";
	}
	
	public static final String getErrorUrl() {
		return Config.WEB_DOMAIN+"/sdk/basic/errorlog";
	}
	
	public static final String getFregisterUrl() {
		return Config.WEB_DOMAIN+"/sdk/user/fregister";
	}
	
	public static final String getUploadPicUrl() {
		// This is the only address built on IMG_DOMAIN, so uploads can go to a different host from
		// the other calls.
		return Config.IMG_DOMAIN+"/sdk/basic/pics";
	}
	
	public static final String getBindUrl() {
		return Config.WEB_DOMAIN+"/sdk/user/xiaohaobind";
	}
	
	public static final String getAreaBindUrl() {
		return Config.WEB_DOMAIN+"/sdk/user/areabind";
	}
	
	public static final String getDelAccoutUrl() {
		return Config.WEB_DOMAIN+"/sdk/user/delaccout";
	}
	
	public static final String getUpgradeUrl() {
		return Config.WEB_DOMAIN+"/sdk/basic/upgrade";
	}
	
	public static final String getPushInitUrl() {
		// The push endpoints sit under /v1 rather than /sdk, but still use WEB_DOMAIN.
		return Config.WEB_DOMAIN+"/v1/push/init";
	}
	
	public static final String getPushBeatUrl() {
		return Config.WEB_DOMAIN+"/v1/push/heartbeat";
	}
	
	public static final String getPushFeedbackUrl() {
		return Config.WEB_DOMAIN+"/v1/push/feedback";
	}
	
	public static final String getCustomPayUrl() {
		// The custom purchase lives under /sdk/lecoin, apart from the /sdk/pay addresses above.
		return Config.WEB_DOMAIN+"/sdk/lecoin/buy";
	}
}
