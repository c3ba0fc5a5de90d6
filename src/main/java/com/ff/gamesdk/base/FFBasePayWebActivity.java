/*
 * Runs the payment web page: page JavaScript asks for a recharge, the activity fetches order
 * parameters from the server, hands them to the Ipaynow plugin, and reports the outcome back to
 * the page. Control goes from a JS bridge method to doRecharge, which stores the order in fields
 * and posts MSG_RECHARGE_GET_MSG_S or _F from the request callback. The handler then starts the
 * plugin, whose result arrives through onIpaynowTransResult or onActivityResult and is posted as
 * MSG_RECHARGE_PAY_S or _F, ending in a call to the page's rechargeCallback. A separate path
 * (onPaySuccess, onPayFailed, ff_closeWeb) posts MSG_PAY_S or _F, which report to the static game
 * callback and finish the activity.
 */
package com.ff.gamesdk.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.ff.gamesdk.FFSDK;
import com.ff.gamesdk.callback.FFPayCallback;
import com.ff.gamesdk.callback.FF_RequestCallback;
import com.ff.gamesdk.config.Config;
import com.ff.gamesdk.network.RequestConstant;
import com.ff.gamesdk.util.EncoderUtil;
import com.ff.gamesdk.util.JsonUtils;
import com.ff.gamesdk.util.LogDebugger;
import com.ff.gamesdk.util.ResourceUtil;
import com.ff.gamesdk.util.StringUtils;
import com.ff.gamesdk.util.ToastUtil;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;

import java.util.Map;

public class FFBasePayWebActivity extends FFBaseWebActivity implements ReceivePayResult {
    static final int MSG_RECHARGE_GET_MSG_S = 1002;//获取充值参数成功

    static final int MSG_RECHARGE_GET_MSG_F = 1003;//获取充值参数失败

    static final int MSG_RECHARGE_PAY_S = 1004;//充值成功

    static final int MSG_RECHARGE_PAY_F = 1005;//充值失败

    /**
     * These two codes send the final result to the game's FFPayCallback and close the activity,
     * unlike the recharge codes above, which only report back to the page.
     */
    static final int MSG_PAY_S = 21001;

    static final int MSG_PAY_F = 21002;

    public String orderId = "";

    public String pName = "";
    public String money = "";
    /**
     * Used as the fallback data for MSG_PAY_S and MSG_PAY_F whenever the payload's data is empty,
     * and as the data that ff_closeWeb reports.
     */
    public String extInfo = "";

    /**
     * Filled from the logged-in account in initData and again in doRecharge; stays an empty string
     * when there is no account.
     */
    String uid = "";

    String ugid = "";

    String uname = "";

    /**
     * These hold the latest recharge so the handler, which runs later, can read it. doRecharge
     * overwrites them even when processingFlag blocks the request.
     */
    String rechargeOrderId = "";
    String rechargePName = "";
    String rechargeMoney = "";
    String rechargeExt = "";
    String rechargePayType = "";
    String rechargeOrderInfo = "";
    String rechargeOrderData = "";

    /**
     * Since the message starts as "error", the handler's localized fallback text applies only
     * after a step sets it to an empty or null value, for example an unmapped respCode that leaves
     * the builder empty.
     */
    String rechargeResultCode = "-1";
    String rechargeResultMsg = "error";

    /**
     * Static, so the game can set it before the activity starts; every instance reports to the
     * same callback.
     */
    public static FFPayCallback mFFPayCallback;

    public static void setFFPayCallback(FFPayCallback mFFPayCallback) {
        FFBasePayWebActivity.mFFPayCallback = mFFPayCallback;
    }


    /**
     * The page passes the pay type itself here, while the four bridge methods below each fix it to
     * a Config constant.
     */
    @JavascriptInterface
    public void ff_pay(String orderId, String pName, String money, String ext, String payType) {
        doRecharge(orderId, pName, money, ext, payType);
    }

