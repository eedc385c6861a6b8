package com.evsatro.helperinfo;

import java.io.Serializable;

/** 合作团队 */
public class CooperationMerchant implements Serializable {
    private String team_name;
    private String tel;
    private String address;
    private String selected;
    private String appeal_status;

    public String getTeam_name() { return team_name; }
    public void setTeam_name(String team_name) { this.team_name = team_name; }
    public String getTel() { return tel; }
    public void setTel(String tel) { this.tel = tel; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getSelected() { return selected; }
    public void setSelected(String selected) { this.selected = selected; }
    public String getAppeal_status() { return appeal_status; }
    public void setAppeal_status(String appeal_status) { this.appeal_status = appeal_status; }
}
