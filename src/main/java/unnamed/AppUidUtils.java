/*
 * Looks up the Linux user id that the system assigned to an installed package, returning -1 when
 * the package manager reports no package by that name.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppUidUtils {
    public static int getPackageUid(Context context, String pkgName) {
        PackageManager pm = context.getPackageManager();
        int uid = -1;
        try {
            PackageInfo pi = pm.getPackageInfo(pkgName, PackageManager.GET_META_DATA);
            uid = pi.applicationInfo.uid;
            return uid;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return uid;
    }
}
