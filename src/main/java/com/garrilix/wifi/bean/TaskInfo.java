package com.garrilix.wifi.bean;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.garrilix.wifi.vfun.utils.Config;

import java.util.List;

/**
 * An installed app or a running process, as listed by the boost and virus scan screens.
 */
public class TaskInfo {
    private Context context;
    private String packageName;
    private String title;
    private ApplicationInfo appinfo;
    private long mem;
    private boolean chceked;
    private String virusName;
    private List<Config.PERMISSION_DANGEROUS> lstPermissonDangerous;

    public TaskInfo(Context context, ApplicationInfo appinfo) {
        this.context = context;
        this.appinfo = appinfo;
        this.packageName = appinfo.packageName;
        this.title = appinfo.loadLabel(context.getPackageManager()).toString();
    }

    /**
     * The process name is the package name of its app; the app's info is looked up by getAppInfo.
     */
    public TaskInfo(Context context, ActivityManager.RunningAppProcessInfo processInfo) {
        this.context = context;
        this.packageName = processInfo.processName;
    }

    /**
     * Looks the app up when it is not known yet; leaves it null when the package is not installed.
     */
    public ApplicationInfo getAppInfo() {
        if (appinfo == null && packageName != null) {
            try {
                PackageManager pm = context.getPackageManager();
                appinfo = pm.getApplicationInfo(packageName, 0);
                title = appinfo.loadLabel(pm).toString();
            } catch (PackageManager.NameNotFoundException e) {
                appinfo = null;
            }
        }
        return appinfo;
    }

    public ApplicationInfo getAppinfo() {
        return getAppInfo();
    }

    /** A process whose app is installed. */
    public boolean isGoodProcess() {
        return getAppInfo() != null;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getTitle() {
        return title;
    }

    public long getMem() {
        return mem;
    }

    public void setMem(long mem) {
        this.mem = mem;
    }

    public boolean isChceked() {
        return chceked;
    }

    public void setChceked(boolean chceked) {
        this.chceked = chceked;
    }

    public String getVirusName() {
        return virusName;
    }

    public void setVirusName(String virusName) {
        this.virusName = virusName;
    }

    public List<Config.PERMISSION_DANGEROUS> getLstPermissonDangerous() {
        return lstPermissonDangerous;
    }

    public void setLstPermissonDangerous(List<Config.PERMISSION_DANGEROUS> lstPermissonDangerous) {
        this.lstPermissonDangerous = lstPermissonDangerous;
    }
}
