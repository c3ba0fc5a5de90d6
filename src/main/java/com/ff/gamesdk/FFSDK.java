/*
 * Static entry point for a game SDK covering registration, login, account switching, payment
 * screens, a key-exchange handshake and the encrypted account requests built on it. Its state
 * lives in static fields shared by every call, chiefly the login flag, screen and dialog sizes,
 * the game area, and Config's RANDOM_KEY and TOKEN. A caller registers first with ff_registerGame,
 * which records the app key and device id, sizes the dialogs and fires activation and config
 * requests in the background. The request helpers run my_handshake first, which reuses the token
 * or sends a fresh random key under an RSA public key; most then 3DES-encrypt a query string with
 * that key, post it, and hand the response map back through the callback. Dialog-showing methods
 * post their work to the UI thread, and resetting the key also clears the token and the login
 * flag.
 */
package com.ff.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;

import com.ff.gamesdk.activity.FFPayResultActivity;
import com.ff.gamesdk.base.FFBasePayWebActivity;
import com.ff.gamesdk.base.FFBaseWebActivity;
import com.ff.gamesdk.callback.Callback;
import com.ff.gamesdk.callback.FFCallback;
import com.ff.gamesdk.callback.FFInitCallback;
import com.ff.gamesdk.callback.FFLoginCallback;
import com.ff.gamesdk.callback.FFPayCallback;
import com.ff.gamesdk.callback.FFQuitCallback;
import com.ff.gamesdk.callback.FF_RequestCallback;
import com.ff.gamesdk.config.Config;
import com.ff.gamesdk.dialog.FFLoginDialog;
import com.ff.gamesdk.dialog.FFOutDialog;
import com.ff.gamesdk.dialog.FFPayDialog;
import com.ff.gamesdk.dialog.FFSplashDialog;
import com.ff.gamesdk.dialog.FFWebDialog;
import com.ff.gamesdk.mi.QTMIViewManager;
import com.ff.gamesdk.model.FFAccountModel;
import com.ff.gamesdk.model.SdkConfigModel;
import com.ff.gamesdk.network.FFPostRequest;
import com.ff.gamesdk.network.FFRequestExecutor;
import com.ff.gamesdk.network.RequestConstant;
import com.ff.gamesdk.util.DESUtil;
import com.ff.gamesdk.util.EncoderUtil;
import com.ff.gamesdk.util.FFExceptionHandler;
import com.ff.gamesdk.util.FileUtil;
import com.ff.gamesdk.util.IMEIUtil;
import com.ff.gamesdk.util.ImageLoaderUtil;
import com.ff.gamesdk.util.JsonUtils;
import com.ff.gamesdk.util.LogDebugger;
import com.ff.gamesdk.util.ManifestUtil;
import com.ff.gamesdk.util.RandomUtil;
import com.ff.gamesdk.util.RSAUtil;
import com.ff.gamesdk.util.ResourceUtil;
import com.ff.gamesdk.util.SPUtil;
import com.ff.gamesdk.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FFSDK {

    public static final String SCREEN_LANDSCAPE = "landscape";
    public static final String SCREEN_PORTRAIT = "portrait";

    /**
     * Notified by ff_switchAccount, always with code 0, an empty message and null data; set
     * through ff_setSwitchAccountCallback.
     */
    public static FFCallback ff_switch_callback;
    /**
     * Shared login flag. setAccount, resetSecureKey, ff_registerGame and the login callbacks in
     * ff_payView and ff_setGameArea write it, and it decides whether login, pay and area calls
     * show the login dialog first.
     */
    public static boolean isLogin = false;
    /**
     * Either SCREEN_LANDSCAPE or SCREEN_PORTRAIT. initLayoutWH treats any value other than
     * SCREEN_LANDSCAPE as portrait.
     */
    public static String FFScreenOrientation = SCREEN_LANDSCAPE;
    /**
     * Dialog width in pixels. The value 200, shared with layoutH, is the unset marker that
     * checkLayoutWH looks for before initLayoutWH replaces it.
     */
    public static int layoutW = 200;
    public static int layoutH = 200;
    /**
     * Screen size in pixels as set by initLayoutWH, swapped so that the longer side matches
     * FFScreenOrientation.
     */
    public static int screenW = 200;
    public static int screenH = 200;
    protected static boolean isUpdateing = false;
    protected static boolean isRegister = false;

    protected static Object GAME_SAVE_LOAD_BOJ = new Object();

    /**
     * Read by initLayoutWH. When true, dialogs fill the screen less the margin; otherwise they use
     * a fixed-ratio box.
     */
    public static boolean fullScreen = false;

    /**
     * Recomputes the layout only while both sizes still hold their initial 200. After one
     * successful initLayoutWH this is a no-op, unless the computed size happens to be exactly 200
     * by 200.
     */
    public static void checkLayoutWH(Context context) {
        if (layoutW == 200 && layoutH == 200) {
            initLayoutWH(context);
        }
    }

    /**
     * 注册游戏
     *
     * @param activity
     * @param appKey
     * @param orientation SCREEN_LANDSCAPE SCREEN_PORTRAIT
     * @param callback    init result
     */
    public static void ff_registerGame(Activity activity, String appKey, String orientation, FFInitCallback callback) {
        // The four-argument form always resets full-screen mode and passes needCheck as true to
        // the main overload.
        fullScreen = false;
        ff_registerGame(activity, appKey, orientation, true, callback);
    }

    /**
     * @param activity
     * @param appKey
     * @param orientation
     * @param needCheck
     * @param fullScreen  true 全屏显示对话框
     * @param callback
     */
    public static void ff_registerGame(Activity activity, String appKey, String orientation, boolean needCheck, boolean fullScreen, FFInitCallback callback) {
        // Must be stored before delegating, because initLayoutWH reads FFSDK.fullScreen during
        // registration to pick the dialog size.
        FFSDK.fullScreen = fullScreen;
        ff_registerGame(activity, appKey, orientation, needCheck, callback);
    }

    /**
     * 注册游戏
     *
     * @param activity
     * @param appKey
     * @param orientation SCREEN_LANDSCAPE SCREEN_PORTRAIT
     * @param needCheck   未使用
     * @param callback    init result
     */
    public static void ff_registerGame(final Activity activity, String appKey, String orientation, boolean needCheck, FFInitCallback callback) {
        if (activity == null) {
            throw new IllegalArgumentException("Activity is null.");
        }

        // Runs on every call, before the re-entry guard, so SDKConfig is initialised even when the
        // guard returns early.
        SDKConfig.init(activity);
        LogDebugger.println("SDK_ID="+SDKConfig.SDK_ID);

        // Re-entry guard. The flag is cleared again further down this same method, so it only
        // turns away a call that arrives while an earlier one is still running between here and
        // that reset.
        if (isRegister) {
            return;
        }
        isRegister = true;

        // Failures in app id, device id or layout setup are printed and skipped, so registration
        // still goes on to the activation requests and the splash dialog.
        try {
            Config.setAPPID(activity, appKey);
            Config.DEVICE_ID = IMEIUtil.getDeviceIdAndroidId(activity);
            FFScreenOrientation = orientation;
            initLayoutWH(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        isLogin = false;
        // 上传激活信息
        String act;
        // Reports type=0 until a report has once succeeded and stored KEY_ACTIVATED, then type=1
        // on every later launch. A failed first report therefore yields type=0 again on the next
        // launch.
        if (!SPUtil.getSP(activity, Config.KEY_ACTIVATED, false)) {
            act = "type=0";
        } else {
            act = "type=1";
        }
        final String postStr = act;
        // 统计请求
        FFRequestExecutor.doAsync(new Runnable() {
            @Override
            public void run() {
                // 加载本地配置文件信息
                ManifestUtil.init(activity);
                FFRequestExecutor.doAsync(new FFPostRequest(RequestConstant.getActivatedUrl(), "" + postStr) {
                    @Override
                    protected void onSuccess(Map result) {
                        // 保存激活状态
                        try {
                            // The activated flag is written only inside onSuccess, so a failed
                            // request leaves the device reported as new.
                            SPUtil.setSP(activity, Config.KEY_ACTIVATED, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

                // 获取SdkConfigs
                FFRequestExecutor.doAsync(new FFPostRequest(RequestConstant.getSdkConfigsUrl(), "") {
                    @Override
                    protected void onSuccess(Map result) {
                        // The raw config JSON string is stored as received. setSdkConfig skips
                        // nothing beyond a null context, and getSdkConfig parses it later on
                        // demand.
                        String data = (String) result.get("data");
                        if (!StringUtils.isNull(data)) {
                            FFSDK.setSdkConfig(activity, data);
                        }
                    }
                });
            }
        });

        try {
            ImageLoaderUtil.init(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Clears the guard and update flag once the synchronous part finishes; the background
        // requests may still be running at this point.
        isRegister = false;
        FFSDK.setUpdateing(false);
        // With a null callback no splash dialog is shown at all; init results are delivered only
        // through the dialog built here.
        if (callback != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FFSplashDialog dialog = new FFSplashDialog(activity, ResourceUtil.getStyleId(activity, "ff_style_dialog_login"), callback);
                    FFSplashDialog.hasShowDialog = false;
                    dialog.show();
                }
            });
        }

        // Installs the SDK handler as the process-wide default for uncaught exceptions. Any
        // failure doing so is ignored.
        try {
            Thread.setDefaultUncaughtExceptionHandler(FFExceptionHandler.getInstance());
        } catch (Exception e) {
        }
    }

    /**
     * 请求注销账户
     *
     * @param context
     */
    public static void ff_switchAccount(Activity context) {
        if (context == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        // 注销账号
        if (!StringUtils.isNull(Config.TOKEN)) {
            FFRequestExecutor.doAsync(new FFPostRequest(RequestConstant.getLogoutUrl(), "token=" + Config.TOKEN));
        }

        // 清除本地信息
        FileUtil.writerFile(Config.FILE_SHARE_ACCOUNT.getAbsolutePath(), "");
        // 重置加密
        resetSecureKey();
        // 重置用户信息
        setAccount(context, null);
        // 隐藏MI
        setMIShow(false);
        //关闭公告或者其他的Activity,回到游戏主界面
        if (context instanceof FFBaseWebActivity) {
            context.finish();
        }
        // 回调通知调用者
        if (ff_switch_callback != null) {
            ff_switch_callback.callback(0, "", null);
        }
    }

    /**
     * 设置切换账号时的通知回调,会在回调中传回ff_switchAccount的状态码
     *
     * @param callback
     */
    public static void ff_setSwitchAccountCallback(FFCallback callback) {
        ff_switch_callback = callback;
    }

    /**
     * 返回是否登录成功
     *
     * @return true 已登录
     */
    public static boolean isLogined() {
        return isLogin;
    }

    /**
     * 用户登录界面，结果交给 ff_registerGame 注册的 Callback
     *
     * @param activity
     */
    public static void ff_login(Activity activity) {
        // Reuses the static callback kept by FFSplashDialog when it is a Callback; any other kind
        // of callback, or none, opens the login dialog with no callback.
        if (FFSplashDialog.mCallback instanceof Callback) {
            ff_loginView(activity, (Callback) FFSplashDialog.mCallback);
        } else {
            ff_loginView(activity, null);
        }
    }

    /**
     * 用户中心：SDK 的管理页面
     *
     * @param activity
     */
    public static void ff_popupUM(Activity activity) {
        // Opens the management page with the current token appended as a query parameter. When no
        // handshake has run, the token part is blank.
        ff_showWebDialog(activity, SDKConfig.SDK_PAY_MANAGE_URL + "?token=" + Config.TOKEN);
    }

    /**
     * 用户登录界面
     *
     * @param activity
     * @param callback
     */
    public static void ff_loginView(final Activity activity, final FFLoginCallback callback) {
        if (activity == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        LogDebugger.println("FFSDK.ff_loginView()");
        // When already logged in, no dialog is shown and the callback fires at once on the
        // caller's thread. Otherwise the dialog is built on the UI thread, so this can be called
        // from a background thread.
        if (!isLogin) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FFLoginDialog dialog = new FFLoginDialog(activity, ResourceUtil.getStyleId(activity, "ff_style_dialog_login"),0,true, callback);
                    // Clears the class-wide hasShowDialog flag immediately before show(); the same
                    // pattern is repeated for every dialog in this class.
                    FFLoginDialog.hasShowDialog = false;
                    dialog.show();
                }
            });
        } else {
            if (callback != null) {
                FFAccountModel account = getAccount(activity);
                Map<String, Object> map = new HashMap<String, Object>();
                // The value under the "userid" key is the stored user_game_id, not the stored
                // userid. For example, saved user_game_id "g42" yields {"userid":"g42"}.
                String userid = account.getUser_game_id();
                map.put("userid", userid);
                LogDebugger.info("userid", userid);
                callback.callback(0, "", map);
            }
        }
    }

    /**
     * http信道支付
     *
     * @param activity
     * @param gorderNo
     * @param gorderName
     * @param gorderAmt
     * @param gorderExt
     */
    public static void ff_payByUN(Activity activity, String gorderNo, String gorderName, String gorderAmt, String gorderExt, FFPayCallback callback) {
        if (activity == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        // The four ff_payBy* methods differ only in the ptype extra, taken from the
        // Config.PAY_TYPE_* constants.
        Intent intent = new Intent(activity, FFPayResultActivity.class);
        intent.putExtra("orderId", gorderNo);
        intent.putExtra("pName", gorderName);
        intent.putExtra("money", gorderAmt);
        intent.putExtra("extInfo", gorderExt);
        intent.putExtra("ptype", Config.PAY_TYPE_UN);

        // The callback cannot travel in the Intent, so it is parked in a static slot before the
        // activity starts. A second payment started before the first reports back replaces the
        // first callback.
        FFPayResultActivity.setPayCallback(callback);
        activity.startActivity(intent);
    }

    /**
     * http信道支付
     *
     * @param activity
     * @param gorderNo
     * @param gorderName
     * @param gorderAmt
     * @param gorderExt
     * @param callback
     */
    public static void ff_payByWX(Activity activity, String gorderNo, String gorderName, String gorderAmt, String gorderExt, FFPayCallback callback) {
        if (activity == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        Intent intent = new Intent(activity, FFPayResultActivity.class);
        intent.putExtra("orderId", gorderNo);
        intent.putExtra("pName", gorderName);
        intent.putExtra("money", gorderAmt);
        intent.putExtra("extInfo", gorderExt);
        intent.putExtra("ptype", Config.PAY_TYPE_WX);

        FFPayResultActivity.setPayCallback(callback);
        activity.startActivity(intent);

    }

    /**
     * http信道支付
     *
     * @param activity
     * @param gorderNo
     * @param gorderName
     * @param gorderAmt
     * @param gorderExt
     * @param callback
     */
    public static void ff_payByAli(Activity activity, String gorderNo, String gorderName, String gorderAmt, String gorderExt, FFPayCallback callback) {
        if (activity == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        Intent intent = new Intent(activity, FFPayResultActivity.class);
        intent.putExtra("orderId", gorderNo);
        intent.putExtra("pName", gorderName);
        intent.putExtra("money", gorderAmt);
        intent.putExtra("extInfo", gorderExt);
        intent.putExtra("ptype", Config.PAY_TYPE_ALI);

        FFPayResultActivity.setPayCallback(callback);
        activity.startActivity(intent);
    }

    /**
     * http信道支付
     *
     * @param activity
     * @param gorderNo
     * @param gorderName
     * @param gorderAmt
     * @param gorderExt
     * @param callback
     */
    public static void ff_payByQQ(Activity activity, String gorderNo, String gorderName, String gorderAmt, String gorderExt, FFPayCallback callback) {
        if (activity == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        Intent intent = new Intent(activity, FFPayResultActivity.class);
        intent.putExtra("orderId", gorderNo);
        intent.putExtra("pName", gorderName);
        intent.putExtra("money", gorderAmt);
        intent.putExtra("extInfo", gorderExt);
        intent.putExtra("ptype", Config.PAY_TYPE_QQ);

        FFPayResultActivity.setPayCallback(callback);
        activity.startActivity(intent);
    }

    /**
     * 支付界面，未登录时先弹出登录界面
     *
     * @param activity
     * @param gorderNo
     * @param gorderName
     * @param gorderAmt
     * @param gorderExt
     * @param callback
     */
    public static void ff_payView(final Activity activity, final String gorderNo, final String gorderName, final String gorderAmt, final String gorderExt, final FFPayCallback callback) {
        if (activity == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        // Not-logged-in path: the login dialog runs first, and on code 0 this method calls itself
        // again, now taking the logged-in branch. Any other login code ends the flow without
        // calling the pay callback.
        if (isLogin) {
            LogDebugger.println("FFSDK.ff_payView()");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FFPayDialog dialog = new FFPayDialog(activity, ResourceUtil.getStyleId(activity, "ff_style_dialog_login"), gorderNo, gorderName, gorderAmt, gorderExt, callback);
                    FFPayDialog.hasShowDialog = false;
                    dialog.show();
                }
            });
        } else {
            ff_loginView(activity, new FFLoginCallback() {
                @Override
                public void callback(int code, String message, Map data) {
                    if (code == 0) {
                        isLogin = true;
                        ff_payView(activity, gorderNo, gorderName, gorderAmt, gorderExt, callback);
                    }
                }
            });


        }

    }

    /**
     * 退出界面
     *
     * @param activity
     * @param callback
     */
    public static void ff_outView(final Activity activity, final FFQuitCallback callback) {
        if (activity == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        LogDebugger.println("FFSDK.ff_outView()");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any exception while building or showing the dialog is printed and swallowed, so
                // the caller gets no exception.
                try {
                    FFOutDialog dialog = new FFOutDialog(activity, ResourceUtil.getStyleId(activity, "ff_style_dialog_login"), callback);
                    FFOutDialog.hasShowDialog = false;
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取Account
     *
     * @param context
     * @return
     */
    public static FFAccountModel getAccount(Context context) {
        // A null context is the only case that returns null. Otherwise a model is always returned,
        // with "" for every key never saved.
        if (context == null) {
            return null;
        }
        FFAccountModel info = new FFAccountModel();
        info.setUserid(SPUtil.getSP(context, Config.KEY_USER_USERID, ""));
        info.setDigital(SPUtil.getSP(context, Config.KEY_USER_DIGITAL, ""));
        info.setAutokey(SPUtil.getSP(context, Config.KEY_USER_AUTOKEY, ""));
        info.setAccount(SPUtil.getSP(context, Config.KEY_USER_ACCOUNT, ""));
        info.setPhone(SPUtil.getSP(context, Config.KEY_USER_PHONE, ""));
        info.setUser_game_id(SPUtil.getSP(context, Config.KEY_USER_USER_GAME_ID, ""));
        return info;
    }

    /**
     * 设置Account
     *
     * @param context
     * @param account
     */
    public static void setAccount(Context context, FFAccountModel account) {
        if (context == null) {
            return;
        }
        // A null account is the logout form: all six preference keys are blanked and isLogin is
        // cleared.
        if (account == null) {
            SPUtil.setSP(context, Config.KEY_USER_USERID, "");
            SPUtil.setSP(context, Config.KEY_USER_DIGITAL, "");
            SPUtil.setSP(context, Config.KEY_USER_AUTOKEY, "");
            SPUtil.setSP(context, Config.KEY_USER_ACCOUNT, "");
            SPUtil.setSP(context, Config.KEY_USER_PHONE, "");
            SPUtil.setSP(context, Config.KEY_USER_USER_GAME_ID, "");
            isLogin = false;
        } else {
            // Each value is concatenated with "", so a null field is stored as the text "null"
            // rather than being skipped.
            SPUtil.setSP(context, Config.KEY_USER_USERID, account.getUserid() + "");
            SPUtil.setSP(context, Config.KEY_USER_DIGITAL, account.getDigital() + "");
            SPUtil.setSP(context, Config.KEY_USER_AUTOKEY, account.getAutokey() + "");
            SPUtil.setSP(context, Config.KEY_USER_ACCOUNT, account.getAccount() + "");
            SPUtil.setSP(context, Config.KEY_USER_PHONE, account.getPhone() + "");
            SPUtil.setSP(context, Config.KEY_USER_USER_GAME_ID, account.getUser_game_id() + "");
            // Login state follows only the userid field. For example, an account with user_game_id
            // set but an empty userid is saved while isLogin stays false.
            if (StringUtils.isNull(account.getUserid())) {
                isLogin = false;
            } else {
                isLogin = true;
            }
        }
    }

    /**
     * 设置MI是否显示隐藏
     *
     * @param isHide
     */
    public static void setMIShow(boolean isHide) {
        LogDebugger.info("setMIHide", "isHide " + isHide + " isLogin " + isLogin);
        // Hiding (false) is always passed through. Showing (true) is passed only while logged in,
        // so a call made before login is dropped rather than queued.
        if (!isHide || isLogin) {
            QTMIViewManager.setNeedShow(isHide);
        }
    }

    /**
     * 重新生成随机加密key，清空token
     */
    public static void resetSecureKey() {
        // A new key with an empty token makes the next my_handshake call, which tests both with
        // StringUtils.isNull, run the full key exchange. Every failure path of the handshake calls
        // this.
        Config.RANDOM_KEY = RandomUtil.getRandomKey();
        Config.TOKEN = "";
        isLogin = false;
    }

    /**
     * 获取同一url地址下不同的相对路径
     *
     * @param url
     * @param relativePath 相对路径
     */
    public static String getFullUri(String url, String relativePath) {
        // Plain concatenation with no separator added: getFullUri("a/b", "/c") gives "a/b/c", but
        // getFullUri("a/b", "c") gives "a/bc".
        if (relativePath == null) {
            return url;
        }
        return url + relativePath;
    }

    /**
     * 设置Sdk配置
     *
     * @param context
     * @param json
     */
    public static void setSdkConfig(Context context, String json) {
        if (context == null) {
            return;
        }
        // Overwrites any earlier config. The JSON is not validated here.
        SPUtil.setSP(context, Config.KEY_SDK_CONFIGS_JSON, json);
    }

    /**
     * 获取Sdk配置
     *
     * @param context
     */
    public static SdkConfigModel getSdkConfig(Context context) {
        // Parses the stored JSON into a new model on each call. Returns null when nothing
        // non-empty has been stored.
        String json = SPUtil.getSP(context, Config.KEY_SDK_CONFIGS_JSON, "");
        if (!StringUtils.isNull(json)) {
            return (SdkConfigModel) JsonUtils.bindData(json, SdkConfigModel.class);
        } else {
            return null;
        }
    }

    /**
     * 判断Sdk配置项是否与已保存的相同
     *
     * @param context
     * @param json
     */
    public static boolean isChangeSdkConfig(Context context, String json) {

        // Returns true when the stored JSON equals the given string exactly, and false when they
        // differ; a null json is never equal.
        String oldJson = SPUtil.getSP(context, Config.KEY_SDK_CONFIGS_JSON, "");
        return oldJson.equals(json);

    }

    /**
     * Worked example, landscape on a 1080 by 2340 report: screenW and screenH are swapped to 2340
     * by 1080; tempH = 1080*7/9 = 840 and tempW = 840*5/4 = 1050. Portrait on the same screen
     * gives tempW = 1080*9/10 = 972 and tempH = 972*17/20 = 826 after integer division.
     */
    public static void initLayoutWH(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        LogDebugger.info("initLayoutWH", "widthPixels " + width + " heightPixels " + height + " " + FFScreenOrientation);
        screenW = width;
        screenH = height;
        // The margin resource is applied on each side, and only in full-screen mode.
        int ff_root_margin_size = context.getResources().getDimensionPixelSize(ResourceUtil.getDimenId(context, "ff_root_margin_size"));
        int tempW = 0;
        int tempH = 0;
        // The shorter screen side sets the box in both orientations, so the result is the same
        // whichever way the device reported its metrics.
        if (FFScreenOrientation.equals(SCREEN_LANDSCAPE)) {
            if (screenW < screenH) {
                int temp = screenW;
                screenW = screenH;
                screenH = temp;
            }
            if (width < height) {
                tempH = width;
            } else {
                tempH = height;
            }
            tempH = tempH * 7 / 9;
            tempW = tempH * 5 / 4;
        } else {
            if (screenH < screenW) {
                int temp = screenW;
                screenW = screenH;
                screenH = temp;
            }
            if (width < height) {
                tempW = width;
            } else {
                tempW = height;
            }
            tempW = tempW * 9 / 10;
            tempH = tempW * 17 / 20;
        }
        // Full-screen example: with screenW 2340, screenH 1080 and a 20 px margin, the layout is
        // 2300 by 1040.
        if (FFSDK.fullScreen) {
            layoutW = screenW - 2 * ff_root_margin_size;
            layoutH = screenH - 2 * ff_root_margin_size;
        } else {
            layoutW = tempW;
            layoutH = tempH;
        }
        // Logs the ratio-based sizes, which in full-screen mode differ from the layoutW and
        // layoutH just assigned.
        LogDebugger.info("initLayoutWH", "layoutW " + tempW + " layoutH " + tempH + " " + FFScreenOrientation);
    }

    public static void setUpdateing(boolean isUpd) {
        isUpdateing = isUpd;
    }

    public static void my_handshake(Context context, FF_RequestCallback callback) {
        if (context == null || callback == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        // Handshake fast path: when both the random key and the token are present, the cached
        // token is reported as success without any network call.
        if (StringUtils.isNull(Config.RANDOM_KEY) || StringUtils.isNull(Config.TOKEN)) {
            // 重置加密
            resetSecureKey();
            // Shared failure map with code "1". The handshake stage reports it for a null or
            // coded-less response, a non-"0" code or a decrypt error, while transport failures
            // forward the executor's own map instead.
            Map result_failure = new HashMap();
            result_failure.put("code", "1");
            result_failure.put("message", "");
            result_failure.put("data", "");
            // 获取密钥
            FFRequestExecutor.doAsync(new FFPostRequest(RequestConstant.getPublickeyUrl(), "") {
                @Override
                protected void onSuccess(Map result) {
                    if (result == null || result.get("code") == null) {
                        resetSecureKey();
                        callback.callback(result);
                        return;
                    }
                    Object code = result.get("code");
                    // Status codes are compared as the string "0", so a server code of any other
                    // type or value takes the failure branch.
                    if ("0".equals(code)) {
                        String data = (String) result.get("data");
                        String pubKey = JsonUtils.getValue(data, "pubkey");
                        // The random key is URL-encoded, wrapped as randkey=…, then RSA-encrypted
                        // with the server's public key. Only the server can read it, and it
                        // becomes the shared 3DES key for later payloads.
                        String uri = "randkey=" + EncoderUtil.encode(Config.RANDOM_KEY);
                        String base64 = RSAUtil.rsaEncrypt(uri, pubKey);
                        FFRequestExecutor.doAsync(new FFPostRequest(RequestConstant.getHandShakeUrl(), base64) {
                            @Override
                            protected void onSuccess(Map result) {
                                if (result == null || result.get("code") == null) {
                                    resetSecureKey();
                                    callback.callback(result_failure);
                                    return;
                                }
                                Object code = result.get("code");
                                if ("0".equals(code)) {
                                    String dataGet = (String) result.get("data");
                                    try {
                                        // The handshake reply is 3DES-encrypted with the random
                                        // key just sent. A wrong key or a corrupt reply throws
                                        // here and yields the failure map.
                                        dataGet = DESUtil.des3decrypt(dataGet, Config.RANDOM_KEY);
                                        String token = JsonUtils.getValue(dataGet, "token");
                                        // The token is published globally before the callback
                                        // runs, so the request the callback starts already sees
                                        // it.
                                        Config.TOKEN = token;
                                        Map result_true = new HashMap();
                                        result_true.put("code", "0");
                                        result_true.put("message", "");
                                        // The data field is built by text concatenation around the
                                        // token as returned. The caller here only checks the code.
                                        result_true.put("data", "{\"token\" : " + token + "}");
                                        // A missing or non-numeric timestamp falls back to 0.
                                        long timestamp = StringUtils.str2Long(JsonUtils.getValue(dataGet, "timestamp"), 0L);
                                        Config.TIME_STAMP = timestamp;
                                        callback.callback(result_true);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        callback.callback(result_failure);
                                    }
                                } else {
                                    resetSecureKey();
                                    callback.callback(result_failure);
                                }

                            }

                            @Override
                            protected void onFailure(Map result) {
                                resetSecureKey();
                                callback.callback(result);
                            }
                        });
                    } else {
                        resetSecureKey();
                        callback.callback(result);
                    }
                }

                @Override
                protected void onFailure(Map result) {
                    resetSecureKey();
                    callback.callback(result);
                }
            });
        } else {
            // The fast path uses Config.TOKEN as it stands; it does not check with the server
            // whether the token is still valid.
            Map result_true = new HashMap();
            result_true.put("code", "0");
            result_true.put("message", "");
            result_true.put("data", "{\"token\" : " + Config.TOKEN + "}");
            callback.callback(result_true);
        }
    }

    // 自动登录
    public static void ff_autoLogin(Context context, FF_RequestCallback callback, String autokey, String user_game_id) {
        if (context == null || callback == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        final String deviceid = IMEIUtil.getDeviceIdAndroidId(context);
        final String userGameId = user_game_id;
        final String autoKey = autokey;
        // Shared request pattern: handshake first; on "0", build a query string, URL-encode the
        // user-supplied values, 3DES-encrypt it with RANDOM_KEY and post. Both success and failure
        // maps go straight to the caller, and a handshake failure map is passed through unchanged.
        my_handshake(context, new FF_RequestCallback() {
            @Override
            public void callback(Map result) {
                if (result == null || result.get("code") == null) {
                    callback.callback(result);
                    return;
                }
                Object code = result.get("code");
                if ("0".equals(code)) {
                    // Only autokey and deviceid pass through EncoderUtil; user_game_id is appended
                    // as given.
                    String uri = "autokey=" + EncoderUtil.encode(autoKey) + "&deviceid=" + EncoderUtil.encode(deviceid) + "&user_game_id=" + userGameId;
                    String base64 = "";
                    try {
                        // If encryption throws, base64 stays "" and the request is still posted
                        // with that empty body.
                        base64 = DESUtil.des3encrypt(uri, Config.RANDOM_KEY);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    FFRequestExecutor.doAsync(new FFPostRequest(RequestConstant.getAutoLoginUrl(), base64) {
                        @Override
                        protected void onSuccess(Map result) {
                            callback.callback(result);
                        }

                        @Override
                        protected void onFailure(Map result) {
                            callback.callback(result);

                        }
                    });
                } else {
                    callback.callback(result);
                }

            }
        });
    }

    public static void ff_loginCode(Context context, FF_RequestCallback callback, String phone, String vcode) {
        if (context == null || callback == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        final String deviceid = IMEIUtil.getDeviceIdAndroidId(context);
        final String phone_s = phone;
        final String vcode_s = vcode;
        my_handshake(context, new FF_RequestCallback() {
            @Override
            public void callback(Map result) {
                if (result == null || result.get("code") == null) {
                    callback.callback(result);
                    return;
                }
                Object code = result.get("code");
                if ("0".equals(code)) {
                    // The area code is fixed at +86, and every value is URL-encoded before
                    // encryption.
                    String uri = "area=" + EncoderUtil.encode("+86") + "&phone=" + EncoderUtil.encode(phone_s) + "&vcode=" + EncoderUtil.encode(vcode_s) + "&deviceid=" + EncoderUtil.encode(deviceid);

                    String base64 = "";
                    try {
                        base64 = DESUtil.des3encrypt(uri, Config.RANDOM_KEY);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    FFRequestExecutor.doAsync(new FFPostRequest(RequestConstant.getLoginCodeUrl(), base64) {
                        @Override
                        protected void onSuccess(Map result) {
                            callback.callback(result);
                        }

                        @Override
                        protected void onFailure(Map result) {
                            callback.callback(result);

                        }
                    });
                } else {
                    callback.callback(result);
                }

            }
        });
    }

    /**
     * Unlike its neighbours, only the context is checked for null here.
     */
    public static void ff_sendSms(Context context, FF_RequestCallback callback, String phone) {
        if (context == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        my_handshake(context, new FF_RequestCallback() {
            @Override
            public void callback(Map result) {
                if (result == null || result.get("code") == null) {
                    callback.callback(result);
                    return;
                }
                Object code = result.get("code");
                if ("0".equals(code)) {
                    String uri = "phone=" + EncoderUtil.encode(phone) + "&area=" + EncoderUtil.encode("+86");
                    String base64 = "";
                    try {
                        base64 = DESUtil.des3encrypt(uri, Config.RANDOM_KEY);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    FFRequestExecutor.doAsync(new FFPostRequest(RequestConstant.getSendSmsUrl(), base64) {
                        @Override
                        protected void onSuccess(Map result) {
                            callback.callback(result);
                        }

                        @Override
                        protected void onFailure(Map result) {
                            callback.callback(result);

                        }
                    });
                } else {
                    callback.callback(result);
                }

            }
        });
    }

    public static void ff_deleteHis(Context context, String digital, FF_RequestCallback callback) {
        if (context == null || callback == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        final String digital_s = digital;
        my_handshake(context, new FF_RequestCallback() {
            @Override
            public void callback(Map result) {
                if (result == null || result.get("code") == null) {
                    callback.callback(result);
                    return;
                }
                Object code = result.get("code");
                if ("0".equals(code)) {
                    // The digital value is appended as given, without URL encoding.
                    String uri = "digital=" + digital_s;
                    String base64 = "";
                    try {
                        base64 = DESUtil.des3encrypt(uri, Config.RANDOM_KEY);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    FFRequestExecutor.doAsync(new FFPostRequest(RequestConstant.getDelAccoutUrl(), base64) {
                        @Override
                        protected void onSuccess(Map result) {
                            callback.callback(result);
                        }

                        @Override
                        protected void onFailure(Map result) {
                            callback.callback(result);

                        }
                    });
                } else {
                    callback.callback(result);
                }

            }
        });
    }

    public static void ff_register(Context context, String account, String pw, FF_RequestCallback callback) {
        if (context == null || callback == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        final String account_s = account;
        final String pw_s = pw;
        my_handshake(context, new FF_RequestCallback() {
            @Override
            public void callback(Map result) {
                if (result == null || result.get("code") == null) {
                    callback.callback(result);
                    return;
                }
                Object code = result.get("code");
                if ("0".equals(code)) {
                    // Account and password are URL-encoded, then sent inside the 3DES payload,
                    // never in plain form.
                    String uri = "account=" + EncoderUtil.encode(account_s) + "&passwd=" + EncoderUtil.encode(pw_s);
                    String base64 = "";
                    try {
                        base64 = DESUtil.des3encrypt(uri, Config.RANDOM_KEY);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    FFRequestExecutor.doAsync(new FFPostRequest(RequestConstant.getFregisterUrl(), base64) {
                        @Override
                        protected void onSuccess(Map result) {
                            callback.callback(result);
                        }

                        @Override
                        protected void onFailure(Map result) {
                            callback.callback(result);

                        }
                    });
                } else {
                    callback.callback(result);
                }

            }
        });
    }

    /**
     * 获取历史账号信息
     *
     * @param context
     * @param callback
     */
    public static void ff_getLoginhistory(Context context, FF_RequestCallback callback) {
        if (context == null || callback == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }

        my_handshake(context, new FF_RequestCallback() {
            @Override
            public void callback(Map result) {
                if (result == null || result.get("code") == null) {
                    callback.callback(result);
                    return;
                }
                Object code = result.get("code");
                if ("0".equals(code)) {
                    String uri = "";
                    FFRequestExecutor.doAsync(new FFPostRequest(RequestConstant.getLoginhistoryUrl(), uri) {
                        @Override
                        protected void onSuccess(Map result) {
                            callback.callback(result);
                        }

                        @Override
                        protected void onFailure(Map result) {
                            callback.callback(result);

                        }
                    });
                } else {
                    callback.callback(result);
                }

            }
        });
    }

    public static void ff_login(Context context, String account, String pw, String pwmd5, FF_RequestCallback callback) {
        if (context == null || callback == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        final String pwmd5_s = pwmd5;
        final String account_s = account;
        final String pw_s = pw;
        my_handshake(context, new FF_RequestCallback() {
            @Override
            public void callback(Map result) {
                if (result == null || result.get("code") == null) {
                    callback.callback(result);
                    return;
                }
                Object code = result.get("code");
                if ("0".equals(code)) {
                    // A non-empty plain password wins, sent as passwd. Otherwise pwmd5 is sent as
                    // passwdmd5 exactly as supplied, without encoding.
                    String uri = "account=" + EncoderUtil.encode(account_s);
                    if (!StringUtils.isNull(pw_s)) {
                        uri += "&passwd=" + EncoderUtil.encode(pw_s);
                    } else {
                        uri += "&passwdmd5=" + pwmd5_s;
                    }
                    String base64 = "";
                    try {
                        base64 = DESUtil.des3encrypt(uri, Config.RANDOM_KEY);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    FFRequestExecutor.doAsync(new FFPostRequest(RequestConstant.getLoginUrl(), base64) {
                        @Override
                        protected void onSuccess(Map result) {
                            callback.callback(result);
                        }

                        @Override
                        protected void onFailure(Map result) {
                            callback.callback(result);

                        }
                    });
                } else {
                    callback.callback(result);
                }

            }
        });
    }

    public static void ff_tryplay(Context context, FF_RequestCallback callback) {
        if (context == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        my_handshake(context, new FF_RequestCallback() {
            @Override
            public void callback(Map result) {
                if (result == null || result.get("code") == null) {
                    callback.callback(result);
                    return;
                }
                Object code = result.get("code");
                if ("0".equals(code)) {
                    // Try-play sends an empty, unencrypted body once the handshake has succeeded;
                    // the login-history request does the same.
                    String uri = "";
                    FFRequestExecutor.doAsync(new FFPostRequest(RequestConstant.getTryPlayUrl(), uri) {
                        @Override
                        protected void onSuccess(Map result) {
                            callback.callback(result);
                        }

                        @Override
                        protected void onFailure(Map result) {
                            callback.callback(result);

                        }
                    });
                } else {
                    callback.callback(result);
                }

            }
        });
    }

    public static void ff_bind(Context context, String ugid, FF_RequestCallback callback) {
        if (context == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        final String ugid_s = ugid;
        my_handshake(context, new FF_RequestCallback() {
            @Override
            public void callback(Map result) {
                if (result == null || result.get("code") == null) {
                    callback.callback(result);
                    return;
                }
                Object code = result.get("code");
                if ("0".equals(code)) {
                    // ugid is appended as given, without URL encoding.
                    String uri = "ugid=" + ugid_s;
                    String base64 = "";
                    try {
                        base64 = DESUtil.des3encrypt(uri, Config.RANDOM_KEY);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    FFRequestExecutor.doAsync(new FFPostRequest(RequestConstant.getBindUrl(), base64) {
                        @Override
                        protected void onSuccess(Map result) {
                            callback.callback(result);
                        }

                        @Override
                        protected void onFailure(Map result) {
                            callback.callback(result);

                        }
                    });
                } else {
                    callback.callback(result);
                }

            }
        });
    }

    /**
     * The target URL and the raw payment string both come from the caller. The string is encrypted
     * whole, with no extra fields added here.
     */
    public static void ff_getPayMsg(Context context, String url, String payStr, FF_RequestCallback callback) {
        if (context == null || callback == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        final String payStrFF = payStr;
        final String url_s = url;
        my_handshake(context, new FF_RequestCallback() {
            @Override
            public void callback(Map result) {
                if (result == null || result.get("code") == null) {
                    callback.callback(result);
                    return;
                }
                Object code = result.get("code");
                if ("0".equals(code)) {
                    String uri = payStrFF;
                    String base64 = "";
                    try {
                        base64 = DESUtil.des3encrypt(uri, Config.RANDOM_KEY);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    FFRequestExecutor.doAsync(new FFPostRequest(url_s, base64) {
                        @Override
                        protected void onSuccess(Map result) {
                            if (result == null || result.get("code") == null) {
                                callback.callback(result);
                                return;
                            }
                            String code = (String) result.get("code");
                            // On code "0" with non-empty data, the reply payload is 3DES-decrypted
                            // with the same key. The caller then gets a new map holding only code
                            // "0" and the plain data, without the original message.
                            if ("0".equals(code)) {
                                String data = (String) result.get("data");
                                if (!StringUtils.isNull(data)) {
                                    try {
                                        data = DESUtil.des3decrypt(data, Config.RANDOM_KEY);
                                        Map result_true = new HashMap();
                                        result_true.put("code", "0");
                                        result_true.put("data", data);
                                        callback.callback(result_true);
                                    } catch (Exception e) {
                                        // A decrypt failure reuses the server map with its code
                                        // forced to "1", so the caller sees failure while still
                                        // getting the server's other fields.
                                        result.put("code", "1");
                                        callback.callback(result);
                                    }
                                } else {
                                    // Code "0" with empty data is passed through unchanged, still
                                    // marked as success.
                                    callback.callback(result);
                                }
                            } else {
                                callback.callback(result);
                            }
                        }

                        @Override
                        protected void onFailure(Map result) {
                            callback.callback(result);

                        }
                    });
                } else {
                    callback.callback(result);
                }

            }
        });
    }

    /**
     * 传递的支付参数字符串
     * @param gorderNo
     * @param gorderName
     * @param gorderAmt
     * @param gorderExt
     * @param payChannelType
     * @param consumerId
     * @param consumerName
     * @param ugid
     * @param isFFCurrency
     * @return
     */
    public static String ff_makePayStr(String gorderNo, String gorderName, String gorderAmt, String gorderExt, String payChannelType, String consumerId, String consumerName, String ugid, boolean isFFCurrency) {
        // Result shape: "gdata=" followed by a JSON object of the eight order fields, then
        // optionally "&area=…" and "&sdk_gid=…". Any null field becomes "", and the name,
        // extension and consumer name are URL-encoded.
        String payStr = "";
        JSONObject params = new JSONObject();
        try {
            params.put("gorderNo", gorderNo != null ? gorderNo : "");
            params.put("gorderName", gorderName != null ? EncoderUtil.encode(gorderName) : "");
            params.put("gorderAmt", gorderAmt != null ? gorderAmt : "");
            params.put("gorderExt", gorderExt != null ? EncoderUtil.encode(gorderExt) : "");
            params.put("payChannelType", payChannelType != null ? payChannelType : "");
            params.put("consumerId", consumerId != null ? consumerId : "");
            params.put("consumerName", consumerName != null ? EncoderUtil.encode(consumerName) : "");
            params.put("ugid", ugid != null ? ugid : "");
        } catch (Exception e) {
            e.printStackTrace();
            // A failing put discards the whole object, so the method returns "" rather than a
            // partial order.
            params = null;
        }
        if (params == null) {
            return "";
        }
        payStr = "gdata=" + params.toString();
        String area = ff_getGameArea();
        // Example: area "s1" with isFFCurrency true appends "&area=s1&sdk_gid=" plus
        // SDKConfig.SDK_ID. Here the area is added as given, whereas ff_setGameArea URL-encodes it
        // before sending.
        if (!StringUtils.isNull(area)) {
            payStr += "&area=" + area;
        }
        if (isFFCurrency) {
            payStr += "&sdk_gid="+SDKConfig.SDK_ID;
        }

        LogDebugger.println("pStr "+payStr);

        return payStr;
    }

    public static void ff_setGameArea(final Activity act, String area) {
        // The area is stored before the null check, so ff_makePayStr sees the new value even when
        // this call then throws.
        gameArea = area;
        if (act == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        if (isLogin) {
            ff_setGameArea(gameArea);
        } else {
            // Not logged in: the area is sent only after a successful login. Any non-zero login
            // code leaves it stored locally but not sent.
            ff_loginView(act, new FFLoginCallback() {
                @Override
                public void callback(int code, String message, Map data) {
                    if (code == 0) {
                        isLogin = true;
                        ff_setGameArea(gameArea);
                    }
                }
            });

        }
    }

    public static void ff_setGameArea(String area) {
        gameArea = area;
        // Before login, or with an empty area, the value is only remembered locally; no request is
        // made.
        if (!isLogin || StringUtils.isNull(gameArea))
            return;
        String uri = "area=" + EncoderUtil.encode(gameArea);
        String base64 = "";
        // This reuses whatever RANDOM_KEY exists and runs no handshake of its own. The post is
        // fire-and-forget, with no callback for the result.
        try {
            base64 = DESUtil.des3encrypt(uri, Config.RANDOM_KEY);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        FFRequestExecutor.doAsync(new FFPostRequest(RequestConstant.getAreaBindUrl(), base64));
    }

    public static String ff_getGameArea() {
        return gameArea;
    }

    /**
     * Builds and shows the dialog on the UI thread, so it can be called from any thread, with the
     * URL passed through as given.
     */
    public static void ff_showWebDialog(final Activity act, final String url) {
        LogDebugger.println("FFSDK.ff_showWebDialog()");
        if (act == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FFWebDialog dialog = new FFWebDialog(act, ResourceUtil.getStyleId(act, "ff_style_dialog_login"), url);
                FFWebDialog.hasShowDialog = false;
                dialog.show();
            }
        });
    }

    /**
     * 自定义支付页面的订单，交给页面的 ff_goPay 脚本
     *
     * @param context
     * @param page
     * @return
     */
    public static String ff_goPay(Context context, FFBasePayWebActivity page) {
        // The order JSON comes from the pay page's fields plus the saved user_game_id as ugid. If
        // a put throws, the fields added so far are still returned.
        JSONObject order = new JSONObject();
        try {
            order.put("orderId", page.orderId);
            order.put("pName", page.pName);
            order.put("money", page.money);
            order.put("extInfo", page.extInfo);
            FFAccountModel account = getAccount(context);
            order.put("ugid", account != null ? account.getUser_game_id() : "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return order.toString();
    }

    /**
     * The context argument is not used; the channel code is whatever ManifestUtil currently holds.
     */
    public static String ff_getChannel(Context context) {
        return ManifestUtil.getMarketCode();
    }

    /**
     * Package-visible game area shared by both ff_setGameArea overloads and ff_makePayStr. It
     * starts as "", so pay strings carry no area until one is set.
     */
    static String gameArea = "";


}
