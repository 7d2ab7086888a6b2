/*
 * Adds or clears the window's FLAG_FULLSCREEN according to the boolean passed in.
 */
package com.garrilix.wifi.vfun.utils;

import android.view.Window;
import android.view.WindowManager;

public class WindowFlagUtils {

    public static void setFullscreen(Window window, boolean fullscreen) {
        if (fullscreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
