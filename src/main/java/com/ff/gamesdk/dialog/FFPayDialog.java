/*
 * Shows a payment-method chooser for one order and routes the player's choice to a payment
 * channel, a custom pay web page, or a cancel result. onCreate loads the SDK config and inflates
 * the first layout, then passes it to goContentView. goContentView pushes the layout on a back
 * stack and calls init, which binds views and shows channel plates according to the conf4 string.
 * init also loads the conf3 "c_url" page into an embedded WebView that exposes this dialog to page
 * JavaScript as "ffsdk". When the dialog is attached, it fetches the balance in the background and
 * posts MESSAGE_UPDATE_COIN, and onHandleMessage applies the update while the static hasShowDialog
 * flag is set.
 */
package com.ff.gamesdk.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ff.gamesdk.FFSDK;
import com.ff.gamesdk.SDKConfig;
import com.ff.gamesdk.activity.FFPayWebActivity;
import com.ff.gamesdk.activity.FFWebActivity;
import com.ff.gamesdk.base.FFBaseDialog;
import com.ff.gamesdk.callback.FFPayCallback;
import com.ff.gamesdk.config.Config;
import com.ff.gamesdk.model.SdkConfigModel;
import com.ff.gamesdk.network.FFPostRequest;
import com.ff.gamesdk.network.FFRequestExecutor;
import com.ff.gamesdk.network.RequestConstant;
import com.ff.gamesdk.util.DESUtil;
import com.ff.gamesdk.util.JsonUtils;
import com.ff.gamesdk.util.LogDebugger;
import com.ff.gamesdk.util.ManifestUtil;
import com.ff.gamesdk.util.ResourceUtil;
import com.ff.gamesdk.util.StringUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Map;

/**
 * 支付选择控件
 *
 */
public class FFPayDialog extends FFBaseDialog implements View.OnClickListener {

    /**
     * Log prefix, shared with the static nested MyWebViewClient, which has no instance of its own
     * to hold one.
     */
    private static final String TAG = "FFPayDialog ";
    //充值
    private TextView ff_txt_pay_title;
    private Button ff_btn_manage;
    private ImageView ff_img_pay_back;
    private ImageView ff_img_pay_close;
    /**
     * Plates 1 to 4 correspond to the conf4 keywords "alipay", "weixin", "bankcard" and "qq", and
     * to the FFSDK pay routines picked in onClick.
     */
    private RelativeLayout ff_plate_pay_1;
    private RelativeLayout ff_plate_pay_2;
    private RelativeLayout ff_plate_pay_3;
    private RelativeLayout ff_plate_pay_4;
    private LinearLayout ff_plate_pay;
    private TextView ff_txt_order_money;
    private TextView ff_txt_order_name;
    private TextView ff_txt_balance;
    private TextView ff_txt_balance2;
    private ImageView ff_img_pay_1;
    private ImageView ff_img_pay_2;
    private ImageView ff_img_pay_3;

    /**
     * Static, so it is shared by every instance: show() sets it, doClose clears it, and
     * onHandleMessage drops all messages while it is false.
     */
    public static boolean hasShowDialog = false;

    Activity act;
    /**
     * Back stack of layouts kept in step with backViewTags, so index i of each list describes the
     * same screen; onCreate replaces both lists.
     */
    private ArrayList backLayouts = new ArrayList<View>();
    private ArrayList backViewTags = new ArrayList<String>();
    /**
     * Tag of the screen on view, read by init to pick header buttons and by onKeyDown to pick
     * between going back and closing.
     */
    private String currentViewTag;
    /**
     * First screen; going back from it closes the dialog.
     */
    private final String VIEW_TAG_PAY_FIRST = "VIEW_TAG_PAY_FIRST";//return 关闭窗口
    /**
     * Web screen; back first walks the WebView history and then pops the view stack.
     */
    private final String VIEW_TAG_PAY_WEB = "VIEW_TAG_PAY_WEB";//返回上一个窗口

    MyWebViewClient mWebViewClient;
    MyWebChromeClient mWebChromeClient;

    /**
     * Receives the final result: it is handed to the FFSDK pay routines and to FFPayWebActivity,
     * and doClose reports a cancel through it.
     */
    private FFPayCallback mFFPayCallback;

    /**
     * Must be loaded before the first goContentView, because init reads conf3 and conf4 from it.
     */
    private SdkConfigModel mSdkConfigModel;

