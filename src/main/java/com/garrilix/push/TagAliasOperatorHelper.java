/*
 * Single shared receiver for the results of push tag, alias, tag-check and mobile-number
 * operations. Each handler only writes the result message to the log under one tag and ignores the
 * context.
 */
package com.garrilix.push;

import android.content.Context;

import com.garrilix.wifi.utils.LogUtil;

import cn.jpush.android.api.JPushMessage;

/** Receives the results of the push tag, alias and mobile-number operations and logs them. */
public class TagAliasOperatorHelper {
    private static final String TAG = "TagAliasOperatorHelper";
    /**
     * Created eagerly when the class loads, so getInstance returns the same object every time
     * without locking.
     */
    private static final TagAliasOperatorHelper INSTANCE = new TagAliasOperatorHelper();

    public static TagAliasOperatorHelper getInstance() {
        return INSTANCE;
    }

    public void onAliasAction(Context context, JPushMessage message) {
        LogUtil.logInfo(TAG, "alias result: " + message);
    }

    public void onCheckTagAction(Context context, JPushMessage message) {
        LogUtil.logInfo(TAG, "check tag result: " + message);
    }

    public void onMobileNumberAction(Context context, JPushMessage message) {
        LogUtil.logInfo(TAG, "mobile number result: " + message);
    }

    public void onTagAction(Context context, JPushMessage message) {
        LogUtil.logInfo(TAG, "tag result: " + message);
    }
}
