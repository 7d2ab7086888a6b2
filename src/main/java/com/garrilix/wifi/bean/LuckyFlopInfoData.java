/*
 * Carries a task's details (type, link, gold, ids and ad ids) and implements Parcelable so it can
 * be placed in an Android Parcel. writeToParcel writes the thirteen fields in a fixed order, and
 * the Parcel constructor reads them back in that same order. CREATOR calls that constructor when
 * the system unmarshals an instance.
 */
package com.garrilix.wifi.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LuckyFlopInfoData implements Parcelable {

    /**
     * type : 1
     * link :
     * dname :
     * gold : 600
     * taskid : 56664ccf12
     * wtimes : 251
     * did : 1607
     * ad_gold : 0
     * art : 112
     * grt : 112
     * gvt : 0
     * avt : 31
     * apt : 96
     */

    private String type;
    private String link;
    private String dname;
    private int gold;
    private String taskid;
    private int wtimes;
    private String did;
    /**
     * ad_gold is a String while gold is an int, so the two go through writeString and writeInt
     * respectively.
     */
    private String ad_gold;
    private int art;//wifi特惠广告ID
    private int grt;//谷歌红包广告ID
    private int gvt;//谷歌视频广告ID
    private int avt;//卡券激励视频id
    private int apt;//爆品特惠id

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getDname() {
        return dname;
    }

    public void setDname(String dname) {
        this.dname = dname;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public String getTaskid() {
        return taskid;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }

    public int getWtimes() {
        return wtimes;
    }

    public void setWtimes(int wtimes) {
        this.wtimes = wtimes;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getAd_gold() {
        return ad_gold;
    }

    public void setAd_gold(String ad_gold) {
        this.ad_gold = ad_gold;
    }

    public int getArt() {
        return art;
    }

    public void setArt(int art) {
        this.art = art;
    }

    public int getGrt() {
        return grt;
    }

    public void setGrt(int grt) {
        this.grt = grt;
    }

    public int getGvt() {
        return gvt;
    }

    public void setGvt(int gvt) {
        this.gvt = gvt;
    }

    public int getAvt() {
        return avt;
    }

    public void setAvt(int avt) {
        this.avt = avt;
    }

    public int getApt() {
        return apt;
    }

    public void setApt(int apt) {
        this.apt = apt;
    }

    /**
     * No-arg constructor for code that fills the fields through setters; CREATOR uses the
     * protected Parcel constructor instead.
     */
    public LuckyFlopInfoData() {
    }

    /**
     * Returns 0 because the parcel holds only strings and ints, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order and types here must match the Parcel constructor exactly. A new field must be
     * added at the same position in both, or every later value is read into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeString(this.link);
        dest.writeString(this.dname);
        dest.writeInt(this.gold);
        dest.writeString(this.taskid);
        dest.writeInt(this.wtimes);
        dest.writeString(this.did);
        dest.writeString(this.ad_gold);
        dest.writeInt(this.art);
        dest.writeInt(this.grt);
        dest.writeInt(this.gvt);
        dest.writeInt(this.avt);
        dest.writeInt(this.apt);
    }

    /**
     * Reads in the same order as writeToParcel. A String written as null comes back as null.
     */
    protected LuckyFlopInfoData(Parcel in) {
        this.type = in.readString();
        this.link = in.readString();
        this.dname = in.readString();
        this.gold = in.readInt();
        this.taskid = in.readString();
        this.wtimes = in.readInt();
        this.did = in.readString();
        this.ad_gold = in.readString();
        this.art = in.readInt();
        this.grt = in.readInt();
        this.gvt = in.readInt();
        this.avt = in.readInt();
        this.apt = in.readInt();
    }

    /**
     * Android looks up this public static field by name to recreate instances from a Parcel.
     */
    public static final Creator<LuckyFlopInfoData> CREATOR = new Creator<LuckyFlopInfoData>() {
        @Override
        public LuckyFlopInfoData createFromParcel(Parcel source) {
            return new LuckyFlopInfoData(source);
        }

        // Returns an array of nulls of the requested size for the system to fill.
        @Override
        public LuckyFlopInfoData[] newArray(int size) {
            return new LuckyFlopInfoData[size];
        }
    };
}
