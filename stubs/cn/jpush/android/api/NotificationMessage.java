// Stand-in for JPush's NotificationMessage (cn.jpush.android.api): a notification push.
package cn.jpush.android.api;

public class NotificationMessage {
    public String notificationTitle;
    public String notificationContent;
    /** JSON of the extra fields. */
    public String notificationExtras;
}
