/*
 * Handles JPush SDK callbacks, most of which are only logged. Tag, alias, tag-check and
 * mobile-number results go to the TagAliasOperatorHelper singleton and then to the superclass. A
 * custom message's text is rebroadcast within this app's package under the "msg" extra. Tapping a
 * notification starts WelcomeActivity with the notification's title, its body and an optional jump
 * page read from the notification extras JSON.
 */
package com.garrilix.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.garrilix.wifi.main.activity.WelcomeActivity;

import org.json.JSONObject;

public class PushMessageReceiver extends JPushMessageReceiver {

    private static final String TAG = "PushMessageReceiver";

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage message) {
        // The helper runs before the superclass handler, and the other tag and mobile-number
        // callbacks keep the same order.
        TagAliasOperatorHelper.getInstance().onAliasAction(context, message);
        super.onAliasOperatorResult(context, message);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage message) {
        TagAliasOperatorHelper.getInstance().onCheckTagAction(context, message);
        super.onCheckTagOperatorResult(context, message);
    }

    @Override
    public void onCommandResult(Context context, CmdMessage message) {
        Log.e(TAG, "[onCommandResult] " + message);
    }

    @Override
    public void onConnected(Context context, boolean isConnected) {
        Log.e(TAG, "[onConnected] " + isConnected);
    }

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        Log.e(TAG, "[onMessage] " + customMessage);
        // setPackage keeps this broadcast inside this application, so other apps listening for the
        // same action never receive the message.
        Intent intent = new Intent("com.jinglinginc.lianwifi");
        intent.setPackage(context.getPackageName());
        intent.putExtra("msg", customMessage.message);
        context.sendBroadcast(intent);
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage message) {
        TagAliasOperatorHelper.getInstance().onMobileNumberAction(context, message);
        super.onMobileNumberOperatorResult(context, message);
    }

    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        Log.e(TAG, "[onMultiActionClicked] 用户点击了通知栏按钮");
        Bundle bundle = intent.getExtras();
        // The key must match the SDK's spelling exactly, including its letter order, or the lookup
        // returns null.
        String nActionExtra = bundle.getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA");
        //开发者根据不同Action携带的extra字段来分配不同的动作。
        if (nActionExtra == null) {
            Log.d(TAG, "ACTION_NOTIFICATION_CLICK_ACTION nActionExtra is null");
            return;
        }
        // Values are matched by exact string and every branch only logs; an unknown value lands in
        // the last branch.
        if (nActionExtra.equals("my_extra1")) {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮一");
        } else if (nActionExtra.equals("my_extra2")) {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮二");
        } else if (nActionExtra.equals("my_extra3")) {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮三");
        } else {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮未定义");
        }
    }

    @Override
    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
        super.onNotificationSettingsCheck(context, isOn, source);
        Log.e(TAG, "[onNotificationSettingsCheck] isOn:" + isOn + ",source:" + source);
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        Log.e(TAG, "[onNotifyMessageArrived] " + message);
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
        Log.e(TAG, "[onNotifyMessageDismiss] " + message);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        Log.e(TAG, "[onNotifyMessageOpened] " + message);
        // Any failure, such as malformed extras JSON or a failed startActivity, is caught and
        // ignored, so the tap opens nothing.
        try {
            Intent welcome = new Intent(context, WelcomeActivity.class);
            Bundle b = new Bundle();
            b.putString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", message.notificationTitle);
            b.putString("cn.jpush.android.ALERT", message.notificationContent);
            // The jump page is the "JumpPage" field of the notification extras JSON.
            b.putString("JumpPage", TextUtils.isEmpty(message.notificationExtras) ? null
                    : new JSONObject(message.notificationExtras).optString("JumpPage", null));
            // At this point JumpPage is null for empty extras or for extras lacking the key, and
            // "news" for extras {"JumpPage":"news"}.
            welcome.putExtras(b);
            // NEW_TASK is needed because a receiver's context is not an Activity; CLEAR_TOP drops
            // activities stacked above an existing WelcomeActivity.
            welcome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(welcome);
        } catch (Throwable t) {
        }
    }

    @Override
    public void onRegister(Context context, String registrationId) {
        Log.e(TAG, "[onRegister] " + registrationId);
        // This broadcast carries no extras and, unlike the one in onMessage, is not limited to
        // this package.
        context.sendBroadcast(new Intent("com.jiguang.demo.register"));
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage message) {
        TagAliasOperatorHelper.getInstance().onTagAction(context, message);
        super.onTagOperatorResult(context, message);
    }
}
