/*
 * Holds three fee strings and carries them between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the fields in the same order. CREATOR is
 * what the platform uses to rebuild an instance from a Parcel.
 */
package com.dalderen.liaopaopao.pay;

import android.os.Parcel;
import android.os.Parcelable;

public class VipStandard implements Parcelable {
    private String totalfee;
    private String yeartotalfee;
    private String sviptotalfee;

    public String getTotalfee() {
        return totalfee;
    }

    public void setTotalfee(String totalfee) {
        this.totalfee = totalfee;
    }

    public String getYeartotalfee() {
        return yeartotalfee;
    }

    public void setYeartotalfee(String yeartotalfee) {
        this.yeartotalfee = yeartotalfee;
    }

    public String getSviptotalfee() {
        return sviptotalfee;
    }

    public void setSviptotalfee(String sviptotalfee) {
        this.sviptotalfee = sviptotalfee;
    }

    @Override
    public int describeContents() {
        // 0 means the contents hold no file descriptors.
        return 0;
    }

    @Override
    public String toString() {
        return "VipStandard{" +
                "totalfee='" + totalfee + '\'' +
                ", yeartotalfee='" + yeartotalfee + '\'' +
                ", sviptotalfee='" + sviptotalfee + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout: totalfee, yeartotalfee, sviptotalfee. The constructor
        // below reads the fields back in the same order; a mismatch would swap fees.
        dest.writeString(this.totalfee);
        dest.writeString(this.yeartotalfee);
        dest.writeString(this.sviptotalfee);
    }

    public VipStandard() {
    }

    protected VipStandard(Parcel in) {
        this.totalfee = in.readString();
        this.yeartotalfee = in.readString();
        this.sviptotalfee = in.readString();
    }

    /**
     * Android finds this static field by the name CREATOR when unparcelling; newArray only
     * allocates, so its elements start as null.
     */
    public static final Parcelable.Creator<VipStandard> CREATOR = new Parcelable.Creator<VipStandard>() {
        @Override
        public VipStandard createFromParcel(Parcel source) {
            return new VipStandard(source);
        }

        @Override
        public VipStandard[] newArray(int size) {
            return new VipStandard[size];
        }
    };
}
