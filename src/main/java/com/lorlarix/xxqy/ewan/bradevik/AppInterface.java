/*
 * onCreate builds the single bridge instance for the game activity, tracks the battery level, and
 * registers handlers by name in a static map. call looks a name up and runs its handler with that
 * instance. jsonCallback carries later answers back to the script as JSON. The map is static, so
 * its handlers outlive activity recreation, while each onCreate replaces _instance.
 */
package com.lorlarix.xxqy.ewan.bradevik;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Process;
import android.util.Log;

import com.bradevik.syj.download.util.NetworkUtils;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * The bridge between the game's Lua script and Java: the script calls call(fun, arg, key), which
 * runs the handler registered under fun and returns its string.
 */
public class AppInterface {
	/**
	 * Keyed by the script's function name. Registering a name again replaces the earlier handler.
	 */
	private static final HashMap<String, IHandler> _handlers = new HashMap<String, IHandler>();
	private static AppInterface _instance;

	GameActivity _activity;
	int _batteryLevel;
	int _myPid;
	ActivityManager _activityMgr;

	/**
	 * Must run before the script calls in. getActivity dereferences _instance, and call hands
	 * _instance to every handler.
	 */
	static AppInterface onCreate(GameActivity activity) {
		_instance = new AppInterface();
		_instance._activity = activity;
		_instance._myPid = Process.myPid();
		_instance._activityMgr = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		// The level follows the battery broadcast, in percent.
		activity.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// A missing level extra reads as 0.
				int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
				int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
				// The receiver always writes to the current _instance. Level 45 on scale 50 gives
				// 90; a missing scale counts as 100, and a scale of 0 or less gives 0.
				_instance._batteryLevel = scale > 0 ? level * 100 / scale : 0;
			}
		}, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		// Each string below is the fun name the script passes to call.
		AddHandler("get_battery_level", new HandleGetBatteryLevel());
		AddHandler("get_net_state", new HandleGetNetState());
		AddHandler("get_ip_address", new HandleGetIpAddress());
		AddHandler("get_mem_status", new HandleGetMemStatus());
		AddHandler("get_package_info", new HandleGetPackageInfo());
		AddHandler("copy_to_clipboard", new HandleCopyToClipboard());
		AddHandler("open_web_view", new HandleOpenWebView());
		AddHandler("close_web_view", new HandleCloseWebView());
		AddHandler("create_avatar", new HandleCreateAvatar());
		AddHandler("countly_clear_data", new HandleCountlyClearData());
		AddHandler("countly_enable_log", new HandleCountlyEnableLog());
		AddHandler("countly_log_info", new HandleCountlyLogInfo());
		AddHandler("countly_log_step", new HandleCountlyLogStep());
		AddHandler("countly_log_warn", new HandleCountlyLogWarn());
		AddHandler("countly_native_crash", new HandleCountlyNativeCrash());
		AddHandler("countly_script_error", new HandleCountlyScriptError());
		AddHandler("countly_set_file_limit", new HandleCountlySetFileLimit());
		AddHandler("countly_set_push_delay", new HandleCountlySetPushDelay());
		AddHandler("countly_set_report_url", new HandleCountlySetReportUrl());
		AddHandler("countly_set_size_limit", new HandleCountlySetSizeLimit());
		AddHandler("countly_set_upload_url", new HandleCountlySetUploadUrl());
		AddHandler("call_agent_create_local_notification", new HandleAgentCreateLocalNotification());
		AddHandler("call_agent_clear_all_notification", new HandleAgentClearAllNotification());
		return _instance;
	}

	static void AddHandler(String name, IHandler handler) {
		_handlers.put(name, handler);
	}

	static IHandler getHandler(String name) {
		return _handlers.get(name);
	}

	static GameActivity getActivity() {
		return _instance._activity;
	}

	/**
	 * Returns the type code that NetworkUtils reports for the activity's context.
	 */
	int getNetState() {
		return NetworkUtils.getNetworkType(_activity);
	}

	/**
	 * The call entry of the Lua side; an unknown name or a failing handler answers "".
	 */
	public static String call(String fun, String arg, String key) {
		// An unknown name and a thrown exception both answer "". The script cannot tell either one
		// from a handler that itself returns "".
		IHandler handler = _handlers.get(fun);
		if (handler == null) {
			Log.e("interface-handler", "no handler " + fun);
			return "";
		}
		try {
			// Runs on the thread the script calls from. A handler that touches views posts to the
			// UI thread itself, as HandleOpenWebView does.
			return handler.handle(_instance, fun, arg, key);
		} catch (Exception e) {
			Log.e("interface-handler", fun + " error", e);
			return "";
		}
	}

	/**
	 * Hands a later answer to the script's global "jsonCallback" as {"fun","key","result"}.
	 */
	static void jsonCallback(String fun, String key, String result) {
		try {
			// For example, fun "create_avatar" with key "k1" reaches the script as
			// {"fun":"create_avatar","key":"k1","result":...}. The key lets the script match the
			// answer to its earlier call.
			JSONObject json = new JSONObject();
			json.put("fun", fun);
			json.put("key", key);
			json.put("result", result);
			Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("jsonCallback", json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
