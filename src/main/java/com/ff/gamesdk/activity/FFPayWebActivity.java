/*
 * Web payment screen. `initData` loads a host whitelist from the JSON array in the SDK config's
 * `conf0` and always adds `FAFA_DOMAIN` to it. It then builds the payment URL from the intent
 * extras, the token, the app id and the account's game id. `addUrlSuffix` appends the token to a
 * URL whose host matches a whitelist entry. The pay button calls `ff_goPay`, passes the returned
 * JSON to the page's `ff_goPay` function and closes the screen.
 */
package com.ff.gamesdk.activity;

import android.content.Intent;
import android.view.View;

import com.ff.gamesdk.FFSDK;
import com.ff.gamesdk.SDKConfig;
import com.ff.gamesdk.base.FFBasePayWebActivity;
import com.ff.gamesdk.config.Config;
import com.ff.gamesdk.model.FFAccountModel;
import com.ff.gamesdk.util.EncoderUtil;
import com.ff.gamesdk.util.StringUtils;

import java.net.URL;

import org.json.JSONArray;

public class FFPayWebActivity extends FFBasePayWebActivity {
    /**
     * Null until `initData` runs; while it is null, `addUrlSuffix` returns URLs unchanged.
     */
    JSONArray Whitelists;
    /*
     * 如果url的host包含在这些里的就自动在url后面加上token
     */


    @Override
    public String addUrlSuffix(String url) {
        // A malformed URL leaves `host` as "", so no entry can match and the URL is returned as
        // given.
        URL addressUrl = null;
        String host = "";
        try {
            addressUrl = new URL(url);
            host = addressUrl.getHost();
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean isAdd = false;
        if (Whitelists != null && !StringUtils
                .isNull(host)) {
            final int size = Whitelists.length();
            String item = "";
            for (int i = 0; i < size && !isAdd; i++) {
                try {
                    // An entry that is not a string fails the cast and is skipped as an empty
                    // item.
                    item = (String) Whitelists.get(i);
                } catch (Exception e) {
                    e.printStackTrace();
                    item = "";
                }

                if (!StringUtils.isNull(item)) {
                    if (hostMatches(host, item)) {
                        isAdd = true;
                    }
                }
            }
        }

        if (isAdd) {
            if (url.indexOf("token") < 0) {
                if (url.indexOf("?") < 0) {
                    url += "?token=" + Config.TOKEN;
                } else {
                    url += "&token=" + Config.TOKEN;
                }
            }
        }
        return url;
    }

    /**
     * Compares case-insensitively after trimming the entry and dropping one leading dot. It
     * matches the host itself or any subdomain of it. Example: entry ".Example.com" matches
     * "pay.example.com" but not "badexample.com".
     */
    private static boolean hostMatches(String host, String item) {
        String h = host.toLowerCase();
        String d = item.trim().toLowerCase();
        if (d.startsWith(".")) {
            d = d.substring(1);
        }
        if (d.length() == 0) {
            return false;
        }
        return h.equals(d) || h.endsWith("." + d);
    }

    @Override
    public void initData() {
        super.initData();
        if (FFSDK.getSdkConfig(this) != null) {
            final String conf0 = FFSDK.getSdkConfig(this).getConf0();
            if (!StringUtils
                    .isNull(conf0)) {
                try {
                    Whitelists = new JSONArray(conf0);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Missing or invalid `conf0` leaves an empty list, so `FAFA_DOMAIN` is always present.
        if (Whitelists == null) {
            Whitelists = new JSONArray();
        }

        Whitelists.put(SDKConfig.FAFA_DOMAIN);
        Intent intent = this.getIntent();
        if (intent != null) {
            orderId = intent.getStringExtra("orderId");
            pName = intent.getStringExtra("pName");
            money = intent.getStringExtra("money");
            extInfo = intent.getStringExtra("extInfo");
            url = intent.getStringExtra("url");
            String user_game_id = "";
            FFAccountModel account = FFSDK.getAccount(this);
            if (account != null) {
                user_game_id = account.getUser_game_id();
            }
            // Only `pName` and `extInfo` are encoded; `orderId`, `money` and `user_game_id` go in
            // raw, and `uname` stays empty. A "?" is always appended, and a missing "url" extra
            // gives "null?token=…".
            url += "?token=" + Config.TOKEN + "&orderId=" + orderId + "&pName="
                    + EncoderUtil
                    .encode(pName) + "&money=" + money + "&extInfo="
                    + EncoderUtil
                    .encode(extInfo) + "&gid=" + Config.APP_ID + "&ugid="
                    + user_game_id + "&uname=";
        }

        if (rootView.findViewById(getRId("ff_btn_pay")) != null) {
            rootView.findViewById(getRId("ff_btn_pay"))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The JS call runs before `finish`, so the page receives the result as
                            // this screen closes.
                            processingFlag = true;
                            String goPayJson = FFSDK.ff_goPay(FFPayWebActivity.this, FFPayWebActivity.this);

                            callJs("ff_goPay", goPayJson);
                            FFPayWebActivity.this.finish();
                        }
                    });
        }
    }


}
