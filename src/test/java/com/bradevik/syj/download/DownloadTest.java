/*
 * Robolectric tests that drive the download library end to end against a local FFServer. A
 * DownloadListener click downloads DATA, and each test checks the messages posted to a main-looper
 * Handler. They also check the file on disk, the Range headers the server records and the
 * library's saved chunk, task and finish records. setUp resets the library's singletons, mounts
 * storage, connects a named Wi-Fi network and serves DATA. waitFor pumps the main looper, so
 * messages from worker threads arrive while a test waits.
 */
package com.bradevik.syj.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Button;

import com.bradevik.syj.download.db.TaskFinishInfoDao;
import com.bradevik.syj.download.model.AppDownloadInfo;
import com.bradevik.syj.download.model.DownloadRange;
import com.bradevik.syj.download.model.DownloadTaskInfo;
import com.bradevik.syj.download.model.DownloadWorker;
import com.bradevik.syj.download.task.DownloadManager;
import com.bradevik.syj.download.task.DownloadTaskManager;
import com.bradevik.syj.download.util.DownloadDirectory;
import com.bradevik.syj.download.util.FileUtils;
import com.ff.gamesdk.server.FFServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * 10 MiB, 10485760 bytes.
     */
    static final int CHUNK = 10 * 1024 * 1024;
    /**
     * 2 × 10485760 + 25 = 20971545 bytes. The odd length makes the halves uneven: 20971545 / 2 =
     * 10485772 in int division.
     */
    public static final byte[] DATA = new byte[2 * CHUNK + 25];

    static {
        // A fixed seed gives the same bytes on every run, so content compares are repeatable.
        new Random(7).nextBytes(DATA);
    }

    private Activity activity;
    private FFServer server;
    private String url;
    /**
     * Holds copies of every message the library posts to caller, in arrival order. Tests clear it
     * before a new phase so that received and count see only fresh messages.
     */
    private final List<Message> messages = new ArrayList<Message>();
    private Handler caller;

    /** The library keeps process-wide singletons; a test starts from a clean process. */
    public static void resetDownloadLibrary() {
        // Without these resets, a task manager or service left over from an earlier test would
        // still hold that test's tasks and URL state.
        ReflectionHelpers.setStaticField(DownloadTaskManager.class, "instance", null);
        ReflectionHelpers.setStaticField(DownloadManager.class, "instance", null);
        ReflectionHelpers.setStaticField(DLService.class, "mDlService", null);
        // Drops the listeners cached by URL, including the one
        // notificationStartsDownloadThroughService puts there.
        FileUtils.cache.clear();
    }

    /** Robolectric's default network has no type name; the library needs a named one. */
    public static void connectWifi(Context context) {
        // A connected, available Wi-Fi network with subtype 0.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
    }

    /** Runs the main looper until the condition holds, for at most 20 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 20 seconds expressed in nanoseconds.
        long end = System.nanoTime() + 20_000_000_000L;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.nanoTime() < end);
            Thread.sleep(20);
            // Running the posted main-looper tasks here is what delivers worker-thread messages to
            // caller while the test thread waits.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Before
    public void setUp() throws Exception {
        resetDownloadLibrary();
        // A device has its storage mounted, so packages land in the sandbox's storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        connectWifi(activity);
        server = new FFServer();
        // Each package gets its own URL. The tests use a new name whenever earlier records for the
        // old URL must not matter.
        url = server.putPackage("game.apk", DATA);
        caller = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The looper recycles msg after dispatch, so a copy is stored to keep its what and
                // data readable later.
                Message copy = Message.obtain(msg);
                messages.add(copy);
            }
        };
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private boolean received(int what) {
        for (Message message : messages) {
            if (message.what == what) {
                return true;
            }
        }
        return false;
    }

    private int count(int what) {
        int n = 0;
        for (Message message : messages) {
            n += message.what == what ? 1 : 0;
        }
        return n;
    }

    private File downloaded() {
        // The path the test expects the package at: the download folder plus the name
        // buildApkFileName gives the URL with an empty second argument.
        return new File(DownloadDirectory.getDownloadDir(), DownloadDirectory.buildApkFileName(url, ""));
    }

    /**
     * A control request for the service. The status goes in the progress field: the tests pass 4
     * to stop, 32 to delete, and 0 from the notification.
     */
    private AppDownloadInfo request(int status) {
        AppDownloadInfo info = new AppDownloadInfo();
        info.setPackageName(url);
        info.setLabel(DownloadDirectory.getDownloadDir());
        info.setSavePath("");
        info.setProgress(status);
        return info;
    }

    @Test
    public void downloadsInChunksWithProgressThenInstalls() throws Exception {
        // Throttles the server so progress messages are posted before success.
        server.bytesPerSecond = 5 * 1024 * 1024;
        new DownloadListener(activity, url, "", caller).onClick(new Button(activity));
        waitFor(() -> received(DLService.MSG_DOWNLOAD_SUCCESS));

        assertEquals(DLService.MSG_DOWNLOAD_START, messages.get(0).what);
        assertTrue(count(1007) > 0);
        for (Message message : messages) {
            if (message.what == 1007) {
                // Every 1007 message reports the whole package length, not the length of one
                // chunk.
                assertEquals(DATA.length, message.getData().getInt("contentLength"));
            }
        }
        assertArrayEquals(DATA, Files.readAllBytes(downloaded().toPath()));
        // two chunks: 0 .. step-1 and step .. end
        assertTrue(server.ranges.contains("bytes=0-" + (DATA.length / 2 - 1)));
        // For 20971545 bytes the split is at 10485772, so the ranges are bytes=0-10485771 and
        // bytes=10485772-20971544.
        assertTrue(server.ranges.contains("bytes=" + DATA.length / 2 + "-" + (DATA.length - 1)));
        // A finished download leaves a finish record under its URL, which
        // clickOnFinishedDownloadInstallsAgain relies on.
        assertNotNull(new TaskFinishInfoDao(activity).query(url));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The content URI's path is the file's absolute path, as ApkProvider.uriFor builds it.
        assertEquals(downloaded().getAbsolutePath(), install.getData().getPath());
        // the installer reads the package through the app's provider, not a file: URI
        assertEquals("content", install.getData().getScheme());
        // Without the read grant the installer could not open the content URI.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading through the resolver passes ApkProvider.openFile's folder check and returns the
        // whole package.
        try (java.io.InputStream in = activity.getContentResolver().openInputStream(install.getData())) {
            assertArrayEquals(DATA, in.readAllBytes());
        }
    }

    @Test
    public void secondStartLeavesTheRunningDownload() throws Exception {
        server.bytesPerSecond = 5 * 1024 * 1024;
        new DownloadListener(activity, url, "", caller).onClick(new Button(activity));
        waitFor(() -> received(1007));
        assertTrue(DownloadTaskManager.isDownloading(url));
        // A second click while isDownloading is true must not start a competing download. The test
        // then expects no 1006 message and one intact file.
        new DownloadListener(activity, url, "", caller).onClick(new Button(activity));
        waitFor(() -> received(DLService.MSG_DOWNLOAD_SUCCESS));
        assertFalse(received(1006));
        assertFalse(DownloadTaskManager.isDownloading(url));
        assertArrayEquals(DATA, Files.readAllBytes(downloaded().toPath()));
    }

    @Test
    public void savedRecordWithoutItsFileDownloadsWhole() throws Exception {
        new DownloadDirectory(activity);
        // A saved record covering the whole range for a file that was never written. The click
        // must still produce the complete package.
        DownloadManager.getInstance(activity).addTask(new DownloadWorker(downloaded(), url, url, 0, DATA.length, "", "", 1, null));
        new DownloadListener(activity, url, "", caller).onClick(new Button(activity));
        waitFor(() -> received(DLService.MSG_DOWNLOAD_SUCCESS));
        assertArrayEquals(DATA, Files.readAllBytes(downloaded().toPath()));
    }

    @Test
    public void failuresAreReportedAndARestartDownloads() throws Exception {
        // A server that ignores Range sends whole bodies for chunk requests. The test expects
        // failure: a 1006 message and no success.
        server.ignoreRange = true;
        new DownloadListener(activity, url, "", caller).onClick(new Button(activity));
        waitFor(() -> received(1006) || received(DLService.MSG_DOWNLOAD_SUCCESS));
        assertFalse(received(DLService.MSG_DOWNLOAD_SUCCESS));
        // A failed download must leave no finish record, or a later click would try to install the
        // broken file.
        assertNull(new TaskFinishInfoDao(activity).query(url));

        // A new URL after the reset keeps the first phase's records out of the second.
        resetDownloadLibrary();
        url = server.putPackage("other.apk", DATA);
        server.ignoreRange = false;
        // Every request answers 500 until failStatus is set back to 0. The test then expects a
        // plain second click to download the whole package.
        server.failStatus = 500;
        messages.clear();
        new DownloadListener(activity, url, "", caller).onClick(new Button(activity));
        waitFor(() -> received(1006));
        server.failStatus = 0;
        new DownloadListener(activity, url, "", caller).onClick(new Button(activity));
        waitFor(() -> received(DLService.MSG_DOWNLOAD_SUCCESS));
        assertArrayEquals(DATA, Files.readAllBytes(downloaded().toPath()));

        // With no active network, a click on a third URL must be reported as 1006.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        messages.clear();
        new DownloadListener(activity, server.putPackage("third.apk", DATA), "", caller).onClick(new Button(activity));
        waitFor(() -> received(1006));
    }

    @Test
    public void clickOnFinishedDownloadInstallsAgain() throws Exception {
        new DownloadDirectory(activity);
        File file = DownloadDirectory.createDownloadFile(DownloadDirectory.getDownloadDir(), "done.apk");
        new TaskFinishInfoDao(activity).insert(new DownloadTaskInfo(file, url, url, "", "", "", 0));
        new DownloadListener(activity, url, "", caller).onClick(new Button(activity));
        // A single looper pass is enough only if onClick queues the success message itself,
        // without a transfer.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(received(DLService.MSG_DOWNLOAD_SUCCESS));
        assertEquals(file.getAbsolutePath(), shadowOf(activity).getNextStartedActivity().getData().getPath());
        // A finished record with its file present installs without any request to the server.
        assertTrue(server.ranges.isEmpty());
    }

    private List<DownloadRange> savedChunks() {
        return DownloadManager.getInstance(activity).getEntries(url);
    }

    private boolean stopped() {
        List<DownloadRange> chunks = savedChunks();
        for (DownloadRange chunk : chunks) {
            // Chunk records stop at isStop 1, and the task record at 4. stopped also requires
            // exactly two chunks, so it waits until both records are saved.
            if (chunk.isStop != 1) {
                return false;
            }
        }
        return chunks.size() == 2 && DownloadManager.getInstance(activity).getTask(url).isStop == 4;
    }

    private void startThenStop() throws Exception {
        // Slower than the other tests so that the stop request lands while both chunks are still
        // transferring.
        server.bytesPerSecond = 2 * 1024 * 1024;
        new DownloadListener(activity, url, "", caller).onClick(new Button(activity));
        waitFor(() -> received(1007));
        // Stop is asked through the running service with status 4. This is the same entry the
        // notification path uses.
        DLService.instance().onStartDownload(activity, request(4));
        waitFor(this::stopped);
    }

    @Test
    public void stopKeepsOffsetsAndStartResumes() throws Exception {
        startThenStop();
        List<Integer> offsets = new ArrayList<Integer>();
        for (DownloadRange chunk : savedChunks()) {
            // A positive start offset shows that each chunk saved its progress before stopping.
            assertTrue(chunk.startOffset > 0);
            offsets.add(chunk.startOffset);
        }
        server.bytesPerSecond = 0;
        // Cleared so that the check below sees only the resumed requests.
        server.ranges.clear();
        messages.clear();
        new DownloadListener(activity, url, "", caller).onClick(new Button(activity));
        waitFor(() -> received(DLService.MSG_DOWNLOAD_SUCCESS));
        for (int offset : offsets) {
            // Each resumed chunk must ask for bytes from its saved offset, for example
            // bytes=5242880-, rather than from 0.
            assertTrue(server.ranges.toString(), server.ranges.toString().contains("bytes=" + offset + "-"));
        }
        assertArrayEquals(DATA, Files.readAllBytes(downloaded().toPath()));
    }

    @Test
    public void deleteRemovesRecords() throws Exception {
        startThenStop();
        // Status 32 must remove both the chunk records and the task record.
        DLService.instance().onStartDownload(activity, request(32));
        waitFor(() -> savedChunks().isEmpty() && DownloadManager.getInstance(activity).getTask(url) == null);
    }

    @Test
    public void missingFileIsReportedAsError() throws Exception {
        // The server has no package at this path, so the download must fail with 1006 rather than
        // hang.
        url = server.root() + "/download/missing.apk";
        new DownloadListener(activity, url, "", caller).onClick(new Button(activity));
        waitFor(() -> received(1006));
    }

    @Test
    public void notificationStartsDownloadThroughService() throws Exception {
        new DownloadDirectory(activity);
        // The notification path is given only the request. caller can hear this download only
        // through the listener cached under url.
        FileUtils.cache.put(url, new DownloadListener(activity, url, "", caller));
        NotificationUtil.notificationForDLAPK(activity, "update", request(0));
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(DLService.class.getName(), started.getComponent().getClassName());
        // Delivers the notification's intent to a real service instance, which starts the
        // download.
        Robolectric.buildService(DLService.class, started).create().startCommand(0, 1);
        waitFor(() -> received(DLService.MSG_DOWNLOAD_SUCCESS));
        assertArrayEquals(DATA, Files.readAllBytes(downloaded().toPath()));
    }

    @Test
    public void fileRules() throws Exception {
        // Sizes go through KB and MB at 1024 per step, so 1536 becomes 1.50KB. Blanks around the
        // number are trimmed.
        assertEquals("1.50KB", FileUtils.formatFileSize("1536"));
        assertEquals("2.00MB", FileUtils.formatFileSize(" 2097152 "));
        // Below 1024 the unit stays B, still with two decimals.
        assertEquals("12.00B", FileUtils.formatFileSize("12"));
        // Null and non-numeric text both give "0B" instead of throwing.
        assertEquals("0B", FileUtils.formatFileSize(null));
        assertEquals("0B", FileUtils.formatFileSize("big"));
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", FileUtils.sha256("abc"));
        // The prefix and the query's appid and ch pairs form the name, and x=1 does not appear in
        // it.
        assertEquals("c1_appid_7_ch_2.apk", DownloadDirectory.buildApkFileName("http://h/p?x=1&appid=7&ch=2", "c1"));
        // A URL without a query, or a null URL, falls back to one fixed name.
        assertEquals("qqlsyj.apk", DownloadDirectory.buildApkFileName("http://h/p.apk", null));
        assertEquals("qqlsyj.apk", DownloadDirectory.buildApkFileName(null, "c1"));
    }
}
