/*
 * One entry of the payment center list: a label, a discount rate and a method id. It is Parcelable
 * so it can travel in an Intent or Bundle.
 */
package com.ixlavik.android.frame;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 支付中心列表中的一项：名称、折扣与方法 id
 */
public class SelectMeThod implements Parcelable {
    public String label;
    public double rate;
    public int methodid;

    public SelectMeThod(String label, double rate, int methodid) {
        this.label = label;
        this.rate = rate;
        this.methodid = methodid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields are written as string, double, int. createFromParcel reads them back in that same
     * order, so a change to one side must be made to both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeDouble(rate);
        dest.writeInt(methodid);
    }

    public static final Creator<SelectMeThod> CREATOR = new Creator<SelectMeThod>() {
        @Override
        public SelectMeThod createFromParcel(Parcel in) {
            return new SelectMeThod(in.readString(), in.readDouble(), in.readInt());
        }

        @Override
        public SelectMeThod[] newArray(int size) {
            return new SelectMeThod[size];
        }
    };
}
