package com.evsatro.transit.model;

import android.os.Parcel;
import android.os.Parcelable;

/** 中转站 */
public class Station implements Parcelable {
    private String station_id;
    private String station_name;

    public Station() {
    }

    protected Station(Parcel in) {
        station_id = in.readString();
        station_name = in.readString();
    }

    public String getStation_id() { return station_id; }
    public void setStation_id(String station_id) { this.station_id = station_id; }
    public String getStation_name() { return station_name; }
    public void setStation_name(String station_name) { this.station_name = station_name; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(station_id);
        dest.writeString(station_name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Station> CREATOR = new Creator<Station>() {
        @Override
        public Station createFromParcel(Parcel in) {
            return new Station(in);
        }

        @Override
        public Station[] newArray(int size) {
            return new Station[size];
        }
    };
}
