// Stand-in for JPush UPS's UPSTurnCallBack.
package cn.jpush.android.ups;

public interface UPSTurnCallBack {
    void onResult(TokenResult tokenResult);
}
