/*
 * Logs a throwable's string form and its stack trace at error level, under one fixed tag.
 */
package unnamed;

import android.util.Log;

/**
 * Logs caught exceptions.
 */
public class LogHelper {

    private static final String TAG = "LogHelper";

    public static void logError(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }
}
