// Stand-in for JCore's WakedResultReceiver: told when the app was woken by another app's push service.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WakedResultReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        onWake(intent.getIntExtra("type", 0));
    }

    public void onWake(int wakeType) {
    }
}
