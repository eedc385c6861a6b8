package com.evsatro.campus.model;

import java.io.Serializable;

/**
 * 柜口（站点里的取件柜）
 */
public class Kep implements Serializable {
    private String kep_id;
    private String kep_name;

    public Kep() {
    }

    public Kep(String kep_id, String kep_name) {
        this.kep_id = kep_id;
        this.kep_name = kep_name;
    }

    public String getKep_id() {
        return kep_id;
    }

    public void setKep_id(String kep_id) {
        this.kep_id = kep_id;
    }

    public String getKep_name() {
        return kep_name;
    }

    public void setKep_name(String kep_name) {
        this.kep_name = kep_name;
    }
}
