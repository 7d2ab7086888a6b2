/*
 * Parses user and server text into numbers leniently, so a failure gives a default instead of an
 * exception; it also formats money and pulls the first number out of a label. The many int parsers
 * all end in parseInt(String, int), and the float ones end in parseDouble.
 */
package com.garrilix.wifi.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumberUtils {

    public static int parseInt(String s, int def) {
        if (s == null) {
            return def;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            // Falls back to a decimal parse and truncates toward zero: "3.9" gives 3 and "-2.7"
            // gives -2, while "3000000000" gives Integer.MAX_VALUE because the cast clamps.
            try {
                return (int) Double.parseDouble(s.trim());
            } catch (NumberFormatException e2) {
                return def;
            }
        }
    }

    public static int parseInt(String s) {
        return parseInt(s, 0);
    }

    public static int parseIntOrDefault(String s, int def) {
        return parseInt(s, def);
    }

    public static int toInt(String s, int def) {
        return parseInt(s, def);
    }

    public static int toInt(String s) {
        return parseInt(s, 0);
    }

    public static int parseNumber(String s) {
        return parseInt(s, 0);
    }

    public static int parseGold(String s) {
        return parseInt(s, 0);
    }

    public static double parseDouble(String s) {
        if (s == null) {
            return 0;
        }
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static double parseMoney(Object o) {
        return o == null ? 0 : parseDouble(String.valueOf(o));
    }

    public static float parseFloat(String s) {
        return (float) parseDouble(s);
    }

    public static float toFloat(String s) {
        return parseFloat(s);
    }

    /** Gold shown as money: 10000 gold make 1 yuan, two decimals. */
    public static String formatMoney(int gold) {
        // For example, 12345 gold is 1.2345 before the two-decimal formatting.
        return NumberFormatUtils.formatTwoDecimals(gold / 10000.0);
    }

    /** The first number (digits with an optional decimal part) in the text, "" when none. */
    public static String extractNumber(String text) {
        if (text == null) {
            return "";
        }
        // Only unsigned digits match, so "-12" yields "12" and "v2.0.1" yields "2.0".
        Matcher m = Pattern.compile("\\d+(\\.\\d+)?").matcher(text);
        return m.find() ? m.group() : "";
    }

    public static String formatSignHot(String text) {
        return extractNumber(text);
    }
}
