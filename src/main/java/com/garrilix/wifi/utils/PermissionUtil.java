/*
 * Answers two questions: whether the app may draw overlay windows, and whether its notifications
 * are enabled. The overlay check depends on the API level. Below 19 it assumes yes. From 19 to 22
 * it calls AppOpsManager.checkOp through reflection. From 23 to 25 it asks
 * Settings.canDrawOverlays. From 26 on it combines an app-op mode with canDrawOverlays.
 */
package com.garrilix.wifi.utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

import com.garrilix.AppApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class PermissionUtil {

    /**
     * 是否有悬浮窗权限
     */
    public static boolean hasOverlayPermission(Context context) {
        // A null context counts as permitted.
        if (context == null) {
            return true;
        }

        int currentapiVersion = Build.VERSION.SDK_INT;
        if (currentapiVersion < 19) {
            return true;
        } else if (currentapiVersion < 23) {
            // Reads Context.APP_OPS_SERVICE and AppOpsManager.MODE_ALLOWED by reflection, then
            // invokes checkOp with op code 24. Access counts as granted only when the result
            // equals MODE_ALLOWED. A failed lookup or a non-String service name yields false.
            try {
                Class clazz = Class.forName("android.content.Context");
                Field field = clazz.getDeclaredField("APP_OPS_SERVICE");
                field.setAccessible(true);
                Object mServiceName = field.get(clazz);
                if (mServiceName instanceof String) {
                    Object mAppops = clazz.getMethod("getSystemService", String.class).invoke(context, mServiceName);
                    clazz = Class.forName("android.app.AppOpsManager");
                    field = clazz.getDeclaredField("MODE_ALLOWED");
                    field.setAccessible(true);
                    Method method = clazz.getMethod("checkOp", int.class, int.class, String.class);
                    Object callResult = method.invoke(mAppops, 24, Binder.getCallingUid(), context.getPackageName());
                    if (((Integer) callResult).intValue() != field.getInt(clazz)) {
                        return false;
                    } else {
                        return true;
                    }
                }
                return false;
            } catch (Exception e) {
                return false;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AppOpsManager appOpsMgr = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            if (appOpsMgr == null) {
                return false;
            } else {
                int mode = appOpsMgr.checkOpNoThrow("android:system_alert_window", android.os.Process.myUid(), context.getPackageName());
                // Denied only when canDrawOverlays is false and the mode is nonzero; since 0 is
                // AppOpsManager.MODE_ALLOWED, either signal alone grants access.
                return !Settings.canDrawOverlays(context) && mode != 0 ? false : true;
            }
        } else {
            // From API 23 to 25 the answer rests only on canDrawOverlays.
            return Settings.canDrawOverlays(context);
        }
    }

    /**
     * isNotificationEnabled : 是否打开通知
     */
    public static boolean isNotificationEnabled() {
        // Starts as true, so a null manager reports notifications as enabled; it uses the
        // application context rather than a caller's.
        boolean isOpened = true;
        Context context = AppApplication.getContext();
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        if (manager != null) {
            isOpened = manager.areNotificationsEnabled();
            LogUtil.logError("checkNotifySetting", " isOpened = " + isOpened);
        }

        return isOpened;
    }
}
