/*
 * Shows toasts from any thread: a call on the main thread shows at once, and any other call is
 * posted to a handler on the main looper. Every named variant ends in showToast(String, int),
 * which drops null or empty text, so none of them shows an empty toast.
 */
package com.garrilix.wifi.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.garrilix.AppApplication;

public class ToastUtils {
    /**
     * Bound to the main looper when the class loads, so posts from any thread run on the UI
     * thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /** duration is Toast.LENGTH_SHORT/LONG, or a time in ms (over 2 s counts as long). */
    public static void showToast(final String msg, final int duration) {
        if (msg == null || msg.length() == 0) {
            return;
        }
        // For example, LENGTH_SHORT (0) and 1500 give a short toast, while LENGTH_LONG (1) and
        // 3000 give a long one.
        final int length = (duration == Toast.LENGTH_LONG || duration > 2000) ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(AppApplication.getContext(), msg, length).show();
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppApplication.getContext(), msg, length).show();
            }
        });
    }

    public static void showToast(String msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(int resId) {
        // The resource is looked up on the calling thread, before any posting.
        showToast(AppApplication.getContext().getString(resId));
    }

    public static void showToastRes(int resId) {
        showToast(resId);
    }

    public static void show(String msg) {
        showToast(msg);
    }

    public static void show(String msg, int duration) {
        showToast(msg, duration);
    }

    public static void showShort(String msg) {
        showToast(msg);
    }

    public static void showLong(String msg) {
        showToast(msg, Toast.LENGTH_LONG);
    }

    public static void showMessage(String msg) {
        showToast(msg);
    }

    public static void showError(String msg) {
        showToast(msg);
    }

    public static void showErrorToast(String msg) {
        showToast(msg);
    }

    public static void showSuccess(String msg) {
        showToast(msg);
    }
}
