/*
 * Robolectric tests that run the three demo activities against the fake server held by the shared
 * base class. Starting the first activity registers once and shows the login dialog, and a login
 * there starts the second activity. The second activity's buttons open the pay-manage page, bind
 * an area, move on to the third activity or log out. The third activity's pay button opens a pay
 * dialog, and closing it reports a toast. The back key on any demo opens an exit dialog owned by
 * that activity, and a failed login leads to a second registration later.
 */
package com.ff.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.ff.gamesdk.activity.FFDemoActivity0;
import com.ff.gamesdk.activity.FFDemoActivity1;
import com.ff.gamesdk.activity.FFDemoActivity2;
import com.ff.gamesdk.callback.FFLoginCallback;
import com.ff.gamesdk.config.Config;
import com.ff.gamesdk.dialog.FFLoginDialog;
import com.ff.gamesdk.dialog.FFOutDialog;
import com.ff.gamesdk.dialog.FFPayDialog;
import com.ff.gamesdk.dialog.FFSplashDialog;
import com.ff.gamesdk.dialog.FFWebDialog;
import com.ff.gamesdk.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class DemoTest extends SdkTest {

    /**
     * Finds any view by its resource name, not only buttons; the area field is read through it as
     * well.
     */
    private View button(Activity demo, String name) {
        return demo.findViewById(ResourceUtil.getId(demo, name));
    }

    /**
     * Counts recorded server calls to the registration path. Calls are recorded as path, space,
     * then parameters, as in "/sdk/user/areabind area=7", so the trailing space keeps the match to
     * that exact path.
     */
    private long registrations() {
        return server.calls.stream().filter(c -> c.startsWith("/sdk/basic/active ")).count();
    }

    @Test
    public void demo0RegistersShowsLoginAndLoginOpensDemo1() throws Exception {
        server.addAccount("demo", "pw");
        FFDemoActivity0 demo0 = Robolectric.buildActivity(FFDemoActivity0.class).setup().get();
        // The login dialog's static flag marks the end of the demo's startup, so registrations are
        // counted only after it turns true.
        advanceUntil(() -> FFLoginDialog.hasShowDialog);
        assertEquals(1, registrations());
        enterLogin("demo", "pw");
        // Peeking leaves the started intent in place until it exists; the next line then takes it.
        waitFor(() -> shadowOf(demo0).peekNextStartedActivity() != null);
        Intent next = shadowOf(demo0).getNextStartedActivity();
        assertEquals(FFDemoActivity1.class.getName(), next.getComponent().getClassName());

        // Builds the second demo from the same intent the first one started.
        FFDemoActivity1 demo1 = Robolectric.buildActivity(FFDemoActivity1.class, next).setup().get();
        // In this activity the first button is hidden while the other four views are shown; the
        // loop passes each name as the assert message so a failure names the view.
        assertEquals(View.GONE, button(demo1, "ff_btn1").getVisibility());
        for (String name : new String[] {"ff_btn2", "ff_btn3", "ff_btn4", "ff_btn5", "ff_edit_area"}) {
            assertEquals(name, View.VISIBLE, button(demo1, name).getVisibility());
        }
    }

    @Test
    public void demo1Buttons() throws Exception {
        server.addAccount("demo", "pw");
        signIn("demo", "pw");
        FFDemoActivity1 demo1 = Robolectric.buildActivity(FFDemoActivity1.class).setup().get();

        button(demo1, "ff_btn2").performClick();
        WebView center = view(showing(FFWebDialog.class), "ff_web_show");
        // The user center loads the pay-manage page with the current session token as its only
        // query parameter.
        assertEquals(SDKConfig.SDK_PAY_MANAGE_URL + "?token=" + Config.TOKEN, shadowOf(center).getLastLoadedUrl());

        ((EditText) button(demo1, "ff_edit_area")).setText("7");
        // The area is typed as text, and the bind call carries it unchanged as area=7.
        button(demo1, "ff_btn4").performClick();
        waitFor(() -> server.calls.contains("/sdk/user/areabind area=7"));

        button(demo1, "ff_btn5").performClick();
        assertEquals(FFDemoActivity2.class.getName(), shadowOf(demo1).getNextStartedActivity().getComponent().getClassName());
        // The fifth button both starts the third demo and finishes this one.
        assertTrue(demo1.isFinishing());

        // A fresh activity is needed because the first one is already finishing; the logout button
        // finishes it too and leaves the stored account empty.
        FFDemoActivity1 again = Robolectric.buildActivity(FFDemoActivity1.class).setup().get();
        button(again, "ff_btn3").performClick();
        assertTrue(again.isFinishing());
        assertEquals("", FFSDK.getAccount(again).getAccount());
    }

    @Test
    public void demo2PayButtonOpensPayDialogAndShowsAnswer() throws Exception {
        server.addAccount("demo", "pw");
        signIn("demo", "pw");
        FFDemoActivity2 demo2 = Robolectric.buildActivity(FFDemoActivity2.class).setup().get();
        button(demo2, "ff_btn1").performClick();
        FFPayDialog pay = showing(FFPayDialog.class);
        view(pay, "ff_img_pay_close").performClick();
        assertEquals("支付失败：用户取消", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backKeyOnEachOpensExitDialog() throws Exception {
        Class<?>[] demos = {FFDemoActivity0.class, FFDemoActivity1.class, FFDemoActivity2.class};
        for (Class<?> type : demos) {
            @SuppressWarnings("unchecked")
            Activity demo = Robolectric.buildActivity((Class<Activity>) type).create().get();
            // The exit dialog's flag is static and keeps its value from the previous loop pass, so
            // it is cleared before each key press.
            FFOutDialog.hasShowDialog = false;
            demo.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            FFOutDialog exit = showing(FFOutDialog.class);
            // Identity, not equality, proves the dialog belongs to this activity rather than to
            // one from an earlier pass.
            assertTrue(exit.getOwnerActivity() == demo);
            // Dismissed before the next activity so only one exit dialog is open at a time.
            exit.dismiss();
        }
    }

    @Test
    public void loginErrorReRegistersAfterASecond() throws Exception {
        Robolectric.buildActivity(FFDemoActivity0.class).setup();
        advanceUntil(() -> FFLoginDialog.hasShowDialog);
        ((FFLoginCallback) FFSplashDialog.mCallback).callback(-1, "服务器繁忙", new HashMap());
        assertEquals("登录失败：服务器繁忙", ShadowToast.getTextOfLatestToast());
        // Right after the failure there is still just one registration; the second appears only as
        // the clock is advanced.
        assertEquals(1, registrations());
        advanceUntil(() -> registrations() == 2);
    }
}
