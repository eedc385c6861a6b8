package com.evsatro.campus.model;

import java.io.Serializable;
import java.util.List;

/**
 * 中转站，带柜口和待取/已取统计
 */
public class Station implements Serializable {
    private String station_id;
    private String station_name;
    private List<Kep> keps;
    private Stat stat;

    public Station() {
    }

    public Station(String station_id, String station_name) {
        this.station_id = station_id;
        this.station_name = station_name;
    }

    public String getStation_id() {
        return station_id;
    }

    public void setStation_id(String station_id) {
        this.station_id = station_id;
    }

    public String getStation_name() {
        return station_name;
    }

    public void setStation_name(String station_name) {
        this.station_name = station_name;
    }

    public List<Kep> getKeps() {
        return keps;
    }

    public void setKeps(List<Kep> keps) {
        this.keps = keps;
    }

    public Stat getStat() {
        return stat;
    }

    public void setStat(Stat stat) {
        this.stat = stat;
    }

    public static class Stat implements Serializable {
        private String wait_get_count;
        private String get_count;

        public String getWait_get_count() {
            return wait_get_count;
        }

        public void setWait_get_count(String wait_get_count) {
            this.wait_get_count = wait_get_count;
        }

        public String getGet_count() {
            return get_count;
        }

        public void setGet_count(String get_count) {
            this.get_count = get_count;
        }
    }
}
