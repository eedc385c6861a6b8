package com.evsatro.transit.model;

import java.io.Serializable;

/** 转单异常记录 */
public class Abnormal_log implements Serializable {
    private String contact_name;
    private String contact_tel;
    private String create_time;
    private String desc;

    public String getContact_name() { return contact_name; }
    public void setContact_name(String contact_name) { this.contact_name = contact_name; }
    public String getContact_tel() { return contact_tel; }
    public void setContact_tel(String contact_tel) { this.contact_tel = contact_tel; }
    public String getCreate_time() { return create_time; }
    public void setCreate_time(String create_time) { this.create_time = create_time; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
}
