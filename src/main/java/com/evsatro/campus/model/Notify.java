package com.evsatro.campus.model;

/**
 * 顾客自取订单的通知状态（status：-1 通知失败，0 未通知，1 通知成功）
 */
public class Notify {
    private String status;
    private String desc;

    public Notify() {
    }

    public Notify(String status, String desc) {
        this.status = status;
        this.desc = desc;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
