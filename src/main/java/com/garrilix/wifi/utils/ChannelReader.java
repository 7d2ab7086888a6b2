/*
 * Reads the Walle channel information packed into this app's own APK. getChannelInfo first
 * resolves a source path through getApkSourcePath and returns null when none is found. It then
 * hands the file at the context's package resource path to Walle's ChannelReader. The class keeps
 * a lazily created singleton, which is created under a lock on the class.
 */
package com.garrilix.wifi.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

/**
 * 读取apk渠道信息的工具类
 */
public class ChannelReader {
    /**
     * 单例
     */
    private static ChannelReader instance;

    private ChannelReader() {}

    public static ChannelReader getInstance() {
        synchronized(ChannelReader.class){
            if( instance == null ){
                synchronized(ChannelReader.class){
                    if( instance == null ){
                        instance = new ChannelReader();
                    }
                }
            }
        }
        return instance;
    }

    /**
     * 获取应用程序文件的位置，文件为apk文件
     */
    private String getApkSourcePath(Context context) {

        String apkPath = null;

        // Any Throwable from the context calls is swallowed, leaving apkPath null so that
        // getChannelInfo returns null.
        try{
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            Log.e("UserLoginPresenter","context.getApplicationInfo()==="+applicationInfo);
            // When the application info is null, the package resource path is used instead;
            // otherwise sourceDir, the installed APK path, is used.
            if( applicationInfo == null ){
                Log.e("UserLoginPresenter","context.getPackageResourcePath()==="+context.getPackageResourcePath());
                apkPath = context.getPackageResourcePath();
            }else {
                apkPath = applicationInfo.sourceDir;
            }
        }catch(Throwable e){
        }
        return apkPath;
    }

    /**
     * 读取apk的渠道信息
     */
    public com.meituan.android.walle.ChannelInfo getChannelInfo(Context context) {

        String apkPath = getApkSourcePath(context);
        Log.e("UserLoginPresenter","apkPath==="+apkPath);

        if(TextUtils.isEmpty(apkPath)){
            return null;
        }
        // The file read is always the context's package resource path, whichever branch produced
        // apkPath; apkPath only decides whether reading happens at all.
        return com.meituan.android.walle.ChannelReader.get(new File(context.getPackageResourcePath()));
    }
}
