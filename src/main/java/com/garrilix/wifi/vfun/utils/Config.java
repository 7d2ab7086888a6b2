/*
 * Holds fixed tables: the phone-care tools, each with a numeric id and the resource ids of its
 * texts, icon, colour and background, plus the permissions the scan reports as dangerous.
 * getFunctionById finds a tool by walking ALL_FUNCTIONS in declaration order. AppPrefs builds its
 * preference keys from these ids, so changing an id loses that tool's stored last-run time.
 */
package com.garrilix.wifi.vfun.utils;

import android.Manifest;

import com.garrilix.wifi.R;

public class Config {

    /**
     * Plain constants with no data; callers pick one by name.
     */
    public enum TYPE_DISPLAY_ADAPTER {
        HORIZOLTAL, VERTICAL, SUGGEST
    }

    /** The phone-care tools, with the texts, icon and colours their screens and cards show. */
    public enum FUNCTION {
        /**
         * Ids run from 1 to 7 without repeats, so getFunctionById can return at most one match;
         * each constant passes id, title, result title, icon, description, colour, action label
         * and background in constructor order.
         */
        PHONE_BOOST(1, R.string.function_phone_boost, R.string.function_phone_boost_result, R.drawable.ic_function_phone_boost,
                R.string.function_phone_boost_desc, R.color.color_6ad390, R.string.boost, R.drawable.bg_boost_result_gradient),
        CPU_COOLER(2, R.string.function_cpu_cooler, R.string.function_cpu_cooler_result, R.drawable.ic_function_cpu_cooler,
                R.string.function_cpu_cooler_desc, R.color.color_ffa800, R.string.cool_down, R.drawable.bg_boost_result_gradient),
        POWER_SAVING(3, R.string.function_power_saving, R.string.function_power_saving_result, R.drawable.ic_function_power_saving,
                R.string.function_power_saving_desc, R.color.color_6ad390, R.string.extend_battery_life, R.drawable.bg_boost_result_gradient),
        JUNK_FILES(4, R.string.function_junk_files, R.string.function_junk_files_result, R.drawable.ic_function_junk_files,
                R.string.function_junk_files_desc, R.color.color_ffa800, R.string.op_clean, R.drawable.bg_boost_result_gradient),
        /**
         * ANTIVIRUS takes its title from R.string.security instead of a function_ string like the
         * others.
         */
        ANTIVIRUS(5, R.string.security, R.string.function_antivirus_result, R.drawable.ic_function_antivirus,
                R.string.function_antivirus_desc, R.color.color_f66051, R.string.function_antivirus_action, R.drawable.bg_boost_result_gradient),
        SMART_CHARGE(6, R.string.function_smart_charge, R.string.function_smart_charge_result, R.drawable.ic_function_smart_charge,
                R.string.function_smart_charge_desc, R.color.color_6ad390, R.string.function_smart_charge_action, R.drawable.bg_boost_result_gradient),
        DEEP_CLEAN(7, R.string.function_deep_clean, R.string.function_deep_clean_result, R.drawable.ic_function_deep_clean,
                R.string.function_deep_clean_desc, R.color.color_ffa800, R.string.op_clean, R.drawable.bg_boost_result_gradient);

        /**
         * Numeric key of the tool; getFunctionById and AppPrefs keys such as "function used 3"
         * rely on it.
         */
        public final int id;
        /**
         * These fields hold Android resource ids from R.string, R.drawable and R.color, not the
         * texts or images themselves, so they must be resolved through a Context.
         */
        public final int title;
        public final int titleResult;
        public final int icon;
        public final int descrition;
        public final int color;
        public final int action;
        public final int background;

        FUNCTION(int id, int title, int titleResult, int icon, int descrition, int color, int action, int background) {
            this.id = id;
            this.title = title;
            this.titleResult = titleResult;
            this.icon = icon;
            this.descrition = descrition;
            this.color = color;
            this.action = action;
            this.background = background;
        }
    }

    /** Permissions the virus scan reports as dangerous, with what each lets an app do. */
    public enum PERMISSION_DANGEROUS {
        /**
         * Each constant pairs a Manifest permission name with a short title and a description,
         * both literal display text rather than resource ids.
         */
        READ_CONTACTS(Manifest.permission.READ_CONTACTS, "读取联系人", "可以读取您的通讯录"),
        READ_SMS(Manifest.permission.READ_SMS, "读取短信", "可以读取您的短信内容"),
        SEND_SMS(Manifest.permission.SEND_SMS, "发送短信", "可以发送短信，可能产生费用"),
        CALL_PHONE(Manifest.permission.CALL_PHONE, "拨打电话", "可以直接拨打电话，可能产生费用"),
        READ_CALL_LOG(Manifest.permission.READ_CALL_LOG, "读取通话记录", "可以读取您的通话记录"),
        ACCESS_FINE_LOCATION(Manifest.permission.ACCESS_FINE_LOCATION, "精确定位", "可以获取您的精确位置"),
        RECORD_AUDIO(Manifest.permission.RECORD_AUDIO, "录音", "可以使用麦克风录音"),
        CAMERA(Manifest.permission.CAMERA, "相机", "可以使用相机拍照和录像"),
        READ_PHONE_STATE(Manifest.permission.READ_PHONE_STATE, "读取手机状态", "可以读取手机识别码和通话状态");

        public final String permission;
        public final String title;
        public final String description;

        PERMISSION_DANGEROUS(String permission, String title, String description) {
            this.permission = permission;
            this.title = title;
            this.description = description;
        }
    }

    /**
     * Filled once from values() when Config loads; it is a shared array, so writing into it
     * changes what getFunctionById sees.
     */
    public static final FUNCTION[] ALL_FUNCTIONS = FUNCTION.values();

    /** The function with that id, null when there is none. */
    public static FUNCTION getFunctionById(int id) {
        // Linear scan in declaration order, e.g. id 4 returns JUNK_FILES on the fourth step, while
        // 0 or 8 matches nothing and ends in null.
        for (FUNCTION function : ALL_FUNCTIONS) {
            if (function.id == id) {
                return function;
            }
        }
        return null;
    }
}
