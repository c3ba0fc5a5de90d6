/*
 * Checks what ff_registerGame does at start-up. It activates with the server, stores the returned
 * config and app id, shows a splash with the config's image or the logo, asks about an upgrade,
 * and only after that calls the game's init callback. Every test counts init calls in one
 * AtomicInteger, so a count of 0 means the game was never told to start. The last test calls the
 * SDK's crash handler directly and checks both the report sent to the server and the hand-off to
 * the default handler.
 */
package com.ff.gamesdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradevik.syj.download.DownloadTest;
import com.bradevik.syj.download.util.DownloadDirectory;
import com.ff.gamesdk.config.Config;
import com.ff.gamesdk.dialog.FFSplashDialog;
import com.ff.gamesdk.dialog.FFUpgradeDialog;
import com.ff.gamesdk.util.FFExceptionHandler;
import com.ff.gamesdk.util.ResourceUtil;
import com.ff.gamesdk.util.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class RegisterGameTest extends SdkTest {
    /**
     * Counts calls to the init callback passed in register().
     */
    private final AtomicInteger inits = new AtomicInteger();

    private void register() {
        FFSDK.ff_registerGame(activity, "app1", FFSDK.SCREEN_LANDSCAPE, inits::incrementAndGet);
    }

    private boolean upgradeAnswered() {
        // server.calls holds one string per request, made of the path, a space and then the
        // parameters.
        return server.calls.stream().anyMatch(c -> c.startsWith("/sdk/basic/upgrade "));
    }

    @Test
    public void registerActivatesStoresConfigShowsSplashThenInits() throws Exception {
        register();
        FFSplashDialog splash = showing(FFSplashDialog.class);
        // Activation and storing the config happen in the background, so the test waits for both
        // the KEY_ACTIVATED flag and a stored config.
        waitFor(() -> SPUtil.getSP(activity, "KEY_ACTIVATED", false) && FFSDK.getSdkConfig(activity) != null);
        // A first launch reports activation with type=0.
        assertTrue(server.calls.contains("/sdk/basic/active type=0"));
        assertEquals(server.config.getString("conf5"), FFSDK.getSdkConfig(activity).getConf5());
        assertEquals("app1", Config.getAPPID());
        waitFor(this::upgradeAnswered);
        // Time is measured from the upgrade answer. Init must come at least 2000 ms of looper time
        // later, and by then the splash must be gone.
        long asked = SystemClock.uptimeMillis();
        advanceUntil(() -> inits.get() == 1);
        assertTrue(SystemClock.uptimeMillis() - asked >= 2000);
        assertFalse(splash.isShowing());
    }

    private ImageView splashImage() throws Exception {
        // Storing the config first gives the splash conf5's image URL from the start.
        FFSDK.setSdkConfig(activity, server.config.toString());
        register();
        return (ImageView) showing(FFSplashDialog.class).findViewById(ResourceUtil.getId(activity, "ff_img_splash"));
    }

    @Test
    public void splashShowsConfigImage() throws Exception {
        ImageView picture = splashImage();
        // The server's image is 64 pixels wide, so a bitmap of width 64 means the downloaded
        // picture is shown rather than the logo.
        waitFor(() -> picture.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) picture.getDrawable()).getBitmap() != null
                && ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 64);
    }

    @Test
    public void splashShowsLogoWhenImageFails() throws Exception {
        // Pointing conf5 at an image the server lacks makes the download fail.
        server.config.put("conf5", server.root() + "/img/missing.png");
        ImageView logo = splashImage();
        int logoId = ResourceUtil.getDrawableId(activity, "ff_logo_bg");
        // The check passes only when the bitmap was created from the ff_logo_bg drawable resource.
        waitFor(() -> logo.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) logo.getDrawable()).getBitmap() != null
                && shadowOf(logo.getDrawable()).getCreatedFromResId() == logoId);
    }

    @Test
    public void upgradeOfferedDownloadsAndInstalls() throws Exception {
        // The server serves the package at this URL and offers it as version code 2, named v2.0,
        // with the title new levels.
        String url = server.putPackage("game-v2.apk", DownloadTest.DATA);
        server.offerUpgrade(2, "v2.0", "new levels", url);
        register();
        FFUpgradeDialog upgrade = showing(FFUpgradeDialog.class);
        assertEquals("v2.0", ((TextView) upgrade.findViewById(ResourceUtil.getId(activity, "ff_upgrade_ver"))).getText().toString());
        assertEquals("new levels", ((TextView) upgrade.findViewById(ResourceUtil.getId(activity, "ff_upgrade_title"))).getText().toString());
        TextView pre = upgrade.findViewById(ResourceUtil.getId(activity, "ff_upgrade_pre"));

        // A high serving rate lets the download finish within the wait.
        server.bytesPerSecond = 6 * 1024 * 1024;
        // Tapping the plate starts the download, and ff_upgrade_pre shows its progress until it
        // reads 100%.
        upgrade.findViewById(ResourceUtil.getId(activity, "ff_upgrade_plate")).performClick();
        waitFor(() -> pre.getText().toString().equals("100%"));
        // The file lands in the download directory under the name that buildApkFileName derives
        // from the URL.
        File file = new File(DownloadDirectory.getDownloadDir(), DownloadDirectory.buildApkFileName(url, ""));
        assertArrayEquals(DownloadTest.DATA, Files.readAllBytes(file.toPath()));
        // The install intent points at the downloaded file, and init never runs while an upgrade
        // is taken.
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(file.getAbsolutePath(), install.getData().getPath());
        assertEquals(0, inits.get());
    }

    @Test
    public void initCompletesWithoutServer() throws Exception {
        // With the server stopped every request fails, yet the splash still shows and init is
        // still called once.
        server.stop();
        register();
        showing(FFSplashDialog.class);
        advanceUntil(() -> inits.get() == 1);
    }

    @Test
    public void crashReportIsPostedThenHandedOn() throws Exception {
        Throwable[] handed = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handed[0] = e);
        // Clearing the singleton makes getInstance build a new handler, which then hands the crash
        // to the default handler set just above.
        ReflectionHelpers.setStaticField(FFExceptionHandler.class, "instance", null);
        RuntimeException crash = new IllegalStateException("boom in level 3");
        FFExceptionHandler.getInstance().uncaughtException(Thread.currentThread(), crash);
        // The message reaches the server form-encoded, with its spaces written as +.
        assertTrue(server.calls.stream().anyMatch(c -> c.startsWith("/sdk/basic/errorlog ") && c.contains("boom+in+level+3")));
        assertEquals(crash, handed[0]);
        // Removes the test's default handler so later tests do not inherit it.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }
}
