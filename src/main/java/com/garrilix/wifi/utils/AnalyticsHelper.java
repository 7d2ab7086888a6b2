/*
 * Sends Umeng analytics events through a lazily created shared instance, each event carrying one
 * "type" attribute. trackEvent takes the type from the caller, while onEvent and
 * trackEventWithUserType set it to "old" or "new" from AdCodeIdUtils.isOldUser(). Both paths drop
 * calls with a null context or an empty id, and they print any exception from the SDK instead of
 * rethrowing it.
 */
package com.garrilix.wifi.utils;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import unnamed.AdCodeIdUtils;

/**
 * 友盟事件统计辅助类
 */
public class AnalyticsHelper {

    private static AnalyticsHelper instance;

    public static AnalyticsHelper getInstance() {
        if (instance == null) {
            synchronized (AnalyticsHelper.class) {
                if (instance == null) {
                    instance = new AnalyticsHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 统计事件
     *
     * @param id   事件id
     * @param type 事件类型
     */
    public void trackEvent(Context context, String id, String type) {
        if(context==null || TextUtils.isEmpty(type) || TextUtils.isEmpty(id)){
            return;
        }
        try{
            HashMap<String, String> map = new HashMap<>();
            map.put("type", type);
            // The application context is passed, so the SDK receives the long-lived context
            // whichever component called in.
            MobclickAgent.onEvent(context.getApplicationContext(), id, map);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 统计事件，类型为新老用户
     *
     * @param id 事件id
     */
    public void onEvent(Context context, String id) { trackEventWithUserType(context, id); }

    public void trackEventWithUserType(Context context,String id){
        if(context==null || TextUtils.isEmpty(id)){
            return;
        }
        try{
            // The user class is read on every call rather than cached, so a change in
            // AdCodeIdUtils' answer shows up in the next event.
            boolean oldUser = AdCodeIdUtils.isOldUser();
            HashMap<String, String> map = new HashMap<>();
            map.put("type", oldUser ? "old" : "new");
            MobclickAgent.onEvent(context.getApplicationContext(), id, map);
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
