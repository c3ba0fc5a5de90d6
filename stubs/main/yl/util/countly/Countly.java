/*
 * Replacement for the Countly log reporter (yl.util.countly) the game calls: not that library,
 * a small working one with only the members the game's handlers call. Log lines are kept in
 * memory in "files" of at most sizeLimit bytes, at most fileLimit of them (the oldest dropped);
 * pushDelay seconds after the first unsent line they are POSTed to the upload URL. Native crashes
 * and script errors are POSTed to the report URL at once.
 */
package yl.util.countly;

import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Countly {
    private static final String TAG = "Countly";
    private static final Countly INSTANCE = new Countly();

    private final ScheduledExecutorService sender = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "countly");
        thread.setDaemon(true);
        return thread;
    });
    private final List<StringBuilder> files = new ArrayList<StringBuilder>();
    private boolean enable = true;
    private int sizeLimit = 64 * 1024;
    private int fileLimit = 4;
    private int pushDelay = 60;
    private String uploadUrl;
    private String reportUrl;
    private boolean pushScheduled;

    public static Countly sharedInstance() {
        return INSTANCE;
    }

    public synchronized void setEnable(boolean enable) {
        this.enable = enable;
    }

    public synchronized void setSizeLimit(int bytes) {
        sizeLimit = bytes;
    }

    public synchronized void setFileLimit(int count) {
        fileLimit = count;
    }

    /** Seconds between the first unsent line and its upload. */
    public synchronized void setPushDelay(int seconds) {
        pushDelay = seconds;
    }

    public synchronized void setUploadUrl(String url) {
        uploadUrl = url;
    }

    public synchronized void setReportUrl(String url) {
        reportUrl = url;
    }

    public void info(String text) {
        log("I", text);
    }

    public void step(String text) {
        log("S", text);
    }

    public void warn(String text) {
        log("W", text);
    }

    public synchronized void clearData() {
        files.clear();
    }

    private synchronized String keptText() {
        StringBuilder all = new StringBuilder();
        for (StringBuilder file : files) {
            all.append(file);
        }
        return all.toString();
    }

    public void nativeCrash(String info, String extra) {
        report("native_crash", info, extra);
    }

    public void scriptError(String error, String traceback) {
        report("script_error", error, traceback);
    }

    private synchronized void log(String level, String text) {
        if (!enable) {
            return;
        }
        String line = System.currentTimeMillis() + " " + level + " " + text + "\n";
        if (line.length() > sizeLimit || fileLimit <= 0) {
            Log.w(TAG, "line over the size limit dropped");
            return;
        }
        if (files.isEmpty() || files.get(files.size() - 1).length() + line.length() > sizeLimit) {
            files.add(new StringBuilder());
        }
        files.get(files.size() - 1).append(line);
        while (files.size() > fileLimit) {
            files.remove(0);
        }
        if (!pushScheduled && uploadUrl != null) {
            pushScheduled = true;
            sender.schedule(this::push, pushDelay, TimeUnit.SECONDS);
        }
    }

    private void push() {
        String url;
        String text;
        synchronized (this) {
            pushScheduled = false;
            url = uploadUrl;
            text = keptText();
            files.clear();
        }
        if (!text.isEmpty()) {
            post(url, text);
        }
    }

    private void report(final String type, String first, String second) {
        final String url;
        synchronized (this) {
            url = reportUrl;
        }
        if (url == null) {
            return;
        }
        final String text = type + "\n" + first + "\n" + second + "\n";
        sender.execute(() -> post(url, text));
    }

    private static void post(String url, String text) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(text.getBytes("UTF-8"));
            }
            Log.i(TAG, "posted " + text.length() + " chars to " + url + ": " + connection.getResponseCode());
            connection.disconnect();
        } catch (Exception e) {
            Log.e(TAG, "post to " + url + " failed", e);
        }
    }
}