    @JavascriptInterface
    public void ff_wxpay(String orderId, String pName, String money, String ext) {
        doRecharge(orderId, pName, money, ext, Config.PAY_TYPE_WX);
    }

    @JavascriptInterface
    public void ff_unpay(String orderId, String pName, String money, String ext) {
        doRecharge(orderId, pName, money, ext, Config.PAY_TYPE_UN);
    }

    @JavascriptInterface
    public void ff_alipay(String orderId, String pName, String money, String ext) {
        doRecharge(orderId, pName, money, ext, Config.PAY_TYPE_ALI);
    }

    @JavascriptInterface
    public void ff_qqpay(String orderId, String pName, String money, String ext) {
        doRecharge(orderId, pName, money, ext, Config.PAY_TYPE_QQ);
    }

    /**
     * JS bridge methods run off the UI thread, so the result is posted to the handler instead of
     * calling the callback or finish() directly.
     */
    @JavascriptInterface
    public void onPaySuccess(String code, String msg, String data) {
        sendMessage(MSG_PAY_S, new PayResultModel(this, code, msg, data));
    }

    @JavascriptInterface
    public void onPayFailed(String code, String msg, String data) {
        sendMessage(MSG_PAY_F, new PayResultModel(this, code, msg, data));
    }

    /**
     * Static guard around the plugin pay call. The handler sets it when it starts a pay, and it is
     * cleared when new parameters arrive or a result with a non-empty respCode comes back, so a
     * repeated success message cannot start a second pay.
     */
    static boolean isRechargeing = false;

    public void doRecharge(final String orderId, final String pName, final String money, final String ext,
                           String payType) {
        rechargeOrderId = orderId;
        rechargePName = pName;
        rechargeMoney = money;
        rechargeExt = ext;
        rechargePayType = payType;
        // processingFlag comes from the base class and allows only one parameter request at a
        // time; while it is set, a call only updates the stored fields and sends nothing.
        if (!processingFlag) {
            processingFlag = true;
            String mCustomURL = RequestConstant.getZYpayJSUrl();
            // show progress
            sendMessage(0);
            if (FFSDK.getAccount(this) != null) {
                uid = FFSDK.getAccount(this).getUserid();
                ugid = FFSDK.getAccount(this).getUser_game_id();
            }
            // The pay string is built from the order fields, the user ids and the pay type, then
            // sent to the pay-script URL above.
            String pStr = FFSDK.ff_makePayStr(orderId, pName, money, ext, rechargePayType, uid, "", ugid, true);
            LogDebugger.println("doRecharge pStr " + pStr);

            FFSDK.ff_getPayMsg(FFBasePayWebActivity.this, mCustomURL, pStr, new FF_RequestCallback() {

                @Override
                public void callback(Map map) {
                    // cancel progress
                    sendMessage(3);
                    // Only a map whose code is "0" and whose data JSON has a non-empty orderInfo
                    // succeeds. A null map, a missing or empty code, a non-"0" code, or a missing
                    // orderInfo all post MSG_RECHARGE_GET_MSG_F.
                    if (null != map) {
                        if (map.get("code") != null) {
                            String code = (String) map.get("code");
                            if (!StringUtils.isNull(code)) {
                                //充值参数请求成功
                                if ("0".equals(code)) {
                                    String data = (String) map.get("data");
                                    if (!StringUtils.isNull(data) && !StringUtils.isNull(JsonUtils.getValue(data, "orderInfo"))) {
                                        rechargeOrderInfo = JsonUtils.getValue(data, "orderInfo");
                                        rechargeOrderData = JsonUtils.getValue(data, "orderData");
                                        LogDebugger.info("doRecharge", "orderInfo " + rechargeOrderInfo);
                                        LogDebugger.info("doRecharge", "orderData " + rechargeOrderData);
                                        // Cleared here so the handler will start the plugin for
                                        // these fresh parameters even if an earlier pay never
                                        // reported back.
                                        isRechargeing = false;
                                        sendMessage(MSG_RECHARGE_GET_MSG_S);
                                    } else {
                                        sendMessage(MSG_RECHARGE_GET_MSG_F);
                                    }
                                } else {
                                    // The server's message becomes the result text; if it is null,
                                    // the handler replaces it with the network-error string.
                                    rechargeResultMsg = (String) map.get("msg");
                                    sendMessage(MSG_RECHARGE_GET_MSG_F);
                                }
                            } else {
                                sendMessage(MSG_RECHARGE_GET_MSG_F);
                            }
                        } else {
                            sendMessage(MSG_RECHARGE_GET_MSG_F);
                        }
                    } else {
                        sendMessage(MSG_RECHARGE_GET_MSG_F);
                    }
                }
            });
        }
    }

