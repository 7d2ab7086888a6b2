/*
 * Receives JPush wake-up results, keeps the default handling, then logs the wake type number.
 */
package com.garrilix.push;

import android.util.Log;

import cn.jpush.android.service.WakedResultReceiver;

public class WakeReceiver extends WakedResultReceiver {

    @Override
    public void onWake(int wakeType) {
        super.onWake(wakeType);
        Log.i("jiguang WakeReceiver","拉起类型："+wakeType);
    }
}
