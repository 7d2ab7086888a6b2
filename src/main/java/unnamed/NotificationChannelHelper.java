/*
 * Registers three notification channels with the system in one call: a silent default-importance
 * channel with id media, a high-importance channel with id critical and a default-importance
 * channel with id importance.
 */
package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.garrilix.wifi.R;

import java.util.Arrays;

public class NotificationChannelHelper {

    /**
     * Needs API level O or later; returns without creating anything when the notification service
     * is unavailable.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void createChannels(Context context) {
        // create android channel
        NotificationManager notificationManager
            =
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }
        NotificationChannel mediaChannel =
            new NotificationChannel("media", context.getString(R.string
                .channel_importance), NotificationManager.IMPORTANCE_DEFAULT);
        // Null sound and vibration pattern make this channel post silently; it reuses the
        // importance channel's display name.
        mediaChannel.setSound(null, null);
        mediaChannel.setVibrationPattern(null);

        android.app.NotificationChannel criticalChannel =
            new NotificationChannel("critical", context.getString(R.string
                .channel_critical), NotificationManager.IMPORTANCE_HIGH);

        android.app.NotificationChannel importanceChannel =
            new android.app.NotificationChannel("importance", context.getString(R.string
                .channel_importance), NotificationManager.IMPORTANCE_DEFAULT);

        notificationManager.createNotificationChannels(Arrays.asList(criticalChannel,
            importanceChannel,
            mediaChannel));
    }

}
