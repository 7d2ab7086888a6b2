/*
 * Holds new-user gift amounts and a second-gift id, and is parcelled so it can be passed between
 * Android components. writeToParcel writes four Strings and then one double, and the Parcel
 * constructor reads them back in that exact order through CREATOR.
 */
package com.garrilix.wifi.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class NewUserGiftBean implements Parcelable {

    /**
     * first_gift_gold : 6
     * first_gift_money : 1
     * second_gift_gold : 6
     * third_gift_money : 1
     */
    private String first_gift_gold;//一级广告领取的金币数
    private String first_gift_money;//一级广告领取的现金数
    private String second_gift_gold;//二级广告领取的金币数
    private String second_gift_did;//二级广告id
    /**
     * Only this amount is a double; the other gift amounts are Strings that callers must parse.
     */
    private double third_gift_money;//签到赠送的现金数

    public NewUserGiftBean() {
    }

    public String getFirst_gift_gold() {
        return first_gift_gold;
    }

    public void setFirst_gift_gold(String first_gift_gold) {
        this.first_gift_gold = first_gift_gold;
    }

    public String getFirst_gift_money() {
        return first_gift_money;
    }

    public void setFirst_gift_money(String first_gift_money) {
        this.first_gift_money = first_gift_money;
    }

    public String getSecond_gift_gold() {
        return second_gift_gold;
    }

    public void setSecond_gift_gold(String second_gift_gold) {
        this.second_gift_gold = second_gift_gold;
    }

    public String getSecond_gift_did() {
        return second_gift_did;
    }

    public void setSecond_gift_did(String second_gift_did) {
        this.second_gift_did = second_gift_did;
    }

    public double getThird_gift_money() {
        return third_gift_money;
    }

    public void setThird_gift_money(double third_gift_money) {
        this.third_gift_money = third_gift_money;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Changing a field's order or type here without the same change in the Parcel constructor
     * shifts every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.first_gift_gold);
        dest.writeString(this.first_gift_money);
        dest.writeString(this.second_gift_gold);
        dest.writeString(this.second_gift_did);
        dest.writeDouble(this.third_gift_money);
    }

    /**
     * Reads the four Strings before the double, matching writeToParcel.
     */
    protected NewUserGiftBean(Parcel in) {
        this.first_gift_gold = in.readString();
        this.first_gift_money = in.readString();
        this.second_gift_gold = in.readString();
        this.second_gift_did = in.readString();
        this.third_gift_money = in.readDouble();
    }

    /**
     * Android requires this to rebuild instances; newArray returns an array of nulls.
     */
    public static final Parcelable.Creator<NewUserGiftBean> CREATOR = new Parcelable.Creator<NewUserGiftBean>() {
        @Override
        public NewUserGiftBean createFromParcel(Parcel source) {
            return new NewUserGiftBean(source);
        }

        @Override
        public NewUserGiftBean[] newArray(int size) {
            return new NewUserGiftBean[size];
        }
    };
}
