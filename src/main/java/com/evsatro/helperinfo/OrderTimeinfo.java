package com.evsatro.helperinfo;

/** 订单日志的一条 */
public class OrderTimeinfo {
    private String title;
    private String name;
    private String tel;
    private String time;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getTel() { return tel; }
    public void setTel(String tel) { this.tel = tel; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
}
