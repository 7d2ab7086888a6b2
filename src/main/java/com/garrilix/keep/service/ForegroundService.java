/*
 * Keeps the process in the foreground: every start command posts a notification on the "media"
 * channel, using the app's icon and label as its title.
 */
package com.garrilix.keep.service;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import unnamed.NotificationChannelHelper;

/** Keep-alive: runs as a foreground service with a silent notification. */
public class ForegroundService extends Service {
    private static final int NOTIFICATION_ID = 1001;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Notification channels exist only from API 26, so the helper is called before the builder
        // names the "media" channel.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannelHelper.createChannels(this);
        }
        startForeground(NOTIFICATION_ID, new NotificationCompat.Builder(this, "media")
                .setSmallIcon(getApplicationInfo().icon)
                .setContentTitle(getApplicationInfo().loadLabel(getPackageManager()))
                .build());
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
