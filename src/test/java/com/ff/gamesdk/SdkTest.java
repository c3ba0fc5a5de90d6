package com.ff.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.os.Environment;
import android.os.Looper;

import com.bradevik.syj.download.DownloadTest;
import com.ff.gamesdk.activity.FFPayResultActivity;
import com.ff.gamesdk.config.Config;
import com.ff.gamesdk.dialog.FFLoginDialog;
import com.ff.gamesdk.dialog.FFOutDialog;
import com.ff.gamesdk.dialog.FFPayDialog;
import com.ff.gamesdk.dialog.FFSplashDialog;
import com.ff.gamesdk.dialog.FFWebDialog;
import com.ff.gamesdk.mi.QTMIViewManager;
import com.ff.gamesdk.util.ResourceUtil;
import com.ff.gamesdk.util.ToastUtil;
import com.ff.gamesdk.server.FFServer;
import com.ipaynow.plugin.api.IpaynowPlugin;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * What every SDK test starts from: the FF server stand-in on this machine with the SDK pointed at
 * it, a game activity, and the SDK's process-wide state as a new process has it.
 */
public abstract class SdkTest {
    protected FFServer server;
    protected Activity activity;

    @Before
    public void startServer() throws Exception {
        server = new FFServer();
        // Pages and images must be fetched from the local server, never a real host.
        Config.WEB_DOMAIN = server.root();
        Config.IMG_DOMAIN = server.root();
        // Empty token and key, and logged out, as before any login.
        Config.TOKEN = "";
        Config.RANDOM_KEY = "";
        FFSDK.isLogin = false;
        // The SDK keeps the last account in a file on shared storage; a clean device has none.
        Config.FILE_SHARE_ACCOUNT.delete();
        FFSDK.gameArea = "";
        // A new process works the dialogs' size out again from this test's screen.
        FFSDK.layoutW = FFSDK.layoutH = 200;
        FFSDK.FFScreenOrientation = FFSDK.SCREEN_LANDSCAPE;
        // These static flags keep a dialog from showing while one of its kind is up. A flag left
        // true would block the next test's dialog.
        FFSplashDialog.hasShowDialog = false;
        FFLoginDialog.hasShowDialog = false;
        FFWebDialog.hasShowDialog = false;
        FFPayDialog.hasShowDialog = false;
        FFOutDialog.hasShowDialog = false;
        // Private static flag. A result page left open in an earlier test would make this test's
        // pages finish at once.
        ReflectionHelpers.setStaticField(FFPayResultActivity.class, "isPaying", false);
        // The plugin answers unpaid unless a test asks otherwise.
        IpaynowPlugin.getInstance().answerPaid(false);
        DownloadTest.resetDownloadLibrary();
        // Downloads and the shared account file need external storage mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Downloads are made to see a Wi-Fi connection.
        DownloadTest.connectWifi(activity);
    }

    @After
    public void stopServer() {
        server.stop();
        // The floating ball and the toasts live in windows of this test's process.
        QTMIViewManager.setMIRemove();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        ToastUtil.hideAllToast();
        // The cached toasts belong to the previous activity. Clearing them makes the next test
        // build its own.
        for (String toast : new String[] {"toast", "topToast", "sCenterToast", "bottomToast", "adToast"}) {
            ReflectionHelpers.setStaticField(ToastUtil.class, toast, null);
        }
        // Runs whatever the dismissals and removals posted, so none of it spills into the next
        // test.
        idle();
    }

    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        DownloadTest.waitFor(condition);
    }

    /** Moves the main looper's clock on 100 ms at a time until the condition holds. */
    protected static void advanceUntil(BooleanSupplier condition) throws InterruptedException {
        waitFor(() -> {
            // Each poll moves the clock by 100 ms, so delayed posts run without real waiting.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return condition.getAsBoolean();
        });
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the view and all it shows lie whole in its window, text included. */
    protected static boolean whole(View view) {
        // A view that is not shown cannot be cut off, so GONE and INVISIBLE views pass.
        if (view.getVisibility() != View.VISIBLE) {
            return true;
        }
        Rect shown = new Rect();
        // The on-screen rectangle must match the whole size. A clipped or off-window view fails.
        if (!view.getGlobalVisibleRect(shown) || shown.width() != view.getWidth() || shown.height() != view.getHeight()) {
            return false;
        }
        if (view instanceof TextView && ((TextView) view).getLayout() != null) {
            TextView text = (TextView) view;
            // Text taller than the space inside the padding is cut: a 40 px view with 5 px padding
            // each side holds only 30 px of text.
            if (text.getLayout().getHeight() > text.getHeight() - text.getTotalPaddingTop() - text.getTotalPaddingBottom()) {
                return false;
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (!whole(((ViewGroup) view).getChildAt(i))) {
                return false;
            }
        }
        return true;
    }

    protected static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Meta state 0 means no modifier keys. The event is not recycled.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
    }

    /** A finger's tap at the view's centre, through its window, once the view shows whole. */
    protected static void tap(View view) {
        // Runs pending layout first, so sizes and positions are current.
        idle();
        assertTrue(view + " is cut off", whole(view));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        // Going through the root makes hit testing find the target. A view lying over it would get
        // the touch instead.
        touch(view.getRootView(), MotionEvent.ACTION_DOWN, x, y);
        touch(view.getRootView(), MotionEvent.ACTION_UP, x, y);
        idle();
    }

    /** The view of that resource name in a dialog, or null. */
    @SuppressWarnings("unchecked")
    protected <T extends View> T view(Dialog dialog, String name) {
        // The cast is unchecked: asking for the wrong type fails where the caller uses the result.
        return (T) dialog.findViewById(ResourceUtil.getId(activity, name));
    }

    /** Fills in and submits the login dialog that is showing, as a player would. */
    protected void enterLogin(String account, String passwd) throws Exception {
        FFLoginDialog dialog = showing(FFLoginDialog.class);
        // The dialog's views may appear only after it has finished setting itself up.
        waitFor(() -> view(dialog, "ff_btn_enter") != null);
        ((EditText) view(dialog, "ff_edit_login_account")).setText(account);
        ((EditText) view(dialog, "ff_edit_login_pw")).setText(passwd);
        tap(view(dialog, "ff_btn_enter"));
    }

    /** Logs in through the login dialog; returns the callback's data. */
    protected Map<?, ?> signIn(String account, String passwd) throws Exception {
        AtomicReference<Object[]> answer = new AtomicReference<Object[]>();
        FFSDK.ff_loginView(activity, (code, msg, data) -> answer.set(new Object[] {code, data}));
        enterLogin(account, passwd);
        waitFor(() -> answer.get() != null);
        // Code 0 is a successful login. Any other code fails the test here.
        assertEquals(0, answer.get()[0]);
        return (Map<?, ?>) answer.get()[1];
    }

    /** The newest dialog of the class that is showing, once there is one. */
    protected static <T extends Dialog> T showing(Class<T> type) throws InterruptedException {
        List<T> found = new ArrayList<T>();
        waitFor(() -> {
            found.clear();
            // Shown dialogs come back in the order they were shown, so the last match is the
            // newest.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // Dismissed dialogs stay in the shown list, so only those still showing count.
                if (type.isInstance(dialog) && dialog.isShowing()) {
                    found.add(type.cast(dialog));
                }
            }
            return !found.isEmpty();
        });
        return found.get(found.size() - 1);
    }
}
