package com.evsatro.model;

/**
 * 投保记录：投保时间、到期时间、保费
 */
public class InsuranceRecord {
    private String create_time;
    private String expire_time;
    private String money;

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(String expire_time) {
        this.expire_time = expire_time;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
