package com.evsatro.campus.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 有待收订单的商户（mark：1 常用商户）
 */
public class CampusMerchant implements Parcelable {
    private String merchant_id;
    private String merchant_name;
    private int mark;
    private String order_count;

    public CampusMerchant() {
    }

    protected CampusMerchant(Parcel in) {
        merchant_id = in.readString();
        merchant_name = in.readString();
        mark = in.readInt();
        order_count = in.readString();
    }

    public static final Creator<CampusMerchant> CREATOR = new Creator<CampusMerchant>() {
        @Override
        public CampusMerchant createFromParcel(Parcel in) {
            return new CampusMerchant(in);
        }

        @Override
        public CampusMerchant[] newArray(int size) {
            return new CampusMerchant[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(merchant_id);
        dest.writeString(merchant_name);
        dest.writeInt(mark);
        dest.writeString(order_count);
    }

    public String getMerchant_id() {
        return merchant_id;
    }

    public void setMerchant_id(String merchant_id) {
        this.merchant_id = merchant_id;
    }

    public String getMerchant_name() {
        return merchant_name;
    }

    public void setMerchant_name(String merchant_name) {
        this.merchant_name = merchant_name;
    }

    public int getMark() {
        return mark;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }

    public String getOrder_count() {
        return order_count;
    }

    public void setOrder_count(String order_count) {
        this.order_count = order_count;
    }
}
