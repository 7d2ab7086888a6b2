package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Packages left out of the traffic ranking: this app itself, system apps that were never
 * updated, and packages that are no longer installed.
 */
public class PackageFilter {

    public static boolean isExcluded(Context context, String packageName) {
        if (context.getPackageName().equals(packageName)) {
            return true;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                    && (info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0;
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }
}
