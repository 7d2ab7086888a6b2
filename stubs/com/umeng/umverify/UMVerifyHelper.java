// Stand-in for UMVerify's UMVerifyHelper (com.umeng.umverify): one-tap phone sign-in is a carrier service that is not rebuilt; every token request answers with a failure token, so the app falls back to SMS sign-in.
package com.umeng.umverify;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.view.UMAuthRegisterXmlConfig;
import com.umeng.umverify.view.UMAuthUIConfig;

public class UMVerifyHelper {
    private static final String TAG = "UMVerifyHelper";
    private UMTokenResultListener listener;

    private UMVerifyHelper(UMTokenResultListener listener) {
        this.listener = listener;
    }

    public static UMVerifyHelper getInstance(Context context, UMTokenResultListener listener) {
        return new UMVerifyHelper(listener);
    }

    public void setAuthSDKInfo(String info) {
        Log.i(TAG, "auth sdk info set");
    }

    /** Answers on the main thread with a failure token (code 600011: token request failed). */
    public void getLoginToken(Context context, int timeout) {
        final UMTokenResultListener l = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (l != null) l.onTokenFailed("{\"code\":\"600011\",\"msg\":\"one-tap sign-in not available\"}");
            }
        });
    }

    public void quitLoginPage() {
        Log.i(TAG, "quit login page");
    }

    public void setAuthListener(UMTokenResultListener listener) {
        this.listener = listener;
    }

    public void setUIClickListener(Object listener) {
    }

    public void addAuthRegisterXmlConfig(UMAuthRegisterXmlConfig config) {
    }

    public void removeAuthRegisterXmlConfig() {
    }

    public void removeAuthRegisterViewConfig() {
    }

    public void setAuthUIConfig(UMAuthUIConfig config) {
    }
}
