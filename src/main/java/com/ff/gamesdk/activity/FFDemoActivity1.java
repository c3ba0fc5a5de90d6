/*
 * Demo screen shown after login. It runs `DESUtil.des3encrypt` and `des3decrypt` once with a fixed
 * key and logs their output. It registers a switch-account callback that closes the screen, and it
 * wires five buttons to SDK calls and to the next demo screen. A handler message posted at the end
 * of `onCreate` reads `FFSDK.isLogin` and picks which buttons are visible: a logged-out user sees
 * only the login button, and a logged-in user sees the rest.
 */
package com.ff.gamesdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.ff.gamesdk.FFSDK;
import com.ff.gamesdk.callback.FFSwitchAccountCallback;
import com.ff.gamesdk.model.FFAccountModel;
import com.ff.gamesdk.util.DESUtil;
import com.ff.gamesdk.util.LogDebugger;
import com.ff.gamesdk.util.ResourceUtil;

public class FFDemoActivity1 extends Activity {
    /**
     * The text box is read at click time by the `ff_btn4` listener, so it holds whatever the user
     * has typed at that moment.
     */
    EditText ff_edit_area;

    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // `FFSDK.isLogin` is checked when the message is handled, not when it is posted.
                case 1000:
                    if (FFSDK.isLogin) {
                        showAllBtn();
                    } else {
                        goneAllBtn();
                    }
                    break;

            }
        }
    };


    /**
     * Logged-out layout: `ff_btn1`, which starts `ff_login`, is made visible and the other four
     * buttons plus the area box are hidden.
     */
    void goneAllBtn() {
        findViewById(ResourceUtil.getId(this, "ff_btn1")).setVisibility(View.VISIBLE);
        findViewById(ResourceUtil.getId(this, "ff_btn2")).setVisibility(View.GONE);
        findViewById(ResourceUtil.getId(this, "ff_btn3")).setVisibility(View.GONE);
        findViewById(ResourceUtil.getId(this, "ff_edit_area")).setVisibility(View.GONE);
        findViewById(ResourceUtil.getId(this, "ff_btn4")).setVisibility(View.GONE);
        findViewById(ResourceUtil.getId(this, "ff_btn5")).setVisibility(View.GONE);
    }

    /**
     * Logged-in layout, the exact mirror of `goneAllBtn`: `ff_btn1` is hidden and the other
     * buttons and the area box are shown.
     */
    void showAllBtn() {
        findViewById(ResourceUtil.getId(this, "ff_btn1")).setVisibility(View.GONE);
        findViewById(ResourceUtil.getId(this, "ff_btn2")).setVisibility(View.VISIBLE);
        findViewById(ResourceUtil.getId(this, "ff_btn3")).setVisibility(View.VISIBLE);
        findViewById(ResourceUtil.getId(this, "ff_edit_area")).setVisibility(View.VISIBLE);
        findViewById(ResourceUtil.getId(this, "ff_btn4")).setVisibility(View.VISIBLE);
        findViewById(ResourceUtil.getId(this, "ff_btn5")).setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(ResourceUtil.getLayoutId(this, "ff_demolayout1"));
        // Both calls below use this key. Each failure is only printed, so the screen still opens
        // if either call throws.
        String desKey = "REPLACE_WITH_24_BYTE_KEY";
        String desstr = null;
        try {
            desstr = DESUtil.des3encrypt("1234567890中国123", desKey);
            LogDebugger.println("encrypt " + desstr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            desstr = DESUtil.des3decrypt("wmGBjt8Y+Wy2XN6gEYmLkNiYyVWRKH7c",
                    desKey);
            LogDebugger.println("decrypt " + desstr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both a successful switch and a logout close this screen.
        FFSDK.ff_setSwitchAccountCallback(new FFSwitchAccountCallback() {
            @Override
            public void onSwitchSuccess(FFAccountModel accountModel) {
                FFDemoActivity1.this.finish();
            }

            @Override
            public void onLogout() {
                FFDemoActivity1.this.finish();
            }

        });

        findViewById(ResourceUtil.getId(this, "ff_btn1")).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                FFSDK.ff_login(FFDemoActivity1.this);
            }
        });

        findViewById(ResourceUtil.getId(this, "ff_btn2")).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                FFSDK.ff_popupUM(FFDemoActivity1.this);
            }
        });

        findViewById(ResourceUtil.getId(this, "ff_btn3")).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                FFSDK.ff_switchAccount(FFDemoActivity1.this);
            }

        });

        // Assigned before the `ff_btn4` listener is set. That listener dereferences this field on
        // every click.
        ff_edit_area = (EditText) findViewById(ResourceUtil.getId(this, "ff_edit_area"));
        findViewById(ResourceUtil.getId(this, "ff_btn4")).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String area = ff_edit_area.getText().toString();
                // The text goes to `ff_setGameArea` exactly as typed; an empty box sends an empty
                // string.
                FFSDK.ff_setGameArea(FFDemoActivity1.this, area);
            }
        });
        findViewById(ResourceUtil.getId(this, "ff_btn5")).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(FFDemoActivity1.this, FFDemoActivity2.class);
                startActivity(intent);
                // Finishing after starting `FFDemoActivity2` drops this screen from the back
                // stack.
                FFDemoActivity1.this.finish();
            }

        });

        // Posted rather than called directly, so the visibility choice runs on the main thread
        // after `onCreate` has returned.
        mHandler.sendMessage(mHandler.obtainMessage(1000));

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back does not close the screen; it calls `ff_outView` and returns true to consume the
        // key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            FFSDK.ff_outView(this, null);
            return true;

        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


}
