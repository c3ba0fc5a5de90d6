/*
 * Replacement for JPush's local notifications (cn.jpush.android.api): not that library, a small
 * working one with only the members the game calls. A notification is scheduled on the main
 * looper for its broadcast time and then posted through NotificationManager; clearing removes the
 * scheduled ones and the shown ones.
 */
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import cn.jpush.android.data.JPushLocalNotification;

public class JPushInterface {
    private static final String CHANNEL = "jpush_local";
    private static final Object SCHEDULED = new Object();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void addLocalNotification(Context context, final JPushLocalNotification ln) {
        final Context app = context.getApplicationContext();
        long delay = Math.max(0, ln.getBroadcastTime() - System.currentTimeMillis());
        handler.postAtTime(new Runnable() {
            public void run() {
                NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Local", NotificationManager.IMPORTANCE_DEFAULT));
                Notification notification = new Notification.Builder(app, CHANNEL)
                        .setSmallIcon(android.R.drawable.ic_dialog_info)
                        .setContentTitle(ln.getTitle())
                        .setContentText(ln.getContent())
                        .build();
                manager.notify((int) ln.getNotificationId(), notification);
            }
        }, SCHEDULED, SystemClock.uptimeMillis() + delay);
    }

    public static void clearLocalNotifications(Context context) {
        handler.removeCallbacksAndMessages(SCHEDULED);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }
}
