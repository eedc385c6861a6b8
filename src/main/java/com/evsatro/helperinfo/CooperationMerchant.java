package com.evsatro.helperinfo;

/**
 * 合作团队：selected "1" 当前服务团队；appeal_status 入驻申请状态 "0" 审核中 "-1" 被拒绝
 */
public class CooperationMerchant {
    private String team_id;
    private String team_name;
    private String tel;
    private String address;
    private String selected;
    private String appeal_status;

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

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    public String getAppeal_status() {
        return appeal_status;
    }

    public void setAppeal_status(String appeal_status) {
        this.appeal_status = appeal_status;
    }
}
