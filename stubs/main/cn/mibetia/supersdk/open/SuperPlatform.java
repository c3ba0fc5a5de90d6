/*
 * Stand-in for the Super SDK (cn.mibetia.supersdk.open), its sign-in and billing services: not the
 * SDK. Only the members the game calls.
 */
package cn.mibetia.supersdk.open;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Init succeeds; login issues an openid and token; pay answers unpaid unless a test's own call
 * to answerPaid says otherwise; role data is kept and logged; every call is logged under "SuperSDK".
 */
public class SuperPlatform {
    public static final String TAG = "SuperSDK";
    private static final SuperPlatform INSTANCE = new SuperPlatform();

    public final List<CollectInfo> roleData = new ArrayList<CollectInfo>();
    private SuperLoginListener loginListener;
    private boolean paid;
    private int accounts;

    public static SuperPlatform getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, InitInfo info, SuperInitListener listener) {
        Log.i(TAG, "init " + info);
        listener.onSuccess();
    }

    public void login(Activity activity, SuperLoginListener listener) {
        Log.i(TAG, "login");
        loginListener = listener;
        listener.onLoginSuccess(issueLogin());
    }

    /** Stands for the user switching account in the SDK's own UI. */
    public void switchAccount() {
        Log.i(TAG, "switchAccount");
        loginListener.onSwitchAccountSuccess(issueLogin());
    }

    /** Stands for the SDK asking the game to switch account. */
    public void noticeGameToSwitchAccount() {
        Log.i(TAG, "noticeGameToSwitchAccount");
        loginListener.onNoticeGameToSwitchAccount();
    }

    private SuperLogin issueLogin() {
        accounts++;
        return new SuperLogin("openid" + accounts, "user" + accounts, UUID.randomUUID().toString());
    }

    /** Only a test's own call makes pay answer paid. */
    public void answerPaid(boolean paid) {
        this.paid = paid;
    }

    public void pay(Activity activity, PayInfo info, SuperPayListener listener) {
        Log.i(TAG, "pay " + info);
        if (paid) {
            listener.onComplete();
        } else {
            listener.onFail("unpaid");
        }
    }

    public void collectData(Activity activity, CollectInfo info) {
        roleData.add(info);
        Log.i(TAG, "collectData " + info);
    }

    public void logout(Activity activity, SuperLogoutListener listener) {
        Log.i(TAG, "logout");
        listener.onGameExit();
    }

    public void exit(Activity activity) {
        Log.i(TAG, "exit");
    }

    public void onCreate(Activity activity) {
        Log.i(TAG, "onCreate");
    }

    public void onStart(Activity activity) {
        Log.i(TAG, "onStart");
    }

    public void onRestart(Activity activity) {
        Log.i(TAG, "onRestart");
    }

    public void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    public void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }

    public void onStop(Activity activity) {
        Log.i(TAG, "onStop");
    }

    public void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy");
    }

    public void onNewIntent(Activity activity, Intent intent) {
        Log.i(TAG, "onNewIntent");
    }
}
