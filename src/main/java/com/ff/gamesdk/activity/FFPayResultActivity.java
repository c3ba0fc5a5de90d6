/*
 * Runs a single payment and shows its outcome. `onCreate` reads the order from the intent and the
 * ids from the current account. `onPrepareData` then asks the server through `FFSDK.ff_getPayMsg`
 * for an `orderInfo`, and the handler passes it to `IpaynowPlugin`'s `pay`. The plugin's answer,
 * arriving through `onIpaynowTransResult` or `onActivityResult`, sets `resultCode` and `resultMsg`
 * and posts a success or failure message that updates the views. Pressing `ff_btn_ok` posts
 * `MSG_PAY_OK`, which reports to the static `mFFPayCallback` and closes the screen. The static
 * `isPaying` flag makes any second instance finish at once while a payment is under way.
 */
package com.ff.gamesdk.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ff.gamesdk.FFSDK;
import com.ff.gamesdk.base.FFBaseActivity;
import com.ff.gamesdk.callback.FFPayCallback;
import com.ff.gamesdk.callback.FF_RequestCallback;
import com.ff.gamesdk.network.RequestConstant;
import com.ff.gamesdk.util.JsonUtils;
import com.ff.gamesdk.util.LogDebugger;
import com.ff.gamesdk.util.ResourceUtil;
import com.ff.gamesdk.util.StringUtils;
import com.ff.gamesdk.util.ToastUtil;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;

import java.util.Map;

public class FFPayResultActivity extends FFBaseActivity implements ReceivePayResult {
    /**
     * These defaults are replaced in `onCreate`, and `getStringExtra` gives null for any missing
     * extra. `uname` is never set from the intent, so `ff_makePayStr` always receives "".
     */
    String orderId = "";
    String pName = "";
    String money = "";
    String extInfo = "";
    String ptype = "";
    String uid = "";
    String ugid = "";
    String uname = "";

    /**
     * `orderInfo` is handed to the plugin's `pay`; `orderData` is passed back to the game through
     * `mFFPayCallback`.
     */
    String orderInfo = "";
    String orderData = "";

    /**
     * "0" means success and any other value means failure. `MSG_PAY_OK` branches on this exact
     * string.
     */
    String resultCode = "-1";
    String resultMsg = "error";

    Button ff_btn_ok, ff_btn_manage;
    TextView ff_txt_pay_result;
    ImageView ff_img_pay_result;

    /**
     * Static, so one flag is shared by every instance in the process. `startedPay` records, per
     * instance, whether this instance is the one that set it.
     */
    private static boolean isPaying = false;
    private boolean startedPay = false;

    /**
     * Must be set through `setPayCallback` before the activity starts. While it is null, the
     * result is shown but not reported.
     */
    public static FFPayCallback mFFPayCallback;

    /**
     * Private message codes for `onHandleMessage`. `SHOW_PROGRESS` and `REMOVE_PROGRESS` come from
     * `FFBaseActivity`.
     */
    static final int MSG_GET_MSG_S = 1002;
    static final int MSG_GET_MSG_F = 1003;
    static final int MSG_PAY_SUCCESS = 1004;
    static final int MSG_PAY_FAIL = 1005;
    static final int MSG_PAY_OK = 1006;

    public static void setPayCallback(FFPayCallback callback) {
        FFPayResultActivity.mFFPayCallback = callback;
    }

