/*
 * Launches a screen headlessly for inspection. start builds and shows the given activity, then
 * alternates real sleeps with main-looper idling so background threads can finish and their posts
 * can run. show then picks the window on top, prints its visible view tree and renders it into a
 * PNG. The demo points both Config's web and image domains at an FFServer created in the test, for
 * the length of the run.
 */
package com.lorlarix.xxqy.ewan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ff.gamesdk.config.Config;
import com.ff.gamesdk.server.FFServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Does the host's part of starting a program, as Android would: builds the launcher activity,
 * lets its work settle, prints what the top window shows and saves it as target/NAME.png.
 * Run with -Dtest=Launcher#game or -Dtest=Launcher#demo (the SDK's example, against the FF server
 * stand-in on this machine); left out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void game() throws Exception {
        show("game", start(com.lorlarix.xxqy.ewan.bradevik.AppActivity.class));
    }

    @Test
    public void demo() throws Exception {
        // Both domains point at this server, so the demo's page and picture requests reach it. The
        // finally stops the server even when the launch or the render throws.
        FFServer server = new FFServer();
        Config.WEB_DOMAIN = server.root();
        Config.IMG_DOMAIN = server.root();
        try {
            show("demo", start(com.ff.gamesdk.activity.FFDemoActivity0.class));
        } finally {
            server.stop();
        }
    }

    static Activity start(Class<? extends Activity> launcher) throws Exception {
        // Routes Android log lines to standard output so they appear next to the printed view
        // tree.
        ShadowLog.stream = System.out;
        // A device has its storage mounted: downloads land in the sandbox's storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity activity = Robolectric.buildActivity(launcher).setup().visible().get();
        // Fifty rounds of 100 ms each give five seconds of wall time for other threads and five
        // seconds of looper time for delayed main-thread posts.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        // Runs whatever was posted during the last round before the activity is handed back.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static void show(String name, Activity activity) throws Exception {
        Dialog dialog = null;
        // Keeps the last dialog in shown order that is still showing; dialogs already dismissed
        // are passed over.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            dialog = shown.isShowing() ? shown : dialog;
        }
        boolean onTop = dialog != null;
        View top = onTop ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
        System.out.println("== top window: " + (onTop ? dialog.getClass().getName() + " over " : "")
                + activity.getClass().getName());
        print(top, "");
        // Bitmap.createBitmap rejects a zero width or height, so a view with no size still gets a
        // 1x1 canvas.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(top.getWidth(), 1), Math.max(top.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        top.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and opening the stream fails if target/
        // does not exist.
        File png = new File("target/" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== saved " + png.getAbsolutePath());
    }

    private static void print(View view, String indent) {
        // Invisible and gone views are skipped together with all of their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A TextView shows its text in quotes after its size, and each level of children prints
        // two spaces deeper.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + " " + view.getWidth() + "x"
                + view.getHeight() + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
