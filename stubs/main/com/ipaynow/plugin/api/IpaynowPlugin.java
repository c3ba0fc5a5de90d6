/*
 * Stand-in for the ipaynow payment plugin (com.ipaynow.plugin), a billing service: not the
 * plugin. Only the members the SDK calls.
 */
package com.ipaynow.plugin.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;

/**
 * Every pay is answered on the main thread as unpaid (respCode 01, "unpaid"); only a test's own
 * call to answerPaid makes it answer paid.
 */
public class IpaynowPlugin {
    public static final String TAG = "IpaynowPlugin";
    private static final IpaynowPlugin INSTANCE = new IpaynowPlugin();

    private ReceivePayResult receiver;
    private boolean paid;

    public static IpaynowPlugin getInstance() {
        return INSTANCE;
    }

    public IpaynowPlugin init(Context context) {
        return this;
    }

    public IpaynowPlugin setCallResultReceiver(ReceivePayResult receiver) {
        this.receiver = receiver;
        return this;
    }

    /** Only a test's own call makes pay answer paid. */
    public void answerPaid(boolean paid) {
        this.paid = paid;
    }

    public void pay(String orderInfo) {
        Log.i(TAG, "pay " + orderInfo);
        final ReceivePayResult to = receiver;
        final ResponseParams answer = new ResponseParams();
        if (paid) {
            answer.respCode = "00";
            answer.respMsg = "paid";
        } else {
            answer.respCode = "01";
            answer.errorCode = "PE001";
            answer.respMsg = "unpaid";
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                to.onIpaynowTransResult(answer);
            }
        });
    }
}
