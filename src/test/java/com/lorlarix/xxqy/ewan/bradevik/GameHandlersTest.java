/*
 * Robolectric tests of the device, clipboard, web view, avatar, log upload and local notification
 * functions that the script reaches through AppInterface.call. Each call is followed by settle,
 * borrowed from AppActivityTest, so engine-thread and main-looper work has run before results are
 * checked. The upload and crash tests start a JDK HttpServer on a free local port. Its handler
 * puts each request body into posts, and the test thread waits on that queue with timeouts.
 * Process memory figures come from MemoryShadow. Notification timing is driven by idling the main
 * looper by set amounts of time.
 */
package com.lorlarix.xxqy.ewan.bradevik;

import static com.lorlarix.xxqy.ewan.bradevik.AppActivityTest.script;
import static com.lorlarix.xxqy.ewan.bradevik.AppActivityTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Debug;
import android.os.Process;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GameHandlersTest {
    private AppActivity activity;
    private HttpServer server;
    /**
     * The queue is filled on the server's thread and drained by the test thread, hence a blocking
     * queue with timed polls.
     */
    private final LinkedBlockingQueue<String> posts = new LinkedBlockingQueue<String>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Only tests that called serve() have a server to stop.
        if (server != null) {
            server.stop(0);
        }
        ShadowLog.clear();
    }

    private String call(String fun, String arg) throws InterruptedException {
        String answer = AppInterface.call(fun, arg, "k1");
        settle(activity);
        return answer;
    }

    /** A server on this machine that keeps each body POSTed to it, with "path:" in front. */
    private String serve() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the returned
        // base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Each entry is the request path, a colon, and then the whole body decoded as UTF-8.
            // The length -1 sends status 200 with no response body.
            posts.add(exchange.getRequestURI().getPath() + ":" + new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The host has no process memory figures: this gives the one process some. */
    @Implements(ActivityManager.class)
    public static class MemoryShadow extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo mi = new Debug.MemoryInfo();
            mi.dalvikPss = pids[0] == Process.myPid() ? 2048 : 0;
            return new Debug.MemoryInfo[] {mi};
        }
    }

    @Test
    @Config(shadows = MemoryShadow.class)
    public void deviceInfo() throws Exception {
        // Worked example: level 21 on a scale of 50 is 42 percent, answered as the string "42".
        // settle lets the sticky broadcast be delivered first.
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 21).putExtra(BatteryManager.EXTRA_SCALE, 50));
        settle(activity);
        assertEquals("42", call("get_battery_level", ""));

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The factory takes no type name, so "WIFI" is written into the field directly. An active
        // Wi-Fi network answers "4", and no active network answers "0".
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(cm).setActiveNetworkInfo(wifi);
        assertEquals("4", call("get_net_state", ""));
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("0", call("get_net_state", ""));

        // The address must not be a loopback one.
        assertFalse(call("get_ip_address", "").startsWith("127."));
        JSONObject mem = new JSONObject(call("get_mem_status", ""));
        // The shadow's 2048 comes back as pss; rss and uss only need to be present.
        assertEquals(2048, mem.getInt("pss"));
        assertTrue(mem.has("rss") && mem.has("uss"));

        // Package info carries version code 1, version name "1.0" and a config object that holds
        // the channel.
        JSONObject info = new JSONObject(call("get_package_info", ""));
        assertEquals(1, info.getInt("version"));
        assertEquals("1.0", info.getString("vername"));
        assertEquals("ewan", info.getJSONObject("config").getString("channel"));
    }

    @Test
    public void copyToClipboard() throws Exception {
        call("copy_to_clipboard", "gift code 123");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The text is read back from the first item of the primary clip.
        assertEquals("gift code 123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void webViewOpensOverGameDropsTelAndCloses() throws Exception {
        assertEquals("true", call("open_web_view", "https://example.com/notice"));
        // The content view's first child is the game's layout, and the web view is added as that
        // layout's second child, over the game.
        ViewGroup game = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        WebView web = (WebView) game.getChildAt(1);
        assertEquals("https://example.com/notice", shadowOf(web).getLastLoadedUrl());
        // A tel: link leaves the last loaded URL as it was, while an https link is loaded into the
        // same view.
        new GameWebViewClient().shouldOverrideUrlLoading(web, "tel:10086");
        assertEquals("https://example.com/notice", shadowOf(web).getLastLoadedUrl());
        new GameWebViewClient().shouldOverrideUrlLoading(web, "https://example.com/next");
        assertEquals("https://example.com/next", shadowOf(web).getLastLoadedUrl());
        // Closing removes the web view, leaving only the game's own child.
        assertEquals("true", call("close_web_view", ""));
        assertEquals(1, game.getChildCount());
    }

    /**
     * Registers an activity for the crop action on an image type. Without one, the avatar flow
     * stops after the photo and logs under the "photo" tag.
     */
    private void addCropActivity() {
        ResolveInfo crop = new ResolveInfo();
        crop.activityInfo = new ActivityInfo();
        crop.activityInfo.packageName = "com.example.gallery";
        crop.activityInfo.name = "com.example.gallery.Crop";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent("com.android.camera.action.CROP").setType("image/*"), crop);
    }

    @Test
    public void avatarIsPickedCroppedAndSavedInTwoSizes() throws Exception {
        addCropActivity();
        // Worked flow: without the camera, a PICK intent starts. Its content URI is handed to the
        // registered crop activity. The 300x300 bitmap returned in the "data" extra is answered to
        // the script under key "k1" and saved at widths of 64 and 256 pixels.
        call("create_avatar", "{\"open_camera\":false}");
        ShadowActivity shadow = shadowOf((Activity) activity);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals("android.intent.action.PICK", pick.getAction());
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.example.gallery.Crop", crop.getComponent().getClassName());
        assertEquals(Uri.parse("content://media/1"), crop.getData());

        Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));
        shadow.receiveResult(crop, Activity.RESULT_OK, cropped);
        settle(activity);
        assertTrue(script().get(0).contains("\"fun\":\"create_avatar\",\"key\":\"k1\""));
        // Both sizes are written to the external cache directory under fixed names.
        assertEquals(64, BitmapFactory.decodeFile(AppConfig.EXTERNAL_CACHE_DIR + "avatar_small.jpg").getWidth());
        assertEquals(256, BitmapFactory.decodeFile(AppConfig.EXTERNAL_CACHE_DIR + "avatar_big.jpg").getWidth());
    }

    @Test
    public void avatarStopsWithoutCropActivityOrCropData() throws Exception {
        // With open_camera true, an image-capture intent starts instead of PICK.
        call("create_avatar", "{\"open_camera\":true}");
        ShadowActivity shadow = shadowOf((Activity) activity);
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
        // The camera result arrives while no crop activity exists, so nothing further starts and
        // the missing activity is logged.
        shadow.receiveResult(camera, Activity.RESULT_OK, null);
        assertNull(shadow.getNextStartedActivityForResult());
        assertEquals("can't found crop activity", ShadowLog.getLogsForTag("photo").get(0).msg);

        addCropActivity();
        // The same result after registering a crop activity starts the crop. A crop result without
        // data ends the flow with no script callback.
        shadow.receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(crop, Activity.RESULT_OK, null);
        settle(activity);
        assertTrue(script().isEmpty());
    }

    /** Countly with nothing kept, logging on, uploading to this machine one second after a line. */
    private void countlyWithLimits(String sizeLimit, String fileLimit) throws Exception {
        // Kept data is cleared before anything else so earlier lines are not uploaded. The push
        // delay and the limits are passed as strings, as the script would pass them.
        String url = serve();
        call("countly_clear_data", "");
        call("countly_enable_log", "true");
        call("countly_set_push_delay", "1");
        call("countly_set_upload_url", url + "/upload");
        call("countly_set_size_limit", sizeLimit);
        call("countly_set_file_limit", fileLimit);
    }

    @Test
    public void countlyUploadsKeptLinesAfterPushDelay() throws Exception {
        countlyWithLimits("1000", "2");
        call("countly_log_info", "entered city");
        call("countly_log_step", "step 3");
        call("countly_log_warn", "slow frame");
        // Nothing may arrive within 300 ms, before the delay runs out. After that, all three lines
        // must arrive in one body within ten seconds.
        assertNull(posts.poll(300, TimeUnit.MILLISECONDS));
        String body = posts.poll(10, TimeUnit.SECONDS);
        assertTrue(body.startsWith("/upload:"));
        assertTrue(body.contains(" I entered city\n") && body.contains(" S step 3\n") && body.contains(" W slow frame\n"));
    }

    @Test
    public void countlyKeepsWithinLimitsAndDisabledLogsNothing() throws Exception {
        // Uses a size limit of 40 and a file limit of 2. A limit that is not a number is answered
        // with an empty string.
        countlyWithLimits("40", "2");
        assertEquals("", call("countly_set_file_limit", "many"));
        call("countly_log_info", "first line");
        call("countly_log_info", "second line");
        call("countly_log_info", "third line");
        call("countly_log_info", "a line far too long to fit in forty bytes at all");
        call("countly_enable_log", "no");
        call("countly_log_info", "while disabled");
        // With these limits, the body keeps the second and third lines but not the first. The line
        // longer than the limit and the line sent while logging is off are both absent.
        String body = posts.poll(10, TimeUnit.SECONDS);
        assertFalse(body.contains("first line"));
        assertTrue(body.contains("second line") && body.contains("third line"));
        assertFalse(body.contains("far too long") || body.contains("while disabled"));

        // A line that is kept and then cleared before the push delay is never uploaded, so nothing
        // arrives within two seconds.
        call("countly_clear_data", "");
        call("countly_enable_log", "true");
        call("countly_log_info", "kept");
        call("countly_clear_data", "");
        assertNull(posts.poll(2, TimeUnit.SECONDS));
    }

    @Test
    public void countlyPostsCrashReports() throws Exception {
        String url = serve();
        call("countly_set_report_url", url + "/report");
        // Here the third argument carries the version or the message instead of a key, and the
        // test waits on posts rather than calling settle.
        AppInterface.call("countly_native_crash", "SIGSEGV at 0x0", "1.0.3");
        // Worked bodies: a native crash posts its kind, then the argument, then the third value. A
        // script error posts its kind, then the third value, then the argument. Each line ends in
        // a newline.
        assertEquals("/report:native_crash\nSIGSEGV at 0x0\n1.0.3\n", posts.poll(10, TimeUnit.SECONDS));
        AppInterface.call("countly_script_error", "stack traceback", "attempt to index nil");
        assertEquals("/report:script_error\nattempt to index nil\nstack traceback\n", posts.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void localNotificationShowsAtItsTimeAndClears() throws Exception {
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The delay is 60 seconds. After 59 seconds of looper time nothing is shown. After 61
        // seconds, id 7 is shown with title "Energy", read from the notification's extras.
        call("call_agent_create_local_notification", "{\"id\":\"7\",\"title\":\"Energy\",\"content\":\"full\",\"delay\":\"60\"}");
        ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS);
        assertNull(shadowOf(nm).getNotification(7));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("Energy", shadowOf(nm).getNotification(7).extras.getString("android.title"));

        // Clearing after scheduling id 8 drops it before its time and also cancels the shown id 7,
        // so nothing is left after another 61 seconds.
        call("call_agent_create_local_notification", "{\"id\":\"8\",\"title\":\"Later\",\"content\":\"x\",\"delay\":\"60\"}");
        call("call_agent_clear_all_notification", "");
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void localNotificationSkippedForBadNumbersOrJpushOff() throws Exception {
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // A non-numeric id, a non-numeric delay and is_open_jpush turned off each mean no
        // notification, which is checked after five seconds of looper time.
        call("call_agent_create_local_notification", "{\"id\":\"seven\",\"title\":\"t\",\"content\":\"c\",\"delay\":\"1\"}");
        call("call_agent_create_local_notification", "{\"id\":\"9\",\"title\":\"t\",\"content\":\"c\",\"delay\":\"soon\"}");
        activity.is_open_jpush = false;
        call("call_agent_create_local_notification", "{\"id\":\"10\",\"title\":\"t\",\"content\":\"c\",\"delay\":\"1\"}");
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(0, shadowOf(nm).size());
    }
}
