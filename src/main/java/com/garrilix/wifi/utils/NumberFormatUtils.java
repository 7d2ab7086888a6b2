/*
 * Formats doubles as strings with DecimalFormat patterns: a fixed 2, 3 or 6 decimals, or up to 2
 * decimals with trailing zeros dropped. The decimal separator follows the default locale.
 */
package com.garrilix.wifi.utils;

import java.text.DecimalFormat;

/**
 * 数字格式化工具类
 */
public class NumberFormatUtils {

    /**
     * 格式化数字，保留小数点2位
     */
    public static String formatTwoDecimals(double d){
        return new DecimalFormat("0.00").format(d);
    }

    /**
     * 格式化数字，保留小数点6位
     */
    public static String formatSixDecimals(double d){
        return new DecimalFormat("0.000000").format(d);
    }

    /**
     * 以智能格式处理数字保留两位小数显示
     * @param d 数字
     * @return 数字
     */
    public static String formatTrimmed(double d){
        // "#" drops trailing zeros, so 3.10 becomes "3.1" and 2.0 becomes "2". Rounding uses
        // DecimalFormat's default, half-even.
        return new DecimalFormat("#.##").format(d);
    }

    /**
     * 格式化数字，保留小数点3位
     */
    public static String formatThreeDecimals(double d){
        return new DecimalFormat("0.000").format(d);
    }


}
