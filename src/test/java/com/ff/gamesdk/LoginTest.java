/*
 * Robolectric tests of the SDK's login dialog, run against the fake server from the shared base.
 * They cover account login and its history list, auto login, phone login with an SMS code, quick
 * registration and try-play, choosing a sub-account, closing the dialog, config links, switching
 * accounts, area binding, the floating ball, and error paths. The helpers share one reference:
 * open clears it and passes a callback that stores the code, message and data, and answered and
 * userid read it afterwards. So open must run before either reader.
 */
package com.ff.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.InputType;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ff.gamesdk.activity.FFWebActivity;
import com.ff.gamesdk.config.Config;
import com.ff.gamesdk.dialog.FFLoginDialog;
import com.ff.gamesdk.dialog.FFWebDialog;
import com.ff.gamesdk.mi.QTMIViewManager;
import com.ff.gamesdk.util.ResourceUtil;
import com.ff.gamesdk.util.ToastUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Native graphics mode makes views draw real pixels into bitmaps, which the floating-ball test
 * reads back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginTest extends SdkTest {
    /**
     * Holds the last login answer as {code, message, data}; null means no answer since the last
     * open.
     */
    private final AtomicReference<Object[]> answer = new AtomicReference<Object[]>();

    /** Opens the login view and waits for its first screen, which has the named view. */
    private FFLoginDialog open(String screenView) throws Exception {
        // Cleared so that an answer from an earlier open cannot satisfy a later wait.
        answer.set(null);
        FFSDK.ff_loginView(activity, (code, msg, data) -> answer.set(new Object[] {code, msg, data}));
        FFLoginDialog dialog = showing(FFLoginDialog.class);
        // The caller names a view of the screen it expects first, such as ff_btn_enter for the
        // account screen or ff_txt_auto_account for auto login.
        waitFor(() -> view(dialog, screenView) != null);
        return dialog;
    }

    private void type(FFLoginDialog dialog, String name, String text) {
        // The field is tapped before its text is set, as a user focuses a field before typing.
        tap(view(dialog, name));
        ((EditText) view(dialog, name)).setText(text);
    }

    private void click(FFLoginDialog dialog, String name) {
        tap(view(dialog, name));
    }

    /**
     * Waits for the callback, then unboxes its code. The tests expect 0 for a login and -100 for a
     * closed dialog.
     */
    private int answered() throws Exception {
        waitFor(() -> answer.get() != null);
        return (Integer) answer.get()[0];
    }

    private String userid() {
        // The data of the answer is a map, and the user id is read from it under "userid";
        // answered must have run first, or the answer is still null.
        return (String) ((Map<?, ?>) answer.get()[2]).get("userid");
    }

    /** The text of the SDK's normal toast, as it is showing now. */
    private String toast(String field) {
        // Reads a static field of ToastUtil by the name given ("toast" or "topToast"). It returns
        // an empty string when that field is null, otherwise the text of the toast's mText view.
        Object toast = ReflectionHelpers.getStaticField(ToastUtil.class, field);
        return toast == null ? "" : ((TextView) ReflectionHelpers.getField(toast, "mText")).getText().toString();
    }

    @Test
    public void accountLoginStoresAccountAndWelcomes() throws Exception {
        server.addAccount("player1", "pw123");
        // An account login answers with the account's first sub-account id as its userid.
        assertEquals(server.subAccounts("player1").get(0), signIn("player1", "pw123").get("userid"));
        assertTrue(FFSDK.isLogined());
        assertEquals("player1", FFSDK.getAccount(activity).getAccount());
        waitFor(() -> toast("topToast").contains("欢迎回来，player1"));
    }

    @Test
    public void historyFillsAccountAndItsDropDownDeletes() throws Exception {
        server.addAccount("player1", "pw123");
        // addAccount returns the account's digital id, which the delete call later carries.
        String digital = server.addAccount("player2", "pw456");
        // Two logins separated by switches leave both accounts in the history, with player1 the
        // latest; the final switch logs out so the dialog can open again.
        signIn("player2", "pw456");
        FFSDK.ff_switchAccount(activity);
        signIn("player1", "pw123");
        FFSDK.ff_switchAccount(activity);

        FFLoginDialog dialog = open("ff_btn_enter");
        assertEquals("player1", ((EditText) view(dialog, "ff_edit_login_account")).getText().toString());
        click(dialog, "ff_img_login_pop");
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup items = (ViewGroup) pop.getContentView().findViewById(ResourceUtil.getId(activity, "ff_plate_pop"));
        // The drop-down lists both accounts, and deleting the second entry sends player2's digital
        // id, so the list has the latest account first.
        assertEquals(2, items.getChildCount());
        items.getChildAt(1).findViewById(ResourceUtil.getId(activity, "ff_img_item_close")).performClick();
        waitFor(() -> !pop.isShowing());
        assertTrue(server.calls.contains("/sdk/user/delaccout digital=" + digital));

        click(dialog, "ff_img_login_pop");
        PopupWindow left = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup one = (ViewGroup) left.getContentView().findViewById(ResourceUtil.getId(activity, "ff_plate_pop"));
        assertEquals(1, one.getChildCount());
        // Picking the only remaining entry fills the form, and entering sends the login with an
        // md5 password parameter.
        one.getChildAt(0).performClick();
        click(dialog, "ff_btn_enter");
        assertEquals(0, answered());
        assertTrue(server.calls.stream().anyMatch(c -> c.startsWith("/sdk/user/login account=player1&passwdmd5=")));
    }

    @Test
    public void autoLoginOnNextOpenAndItsLogoutFallsBack() throws Exception {
        server.addAccount("player1", "pw123");
        signIn("player1", "pw123");
        // Clears only the logged-in flag without logging out, so the stored auto key stays and the
        // next open shows the auto-login screen.
        FFSDK.isLogin = false;

        FFLoginDialog dialog = open("ff_txt_auto_account");
        assertTrue(((TextView) view(dialog, "ff_txt_auto_account")).getText().toString().contains("player1"));
        // Auto login answers without any tap once the scheduler is advanced.
        advanceUntil(() -> answer.get() != null);
        assertEquals(0, answered());
        assertTrue(server.calls.stream().anyMatch(c -> c.startsWith("/sdk/user/autologin ")));

        FFSDK.isLogin = false;
        dialog = open("ff_txt_auto_account");
        click(dialog, "ff_plate_logout");
        // A separate variable that is effectively final lets the lambda use the reassigned dialog.
        FFLoginDialog again = dialog;
        waitFor(() -> view(again, "ff_btn_enter") != null);
        // Logging out from the auto screen returns to the account screen and empties the stored
        // auto key.
        assertEquals("", FFSDK.getAccount(activity).getAutokey());
    }

    /** Opens the phone screen and asks for a code; returns the dialog once the server sent it. */
    private FFLoginDialog codeSentTo(String phone) throws Exception {
        FFLoginDialog dialog = open("ff_btn_enter");
        click(dialog, "ff_plate_phone_enter");
        type(dialog, "ff_edit_login_phone", phone);
        click(dialog, "ff_btn_login_get_code");
        // Returns only once the fake server holds a code for this phone, so callers can read it.
        waitFor(() -> server.smsCode(phone) != null);
        return dialog;
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w640dp-h360dp-land-xhdpi")
    public void phoneLoginWithSmsCode() throws Exception {
        FFLoginDialog dialog = codeSentTo("13800000000");
        // The get-code button shows a countdown; reaching 58 shows that it is ticking while the
        // clock advances.
        advanceUntil(() -> ((TextView) view(dialog, "ff_btn_login_get_code")).getText().toString().trim().equals("58"));
        type(dialog, "ff_edit_login_code", server.smsCode("13800000000"));
        click(dialog, "ff_btn_enter_phone");
        assertEquals(0, answered());
        assertEquals("13800000000", FFSDK.getAccount(activity).getPhone());
    }

    @Test
    public void smsReceivedFillsCodeAndLogsIn() throws Exception {
        codeSentTo("13900000000");
        // Sends the same broadcast the platform sends for a received SMS, with the message PDUs
        // and their format. The dialog takes the code out of the body and logs in without a tap.
        activity.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[] {smsDeliverPdu("10690000", "您的验证码" + server.smsCode("13900000000") + "，五分钟内有效")})
                .putExtra("format", "3gpp"));
        idle();
        assertEquals(0, answered());
    }

    @Test
    public void smsWithShortCodeFillsWhatItHas() throws Exception {
        FFLoginDialog dialog = codeSentTo("13700000000");
        activity.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[] {smsDeliverPdu("10690000", "您的验证码12")})
                .putExtra("format", "3gpp"));
        idle();
        // A two-digit code is filled in as it stands and no login follows.
        assertEquals("12", ((TextView) view(dialog, "ff_edit_login_code")).getText().toString());

        // Registers the inbox provider under the "sms" authority. Notifying a change on the inbox
        // URI makes the dialog query it and replace the short code with 345.
        Robolectric.setupContentProvider(Inbox.class, "sms");
        Inbox.body = "验证码345";
        activity.getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
        idle();
        assertEquals("345", ((TextView) view(dialog, "ff_edit_login_code")).getText().toString());
    }

    /** The phone's SMS store, holding one received message. */
    public static class Inbox extends ContentProvider {
        /**
         * Set by the test before the change is notified; each query returns it as the single row
         * of a "body" column.
         */
        static String body;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The projection, selection and order are ignored; the cursor always has exactly one
            // row.
            MatrixCursor inbox = new MatrixCursor(new String[] {"body"});
            inbox.addRow(new Object[] {body});
            return inbox;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A GSM SMS-DELIVER PDU carrying the text in UCS-2. */
    private static byte[] smsDeliverPdu(String from, String text) throws Exception {
        java.io.ByteArrayOutputStream pdu = new java.io.ByteArrayOutputStream();
        pdu.write(0x00); // no service centre address
        pdu.write(0x04); // SMS-DELIVER, no more messages
        // The address length counts digits, not bytes: 8 for "10690000".
        pdu.write(from.length());
        pdu.write(0x81);
        // An odd number of digits is padded with F so that the digits pair up.
        String digits = from.length() % 2 == 0 ? from : from + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            // Each pair is written with its digits swapped into one byte: "10690000" gives 0x01,
            // 0x96, 0x00, 0x00.
            pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        pdu.write(0x00); // protocol
        pdu.write(0x08); // UCS-2
        pdu.write(new byte[] {0x62, 0x10, 0x21, 0x21, 0x00, 0x00, 0x23});
        // UCS-2 is written as big-endian UTF-16, two bytes for each character here: "您的验证码12"
        // gives 14 bytes.
        byte[] body = text.getBytes("UTF-16BE");
        // write(int) keeps only the low eight bits, so the text must stay within 127 characters
        // for the length to hold.
        pdu.write(body.length);
        pdu.write(body);
        return pdu.toByteArray();
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w640dp-h360dp-land-xhdpi")
    public void quickRegisterAndTryPlay() throws Exception {
        FFLoginDialog dialog = open("ff_btn_enter");
        click(dialog, "ff_plate_fast_register");
        type(dialog, "ff_edit_register_account", "newbie");
        // The password holds &, = and % so that form encoding of it is put to the test.
        type(dialog, "ff_edit_register_pw", "s&e=c%1");
        click(dialog, "ff_tbtn_show_pw");
        // The show-password toggle switches the field to the visible-password input type.
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, ((EditText) view(dialog, "ff_edit_register_pw")).getInputType());
        click(dialog, "ff_btn_register");
        assertEquals(0, answered());
        assertEquals("newbie", FFSDK.getAccount(activity).getAccount());
        // the password's form characters reach the server as they were typed
        FFSDK.ff_switchAccount(activity);
        signIn("newbie", "s&e=c%1");

        FFSDK.ff_switchAccount(activity);
        dialog = open("ff_btn_enter");
        // Try-play creates an account on the server and shows its digit-only name and a non-empty
        // password before it is accepted.
        click(dialog, "ff_btn_fast_enter");
        FFLoginDialog tried = dialog;
        waitFor(() -> view(tried, "ff_btn_fast_enter_success") != null);
        String account = ((TextView) view(dialog, "ff_text_login_account")).getText().toString();
        assertTrue(account.matches("\\d+"));
        assertFalse(((TextView) view(dialog, "ff_text_login_pw")).getText().toString().isEmpty());
        click(dialog, "ff_btn_fast_enter_success");
        assertEquals(0, answered());
        // The account shown on the try-play screen becomes the stored digital id.
        assertEquals(account, FFSDK.getAccount(activity).getDigital());
    }

    @Test
    public void severalSubAccountsAreChosen() throws Exception {
        // With these sub-account names the chooser lists one entry, and picking it binds the
        // account's second sub-account id.
        server.addAccount("multi", "pw", "", "小号二");
        FFLoginDialog dialog = open("ff_btn_enter");
        type(dialog, "ff_edit_login_account", "multi");
        type(dialog, "ff_edit_login_pw", "pw");
        click(dialog, "ff_btn_enter");
        waitFor(() -> view(dialog, "ff_plate_sub_accounts") != null);
        ViewGroup subs = view(dialog, "ff_plate_sub_accounts");
        assertEquals(1, subs.getChildCount());
        subs.getChildAt(0).performClick();
        assertEquals(0, answered());
        String chosen = server.subAccounts("multi").get(1);
        assertEquals(chosen, userid());
        assertTrue(server.calls.contains("/sdk/user/xiaohaobind ugid=" + chosen));
    }

    @Test
    public void closingAnswersMinus100() throws Exception {
        FFLoginDialog dialog = open("ff_btn_enter");
        click(dialog, "ff_plate_phone_enter");
        // Going back from the phone screen to the account screen attaches the enter button again.
        click(dialog, "ff_plate_go_account");
        assertTrue(view(dialog, "ff_btn_enter").isAttachedToWindow());
        dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The back key closes the dialog and answers -100.
        assertEquals(-100, answered());
        assertFalse(dialog.isShowing());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-port-xhdpi")
    public void linksOpenConfigPagesAndNoticeAfterLogin() throws Exception {
        // Sets the SDK to portrait to match this test's portrait screen qualifiers.
        FFSDK.FFScreenOrientation = FFSDK.SCREEN_PORTRAIT;
        server.addAccount("player1", "pw123");
        // conf6's f_url sets the notice page, and setSdkConfig applies the whole config JSON.
        server.config.put("conf6", new org.json.JSONObject().put("f_url", server.root() + "/web/notice").toString());
        FFSDK.setSdkConfig(activity, server.config.toString());
        FFLoginDialog dialog = open("ff_btn_enter");
        click(dialog, "ff_btn_login_lost_pw");
        Intent lost = shadowOf(activity).getNextStartedActivity();
        assertEquals(FFWebActivity.class.getName(), lost.getComponent().getClassName());
        // The lost-password link starts the web activity with the page address in the "url" extra.
        assertEquals(server.root() + "/web/lost", lost.getStringExtra("url"));
        click(dialog, "ff_plate_fast_register");
        click(dialog, "ff_text_agreement");
        assertEquals(server.root() + "/web/agreement", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        // Returns to the account screen before logging in.
        click(dialog, "ff_plate_back");

        type(dialog, "ff_edit_login_account", "player1");
        type(dialog, "ff_edit_login_pw", "pw123");
        click(dialog, "ff_btn_enter");
        assertEquals(0, answered());
        FFWebDialog notice = showing(FFWebDialog.class);
        String url = shadowOf((android.webkit.WebView) view(notice, "ff_web_show")).getLastLoadedUrl();
        // The notice page is opened with the token and then a gid parameter appended to the
        // configured address.
        assertTrue(url, url.startsWith(server.root() + "/web/notice?token=" + Config.TOKEN + "&gid="));
    }

    @Test
    public void switchAccountLogsOutAndAnswers() throws Exception {
        server.addAccount("player1", "pw123");
        signIn("player1", "pw123");
        // Captured before the switch, since the logout call must carry the token of the session
        // that ends.
        String token = Config.TOKEN;
        AtomicReference<Integer> switched = new AtomicReference<Integer>();
        FFSDK.ff_setSwitchAccountCallback((code, msg, data) -> switched.set(code));
        FFSDK.ff_switchAccount(activity);
        // Checked at once with no wait, so the switch callback runs during ff_switchAccount.
        assertEquals(Integer.valueOf(0), switched.get());
        assertFalse(FFSDK.isLogined());
        assertEquals("", FFSDK.getAccount(activity).getAccount());
        waitFor(() -> server.calls.contains("/sdk/user/logout token=" + token));
    }

    @Test
    public void gameAreaPostedOnceLoggedIn() throws Exception {
        server.addAccount("player1", "pw123");
        // Setting an area while logged out opens the login dialog and posts nothing until a login
        // succeeds.
        FFSDK.ff_setGameArea(activity, "3");
        FFLoginDialog dialog = showing(FFLoginDialog.class);
        waitFor(() -> view(dialog, "ff_btn_enter") != null);
        assertFalse(server.calls.stream().anyMatch(c -> c.startsWith("/sdk/user/areabind")));
        type(dialog, "ff_edit_login_account", "player1");
        type(dialog, "ff_edit_login_pw", "pw123");
        click(dialog, "ff_btn_enter");
        waitFor(() -> server.calls.contains("/sdk/user/areabind area=3"));
        FFSDK.ff_setGameArea(activity, "4");
        // Once logged in, a new area is posted directly.
        waitFor(() -> server.calls.contains("/sdk/user/areabind area=4"));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w640dp-h360dp-land-xhdpi")
    public void floatingBallMenuAndDrag() throws Exception {
        // The config is applied so the ball's menu gets its configured items, such as the gift
        // entry.
        FFSDK.setSdkConfig(activity, server.config.toString());
        server.addAccount("player1", "pw123");
        signIn("player1", "pw123");
        advanceUntil(() -> ReflectionHelpers.getStaticField(QTMIViewManager.class, "mMark") != null
                && (Integer) ReflectionHelpers.getStaticField(QTMIViewManager.class, "state") == 3);
        View mark = ReflectionHelpers.getStaticField(QTMIViewManager.class, "mMark");
        assertTrue(mark.isAttachedToWindow());

        // The ball's layout params are live, so the lambdas below see each new position as the
        // ball moves.
        WindowManager.LayoutParams params = ReflectionHelpers.getStaticField(QTMIViewManager.class, "markParams");
        int maxRight = ReflectionHelpers.getStaticField(QTMIViewManager.class, "maxRight");
        int width = ReflectionHelpers.getStaticField(QTMIViewManager.class, "width");
        // Touch down, a small move, then a move near the right edge; the ball follows the finger
        // past half the width.
        touch(mark, MotionEvent.ACTION_DOWN, 10, 300);
        touch(mark, MotionEvent.ACTION_MOVE, 20, 300);
        touch(mark, MotionEvent.ACTION_MOVE, maxRight - 200, 320);
        assertTrue(params.x > maxRight / 2);
        touch(mark, MotionEvent.ACTION_UP, maxRight - 200, 320);
        // On release the ball snaps fully inside the right edge at maxRight - width. For example,
        // with maxRight 1280 and width 100 it rests at 1180.
        advanceUntil(() -> params.x == maxRight - width);
        long snapped = SystemClock.uptimeMillis();
        // After at least 2000 ms the ball slides half out of the screen to maxRight - width / 2:
        // 1230 in the same example.
        advanceUntil(() -> (Integer) ReflectionHelpers.getStaticField(QTMIViewManager.class, "state") == 1
                && params.x == maxRight - width / 2);
        assertTrue(SystemClock.uptimeMillis() - snapped >= 2000);

        // A down and up at the same spot is a tap, which opens the menu.
        touch(mark, MotionEvent.ACTION_DOWN, maxRight - 10, 320);
        touch(mark, MotionEvent.ACTION_UP, maxRight - 10, 320);
        advanceUntil(() -> QTMIViewManager.mFloatWindowBigView != null);
        ViewGroup plate = QTMIViewManager.mFloatWindowBigView.findViewById(ResourceUtil.getId(activity, "ff_float_plate"));
        // docked right: a spacer before each configured item, the close item last
        TextView gift = plate.getChildAt(1).findViewById(ResourceUtil.getId(activity, "ff_float_item_txt"));
        assertEquals("礼包", gift.getText().toString());
        // Tapping the gift entry starts an activity with the gift page as its data, and the menu
        // closes.
        tap(plate.getChildAt(1));
        assertEquals(server.root() + "/web/gift", shadowOf(activity).getNextStartedActivity().getDataString());
        advanceUntil(() -> QTMIViewManager.mFloatWindowBigView == null);

        touch(mark, MotionEvent.ACTION_DOWN, maxRight - 10, 320);
        touch(mark, MotionEvent.ACTION_UP, maxRight - 10, 320);
        advanceUntil(() -> QTMIViewManager.mFloatWindowBigView != null);
        plate = QTMIViewManager.mFloatWindowBigView.findViewById(ResourceUtil.getId(activity, "ff_float_plate"));
        // The last child is the close item.
        tap(plate.getChildAt(plate.getChildCount() - 1));
        advanceUntil(() -> QTMIViewManager.mFloatWindowBigView == null);

        // after a switch of account the ball's window draws nothing
        FFSDK.ff_switchAccount(activity);
        advanceUntil(() -> (Integer) ReflectionHelpers.getStaticField(QTMIViewManager.class, "state") == 2);
        // The root view is drawn into a bitmap the size of the ball, and every pixel must be fully
        // transparent.
        Bitmap shot = Bitmap.createBitmap(mark.getWidth(), mark.getHeight(), Bitmap.Config.ARGB_8888);
        mark.getRootView().draw(new Canvas(shot));
        for (int x = 0; x < shot.getWidth(); x++) {
            for (int y = 0; y < shot.getHeight(); y++) {
                assertEquals(0, Color.alpha(shot.getPixel(x, y)));
            }
        }
    }

    @Test
    public void wrongPasswordEmptyFieldsAndServerDown() throws Exception {
        server.addAccount("player1", "pw123");
        FFLoginDialog dialog = open("ff_btn_enter");
        // With the account empty, only the enter-account toast appears.
        click(dialog, "ff_btn_enter");
        idle();
        assertEquals(activity.getString(ResourceUtil.getStringId(activity, "ff_string_ps_input_account")), toast("toast"));
        type(dialog, "ff_edit_login_account", "player1");
        click(dialog, "ff_btn_enter");
        idle();
        // With the password still empty, the enter-password toast appears, and no login call has
        // reached the server.
        assertEquals(activity.getString(ResourceUtil.getStringId(activity, "ff_string_ps_input_pw")), toast("toast"));
        assertFalse(server.calls.stream().anyMatch(c -> c.startsWith("/sdk/user/login")));

        type(dialog, "ff_edit_login_pw", "wrong");
        click(dialog, "ff_btn_enter");
        // A wrong password shows the server's message as a toast and gives no answer.
        waitFor(() -> toast("toast").equals("账号或密码错误"));
        assertNull(answer.get());

        // With the server stopped, the login ends in the timeout toast and still gives no answer.
        server.stop();
        type(dialog, "ff_edit_login_pw", "pw123");
        click(dialog, "ff_btn_enter");
        waitFor(() -> toast("toast").equals(activity.getString(ResourceUtil.getStringId(activity, "ff_string_timeout"))));
        assertNull(answer.get());
    }

    @Test
    public void expiredSessionResetsKeyAndNextTryLogsIn() throws Exception {
        server.addAccount("player1", "pw123");
        FFLoginDialog dialog = open("ff_btn_enter");
        String oldKey = Config.RANDOM_KEY;
        // Dropped sessions make the server answer the next login with 1001.
        server.dropSessions();
        type(dialog, "ff_edit_login_account", "player1");
        type(dialog, "ff_edit_login_pw", "pw123");
        click(dialog, "ff_btn_enter");
        // That answer makes the SDK pick a new random key and clear the token.
        waitFor(() -> server.calls.contains("/sdk/user/login 1001") && !oldKey.equals(Config.RANDOM_KEY));
        waitFor(() -> "".equals(Config.TOKEN));
        idle();
        // A second tap then logs in with the new session.
        click(dialog, "ff_btn_enter");
        assertEquals(0, answered());
    }
}
