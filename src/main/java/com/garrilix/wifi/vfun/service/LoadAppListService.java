/*
 * Runs on a worker thread for each start: it reads the locked-app set, drops every package the
 * PackageManager no longer knows, writes the set back and stops itself.
 */
package com.garrilix.wifi.vfun.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;

import com.garrilix.wifi.vfun.utils.PreferenceHelper;

import java.util.Iterator;
import java.util.Set;

/**
 * Brings the locked-app list in line with the installed apps: apps no longer installed are dropped.
 */
public class LoadAppListService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // Package lookups and preference reads stay off the main thread, which is the thread that
        // calls onStartCommand.
        new Thread(new Runnable() {
            @Override
            public void run() {
                PreferenceHelper prefs = PreferenceHelper.getInstance();
                prefs.init(LoadAppListService.this);
                // PreferenceHelper hands back a copy, so removing through the iterator is allowed
                // and nothing is stored until putStringSet.
                Set<String> locked = prefs.getStringSet(LockService.KEY_LOCKED_APPS);
                PackageManager pm = getPackageManager();
                for (Iterator<String> it = locked.iterator(); it.hasNext(); ) {
                    try {
                        pm.getApplicationInfo(it.next(), 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        it.remove();
                    }
                }
                prefs.putStringSet(LockService.KEY_LOCKED_APPS, locked);
                // stopSelf with this startId leaves the service running if a newer start arrived
                // meanwhile.
                stopSelf(startId);
            }
        }).start();
        // The service is not recreated after being killed; the next start command repeats the
        // check.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