    @Override
    protected void init() {
        super.init();
        ff_btn_ok = (Button) rootView.findViewById(ResourceUtil.getId(mContext, "ff_btn_ok"));
        ff_txt_pay_result = (TextView) rootView.findViewById(ResourceUtil.getId(mContext, "ff_txt_pay_result"));
        ff_img_pay_result = (ImageView) rootView.findViewById(ResourceUtil.getId(mContext, "ff_img_pay_result"));
        if (ff_btn_ok != null) {
            ff_btn_ok.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reports the result through the pay callback, then closes.
                            sendMessage(MSG_PAY_OK);
                        }
                    }
            );
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int activityResultCode, Intent data) {
        // Maps a result delivered as intent extras, exactly as `onIpaynowTransResult` maps
        // `ResponseParams`. Example: `respCode` "01", `errorCode` E and `respMsg` M give
        // `resultMsg` "交易状态:失败\n错误码:E原因:M", with no separator between the code and the reason, and
        // `resultCode` "-1".
        String respCode, errorCode, respMsg;

        if (data != null) {
            respCode = data.getExtras().getString("respCode");
            respMsg = data.getExtras().getString("respMsg");
            //错误码
            errorCode = data.getExtras().getString("errorCode");
            // An empty code returns without touching `resultCode`, `resultMsg` or `isPaying`.
            if (StringUtils.isNull(respCode)) {
                return;
            }

            StringBuilder showMsg = new StringBuilder();
            if (respCode.equals("00")) {
                showMsg.append("交易状态:成功");
            }
            if (respCode.equals("02")) {
                showMsg.append("交易状态:取消");
            }
            if (respCode.equals("01")) {
                showMsg.append("交易状态:失败").append("\n");
                showMsg.append("错误码:" + errorCode);
                showMsg.append("原因:" + respMsg);
            }
            if (respCode.equals("03")) {
                showMsg.append("交易状态:未知").append("\n");
                showMsg.append("错误码:" + errorCode);
                showMsg.append("原因:" + respMsg);
            }

            resultMsg = showMsg.toString();

            // Only "00" counts as success. "02" (cancel), "03" (unknown) and any unlisted code go
            // to failure, and an unlisted code also leaves `resultMsg` empty.
            if (respCode.equals("00")) {
                resultCode = "0";
                sendMessage(MSG_PAY_SUCCESS);
            } else {
                resultCode = "-1";
                sendMessage(MSG_PAY_FAIL);
            }

            ToastUtil.showToast(this, "" + showMsg.toString());
            // Clearing the flag here lets a new payment start even while this result screen is
            // still open.
            isPaying = false;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Turned off for the whole payment; `MSG_PAY_OK` turns it back on.
        FFSDK.setMIShow(false);
        Intent intent = this.getIntent();
        if (intent != null) {
            orderId = intent.getStringExtra("orderId");
            pName = intent.getStringExtra("pName");
            money = intent.getStringExtra("money");
            extInfo = intent.getStringExtra("extInfo");

            ptype = intent.getStringExtra("ptype");
        }

        if (FFSDK.getAccount(this) != null) {
            uid = FFSDK.getAccount(this).getUserid();
            ugid = FFSDK.getAccount(this).getUser_game_id();
        }
        super.onCreate(savedInstanceState);

        IpaynowPlugin.getInstance().init(this);
        // A rejected instance finishes without setting either flag, so its `onDestroy` leaves the
        // other instance's `isPaying` as it is.
        if (orderId == null || isPaying) {
            this.finish();
            return;
        }
        isPaying = true;
        startedPay = true;
        // Starts the server request. The rest of the flow continues through handler messages.
        onPrepareData();


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the screen that started the payment ends it; a rejected second one leaves it.
        if (startedPay) {
            isPaying = false;
        }
    }

    @Override
    protected void onHandleMessage(Message msg) {
        switch (msg.what) {
            // If `pay` throws, the failure view is shown and `isPaying` is released so a later
            // attempt can start.
            case MSG_GET_MSG_S:
                sendMessage(SHOW_PROGRESS);

                try {
                    IpaynowPlugin.getInstance().setCallResultReceiver(this).pay(orderInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                    sendMessage(MSG_PAY_FAIL);
                    isPaying = false;
                }
                break;
            case MSG_GET_MSG_F:

                // The network-error text replaces `resultMsg` only when `isNull` reports it unset;
                // a server message stored by the callback is kept.
                if (StringUtils.isNull(resultMsg)) {
                    resultMsg = getString(ResourceUtil.getStringId(this, "ff_string_networkerrorinfo"));
                }
                sendMessage(MSG_PAY_FAIL);

                break;
            case MSG_PAY_SUCCESS:
                sendMessage(REMOVE_PROGRESS);

                // Set again here so the displayed state and `resultCode` agree even when this
                // message is posted directly.
                resultCode = "0";
                if (ff_txt_pay_result != null) {
                    ff_txt_pay_result.setVisibility(View.VISIBLE);
                    ff_img_pay_result.setVisibility(View.VISIBLE);
                    ff_btn_ok.setBackgroundResource(ResourceUtil.getDrawableId(this, "ff_btn_ok_bg"));

                    ff_txt_pay_result.setText(ResourceUtil.getStringId(this, "ff_string_pay_s"));
                    ff_img_pay_result.setImageResource(getDrawableId("ff_icon_pay_result_s"));

                }
                break;
            case MSG_PAY_FAIL:
                sendMessage(REMOVE_PROGRESS);
                resultCode = "-1";
                if (ff_txt_pay_result != null) {
                    ff_txt_pay_result.setVisibility(View.VISIBLE);
                    ff_img_pay_result.setVisibility(View.VISIBLE);
                    ff_btn_ok.setBackgroundResource(ResourceUtil.getDrawableId(this, "ff_btn_cancel_bg"));
                    ff_txt_pay_result.setText(ResourceUtil.getStringId(this, "ff_string_pay_f"));
                    ff_img_pay_result.setImageResource(getDrawableId("ff_icon_pay_result_f"));
                }
                break;
            // `orderData + ""` turns a null `orderData` into the string "null" before it reaches
            // the callback.
            case MSG_PAY_OK:
                FFSDK.setMIShow(true);
                if ("0".equals(resultCode)) {
                    if (StringUtils.isNull(resultMsg)) {
                        resultMsg = getString(ResourceUtil.getStringId(this, "ff_string_pay_s"));
                    }

                    if (mFFPayCallback != null) {
                        mFFPayCallback.onPaySuccess(getApplicationContext(), resultCode, resultMsg, orderData + "");
                    }
                } else {
                    if (StringUtils.isNull(resultMsg)) {
                        resultMsg = getString(ResourceUtil.getStringId(this, "ff_string_pay_f"));
                    }

                    if (mFFPayCallback != null) {
                        mFFPayCallback.onPayFailed(getApplicationContext(), resultCode, resultMsg, orderData + "");
                    }
                }
                // Finishes after reporting, whichever branch ran.
                FFPayResultActivity.this.finish();
                break;
        }
    }

    @Override
    public void onIpaynowTransResult(ResponseParams response) {
        LogDebugger.println("onIpaynowTransResult ");
        String respCode, errorCode, respMsg;

        if (response == null) {
            return;
        }

        respCode = response.respCode;
        errorCode = response.errorCode;
        respMsg = response.respMsg;

        if (StringUtils.isNull(respCode)) {
            return;
        }

        StringBuilder showMsg = new StringBuilder();
        if (respCode.equals("00")) {
            showMsg.append("交易状态:成功");
        }
        if (respCode.equals("02")) {
            showMsg.append("交易状态:取消");
        }
        if (respCode.equals("01")) {
            showMsg.append("交易状态:失败").append("\n");
            showMsg.append("错误码:" + errorCode);
            showMsg.append("原因:" + respMsg);
        }
        if (respCode.equals("03")) {
            showMsg.append("交易状态:未知").append("\n");
            showMsg.append("错误码:" + errorCode);
            showMsg.append("原因:" + respMsg);
        }
        resultMsg = showMsg.toString();

        if (respCode.equals("00")) {
            resultCode = "0";
            sendMessage(MSG_PAY_SUCCESS);
        } else {
            resultCode = "-1";
            sendMessage(MSG_PAY_FAIL);
        }

        ToastUtil.showToast(this, "" + showMsg.toString());
        isPaying = false;
    }

    @Override
    public void onPrepareData() {
        // `processingFlag`, from the base class, limits the request to one per instance; nothing
        // in this class resets it.
        if (processingFlag) {
            return;
        }
        processingFlag = true;
        final String url = RequestConstant.getZYpayUrl();

        sendMessage(SHOW_PROGRESS);


        // The pay string is built from the fields in this fixed order, with `false` as the last
        // argument.
        FFSDK.ff_getPayMsg(
                FFPayResultActivity.this,
                url,
                FFSDK.ff_makePayStr(orderId, pName, money, extInfo, ptype, uid, uname, ugid, false),
                new FF_RequestCallback() {
                    @Override
                    public void callback(Map resultMap) {

                        sendMessage(REMOVE_PROGRESS);
                        String code = "-1";
                        String ipay = "";
                        // Conditions are tested left to right. `code` and `ipay` are assigned
                        // inside the test, so later checks see the values read here. Example:
                        // `{"code":"0","data":"{}"}` passes the code checks, but `orderInfo` is
                        // empty, so the request fails with `resultMsg` untouched.
                        if (resultMap == null
                                || resultMap.get("code") == null
                                || StringUtils.isNull(code = (String) resultMap.get("code"))
                                || !"0".equals(code)
                                || StringUtils.isNull(ipay = (String) resultMap.get("data"))
                                || StringUtils.isNull(JsonUtils
                                .getValue(ipay, "orderInfo"))) {
                            // Server message is only taken over for a non-zero result code
                            if (resultMap != null && resultMap.get("code") != null
                                    && !StringUtils.isNull(code) && !"0".equals(code)) {
                                resultMsg = (String) resultMap.get("msg");
                            }

                            sendMessage(MSG_GET_MSG_F);
                            return;
                        }
                        // Reached only when `code` is "0" and `data` carries a non-empty
                        // `orderInfo`.
                        orderInfo = JsonUtils.getValue(ipay, "orderInfo");
                        orderData = JsonUtils.getValue(ipay, "orderData");
                        LogDebugger.info("doPay", "orderInfo " + orderInfo);
                        LogDebugger.info("doPay", "orderData " + orderData);
                        sendMessage(MSG_GET_MSG_S);
                    }
                });
    }

}
