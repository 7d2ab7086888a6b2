/*
 * Converts between dp, sp and pixels using the context's display metrics, and reads the default
 * display's size in pixels. Each conversion rounds to the nearest integer by adding 0.5 before
 * truncating to int.
 */
package com.garrilix.wifi.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DisplayUtils {

    /**
     * 屏幕宽度PX
     *
     * @param context context
     * @return int
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // If the window service is unavailable, the new DisplayMetrics keeps its zero fields, so
        // the returned width is 0.
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(outMetrics);
        }
        return outMetrics.widthPixels;
    }

    public static int spToPx(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // scaledDensity makes the result follow the user's font size setting. Unlike the dp
        // methods, there is no exception fallback here.
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * 将dp值转换为px值，保证尺寸大小不变
     */
    public static int dpToPx(Context context, float dpValue) {
        final float scale;
        try {
            scale = context.getResources().getDisplayMetrics().density;
            // Example: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px. Any exception, such as from
            // a null context, returns the dp value unchanged, as if density were 1.
            return (int) (dpValue * scale + 0.5f);
        }catch (Exception e){
            return (int)dpValue;
        }
    }

    /**
     * 将px值转换为dp值，保证尺寸大小不变
     */
    public static int pxToDp(Context context,int pxValue)
    {
        final float scale;
        try {
            scale = context.getResources().getDisplayMetrics().density;
            // Inverse of dpToPx: 28 px at density 2.75 gives 10.18 + 0.5, which truncates to 10
            // dp.
            return (int) (pxValue/scale + 0.5f);
        }catch (Exception e){
            return pxValue;
        }
    }

    /**
     * 屏幕高度PX
     *
     * @param context context
     * @return int
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(outMetrics);
        }
        // As in getScreenWidth, this is 0 when no window manager is available.
        return outMetrics.heightPixels;
    }
}
