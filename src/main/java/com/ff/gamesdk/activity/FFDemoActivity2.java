/*
 * Demo screen for the SDK's pay and exit views. Its full-screen layout has a button that opens the
 * pay view with a fresh first argument and fixed strings. The pay result is reported in a toast,
 * and the back key opens the exit view instead of closing the screen.
 */
package com.ff.gamesdk.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.ff.gamesdk.FFSDK;
import com.ff.gamesdk.callback.FFPayCallback;
import com.ff.gamesdk.util.ResourceUtil;

public class FFDemoActivity2 extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag and the no-title feature are set before any content view.
        // requestWindowFeature throws once content has been added, so this order must stay.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(ResourceUtil.getLayoutId(this, "ff_demolayout2"));

        findViewById(ResourceUtil.getId(this, "ff_btn1")).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // "demo" followed by the millisecond clock gives each tap a different first
                // argument, unless two taps land in the same millisecond.
                FFSDK.ff_payView(FFDemoActivity2.this, "demo" + System.currentTimeMillis(), "60钻石", "600", "demo",
                        new FFPayCallback() {
                            @Override
                            public void onPaySuccess(Context context, String code, String msg, String data) {
                                // Only msg is shown. The code and data arguments are ignored here
                                // and in onPayFailed.
                                Toast.makeText(FFDemoActivity2.this, "支付成功：" + msg, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onPayFailed(Context context, String code, String msg, String data) {
                                Toast.makeText(FFDemoActivity2.this, "支付失败：" + msg, Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key, so the default handling never finishes this
            // activity. ff_outView is called with a null callback instead.
            FFSDK.ff_outView(this, null);
            return true;

        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
