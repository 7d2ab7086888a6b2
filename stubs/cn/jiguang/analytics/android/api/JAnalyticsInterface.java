// Stand-in for JAnalytics' JAnalyticsInterface (cn.jiguang.analytics.android.api): calls are written to the log.
package cn.jiguang.analytics.android.api;

import android.content.Context;
import android.util.Log;

public class JAnalyticsInterface {
    private static final String TAG = "JAnalyticsInterface";

    /**
     * Only writes a log line; the real SDK starts its analytics here.
     */
    public static void init(Context context) {
        Log.i(TAG, "init");
    }

    public static void setDebugMode(boolean debug) {
        Log.i(TAG, "debug mode " + debug);
    }

    public static void initCrashHandler(Context context) {
        Log.i(TAG, "crash handler");
    }

    public static void setChannel(Context context, String channel) {
        Log.i(TAG, "channel " + channel);
    }
}
