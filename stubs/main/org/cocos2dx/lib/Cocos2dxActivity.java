/*
 * Stand-in for the Cocos2d-x engine's activity (org.cocos2dx.lib): not the engine. Its content is
 * a plain view where the GL surface would be, and a single engine thread with a Looper runs what
 * is handed to runOnGLThread.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
    private static HandlerThread sGLThread;
    private static Handler sGLHandler;

    protected FrameLayout mFrameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        synchronized (Cocos2dxActivity.class) {
            if (sGLThread == null) {
                sGLThread = new HandlerThread("GLThread");
                sGLThread.start();
                sGLHandler = new Handler(sGLThread.getLooper());
            }
        }
        mFrameLayout = new FrameLayout(this);
        View glSurface = new View(this);
        glSurface.setBackgroundColor(Color.rgb(16, 64, 32));
        mFrameLayout.addView(glSurface, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(mFrameLayout);
    }

    public void runOnGLThread(Runnable runnable) {
        // Runs on one shared HandlerThread here, not on the GL renderer thread as in Cocos2d-x.
        sGLHandler.post(runnable);
    }
}
