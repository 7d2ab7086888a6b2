/*
 * Turns activity resumes into "page_view" analytics events named by the activity's simple class
 * name. init hooks lifecycle callbacks into the Application once per process, guarded by a static
 * flag, and from then on every resume is reported through trackPage.
 */
package com.garrilix.wifi.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Reports each page (activity) the user opens as an analytics event "page_view".
 */
public class PageTracker {
    private static boolean registered;

    public static void trackPage(Context context, Activity activity) {
        AnalyticsHelper.getInstance().trackEvent(context, "page_view", activity.getClass().getSimpleName());
    }

    /**
     * The activity argument is not used; only the first call registers, and later calls return at
     * once.
     */
    public static void init(final Application application, Activity activity) {
        if (registered) {
            return;
        }
        registered = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { }
            public void onActivityStarted(Activity a) { }
            // Resume fires again whenever a page returns to the foreground, so one page can be
            // counted many times.
            public void onActivityResumed(Activity a) { trackPage(application, a); }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { }
        });
    }

    public static void initTracker(Application application, Activity activity) {
        init(application, activity);
    }
}
