/*
 * Replacement for JPush's local notification data (cn.jpush.android.data): not that library,
 * only the members the game calls.
 */
package cn.jpush.android.data;

public class JPushLocalNotification {
    private long builderId;
    private String content;
    private String title;
    private long notificationId;
    private long broadcastTime;

    public void setBuilderId(long builderId) {
        // Never read here; in JPush it picks the notification builder.
        this.builderId = builderId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setNotificationId(long notificationId) {
        this.notificationId = notificationId;
    }

    public void setBroadcastTime(long broadcastTime) {
        this.broadcastTime = broadcastTime;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public long getNotificationId() {
        return notificationId;
    }

    public long getBroadcastTime() {
        return broadcastTime;
    }
}
