/*
 * Turns three system broadcasts about battery and power into BatteryChangeEvent posts on the
 * default EventBus, so subscribers need not register for these broadcasts themselves.
 */
package com.garrilix.wifi.main.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.garrilix.wifi.bean.BatteryChangeEvent;
import com.garrilix.wifi.utils.LogUtil;

import org.greenrobot.eventbus.EventBus;

public class BatteryChangingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if(!TextUtils.isEmpty(action)) {
            LogUtil.logInfo("BatteryChangeView","onBatteryChangeEvent action = " + action);
            // The second argument tells the actions apart: 2 for a battery-state change, 1 for
            // power connected, 3 for power disconnected; the first argument is true in every case.
            if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                EventBus.getDefault().post(new BatteryChangeEvent(true, 2));
            } else if (action.equals(Intent.ACTION_POWER_CONNECTED)) {
                // 充电中
                EventBus.getDefault().post(new BatteryChangeEvent(true, 1));
            } else if (action.equals(Intent.ACTION_POWER_DISCONNECTED)) {
                EventBus.getDefault().post(new BatteryChangeEvent(true, 3));
            }

        }
    }
}
