package com.evsatro.model;

/**
 * 附近团队：connected 1 已合作
 */
public class NearbyTeam {
    private String team_id;
    private String team_name;
    private String photo;
    private String address;
    private int merchant_count;
    private int courier_count;
    private int connected;

    public String getTeam_id() {
        return team_id;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    public String getTeam_name() {
        return team_name;
    }

    public void setTeam_name(String team_name) {
        this.team_name = team_name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getMerchant_count() {
        return merchant_count;
    }

    public void setMerchant_count(int merchant_count) {
        this.merchant_count = merchant_count;
    }

    public int getCourier_count() {
        return courier_count;
    }

    public void setCourier_count(int courier_count) {
        this.courier_count = courier_count;
    }

    public int getConnected() {
        return connected;
    }

    public void setConnected(int connected) {
        this.connected = connected;
    }
}
