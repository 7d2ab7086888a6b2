/*
 * Lists every launchable app except this one, each with its locked state read from the stored
 * locked-app set, and hands the list to a LockAppListFragment for display. The type passed to
 * start is put on the intent.
 */
package com.garrilix.wifi.vfun.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.garrilix.base.BaseActivity2;
import com.garrilix.wifi.R;
import com.garrilix.wifi.vfun.model.CommLockInfo;
import com.garrilix.wifi.vfun.service.LockService;
import com.garrilix.wifi.vfun.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import unnamed.LockAppListFragment;

/**
 * The app-lock settings: the launchable apps, each with its lock switch.
 */
public class SecuritySettingActivity extends BaseActivity2 {

    public enum TYPE_OPEN {
        FIRST_SETUP
    }

    /**
     * Puts the type on the intent under the key "type open".
     */
    public static void start(Context context, TYPE_OPEN type) {
        Intent intent = new Intent(context, SecuritySettingActivity.class);
        intent.putExtra("type open", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_fragment);
        // Only on the first create; after recreation the restored fragment keeps its own
        // arguments.
        if (savedInstanceState == null) {
            addFragment(LockAppListFragment.newInstance(loadApps()), R.id.content);
        }
    }

    private ArrayList<CommLockInfo> loadApps() {
        // The helper is initialised with this context before the locked set is read.
        PreferenceHelper.getInstance().init(this);
        Set<String> locked = PreferenceHelper.getInstance().getStringSet(LockService.KEY_LOCKED_APPS);
        PackageManager pm = getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ArrayList<CommLockInfo> apps = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        // A package with several launcher activities resolves more than once, so it is kept only
        // the first time it is seen.
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            ApplicationInfo app = info.activityInfo.applicationInfo;
            // seen.add returns false for a package already added, which skips the duplicate. This
            // app's own package is never listed.
            if (app.packageName.equals(getPackageName()) || !seen.add(app.packageName)) {
                continue;
            }
            // Marked as a system app when the FLAG_SYSTEM bit is set in the app's flags.
            boolean sysApp = (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            apps.add(new CommLockInfo(app.packageName, app, locked.contains(app.packageName), sysApp));
        }
        return apps;
    }
}
