/*
 * Wraps android.util.Log so info, debug and error messages are written only when
 * AppApplication.isDebug is set; otherwise each method returns 0 without logging.
 */
package com.garrilix.wifi.utils;

import android.util.Log;

import com.garrilix.AppApplication;

public final class LogUtil {

    /**
     * These flags are read once when LogUtil is initialized, so later changes to isDebug have no
     * effect.
     */
    public static final boolean debugDEnabled = AppApplication.isDebug ? true : false;
    public static final boolean debugIEnabled = AppApplication.isDebug ? true : false;
    public static final boolean debugEEnabled = AppApplication.isDebug ? true : false;
    
    /**
     * String.valueOf turns a null message into the text "null"; the return value is Log's result,
     * or 0 when logging is off.
     */
    public static int logInfo(String tag, String msg) {
        if (debugIEnabled)
            return Log.i(tag, String.valueOf(msg));
        else
            return 0;
    }

    public static int logDebug(String tag, String msg) {
        if (debugDEnabled)
            return Log.d(tag, String.valueOf(msg));
        else
            return 0;
    }

    public static int logError(String tag, String msg) {
        if (debugEEnabled)
            return Log.e(tag, String.valueOf(msg));
        else
            return 0;
    }
}
