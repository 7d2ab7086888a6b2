/*
 * Converts sizes to pixels and derives screen scale factors from the display metrics. widthScale
 * and heightScale are computed on first request and then cached in static fields, so later
 * screen-size or orientation changes are not reflected. convertDimension holds all the conversion
 * rules, but only its dp and sp cases are reached through spToPx and dpToPx.
 */
package com.garrilix.wifi.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class ScreenUtil {
    /**
     * Null means not yet computed.
     */
    public static Float widthScale = null;
    public static Float heightScale = null;

    public static float getDensity(Context context){
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * 获取屏幕宽度
     * @param context context
     * @return 屏幕宽度
     */
    public static int getScreenWidth(Context context){
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 获取屏幕高度
     * @param context context
     * @return 屏幕高度
     */
    public static int getScreenHeight(Context context){
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getWidthScale(Context context){
        if (widthScale == null) {
            // Equal to the screen width in dp divided by 360: 1080 px at density 3 gives 2160/2160
            // = 1.0, and 1440 px gives about 1.33.
            widthScale = ((float) 2 * getScreenWidth(context)) / (getDensity(context) * 720.0f);
        }
        return widthScale;
    }

    /**
     * 获取高度比例
     * @param context context
     * @return 高度比例
     */
    public static float getHeightScale(Context context){
        if (heightScale == null) {
            // Equal to the screen height in dp divided by 640: 1920 px at density 3 gives
            // 3840/3840 = 1.0.
            heightScale = ((float) 2 * getScreenHeight(context)) / (getDensity(context) * 1280.0f);
        }
        return heightScale;
    }

    /**
     * 转换尺寸
     * @param context context
     * @param unit <code>TypedValue.COMPLEX_UNIT_DIP</code>、<code>TypedValue.COMPLEX_UNIT_SP</code> 或自定义单位 6~10
     * @param size 要转换的尺寸
     * @param metrics metrics
     * @return 转换后的尺寸
     */
    private static float convertDimension(Context context, int unit, float size, DisplayMetrics metrics) {
        // Codes 6 to 10 are local units beyond TypedValue's. 6 and 7 divide pixels back into dp
        // and sp. 8 and 10 scale dp by the height or width factor before converting to pixels. 9
        // scales the raw size by the height factor only. Unknown units return 0.
        switch (unit) {
            default:
                return 0;
            case TypedValue.COMPLEX_UNIT_DIP:
            case TypedValue.COMPLEX_UNIT_SP:
                return TypedValue.applyDimension(unit, size, metrics);
            case 6:
                return size / metrics.density;
            case 7:
                return size / metrics.scaledDensity;
            case 8:
                return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size * getHeightScale(context), metrics);
            case 9:
                return size * getHeightScale(context);
            case 10:
                return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size * getWidthScale(context), metrics);
        }
    }
    /**
     * spToPx
     * @param context context
     * @param spVal sp值
     * @return spVal px值
     */
    public static int spToPx(Context context, float spVal){
        // The int cast truncates: 14 sp at scaledDensity 2.75 is 38.5 px, returned as 38.
        return (int) convertDimension(context, TypedValue.COMPLEX_UNIT_SP, spVal, context.getResources().getDisplayMetrics());
    }

    /**
     * dpToPx
     * @param context context
     * @param dpVal dp值
     * @return dpVal px值
     */
    public static int dpToPx(Context context, float dpVal) {
        // Truncated the same way: 1.5 dp at density 3 is 4.5 px, returned as 4.
        return  (int) convertDimension(context, TypedValue.COMPLEX_UNIT_DIP, dpVal, context.getResources().getDisplayMetrics());
    }
}
