// Stand-in for JPush's JPushInterface (cn.jpush.android.api): the push service is not rebuilt; init keeps a local registration id, and deliver() hands a message to the app's registered JPushMessageReceiver as the service would.
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.util.UUID;

import cn.jpush.android.service.JPushMessageReceiver;

public class JPushInterface {
    private static final String TAG = "JPushInterface";
    private static boolean debug;

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    public static void init(Context context) {
        if (debug) Log.d(TAG, "init, registration id " + getRegistrationID(context));
    }

    /** A random id made once per install. */
    public static String getRegistrationID(Context context) {
        android.content.SharedPreferences prefs = context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
        String id = prefs.getString("rid", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("rid", id).apply();
        }
        return id;
    }

    public static void setBadgeNumber(Context context, int number) {
        if (debug) Log.d(TAG, "badge " + number);
    }

    /**
     * Broadcasts a notification to the app's JPushMessageReceiver (manifest action
     * JPushMessageReceiver.ACTION), as arrived (and shown) or, with opened, as tapped by the user.
     */
    public static void deliver(Context context, NotificationMessage message, boolean opened) {
        if (!opened) {
            show(context, message);
        }
        context.sendBroadcast(broadcast(context, message, opened));
    }

    /** The broadcast that hands a notification message to the app's receiver. */
    private static Intent broadcast(Context context, NotificationMessage message, boolean opened) {
        Intent intent = new Intent(JPushMessageReceiver.ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(JPushMessageReceiver.EXTRA_KIND, opened ? JPushMessageReceiver.KIND_OPENED : JPushMessageReceiver.KIND_ARRIVED);
        intent.putExtra(JPushMessageReceiver.EXTRA_TITLE, message.notificationTitle);
        intent.putExtra(JPushMessageReceiver.EXTRA_CONTENT, message.notificationContent);
        intent.putExtra(JPushMessageReceiver.EXTRA_EXTRAS, message.notificationExtras);
        return intent;
    }

    /** Shows the notification as the push service does; tapping it delivers the message as opened. */
    private static void show(Context context, NotificationMessage message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel("jpush", "push", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, "jpush");
        }
        Intent open = broadcast(context, message, true);
        int id = (int) (System.currentTimeMillis() & 0xfffffff);
        manager.notify(id, builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(message.notificationTitle).setContentText(message.notificationContent).setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(context, id, open, PendingIntent.FLAG_IMMUTABLE)).build());
    }

    /** Broadcasts a custom message to the app's JPushMessageReceiver. */
    public static void deliver(Context context, CustomMessage message) {
        Intent intent = new Intent(JPushMessageReceiver.ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(JPushMessageReceiver.EXTRA_KIND, JPushMessageReceiver.KIND_CUSTOM);
        intent.putExtra(JPushMessageReceiver.EXTRA_CONTENT, message.message);
        context.sendBroadcast(intent);
    }
}
