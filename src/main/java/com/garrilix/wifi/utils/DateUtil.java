/*
 * Formats dates, weekday names and durations for display. formatMillis and formatDate share one
 * SimpleDateFormat per thread through getCachedFormat, which switches that formatter to the
 * requested pattern on every call. formatDuration works on milliseconds, while toMinutes takes
 * seconds.
 */
package com.garrilix.wifi.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    public static String monthDayPattern = "MM月dd日";
    private static final ThreadLocal<SimpleDateFormat> formatCache = new ThreadLocal<SimpleDateFormat>();
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, so Sunday (1) maps to index 0.
     */
    public static String[] weekDayNames = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * 返回格式化日期
     * @param milliseconds 某一天的毫秒数
     * @param pattern 日期格式
     * @return 格式化日期
     */
    public static String formatMillis(long milliseconds, String pattern){
        SimpleDateFormat sdf = getCachedFormat(pattern);
        return sdf.format(milliseconds);
    }

    /**
     * 获取日期为星期几
     * @param date 日期
     * @return 星期几
     */
    public static String getWeekdayName(Date date){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        if (day > 7 || day < 1) return null;
        return weekDayNames[day - 1];
    }

    /**
     * 格式化时长
     * @param durationInMillis 时长毫秒数
     * @return 格式化后的时长
     */
    public static String formatDuration(long durationInMillis) {
        StringBuilder duration = new StringBuilder();

        // Worked example: 3,725,500 ms gives 1 hour and 125,500 ms left, so 2 minutes and 5
        // seconds; the 500 ms is dropped because seconds are shown.
        long hours = durationInMillis / (1000 * 60 * 60);
        if (hours > 0) {
            duration.append(hours);
            duration.append("小时");
        }

        long minutes = (durationInMillis % (1000 * 60 * 60)) / (1000 * 60);
        if (minutes > 0) {
            duration.append(minutes);
            duration.append("分钟");
        }

        long seconds = (durationInMillis % (1000 * 60)) / 1000;
        if (seconds > 0) {
            duration.append(seconds);
            duration.append("秒");
        } else {
            duration.append(durationInMillis % 1000);
            duration.append("毫秒");
        }
        return duration.toString();
    }

    /**
     * Returns whole minutes from a duration in seconds and drops leftover seconds: 3,725 s gives 1
     * hour, 125 s left, 2 minutes, so 62. Negative input yields 0.
     */
    public static int toMinutes(long duration) {
        long hours = (duration >= 3600) ? (duration / 3600) : 0;
        duration -= hours * 3600;
        long minutes = (duration >= 60) ? (duration / 60) : 0;
        return (int) (hours * 60 + minutes);
    }

    /**
     * 返回格式化日期
     * @param date 日期
     * @param pattern 日期格式
     * @return 格式化日期
     */
    public static String formatDate(Date date, String pattern){
        SimpleDateFormat sdf = getCachedFormat(pattern);
        return sdf.format(date);
    }

    /**
     * SimpleDateFormat is not thread-safe, so each thread keeps its own instance. The locale is
     * fixed when that thread first creates it, and later calls only reapply the pattern.
     */
    private static SimpleDateFormat getCachedFormat(String pattern) {
        SimpleDateFormat sdf = formatCache.get();
        if (sdf == null) {
            sdf = new SimpleDateFormat(pattern, Locale.getDefault());
            formatCache.set(sdf);
        }  else {
            sdf.applyPattern(pattern);
        }
        return sdf;
    }

}
