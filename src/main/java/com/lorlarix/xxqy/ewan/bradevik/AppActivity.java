/*
 * Game activity that wires the SuperPlatform SDK into its lifecycle. onCreate registers the
 * activity with the platform, builds the AppInterface bridge, registers the named handlers and
 * then initialises the SDK. Each later lifecycle callback calls its superclass first and then
 * forwards the same event to the platform instance. The static openid, token and switch_tf fields
 * are shared process-wide.
 */
package com.lorlarix.xxqy.ewan.bradevik;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.mibetia.supersdk.open.InitInfo;
import cn.mibetia.supersdk.open.SuperInitListener;
import cn.mibetia.supersdk.open.SuperPlatform;

public class AppActivity extends GameActivity  {

    public static String openid = null;
    public static String token = null;

    public static boolean switch_tf = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SuperPlatform.getInstance().onCreate(this);
        appInterface = AppInterface.onCreate(this);
        AddInterface();
        initSDK();

    }

    protected void initSDK() {
        InitInfo info = new InitInfo();
        info.setAppId("YOUR_APP_ID");
        info.setSignKey("YOUR_SIGN_KEY");
        info.setPacketid("YOUR_PACKET_ID");
        // Debug mode is on and the init result is only logged at error level under "ay2"; onFail
        // drops msg, and neither outcome changes the activity.
        info.setDebugMode(1);
        SuperPlatform.getInstance().init(this, info, new SuperInitListener() {
            @Override
            public void onSuccess() {
                Log.e("ay2", "onSuccess");
            }

            @Override
            public void onFail(String msg) {
                Log.e("ay2", "onFail");
            }
        });
    }




    protected void AddInterface() {
        // Handlers are keyed by exact strings; "send_user_info" and "call_agent_on_create_role"
        // both get a separate SendUserInfo instance.
        AppInterface.AddHandler("call_agent_login", new HandleAgentLogin());
        // The logout key carries a trailing 2, and callers must use that exact string.
        AppInterface.AddHandler("call_agent_logout2", new HandleAgentLogout());
        AppInterface.AddHandler("call_agent_pay", new HandleAgentPay());
        AppInterface.AddHandler("send_user_info", new SendUserInfo());
        AppInterface.AddHandler("call_agent_on_create_role", new SendUserInfo());
        AppInterface.AddHandler("call_agent_exit", new HandleAgentExit());


    }

    @Override
    protected void onDestroy() {
        // super runs before the platform hears of the destroy, as in every forwarded callback
        // here.
        super.onDestroy();
        SuperPlatform.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is passed to the platform together with this activity.
        SuperPlatform.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SuperPlatform.getInstance().onPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SuperPlatform.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SuperPlatform.getInstance().onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SuperPlatform.getInstance().onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SuperPlatform.getInstance().onStop(this);
    }
}
