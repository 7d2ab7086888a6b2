/*
 * Answers whether a once-a-day action has already happened today by comparing a Hawk-stored
 * yyyy-MM-dd string with getTodayDate. isSignedInToday and isDoneToday map an integer type to a
 * storage key and share the same comparison, so code writing these keys must store the date in
 * that exact format for a match. isPhonePermissionDue instead keeps a millisecond timestamp under
 * KEY_PHONE_PERMISSION_TIME. It reports when more than two days have passed and resets that
 * timestamp whenever it returns true. That same key is read back as a date by isDoneToday type 23.
 */
package com.garrilix.wifi.utils;

import android.text.TextUtils;

import com.orhanobut.hawk.Hawk;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DailyTaskRecords {
    /**
     * 今日是否已签到
     */
    public static boolean isSignedInToday(int type) {
        // Types other than 1 to 4 keep the empty string, which never equals a formatted date, so
        // the method returns false for them.
        String dateString = "";
        switch (type) {
            case 1:
                dateString = Hawk.get("KEY_GAME_CENTER_QD_DATE");
                break;
            case 2:
                dateString = Hawk.get("KEY_BROWSER_QD_DATE");
                break;
            case 3:
                dateString = Hawk.get("KEY_SHOPPING_QD_DATE");
                break;
            case 4:
                dateString = Hawk.get("KEY_SYN_REMIND");
                break;

        }
        String date = getTodayDate();
        // A formatted date is never empty, so the result is true only when the stored string
        // equals today's date exactly; a null stored value compares false.
        return TextUtils.isEmpty(date) || date.equals(dateString);
    }

    /**
     * 获取今日的日期
     */
    public static String getToday() { return getTodayDate(); }

    public static String getTodayDate() {
        // A new formatter is created on each call with the default locale and time zone, so
        // "today" rolls over at local midnight.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date currentTime = new Date(System.currentTimeMillis());
        return formatter.format(currentTime);
    }


    /**
     * 今日是否已完成对应任务
     */
    public static boolean isDoneToday(int type) {
        // Same lookup as isSignedInToday, for types 5 to 33; any other type stays empty and yields
        // false. Most cases pass "" as the Hawk default.
        String dateString = "";
        switch (type) {
            case 5:
                dateString = Hawk.get("KEY_CLICK_TT_SPLASH_DATE");
                break;
            case 6:
                dateString = Hawk.get("KEY_CLICK_TX_SPLASH_DATE");
                break;
            case 7:
                dateString = Hawk.get("KEY_CLICK_SIGN_AD_DATE");
                break;
            case 8:
                dateString = Hawk.get("KEY_DP_REWARD");
                break;
            case 9:
                //APP启动次数记录
                dateString = Hawk.get("KEY_APP_START_TIMES_DATE");
                break;
            case 10:
                //加金币时间
                dateString = Hawk.get("KEY_ADD_GOLD_DATE","");
                break;
            case 11:
                //申请悬浮时间
                dateString = Hawk.get("KEY_REQUEST_FLOAT_WINDOW_DATE","");
                break;
            case 12:
                //wifi诊断
                dateString = Hawk.get("KEY_WIFI_DETECT_TASK","");
                break;
            case 13:
                //wifi信号增强
                dateString = Hawk.get("KEY_WIFI_SIGNAL_TASK","");
                break;
            case 14:
                dateString = Hawk.get("KEY_NET_CS_TASK","");
                break;
            case 15:
                dateString = Hawk.get("KEY_WIFI_NET_TASK","");
                break;
            case 16:
                dateString = Hawk.get("KEY_SHOW_HOME_TX_VIEW","");
                break;
            case 17:
                dateString = Hawk.get("KEY_SHOW_DAY_TX_SHARE","");
                break;
            case 18:
                dateString = Hawk.get("KEY_POSITION_TX_INTERACTION_AD","");
                break;
            case 19:
                dateString = Hawk.get("KEY_HOME_TAB_WIFI","");
                break;
            case 20:
                dateString = Hawk.get("KEY_HOME_TAB_VIDEO","");
                break;
            case 21:
                dateString = Hawk.get("KEY_HOME_TAB_CCY","");
                break;
            case 22:
                dateString = Hawk.get("KEY_HOME_TAB_ME","");
                break;
            case 23:
                // isPhonePermissionDue writes this key as a Long millisecond timestamp, so it is
                // read as Object. A Long is formatted to yyyy-MM-dd before the comparison, and any
                // other value is compared as its string form.
                Object phoneTime = Hawk.get("KEY_PHONE_PERMISSION_TIME","");
                dateString = phoneTime instanceof Long
                        ? new SimpleDateFormat("yyyy-MM-dd").format(new Date((Long) phoneTime))
                        : String.valueOf(phoneTime);
                break;
            case 24:
                dateString = Hawk.get("KEY_WIFI_FUN_1","");
                break;
            case 25:
                dateString = Hawk.get("KEY_WIFI_FUN_2","");
                break;
            case 26:
                dateString = Hawk.get("KEY_WIFI_FUN_3","");
                break;
            case 27:
                dateString = Hawk.get("KEY_WIFI_FUN_4","");
                break;
            case 28:
                dateString = Hawk.get("KEY_WIFI_FUN_5","");
                break;
            case 29:
                dateString = Hawk.get("KEY_WIFI_FUN_6","");
                break;
            case 30:
                dateString = Hawk.get("KEY_EXIT_RED","");
                break;
            case 31:
                dateString = Hawk.get("KEY_WIFI_FUN_7","");
                break;
            case 32:
                dateString = Hawk.get("KEY_WIFI_FUN_8","");
                break;
            case 33:
                // 广告全屏视频
                dateString = Hawk.get("KEY_AD_FULL_SCREEN_VIDEO","");
                break;
        }
        String date = getTodayDate();
        return TextUtils.isEmpty(date) || date.equals(dateString);
    }




    /**
     * Returns true on the first call and records the current time. After that it returns false
     * without writing until more than two days have passed; it then stores the current time again
     * and returns true.
     */
    public static boolean isPhonePermissionDue( ) {
        long time = Hawk.get("KEY_PHONE_PERMISSION_TIME",0L);
        long nowTime = System.currentTimeMillis();
        if (time == 0) {
            //当前未记录，首次启动记录当前时间
            Hawk.put("KEY_PHONE_PERMISSION_TIME",nowTime);
            return true;
        }else {
            long cha = nowTime - time;
            // 172800000 ms is 48 hours. Example: stored at T and checked at T + 172800000, cha
            // equals the limit and is not greater, so the result is false; one millisecond later
            // it returns true.
            if (!(cha > 172800000)){
                //小于两天，不逾期
                return  false;
            }else {
                //大于两天  逾期了
                Hawk.put("KEY_PHONE_PERMISSION_TIME",nowTime);
               return true;
            }
        }
    }

}