    /**
     * The four order fields are passed unchanged to whichever payment path the player picks.
     */
    private String orderId = "";
    private String pName = "";
    private String money = "";
    private String extInfo = "";

    /**
     * Only stores the order data and the callback; the views are built later in onCreate.
     */
    public FFPayDialog(Activity act, int theme, String orderId, String pName, String money, String extInfo, FFPayCallback ffPayCallback) {
        super(act, theme);

        this.act = act;
        this.orderId = orderId;
        this.pName = pName;
        this.money = money;
        this.extInfo = extInfo;
        setOwnerActivity(act);
        this.mFFPayCallback = ffPayCallback;

    }

    /**
     * 隐藏键盘
     *
     * @param v
     */
    private void hideKeyboard(View v) {
        // Does nothing when the view or activity is null, or when the input method manager reports
        // it is not active.
        if (v != null && act != null) {
            InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null && imm.isActive()) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }

    /**
     * Runs on every goContentView, so views, visibility and click listeners are bound again for
     * whichever layout is now shown.
     */
    private void init(View layout) {
        //充值
        ff_txt_pay_title = (TextView) layout.findViewById(getRId("ff_txt_pay_title"));
        ff_btn_manage = (Button) layout.findViewById(getRId("ff_btn_manage"));
        ff_img_pay_back = (ImageView) layout.findViewById(getRId("ff_img_pay_back"));
        ff_img_pay_close = (ImageView) layout.findViewById(getRId("ff_img_pay_close"));

        // When the config is missing, an empty string is passed in place of conf3 before "c_url"
        // is looked up.
        String manageUrl = JsonUtils.getValue(mSdkConfigModel != null ? mSdkConfigModel.getConf3() : "", "c_url");

        if (VIEW_TAG_PAY_FIRST.equals(currentViewTag)) {
            // The manage button gets a listener only when a manage URL exists; otherwise it keeps
            // the layout's own visibility.
            if (ff_btn_manage != null && !StringUtils.isNull(manageUrl)) {
                ff_btn_manage.setVisibility(View.VISIBLE);
                ff_btn_manage.setOnClickListener(this);
            }
            if (ff_img_pay_back != null) {
                ff_img_pay_back.setVisibility(View.INVISIBLE);
            }
            if (ff_img_pay_close != null) {
                ff_img_pay_close.setVisibility(View.VISIBLE);
                ff_img_pay_close.setOnClickListener(this);
            }
        } else if (VIEW_TAG_PAY_WEB.equals(currentViewTag)) {
            if (ff_btn_manage != null) {
                ff_btn_manage.setVisibility(View.INVISIBLE);
            }
            if (ff_img_pay_back != null) {
                ff_img_pay_back.setVisibility(View.VISIBLE);
                ff_img_pay_back.setOnClickListener(this);
            }
            if (ff_img_pay_close != null) {
                ff_img_pay_close.setVisibility(View.VISIBLE);
                ff_img_pay_close.setOnClickListener(this);
            }
        }

        // conf4 is matched by substring below, so each keyword found anywhere in it turns on the
        // matching plate.
        String conf4 = "";
        if (mSdkConfigModel != null) {
            conf4 = mSdkConfigModel.getConf4();
        }

        ff_txt_order_money = (TextView) layout.findViewById(getRId("ff_txt_order_money"));
        ff_txt_order_name = (TextView) layout.findViewById(getRId("ff_txt_order_name"));
        ff_plate_pay = (LinearLayout) layout.findViewById(getRId("ff_plate_pay"));
        ff_txt_balance = (TextView) layout.findViewById(getRId("ff_txt_balance"));
        ff_txt_balance2 = (TextView) layout.findViewById(getRId("ff_txt_balance2"));
        ff_plate_pay_1 = (RelativeLayout) layout.findViewById(getRId("ff_plate_pay_1"));
        ff_plate_pay_2 = (RelativeLayout) layout.findViewById(getRId("ff_plate_pay_2"));
        ff_plate_pay_3 = (RelativeLayout) layout.findViewById(getRId("ff_plate_pay_3"));
        ff_plate_pay_4 = (RelativeLayout) layout.findViewById(getRId("ff_plate_pay_4"));
        ff_img_pay_1 = (ImageView) layout.findViewById(getRId("ff_img_pay_1"));
        ff_img_pay_2 = (ImageView) layout.findViewById(getRId("ff_img_pay_2"));
        ff_img_pay_3 = (ImageView) layout.findViewById(getRId("ff_img_pay_3"));

        // On first bind balance1 is still empty, so only the label shows; MESSAGE_UPDATE_COIN
        // refills it once the coin request returns.
        if (ff_txt_balance != null) {
            String temp = act.getString(getStringId("ff_string_balance"));
            temp += balance1;
            ff_txt_balance.setText(temp);
        }

        if (ff_txt_balance2 != null) {
            String temp = act.getString(getStringId("ff_string_balance2"));
            temp += balance2;
            ff_txt_balance2.setText(temp);
        }

        // Unlike the channel plates, the custom plate is hidden with INVISIBLE, so it keeps its
        // space in the layout.
        if (ff_plate_pay != null) {
            if (conf4.indexOf("custom") < 0) {
                ff_plate_pay.setVisibility(View.INVISIBLE);
            } else {
                ff_plate_pay.setVisibility(View.VISIBLE);
                ff_plate_pay.setOnClickListener(this);
            }
        }
        // The raw money string is the fallback: if the resource lookup or the formatting throws,
        // the unconverted value is shown.
        if (ff_txt_order_money != null) {
            String moneyShow = money;
            try {
                // money is in cents: "1250" gives 1250, then 12.5, and "12.5" is placed into the
                // ff_string_money format; 0 is the fallback passed to str2Int.
                int money2Int = StringUtils.str2Int(money, 0);
                double moneyY = money2Int / 100.0;
                moneyShow = act.getString(getStringId("ff_string_money"));
                moneyShow = String.format(moneyShow, String.valueOf(moneyY));
            } catch (Exception e) {
            }
            ff_txt_order_money.setText(moneyShow);
        }

        if (ff_txt_order_name != null) {
            ff_txt_order_name.setText(pName);
        }

        if (ff_plate_pay_1 != null) {
            // A plate hidden with GONE gets no listener, so no click can start a channel that
            // conf4 did not list.
            if (conf4.indexOf("alipay") < 0) {
                ff_plate_pay_1.setVisibility(View.GONE);
            } else {
                ff_plate_pay_1.setVisibility(View.VISIBLE);
                ff_plate_pay_1.setOnClickListener(this);
            }
        }
        if (ff_plate_pay_2 != null) {
            if (conf4.indexOf("weixin") < 0) {
                ff_plate_pay_2.setVisibility(View.GONE);
            } else {
                ff_plate_pay_2.setVisibility(View.VISIBLE);
                ff_plate_pay_2.setOnClickListener(this);
            }
        }

        if (ff_plate_pay_3 != null) {
            if (conf4.indexOf("bankcard") < 0) {
                ff_plate_pay_3.setVisibility(View.GONE);
            } else {
                ff_plate_pay_3.setVisibility(View.VISIBLE);
                ff_plate_pay_3.setOnClickListener(this);
            }
        }
        if (ff_plate_pay_4 != null) {
            if (conf4.indexOf("qq") < 0) {
                ff_plate_pay_4.setVisibility(View.GONE);
            } else {
                ff_plate_pay_4.setVisibility(View.VISIBLE);
                ff_plate_pay_4.setOnClickListener(this);
            }
        }

        // The scroll container is kept so doBackAction can reset both it and the WebView to the
        // top.
        mWebView = (WebView) layout.findViewById(getRId("ff_web_show_url"));
        ff_scroll_plate = (ScrollView) layout.findViewById(getRId("ff_scroll_plate"));
        if (mWebView != null) {

            WebSettings webSettings = mWebView.getSettings();

            // Stops the WebView from storing passwords or form input typed into the page.
            webSettings.setSavePassword(false);//设置保存密码的功能是否打开
            webSettings.setSaveFormData(false);

            webSettings.setSupportZoom(false);

            //启用JavaScript
            webSettings.setJavaScriptEnabled(true);

            //设置渲染优先级
            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            //支持缩放至屏幕大小
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setUseWideViewPort(true);

            // Page scripts can reach this dialog as "ffsdk"; only methods marked
            // @JavascriptInterface are callable from the page, which here means openFFWeb.
            mWebView.addJavascriptInterface(this, "ffsdk");

            // The client is given this dialog so it can send progress messages and replace the
            // page contents on error.
            mWebViewClient = new MyWebViewClient(this);
            mWebView.setWebViewClient(mWebViewClient);

            mWebChromeClient = new MyWebChromeClient();
            mWebView.setWebChromeClient(mWebChromeClient);

            mWebView.setHorizontalScrollBarEnabled(false);
            mWebView.setVerticalScrollBarEnabled(false);
            mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
            mWebView.setScrollbarFadingEnabled(false);

            // Query string appended to the manage URL: token, SDK id, a fixed "1.1.6" version,
            // game id and the manifest channel code.
            String params = "?token=" + Config.TOKEN + "&sdkId=" + SDKConfig.SDK_ID + "&sdkVer=1.1.6" + "&gid=" + Config.getAPPID() + "&channel=" + ManifestUtil.getMarketCode();
            mWebView.loadUrl(manageUrl + params);
        }

    }

