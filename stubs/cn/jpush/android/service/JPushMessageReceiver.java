// Stand-in for JPush's JPushMessageReceiver (cn.jpush.android.service): turns the broadcasts of JPushInterface.deliver into the callbacks below.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    public static final String EXTRA_KIND = "kind";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_EXTRAS = "extras";
    public static final String KIND_ARRIVED = "arrived";
    public static final String KIND_OPENED = "opened";
    public static final String KIND_CUSTOM = "custom";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the custom, opened and arrived kinds reach a callback in this stub, and any other
        // kind is dropped. onRegister, onConnected, onNotifyMessageDismiss and the tag, alias and
        // command callbacks are never called here, whereas the JPush SDK calls them from its own
        // service events.
        String kind = intent.getStringExtra(EXTRA_KIND);
        if (KIND_CUSTOM.equals(kind)) {
            CustomMessage custom = new CustomMessage();
            custom.message = intent.getStringExtra(EXTRA_CONTENT);
            onMessage(context, custom);
            return;
        }
        NotificationMessage message = new NotificationMessage();
        message.notificationTitle = intent.getStringExtra(EXTRA_TITLE);
        message.notificationContent = intent.getStringExtra(EXTRA_CONTENT);
        message.notificationExtras = intent.getStringExtra(EXTRA_EXTRAS);
        if (KIND_OPENED.equals(kind)) {
            onNotifyMessageOpened(context, message);
        } else if (KIND_ARRIVED.equals(kind)) {
            onNotifyMessageArrived(context, message);
        }
    }

    public void onRegister(Context context, String registrationId) {
    }

    public void onConnected(Context context, boolean isConnected) {
    }

    public void onMessage(Context context, CustomMessage customMessage) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
    }

    public void onMultiActionClicked(Context context, Intent intent) {
    }

    public void onCommandResult(Context context, CmdMessage message) {
    }

    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
    }

    public void onTagOperatorResult(Context context, JPushMessage message) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage message) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage message) {
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage message) {
    }
}
