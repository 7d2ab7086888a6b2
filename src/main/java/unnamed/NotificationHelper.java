/*
 * Builds the one traffic notification from two byte counts and posts it under the caller's id.
 * Posting again with the same id updates it in place, and onlyAlertOnce keeps those updates silent
 * after the first. Both show methods share builder and text and differ only in the expanded text
 * style. The caller picks the method by Android version and supplies the NotificationManager; the
 * channel named by CHANNEL_ID is used here but not created.
 */
package unnamed;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.format.Formatter;

/**
 * The ongoing notification with today's and this month's traffic.
 */
public class NotificationHelper {

    /**
     * Channel id given to the builder; on Android 8 and later, a notification shows only if a
     * channel with this id exists.
     */
    private static final String CHANNEL_ID = "importance";
    private static NotificationHelper instance;

    public static synchronized NotificationHelper getInstance() {
        if (instance == null) {
            instance = new NotificationHelper();
        }
        return instance;
    }

    /** Android 7+: expanded text style. */
    public void showNotification(Context context, NotificationManager manager, int id, long todayBytes, long monthBytes) {
        NotificationCompat.Builder builder = builder(context, todayBytes, monthBytes);
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(text(context, todayBytes, monthBytes)));
        manager.notify(id, builder.build());
    }

    /** Below Android 7: plain builder. */
    public void showLegacyNotification(Context context, NotificationManager manager, int id, long todayBytes, long monthBytes) {
        manager.notify(id, builder(context, todayBytes, monthBytes).build());
    }

    private NotificationCompat.Builder builder(Context context, long todayBytes, long monthBytes) {
        // A tap opens the app's launch activity; if the package has no launch intent, the
        // notification has no tap action.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        PendingIntent pending = launch == null ? null
                : PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_UPDATE_CURRENT);
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle("流量统计")
                .setContentText(text(context, todayBytes, monthBytes))
                .setContentIntent(pending)
                .setOngoing(true)
                .setOnlyAlertOnce(true);
    }

    private String text(Context context, long todayBytes, long monthBytes) {
        // Formatter.formatFileSize chooses the unit by the size and formats it for the context's
        // locale.
        return "今日已用 " + Formatter.formatFileSize(context, todayBytes)
                + "  本月已用 " + Formatter.formatFileSize(context, monthBytes);
    }
}