    /**
     * Inside the web page, back first moves through the WebView history after scrolling to the
     * top; with no history left it pops the view stack.
     */
    public void doBackAction() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.scrollTo(0, 0);
            if (ff_scroll_plate != null) {
                ff_scroll_plate.scrollTo(0, 0);
            }
            mWebView.goBack();
        } else {
            goBackView();
        }
    }

    /**
     * Clears the shared flag, reports a cancel to the caller as code "-1" with the message "用户取消",
     * and then dismisses the dialog.
     */
    public void doClose() {
        hasShowDialog = false;
        if (mFFPayCallback != null) {
            mFFPayCallback.onPayFailed(act, "-1", "用户取消", "");
        }
        dismiss();
    }

    protected int getColorId(String id) {
        return ResourceUtil.getColorId(act, id);
    }

    protected int getDrawableId(String id) {
        return ResourceUtil.getDrawableId(act, id);
    }

    protected int getLayoutId(String id) {
        return ResourceUtil.getLayoutId(act, id);
    }

    /**
     * View ids are looked up by name at run time through ResourceUtil; onClick compares against
     * these looked-up values.
     */
    protected int getRId(String id) {
        return ResourceUtil.getId(act, id);
    }

    protected int getStringId(String id) {
        return ResourceUtil.getStringId(act, id);
    }

    protected int getStyleId(String id) {
        return ResourceUtil.getStyleId(act, id);
    }

    /**
     * Pops the current screen and shows the one beneath it, or closes the dialog when none is
     * left. With stack [A:FIRST] on FIRST, A is removed, length becomes -1 and doClose runs. It
     * returns false only when the stack was already empty.
     */
    public boolean goBackView() {
        boolean flag = true;
        if (backLayouts != null && backLayouts.size() > 0 && backViewTags != null && backViewTags.size() > 0) {
            int length = backLayouts.size() - 1;
            // A pop happens only when the top entry matches the current tag, so a screen shown
            // without being pushed is left off rather than removed twice.
            if (currentViewTag.equals(backViewTags.get(length))) {
                backViewTags.remove(length);
                backLayouts.remove(length);
                length -= 1;
            }
            if (length < 0) {
                doClose();
            } else {
                // The earlier screen is shown again with canBack false, so it is not pushed a
                // second time; its tag becomes current and init rebinds it.
                goContentView((View) backLayouts.get(length), false, (String) backViewTags.get(length));
            }
        } else {
            flag = false;
            doClose();
        }
        return flag;
    }

    /**
     * The layout is pushed only when canBack is set and both the layout and the tag are present; a
     * screen re-shown by goBackView is not pushed again.
     */
    public void goContentView(View layout, boolean canBack, String viewTag) {
        super.setContentView(layout);
        initWH(act);
        if (canBack && layout != null && (!StringUtils.isNull(viewTag))) {
            backLayouts.add(layout);
            backViewTags.add(viewTag);
        }
        // The tag must be set before init, because init uses it to choose which header buttons to
        // show.
        currentViewTag = viewTag;
        init(layout);
        hideKeyboard(layout);
    }

    /**
     * Starts the balance fetch each time the dialog attaches to a window, posting an empty body to
     * the coin URL.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        //获取用户余额
        String url = RequestConstant.getCoinUrl();

        FFRequestExecutor.doAsync(new FFPostRequest(url, "") {
            @Override
            protected void onSuccess(Map resp) {
                // Only a response whose "code" equals the string "0" is handled; any other
                // response leaves the balances unchanged.
                if (resp != null && resp.get("code") != null && "0".equals(resp.get("code"))) {
                    String data = (String) resp.get("data");
                    //解密返回数据
                    String decrypt = "";
                    try {
                        // If decryption throws, decrypt stays empty and the balances are read from
                        // an empty string.
                        decrypt = DESUtil.des3decrypt(data, Config.RANDOM_KEY);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    LogDebugger.info(TAG, "data " + decrypt);
                    if (decrypt != null) {
                        balance1 = JsonUtils.getValue(decrypt, "coin");
                        balance2 = JsonUtils.getValue(decrypt, "bonus");
                    }

                    // Views are updated through the handler message instead of here; the message
                    // is sent even when decryption failed.
                    sendMessage(MESSAGE_UPDATE_COIN);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == getRId("ff_plate_pay")) {
            // processingFlag stops a second tap from starting the custom pay page twice before the
            // dialog goes away.
            if (!processingFlag) {
                processingFlag = true;
                Intent intent = new Intent(act, FFPayWebActivity.class);
                // The callback is passed through a static setter before the start, since an Intent
                // extra cannot carry it.
                FFPayWebActivity.setFFPayCallback(mFFPayCallback);
                intent.putExtra("orderId", orderId);
                intent.putExtra("pName", pName);
                intent.putExtra("money", money);
                intent.putExtra("extInfo", extInfo);
                intent.putExtra("url", RequestConstant.getCustomPayUrl());
                act.startActivity(intent);
                sendMessage(REMOVE_PROGRESS);
                dismiss();
            }
        } else if (id == getRId("ff_plate_pay_1")) {
            // Each channel plate hands the full order and the callback to its FFSDK routine and
            // then dismisses this chooser.
            FFSDK.ff_payByAli(act, orderId, pName, money, extInfo, mFFPayCallback);
            dismiss();
        } else if (id == getRId("ff_plate_pay_2")) {
            FFSDK.ff_payByWX(act, orderId, pName, money, extInfo, mFFPayCallback);
            dismiss();
        } else if (id == getRId("ff_plate_pay_3")) {
            FFSDK.ff_payByUN(act, orderId, pName, money, extInfo, mFFPayCallback);
            dismiss();
        } else if (id == getRId("ff_plate_pay_4")) {
            FFSDK.ff_payByQQ(act, orderId, pName, money, extInfo, mFFPayCallback);
            dismiss();
        } else if (id == getRId("ff_btn_manage")) {
            try {
                String manageUrl = JsonUtils.getValue(mSdkConfigModel != null ? mSdkConfigModel.getConf3() : "", "c_url");
                LogDebugger.info(TAG, "ff_btn_manage " + manageUrl);
                Intent intent = new Intent(act, FFWebActivity.class);
                intent.putExtra("url", manageUrl);
                // The manage page starts as its own task; failures are only logged.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                act.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                LogDebugger.info(TAG, "ff_btn_manage Exception:" + e.getMessage());
            }
        } else if (id == getRId("ff_img_pay_close")) {
            // The close icon goes through goBackView: on the first screen this ends in doClose,
            // while on a deeper screen it goes back one screen.
            goBackView();
        } else if (id == getRId("ff_img_pay_back")) {
            doBackAction();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fresh stacks on each create, so a rebuilt dialog does not keep screens from an earlier
        // create.
        backLayouts = new ArrayList<View>();
        backLayouts.clear();
        backViewTags = new ArrayList<String>();
        backViewTags.clear();

        mSdkConfigModel = FFSDK.getSdkConfig(act);

        View layout = factory.inflate(ResourceUtil.getLayoutId(act, "ff_pay_layout"), null);
        // The first screen is pushed with canBack true so that goBackView can later pop it and
        // close.
        goContentView(layout, true, VIEW_TAG_PAY_FIRST);
    }

    @Override
    protected void onHandleMessage(Message msg) {
        // Messages that arrive after doClose cleared the flag are dropped, so late balance updates
        // do not touch a closed dialog.
        if (!hasShowDialog) {
            return;
        }
        switch (msg.what) {
            case MESSAGE_DISMISS:
                // The progress indicator is removed before dismissing, so it does not outlive the
                // dialog.
                sendMessage(REMOVE_PROGRESS);
                dismiss();
                break;
            case MESSAGE_UPDATE_COIN:
                if (ff_txt_balance != null) {
                    String temp = act.getString(getStringId("ff_string_balance"));
                    temp += balance1;
                    ff_txt_balance.setText(temp);
                }

                if (ff_txt_balance2 != null) {
                    String temp = act.getString(getStringId("ff_string_balance2"));
                    temp += balance2;
                    ff_txt_balance2.setText(temp);
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Back is always consumed: on the web screen it steps back, and anywhere else it closes
        // with a cancel result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            flag = true;
            if (VIEW_TAG_PAY_WEB.equals(currentViewTag)) {
                doBackAction();
            } else {
                doClose();
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * Message codes sent through the base class's sendMessage and handled in onHandleMessage.
     */
    final int MESSAGE_DISMISS = 1002;
    final int MESSAGE_LOAD_URL = 1003;
    final int MESSAGE_UPDATE_COIN = 1004;

    // WebView
    WebView mWebView;
    private ScrollView ff_scroll_plate;

    /**
     * Coin and bonus values from the balance request; they are appended to the balance labels.
     */
    String balance1 = "";
    String balance2 = "";

    /**
     * Called from page script through the "ffsdk" bridge; it opens the given URL in FFWebActivity
     * and logs any failure to start it.
     */
    @JavascriptInterface
    public void openFFWeb(String url) {
        try {
            Intent intent = new Intent(act, FFWebActivity.class);
            intent.putExtra("url", url);
            act.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every override defers to WebChromeClient, so alerts, prompts and console output keep the
     * platform behaviour.
     */
    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url,
                                        String message, JsResult result) {
            return super.onJsBeforeUnload(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                                   JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                                  String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

    }

    // WebViewClient封装
    static class MyWebViewClient extends WebViewClient {
        /**
         * Holds the dialog explicitly because the class is static and has no outer instance.
         */
        final FFPayDialog dialog;

        MyWebViewClient(FFPayDialog dialog) {
            this.dialog = dialog;
        }

        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The progress indicator is removed when a page finishes, matching the SHOW_PROGRESS
            // sent in onPageStarted.
            dialog.sendMessage(REMOVE_PROGRESS);
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            LogDebugger.info(TAG, "onPageStarted " + url);
            dialog.sendMessage(SHOW_PROGRESS);
        }

        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            // On a load error the progress indicator is removed and the page is replaced by an
            // inline network-timeout notice.
            dialog.sendMessage(REMOVE_PROGRESS);

            dialog.mWebView.loadData("<html><head><meta content=\"text/html; charset=utf-8\" http-equiv=\"Content-Type\" /></head><body style='text-align:center;line-height:300px;'>网络连接超时，请检查网络或稍候再试！</body></html>", "text/html; charset=UTF-8", "UTF-8");
        }

        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load, so the page is not shown over that
            // connection.
            handler.cancel();
        }

        /**
         * Always returns true, so the WebView never follows a link by itself. Same-host http(s)
         * links are loaded through loadUrl, and others go to an ACTION_VIEW intent. If getUrl()
         * returns null, "null" has no host and every link goes out.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            // Only the page's own site stays in this view with the ffsdk bridge; other sites open in
            // the browser.
            String host = Uri.parse("" + view.getUrl()).getHost();

            if (!url.startsWith("http:") && !url.startsWith("https:") || uri.getHost() == null
                    || !uri.getHost().equalsIgnoreCase(host)) {
                // Otherwise allow the OS to handle it
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // "sms:123?body=hi%20there" splits into "sms:123" and "hi%20there", giving a
                    // SENDTO intent with the decoded body "hi there".
                    String[] sp = url.split("\\?body=");

                    if (scheme.equalsIgnoreCase("sms") && sp.length > 1) {
                        intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(sp[0]));
                        intent.putExtra("sms_body", URLDecoder.decode(sp[1]));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }

                    // Started from the WebView's context; if no app can handle the intent, the
                    // exception is swallowed and the link does nothing.
                    view.getContext().startActivity(intent);
                } catch (Exception e) {
                }
            } else {
                view.loadUrl(url);
            }
            return true;
        }

    }

    @Override
    public void show() {
        LogDebugger.println("FFPayDialog  hasShowDialog=" + hasShowDialog);
        // If the shared flag is already set, this instance dismisses itself instead of showing, so
        // a second chooser does not open over the first.
        if (!hasShowDialog) {
            hasShowDialog = true;
            super.show();
        } else {
            dismiss();
        }
    }
}
