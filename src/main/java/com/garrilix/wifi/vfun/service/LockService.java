package com.garrilix.wifi.vfun.service;

import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.garrilix.wifi.vfun.activity.GestureSelfUnlockLockActivity;
import com.garrilix.wifi.vfun.utils.PreferenceHelper;

/**
 * Watches which app comes to the front (usage stats, once a second) and puts the pattern lock
 * screen over a locked app until it is unlocked; leaving the app locks it again.
 */
public class LockService extends Service {
    /** The package names of the locked apps (a string set in PreferenceHelper). */
    public static final String KEY_LOCKED_APPS = "locked_apps";
    /** The locked app last unlocked with the pattern, open until another app comes to the front. */
    public static String unlockedPackage;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String foreground;
    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            checkForeground();
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PreferenceHelper.getInstance().init(this);
        handler.removeCallbacks(check);
        handler.post(check);
        return START_STICKY;
    }

    private void checkForeground() {
        UsageStatsManager usm = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
        if (usm == null) {
            return;
        }
        long now = System.currentTimeMillis();
        UsageEvents events = usm.queryEvents(now - 10000, now);
        UsageEvents.Event event = new UsageEvents.Event();
        String top = null;
        while (events != null && events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                top = event.getPackageName();
            }
        }
        if (top == null || top.equals(foreground)) {
            return;
        }
        foreground = top;
        if (top.equals(getPackageName())) {
            return;
        }
        if (!top.equals(unlockedPackage)) {
            unlockedPackage = null;
        }
        if (unlockedPackage == null && PreferenceHelper.getInstance().getStringSet(KEY_LOCKED_APPS).contains(top)) {
            Intent intent = new Intent(this, GestureSelfUnlockLockActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("lock_package_name", top);
            intent.putExtra("lock_from", "lock_from_finish");
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(check);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
