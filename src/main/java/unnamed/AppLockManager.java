/*
 * Keeps the set of locked package names in PreferenceHelper under LockService.KEY_LOCKED_APPS. The
 * constructor initialises the PreferenceHelper singleton with the context. lockApp and unlockApp
 * each read the whole set, change one entry and write the set back.
 */
package unnamed;

import android.content.Context;

import com.garrilix.wifi.vfun.service.LockService;
import com.garrilix.wifi.vfun.utils.PreferenceHelper;

import java.util.Set;

/**
 * Adds an app to or removes it from the locked set that LockService guards.
 */
public class AppLockManager {

    public AppLockManager(Context context) {
        PreferenceHelper.getInstance().init(context);
    }

    /**
     * Set semantics make a duplicate lock or an unlock of an absent package a no-op on the
     * contents, but the set is still written back.
     */
    public void lockApp(String packageName) {
        Set<String> locked = PreferenceHelper.getInstance().getStringSet(LockService.KEY_LOCKED_APPS);
        locked.add(packageName);
        PreferenceHelper.getInstance().putStringSet(LockService.KEY_LOCKED_APPS, locked);
    }

    public void unlockApp(String packageName) {
        Set<String> locked = PreferenceHelper.getInstance().getStringSet(LockService.KEY_LOCKED_APPS);
        locked.remove(packageName);
        PreferenceHelper.getInstance().putStringSet(LockService.KEY_LOCKED_APPS, locked);
    }
}
