/*
 * Starts other installed apps. openUriOrApp first builds an ACTION_VIEW intent bound to the given
 * package and starts it if some activity resolves it; otherwise it falls back to launchApp, which
 * finds the package's launcher activity and starts it in a new task. canResolveIntent is the
 * resolution check used by buildViewIntent. isAppInstalled decides installation by whether package
 * info can be fetched. Every public entry point returns quietly on a null context or an empty
 * package name.
 */
package com.garrilix.wifi.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.List;

/**
 * app启动工具类
 */
public class AppLauncher {
    /**
     * 判断intent是否可被解析
     */
    private static boolean canResolveIntent(Context context, final Intent intent) {
        // True only when the package manager lists at least one activity for the intent; a null
        // context or intent gives false.
        boolean ret = false;
        if (context != null && intent != null) {
            final PackageManager packageManager = context.getPackageManager();
            final List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
            if (list != null && list.size() > 0) {
                ret = true;
            }
        }
        return ret;
    }

    public static void launchApp(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        PackageInfo packageInfo = null;
        try {
            // A missing package throws NameNotFoundException, which is printed and leaves
            // packageInfo null, so the method returns without launching.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return;
        }

        // Querying MAIN with LAUNCHER, restricted to the package, finds its launcher entry; only
        // the first result is used, and an empty list starts nothing.
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(packageInfo.packageName);
        List<ResolveInfo> ris = context.getPackageManager().queryIntentActivities(resolveIntent, 0);
        Iterator<ResolveInfo> iterator = ris.iterator();
        if (iterator.hasNext()) {
            ResolveInfo resolveInfo = iterator.next();
            if (resolveInfo != null) {
                String pkgName = resolveInfo.activityInfo.packageName;
                String className = resolveInfo.activityInfo.name;

                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                ComponentName cn = new ComponentName(pkgName, className);
                intent.setComponent(cn);
                // NEW_TASK is needed because the context may not be an activity, for example the
                // application context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    private static Intent buildViewIntent(Context context, String packageName, String uri) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
        }
        // The intent is returned only when an activity in that package resolves it; null tells the
        // caller to fall back to launching the app.
        intent.setData(Uri.parse(uri));

        if (canResolveIntent(context, intent)) {
            return intent;
        } else {
            return null;
        }
    }

    /**
     * 优先用指定app打开uri，无法解析时直接启动该app
     */
    public static void openUriOrApp(Context context, String packageName, String uri) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        try {
            Intent intent = buildViewIntent(context, packageName, uri);
            if (intent != null) {
                // addFlags keeps any flags already on the intent while adding NEW_TASK for callers
                // that are not activities.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                // Fallback when that package cannot handle the uri. launchApp does its own null
                // and installation checks.
                launchApp(context, packageName);
            }
        } catch (Exception e) {
            // The catch also covers failures from startActivity in either branch, such as no
            // activity being found.
            e.printStackTrace();
        }
    }

    public static boolean isAppInstalled(final Context context, final String packageName) {
        boolean ret = false;
        if (context != null && !TextUtils.isEmpty(packageName)) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
                if (packageInfo != null) {
                    ret = true;
                }
            } catch (Exception e) {
                ret = false;
            }
        }
        return ret;
    }
}
