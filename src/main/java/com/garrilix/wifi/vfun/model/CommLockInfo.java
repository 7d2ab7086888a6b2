/*
 * Holds an app's package, its ApplicationInfo and two flags, locked and system app, for the
 * app-lock list. Only the locked flag can change after construction. It is Parcelable, so a list
 * of them can be passed in a Bundle.
 */
package com.garrilix.wifi.vfun.model;

import android.content.pm.ApplicationInfo;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * An app in the app-lock list and whether it is locked.
 */
public class CommLockInfo implements Parcelable {
    private String packageName;
    private ApplicationInfo appInfo;
    private boolean locked;
    private boolean sysApp;

    public CommLockInfo(String packageName, ApplicationInfo appInfo, boolean locked, boolean sysApp) {
        this.packageName = packageName;
        this.appInfo = appInfo;
        this.locked = locked;
        this.sysApp = sysApp;
    }

    protected CommLockInfo(Parcel in) {
        packageName = in.readString();
        // ApplicationInfo is itself Parcelable and is read with its own class loader, in the same
        // place writeToParcel writes it.
        appInfo = in.readParcelable(ApplicationInfo.class.getClassLoader());
        // Booleans go through the Parcel as single bytes; any non-zero byte reads as true.
        locked = in.readByte() != 0;
        sysApp = in.readByte() != 0;
    }

    public String getPackageName() {
        return packageName;
    }

    public ApplicationInfo getAppInfo() {
        return appInfo;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isSysApp() {
        return sysApp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        // The order here, package, app info, locked, system, must match the Parcel constructor.
        dest.writeParcelable(appInfo, flags);
        dest.writeByte((byte) (locked ? 1 : 0));
        dest.writeByte((byte) (sysApp ? 1 : 0));
    }

    public static final Creator<CommLockInfo> CREATOR = new Creator<CommLockInfo>() {
        @Override
        public CommLockInfo createFromParcel(Parcel in) {
            return new CommLockInfo(in);
        }

        @Override
        public CommLockInfo[] newArray(int size) {
            return new CommLockInfo[size];
        }
    };
}
