/*
 * Formats a byte count as text by passing it to NetworkUtils.formatBytes.
 */
package com.garrilix.wifi.vfun.utils;

import com.garrilix.wifi.utils.NetworkUtils;

public class FileSizeUtils {

    public static String formatSize(long size) {
        return NetworkUtils.formatBytes(size);
    }
}
