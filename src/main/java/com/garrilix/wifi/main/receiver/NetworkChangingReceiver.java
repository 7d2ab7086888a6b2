/*
 * Reacts to the connectivity-change broadcast by posting a NetworkChangeEvent on the default
 * EventBus half a second later, through MainThreadPoster, instead of posting from onReceive
 * directly.
 */
package com.garrilix.wifi.main.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.garrilix.wifi.bean.NetworkChangeEvent;
import com.garrilix.wifi.utils.LogUtil;

import org.greenrobot.eventbus.EventBus;

import unnamed.BaseRunnable;
import unnamed.MainThreadPoster;

public class NetworkChangingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if(!TextUtils.isEmpty(action)) {
            LogUtil.logInfo("NetworkChangingReceiver","NetworkChangingReceiver action = " + action);
            // Only CONNECTIVITY_ACTION schedules a post, and any other non-empty action is just
            // logged; each matching broadcast schedules its own delayed post, so a burst of
            // changes yields as many events.
            if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)){
                // 延迟500毫秒后发送网络变化事件
                MainThreadPoster.postDelayed(new BaseRunnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new NetworkChangeEvent());
                    }
                }, 500L);
            }
        }
    }
}
