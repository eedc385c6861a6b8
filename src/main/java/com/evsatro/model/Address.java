package com.evsatro.model;

import com.amap.api.maps.model.LatLng;

/**
 * 地图选点的地址：名称、详细地址和坐标
 */
public class Address {
    private String name = "";
    private String address = "";
    private LatLng latLng;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    /** 清空选中的地址 */
    public void clear() {
        name = "";
        address = "";
        latLng = null;
    }
}
