package com.evsatro.transit.model;

import android.os.Parcel;
import android.os.Parcelable;

/** 发单商户 */
public class TransMerchant implements Parcelable {
    private String merchant_id;
    private String merchant_name;
    private int mark;

    public TransMerchant() {
    }

    protected TransMerchant(Parcel in) {
        merchant_id = in.readString();
        merchant_name = in.readString();
        mark = in.readInt();
    }

    public String getMerchant_id() { return merchant_id; }
    public void setMerchant_id(String merchant_id) { this.merchant_id = merchant_id; }
    public String getMerchant_name() { return merchant_name; }
    public void setMerchant_name(String merchant_name) { this.merchant_name = merchant_name; }
    public int getMark() { return mark; }
    public void setMark(int mark) { this.mark = mark; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(merchant_id);
        dest.writeString(merchant_name);
        dest.writeInt(mark);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TransMerchant> CREATOR = new Creator<TransMerchant>() {
        @Override
        public TransMerchant createFromParcel(Parcel in) {
            return new TransMerchant(in);
        }

        @Override
        public TransMerchant[] newArray(int size) {
            return new TransMerchant[size];
        }
    };
}