    @Override
    public void initData() {
        super.initData();
        if (FFSDK.getAccount(this) != null) {
            uid = FFSDK.getAccount(this).getUserid();
            ugid = FFSDK.getAccount(this).getUser_game_id();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The plugin must be initialized with this activity before the handler calls pay().
        IpaynowPlugin.getInstance().init(this);
    }

    @Override
    @JavascriptInterface
    public void ff_closeWeb() {
        // Closing the page counts as a cancelled payment: it is reported through MSG_PAY_F with
        // code "-1", the cancel text and extInfo as data.
        sendMessage(MSG_PAY_F, new PayResultModel(FFBasePayWebActivity.this, "-1", getString(getStringId("ff_string_pay_fail_cancel")), extInfo));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The plugin result may also arrive as activity-result extras; it is mapped the same way
        // as in onIpaynowTransResult.
        if (data != null && data.getExtras() != null) {
            String respCode = data.getExtras().getString("respCode");
            String respMsg = data.getExtras().getString("respMsg");
            String errorCode = data.getExtras().getString("errorCode");
            if (!StringUtils.isNull(respCode)) {
                StringBuilder builder = new StringBuilder();
                // "00" means success, "02" cancelled, "01" failed and "03" unknown, and both "01"
                // and "03" append errorCode and respMsg. Any other code leaves the message empty.
                if (respCode.equals("00")) {
                    builder.append("交易状态:成功");
                }
                if (respCode.equals("02")) {
                    builder.append("交易状态:取消");
                }
                if (respCode.equals("01")) {
                    builder.append("交易状态:失败").
                            append("\n").
                            append("错误码:" + errorCode).
                            append("原因:" + respMsg);
                }
                if (respCode.equals("03")) {
                    builder.append("交易状态:未知").
                            append("\n").
                            append("错误码:" + errorCode).
                            append("原因:" + respMsg);
                }
                rechargeResultMsg = "" + builder.toString();
                // Only "00" counts as success. For example, respCode "02" gives code "-1", the
                // cancel text, and MSG_RECHARGE_PAY_F.
                if (respCode.equals("00")) {
                    rechargeResultCode = "0";
                    sendMessage(MSG_RECHARGE_PAY_S);
                } else {
                    rechargeResultCode = "-1";
                    sendMessage(MSG_RECHARGE_PAY_F);
                }
                // Reset only when a respCode was present; a result without one leaves the guard
                // set.
                isRechargeing = false;
            }
        }
    }

    @Override
    public void onIpaynowTransResult(ResponseParams responseParams) {
        if (responseParams != null) {
            String respCode = responseParams.respCode;
            String respMsg = responseParams.respMsg;
            String errorCode = responseParams.errorCode;
            // Same mapping as onActivityResult: "00" success, "02" cancel, "01" fail, "03"
            // unknown, and anything else leaves an empty message.
            if (!StringUtils.isNull(respCode)) {
                StringBuilder builder = new StringBuilder();
                if (respCode.equals("00")) {
                    builder.append("交易状态:成功");
                }
                if (respCode.equals("02")) {
                    builder.append("交易状态:取消");
                }
                if (respCode.equals("01")) {
                    builder.append("交易状态:失败").
                            append("\n").
                            append("错误码:" + errorCode).
                            append("原因:" + respMsg);
                }
                if (respCode.equals("03")) {
                    builder.append("交易状态:未知").
                            append("\n").
                            append("错误码:" + errorCode).
                            append("原因:" + respMsg);
                }
                rechargeResultMsg = "" + builder.toString();
                if (respCode.equals("00")) {
                    rechargeResultCode = "0";
                    sendMessage(MSG_RECHARGE_PAY_S);
                } else {
                    rechargeResultCode = "-1";
                    sendMessage(MSG_RECHARGE_PAY_F);
                }
                isRechargeing = false;
            }
        }
    }

    @Override
    protected void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        switch (msg.what) {
            case MSG_RECHARGE_GET_MSG_S:
                // Skips the pay if one is already in flight.
                if (!isRechargeing) {
                    isRechargeing = true;
                    // Registers this activity as the result receiver, then pays with the orderInfo
                    // fetched in doRecharge.
                    IpaynowPlugin.getInstance().setCallResultReceiver(this).pay(rechargeOrderInfo);
                }
                break;
            case MSG_RECHARGE_GET_MSG_F:
                if (StringUtils.isNull(rechargeResultMsg)) {
                    rechargeResultMsg = mContext
                            .getString(ResourceUtil.getStringId(this, "ff_string_networkerrorinfo"));
                }
                // A failure to get parameters is reported to the page through the same path as a
                // failed payment.
                sendMessage(MSG_RECHARGE_PAY_F);
                break;
            case MSG_RECHARGE_PAY_S:
                rechargeResultCode = "0";
                if (StringUtils.isNull(rechargeResultMsg)) {
                    rechargeResultMsg = getString(getStringId("ff_string_pay_s"));
                }
                ToastUtil.showToast(mContext, rechargeResultMsg);
                // Calls the page function with three single-quoted string arguments: the code, the
                // EncoderUtil-encoded message and the encoded orderData.
                callJs("rechargeCallback", "'" + rechargeResultCode + "','"
                        + EncoderUtil.encode(rechargeResultMsg) + "','" + EncoderUtil.encode(rechargeOrderData) + "'");
                break;
            case MSG_RECHARGE_PAY_F:
                rechargeResultCode = "-1";
                if (StringUtils.isNull(rechargeResultMsg)) {
                    rechargeResultMsg = getString(getStringId("ff_string_pay_f"));
                }
                ToastUtil.showToast(mContext, rechargeResultMsg);
                callJs("rechargeCallback", "'" + rechargeResultCode + "','"
                        + EncoderUtil.encode(rechargeResultMsg) + "','" + EncoderUtil.encode(rechargeOrderData) + "'");
                break;
            // Defaults are code "0" with an empty message. The payload's values replace them when
            // one is present, and extInfo fills in empty data. The activity finishes even when no
            // callback is set.
            case MSG_PAY_S:
                if (mFFPayCallback != null) {
                    String code = "0";
                    String msgs = "";
                    String data = "";
                    if (msg.obj != null) {
                        PayResultModel prm = (PayResultModel) msg.obj;
                        code = prm.code;
                        msgs = prm.msg;
                        data = prm.data;
                    }
                    if (StringUtils.isNull(data)) {
                        data = extInfo;
                    }
                    mFFPayCallback.onPaySuccess(null, code, msgs, data);
                }
                finish();
                break;
            // Same as MSG_PAY_S, but with default code "-1" and reported through onPayFailed.
            case MSG_PAY_F:
                if (mFFPayCallback != null) {
                    String code = "-1";
                    String msgs = "";
                    String data = "";
                    if (msg.obj != null) {
                        PayResultModel prm = (PayResultModel) msg.obj;
                        code = prm.code;
                        msgs = prm.msg;
                        data = prm.data;
                    }
                    if (StringUtils.isNull(data)) {
                        data = extInfo;
                    }
                    mFFPayCallback.onPayFailed(null, code, msgs, data);
                }
                finish();
                break;
        }
    }
}
