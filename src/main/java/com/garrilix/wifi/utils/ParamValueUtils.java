package com.garrilix.wifi.utils;

public class ParamValueUtils {

    /** A request parameter value: null becomes "", surrounding blanks are dropped. */
    public static String sanitize(String value) {
        return value == null ? "" : value.trim();
    }
}
