/*
 * Holds one app's package, label, version and byte counts for WiFi and mobile traffic, plus the
 * bar scale and a traffic type, and passes them between components as a Parcelable. Most fields
 * are set through setters after the no-argument constructor. The Parcel constructor and
 * writeToParcel must agree field by field: strings first, then the four longs, then the int.
 */
package com.garrilix.wifi.v.sample.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Traffic of one app over WiFi and mobile data (also cached as JSON).
 */
public class PackageLocal implements Parcelable {
    private String packageName;
    private String name;
    private String version;
    private long wifiBytes;
    private long mobileBytes;
    /** Scale of the traffic bar: the largest total of the list plus 10%. */
    private long maxBytes;
    /**
     * Set only through its setter; no getter reads it back.
     */
    private long allBytes;
    /** 0 mobile data. */
    private int trafficType;

    public PackageLocal() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: packageName, name, version,
     * wifiBytes, mobileBytes, maxBytes, allBytes, trafficType. Adding, removing or reordering a
     * field on one side without the other shifts every later value.
     */
    protected PackageLocal(Parcel in) {
        packageName = in.readString();
        name = in.readString();
        version = in.readString();
        wifiBytes = in.readLong();
        mobileBytes = in.readLong();
        maxBytes = in.readLong();
        allBytes = in.readLong();
        trafficType = in.readInt();
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public long getWifiBytes() {
        return wifiBytes;
    }

    public void setWifiBytes(long wifiBytes) {
        this.wifiBytes = wifiBytes;
    }

    public long getMobileBytes() {
        return mobileBytes;
    }

    public void setMobileBytes(long mobileBytes) {
        this.mobileBytes = mobileBytes;
    }

    public long getMaxBytes() {
        return maxBytes;
    }

    public void setMaxBytes(long maxBytes) {
        this.maxBytes = maxBytes;
    }

    public void setAllBytes(long allBytes) {
        this.allBytes = allBytes;
    }

    public void setTrafficType(int trafficType) {
        this.trafficType = trafficType;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(name);
        dest.writeString(version);
        dest.writeLong(wifiBytes);
        dest.writeLong(mobileBytes);
        dest.writeLong(maxBytes);
        dest.writeLong(allBytes);
        dest.writeInt(trafficType);
    }

    /**
     * Used by the Parcelable machinery to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<PackageLocal> CREATOR = new Creator<PackageLocal>() {
        @Override
        public PackageLocal createFromParcel(Parcel in) {
            return new PackageLocal(in);
        }

        @Override
        public PackageLocal[] newArray(int size) {
            return new PackageLocal[size];
        }
    };
}
