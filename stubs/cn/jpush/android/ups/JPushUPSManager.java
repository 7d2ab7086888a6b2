// Stand-in for JPush UPS's JPushUPSManager: push on/off is kept in the app's preferences and answered at once.
package cn.jpush.android.ups;

import android.content.Context;

public class JPushUPSManager {
    public static void turnOnPush(Context context, UPSTurnCallBack callBack) {
        turn(context, true, callBack);
    }

    public static void turnOffPush(Context context, UPSTurnCallBack callBack) {
        turn(context, false, callBack);
    }

    private static void turn(Context context, boolean on, UPSTurnCallBack callBack) {
        context.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit().putBoolean("push_on", on).apply();
        if (callBack != null) callBack.onResult(new TokenResult(0));
    }
}
