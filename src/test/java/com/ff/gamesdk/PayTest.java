/*
 * Drives the SDK's payment paths under Robolectric against the server set up by SdkTest. The paths
 * are the pay dialog, which asks for a login first and then lists the order, balance and pay
 * channels; the channel buttons, which start a pay result activity; and the web pay page, whose
 * script interface reports back. Each test ends by reading what the game's FFPayCallback heard,
 * which the shared callback below writes into one AtomicReference as a single line of text. Tests
 * that open the pay dialog first store the server's config with FFSDK.setSdkConfig, because that
 * config decides which channel plates show.
 */
package com.ff.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ff.gamesdk.activity.FFPayResultActivity;
import com.ff.gamesdk.activity.FFPayWebActivity;
import com.ff.gamesdk.activity.FFWebActivity;
import com.ff.gamesdk.callback.FFPayCallback;
import com.ff.gamesdk.config.Config;
import com.ff.gamesdk.dialog.FFPayDialog;
import com.ff.gamesdk.network.RequestConstant;
import com.ff.gamesdk.util.ResourceUtil;
import com.ipaynow.plugin.api.IpaynowPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class PayTest extends SdkTest {
    /** "paid code msg data" or "failed code msg data", as the game's pay callback heard it. */
    private final AtomicReference<String> heard = new AtomicReference<String>();
    /**
     * Shared by every test. Whichever of the two methods runs last overwrites the heard line, so
     * tests read it only after idling the main looper.
     */
    private final FFPayCallback callback = new FFPayCallback() {
        public void onPaySuccess(Context context, String code, String msg, String data) {
            heard.set("paid " + code + " " + msg + " " + data);
        }

        public void onPayFailed(Context context, String code, String msg, String data) {
            heard.set("failed " + code + " " + msg + " " + data);
        }
    };

    /**
     * Opens the pay dialog for order o1 at 600 with ext info ext1 and returns it once it shows.
     * The caller must already be logged in or have set FFSDK.isLogin; otherwise the login dialog
     * comes first, as the first test shows.
     */
    private FFPayDialog payView() throws Exception {
        FFSDK.ff_payView(activity, "o1", "钻石", "600", "ext1", callback);
        return showing(FFPayDialog.class);
    }

    /**
     * The SDK looks its view ids up by resource name at run time, so this helper does the same
     * through ResourceUtil.
     */
    private String text(View root, String name) {
        return ((TextView) root.findViewById(ResourceUtil.getId(activity, name))).getText().toString();
    }

    @Test
    public void payViewLogsInFirstThenShowsOrderBalanceAndChannels() throws Exception {
        // Stores the server's config so the pay dialog has channel settings to read; with the
        // default config all five plates show.
        FFSDK.setSdkConfig(activity, server.config.toString());
        server.addAccount("payer", "pw");
        // Paying while logged out opens the login dialog first, and the pay dialog appears by
        // itself once login succeeds.
        FFSDK.ff_payView(activity, "o1", "钻石", "600", "ext1", callback);
        enterLogin("payer", "pw");

        FFPayDialog pay = showing(FFPayDialog.class);
        View root = pay.getWindow().getDecorView();
        assertEquals("钻石", text(root, "ff_txt_order_name"));
        // The amount passed as 600 is shown as 6.0元, a hundredth of the value given.
        assertEquals("6.0元", text(root, "ff_txt_order_money"));
        // The balance arrives from the server after the dialog is already showing, so the test
        // waits; the server reports 120 as balance and 30 as gift for this account.
        waitFor(() -> text(root, "ff_txt_balance").equals("余额：120"));
        assertEquals("赠送：30", text(root, "ff_txt_balance2"));
        for (String plate : new String[] {"ff_plate_pay", "ff_plate_pay_1", "ff_plate_pay_2", "ff_plate_pay_3", "ff_plate_pay_4"}) {
            assertEquals(plate, View.VISIBLE, view(pay, plate).getVisibility());
        }
        // The manage button starts FFWebActivity with the server's /web/manage page in the url
        // extra.
        view(pay, "ff_btn_manage").performClick();
        Intent manage = shadowOf(activity).getNextStartedActivity();
        assertEquals(FFWebActivity.class.getName(), manage.getComponent().getClassName());
        assertEquals(server.root() + "/web/manage", manage.getStringExtra("url"));
    }

    @Test
    public void onlyConfiguredChannelsShow() throws Exception {
        // Limiting conf4 to one channel leaves only plate 2. Plates 1 and 4 become GONE, while
        // ff_plate_pay becomes INVISIBLE, so it still takes its space in the layout.
        server.config.put("conf4", "weixin");
        FFSDK.setSdkConfig(activity, server.config.toString());
        // Marking the SDK as logged in skips the login dialog, so payView finds the pay dialog
        // directly.
        FFSDK.isLogin = true;
        FFPayDialog pay = payView();
        assertEquals(View.VISIBLE, view(pay, "ff_plate_pay_2").getVisibility());
        assertEquals(View.GONE, view(pay, "ff_plate_pay_1").getVisibility());
        assertEquals(View.GONE, view(pay, "ff_plate_pay_4").getVisibility());
        assertEquals(View.INVISIBLE, view(pay, "ff_plate_pay").getVisibility());
    }

    /** Builds the pay result activity a channel started, and waits for its result. */
    private ActivityController<FFPayResultActivity> result(Intent started) throws Exception {
        // setup() takes the activity through create, start and resume. The helper then waits until
        // the result text no longer shows the ff_string_wait resource text.
        ActivityController<FFPayResultActivity> controller = Robolectric.buildActivity(FFPayResultActivity.class, started).setup();
        FFPayResultActivity page = controller.get();
        String wait = activity.getString(ResourceUtil.getStringId(activity, "ff_string_wait"));
        waitFor(() -> !text(page.rootView, "ff_txt_pay_result").equals(wait));
        return controller;
    }

    @Test
    public void channelPaysThroughIpaynowAndOkReportsUnpaid() throws Exception {
        FFSDK.setSdkConfig(activity, server.config.toString());
        server.addAccount("payer", "pw");
        signIn("payer", "pw");
        payView();
        view(showing(FFPayDialog.class), "ff_plate_pay_1").performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Plate 1 starts the result activity with ptype 3, and the server sees the same value as
        // payChannelType 3 in the ipaynow order for o1.
        assertEquals("3", started.getStringExtra("ptype"));
        FFPayResultActivity page = result(started).get();
        assertTrue(server.calls.stream().anyMatch(c -> c.startsWith("/sdk/pay/ipaynow gdata=")
                && c.contains("\"gorderNo\":\"o1\"") && c.contains("\"payChannelType\":\"3\"")));
        // SdkTest sets IpaynowPlugin to answer unpaid before each test, so the page reports 支付失败.
        assertEquals("支付失败", text(page.rootView, "ff_txt_pay_result"));
        // Pressing OK delivers the result to the game callback and finishes the page.
        page.rootView.findViewById(ResourceUtil.getId(activity, "ff_btn_ok")).performClick();
        idle();
        // A failure reaches the callback with code -1, a message starting 交易状态:失败, and unpaid
        // somewhere in the line.
        assertTrue(heard.get(), heard.get().startsWith("failed -1 交易状态:失败"));
        assertTrue(heard.get().contains("unpaid"));
        assertTrue(page.isFinishing());
    }

    /**
     * Pays order o2 directly, with no dialog and no login, and returns the intent the SDK started
     * for the result page.
     */
    private Intent payByWX() {
        FFSDK.ff_payByWX(activity, "o2", "金币", "100", "ext2", callback);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void paidAnswerReportsSuccessWithOrderData() throws Exception {
        // Must be set before the result activity is built, so that the plugin reports this payment
        // as paid.
        IpaynowPlugin.getInstance().answerPaid(true);
        FFPayResultActivity page = result(payByWX()).get();
        assertEquals("支付成功", text(page.rootView, "ff_txt_pay_result"));
        page.rootView.findViewById(ResourceUtil.getId(activity, "ff_btn_ok")).performClick();
        idle();
        // On success the data is JSON holding the order number FFo2 for game order o2, together
        // with the game's ext info.
        assertEquals("paid 0 交易状态:成功 {\"orderNo\":\"FFo2\",\"ext\":\"ext2\"}", heard.get());
    }

    @Test
    public void refusedOrderReportsServerMessage() throws Exception {
        // The server refuses the order with this text, which reaches the callback as the failure
        // message with code -1.
        server.refuseOrders = "订单已关闭";
        FFPayResultActivity page = result(payByWX()).get();
        page.rootView.findViewById(ResourceUtil.getId(activity, "ff_btn_ok")).performClick();
        idle();
        assertTrue(heard.get(), heard.get().startsWith("failed -1 订单已关闭"));
    }

    @Test
    public void secondPayWhileOneIsOpenCloses() throws Exception {
        // SdkTest clears FFPayResultActivity's static isPaying before each test, so the first page
        // here stays open. A second page created while the first is open finishes itself at once.
        assertFalse(Robolectric.buildActivity(FFPayResultActivity.class, payByWX()).create().get().isFinishing());
        ActivityController<FFPayResultActivity> second = Robolectric.buildActivity(FFPayResultActivity.class, payByWX()).create();
        assertTrue(second.get().isFinishing());
    }

    @Test
    public void customPayPageScriptCallsReachCallback() throws Exception {
        FFSDK.setSdkConfig(activity, server.config.toString());
        server.addAccount("payer", "pw");
        signIn("payer", "pw");
        payView();
        // The ff_plate_pay plate opens the custom web pay page instead of a channel.
        view(showing(FFPayDialog.class), "ff_plate_pay").performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FFPayWebActivity.class.getName(), started.getComponent().getClassName());
        FFPayWebActivity page = Robolectric.buildActivity(FFPayWebActivity.class, started).setup().get();
        WebView web = page.mWebView;
        // The page loads the custom pay URL with the session token and order o1 as query
        // parameters, followed by further parameters.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(RequestConstant.getCustomPayUrl() + "?token=" + Config.TOKEN + "&orderId=o1&"));
        // The activity registers itself as the JavaScript interface named ffsdk, so the page's
        // script calls these same methods.
        assertTrue(shadowOf(web).getJavascriptInterface("ffsdk") == page);

        // While the plugin answers unpaid, the script receives code -1 through a
        // javascript:rechargeCallback URL. After answerPaid(true), the same call yields code 0.
        page.ff_alipay("o3", "钻石", "600", "ext3");
        waitFor(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("javascript:rechargeCallback('-1',"));
        IpaynowPlugin.getInstance().answerPaid(true);
        page.ff_alipay("o3", "钻石", "600", "ext3");
        waitFor(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("javascript:rechargeCallback('0',"));
        // Payments started from the script are posted to ipaynow_js, not to the ipaynow path that
        // the dialog's channels use.
        assertTrue(server.calls.stream().anyMatch(c -> c.startsWith("/sdk/pay/ipaynow_js gdata=") && c.contains("\"gorderNo\":\"o3\"")));

        // onPaySuccess hands its three arguments to the game callback unchanged and finishes the
        // page.
        page.onPaySuccess("0", "ok", "d1");
        idle();
        assertEquals("paid 0 ok d1", heard.get());
        assertTrue(page.isFinishing());
    }

    @Test
    public void customPayPageFailuresAndPayButton() throws Exception {
        // The intent is built by hand with the extras the page reads, so no login or dialog is
        // needed. setFFPayCallback supplies the callback that the dialog would otherwise pass on.
        Intent intent = new Intent(activity, FFPayWebActivity.class).putExtra("orderId", "o4").putExtra("pName", "钻石")
                .putExtra("money", "600").putExtra("extInfo", "ext4").putExtra("url", RequestConstant.getCustomPayUrl());
        FFPayWebActivity.setFFPayCallback(callback);
        FFPayWebActivity page = Robolectric.buildActivity(FFPayWebActivity.class, intent).setup().get();
        // A failure keeps its code and message, but the callback receives the order's extInfo as
        // data instead of the empty string passed in.
        page.onPayFailed("-2", "no money", "");
        idle();
        assertEquals("failed -2 no money ext4", heard.get());

        page = Robolectric.buildActivity(FFPayWebActivity.class, intent).setup().get();
        // Closing the web page counts as a cancel: code -1 with the message 支付已取消.
        page.ff_closeWeb();
        idle();
        assertEquals("failed -1 支付已取消 ext4", heard.get());

        page = Robolectric.buildActivity(FFPayWebActivity.class, intent).setup().get();
        // The pay button passes the order to the page's ff_goPay script as JSON and then finishes
        // the activity.
        page.rootView.findViewById(ResourceUtil.getId(activity, "ff_btn_pay")).performClick();
        assertTrue(shadowOf(page.mWebView).getLastLoadedUrl().startsWith("javascript:ff_goPay({\"orderId\":\"o4\",\"pName\":\"钻石\",\"money\":\"600\",\"extInfo\":\"ext4\""));
        assertTrue(page.isFinishing());
    }
}
