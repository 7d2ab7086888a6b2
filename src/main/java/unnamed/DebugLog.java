package unnamed;

import android.util.Log;

public class DebugLog {
    /**
     * Starts true. Both methods do nothing while it is false, and logError also ignores null.
     */
    private static boolean enabled = true;

    /**
     * Prints the stack trace of the Throwable when logging is enabled.
     *
     * @param thr The exception which needs to be logged
     */
    public static void logError(final Throwable thr) {
        if (enabled && thr != null) {
            thr.printStackTrace();
		}
    }

    public static void logVerbose(String tag, String msg) {
        if (enabled) {
            Log.v(tag, msg);
        }
    }
}
