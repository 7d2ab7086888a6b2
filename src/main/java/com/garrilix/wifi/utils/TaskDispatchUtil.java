/*
 * Pulls a task name from the text after the last "task=" marker, and flags names that contain
 * "virtual".
 */
package com.garrilix.wifi.utils;

import android.text.TextUtils;

public class TaskDispatchUtil {
    /**
     * Returns everything after the last marker, including any trailing text:
     * "a?task=x&task=virtualScan" gives "virtualScan". Null or empty input, a missing marker, or a
     * marker at the very end all give "rewardVideo".
     */
    public static String getTaskName(String taskName) {
        int tIndex = -1;
        if (!TextUtils.isEmpty(taskName)) {
            int len = taskName.length();
            tIndex = taskName.lastIndexOf("task=");
            if (tIndex >= 0 && tIndex + 5 < len) {
                taskName = taskName.substring(tIndex + 5);
            } else {
                taskName = "rewardVideo";
            }

            LogUtil.logInfo("AppDispatch", "index = " + tIndex + " taskName = " + taskName);
        } else {
            taskName = "rewardVideo";
        }
        return taskName;
    }

    /**
     * Null or empty names give false; otherwise this is a case-sensitive substring test.
     */
    public static boolean isVirtualTask(String taskName) {
        if (!TextUtils.isEmpty(taskName)) {
            return taskName.contains("virtual");
        }
        return false;
    }
}
