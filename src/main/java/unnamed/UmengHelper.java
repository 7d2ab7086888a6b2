/*
 * Start-up helpers for analytics. preInit and init only log, and init also sets the initialized
 * flag. isMainProcess finds this process's entry among the running app processes and compares its
 * name with the package name.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.util.Log;

import com.garrilix.AppApplication;

/**
 * Start-up of the analytics stand-in: preInit records the channel, init (main process only, once
 * the user agreed) turns event sending on.
 */
public class UmengHelper {

    private static volatile boolean initialized;

    public static void preInit(AppApplication application) {
        Log.i("UmengHelper", "pre-init, channel " + AppApplication.getChannel());
    }

    public static void init(Context context) {
        initialized = true;
        Log.i("UmengHelper", "analytics on for " + context.getPackageName());
    }

    public static boolean isMainProcess(AppApplication application) {
        ActivityManager am = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        // When the process list can't be read, the answer is true, so the caller treats this as
        // the main process.
        if (am == null || am.getRunningAppProcesses() == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == Process.myPid()) {
                return application.getPackageName().equals(info.processName);
            }
        }
        // Also true when this pid is not in the list.
        return true;
    }
}
