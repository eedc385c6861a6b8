package com.evsatro.transit.model;

import android.os.Parcel;
import android.os.Parcelable;

/** 中转筐（kep）及其中待接收的订单数 */
public class Basket implements Parcelable {
    private String kep_id;
    private String kep_name;
    private String order_total;

    public Basket() {
    }

    protected Basket(Parcel in) {
        kep_id = in.readString();
        kep_name = in.readString();
        order_total = in.readString();
    }

    public String getKep_id() { return kep_id; }
    public void setKep_id(String kep_id) { this.kep_id = kep_id; }
    public String getKep_name() { return kep_name; }
    public void setKep_name(String kep_name) { this.kep_name = kep_name; }
    public String getOrder_total() { return order_total; }
    public void setOrder_total(String order_total) { this.order_total = order_total; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(kep_id);
        dest.writeString(kep_name);
        dest.writeString(order_total);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Basket> CREATOR = new Creator<Basket>() {
        @Override
        public Basket createFromParcel(Parcel in) {
            return new Basket(in);
        }

        @Override
        public Basket[] newArray(int size) {
            return new Basket[size];
        }
    };
}
