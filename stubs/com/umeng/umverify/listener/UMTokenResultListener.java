// Stand-in for UMVerify's UMTokenResultListener (com.umeng.umverify): result of a one-tap sign-in token request, as JSON.
package com.umeng.umverify.listener;

public interface UMTokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
