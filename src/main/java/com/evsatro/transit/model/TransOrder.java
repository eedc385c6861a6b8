package com.evsatro.transit.model;

import java.io.Serializable;

/** 中转订单 */
public class TransOrder implements Serializable {
    private String order_id;
    private String abnormal_status;
    private int isSelected;
    private String last_kep_id;
    private Kep kep;
    private String order_mark;
    private String get_name;
    private String customer_name;
    private String customer_tel;
    private String customer_address;

    public String getOrder_id() { return order_id; }
    public void setOrder_id(String order_id) { this.order_id = order_id; }
    public String getAbnormal_status() { return abnormal_status; }
    public void setAbnormal_status(String abnormal_status) { this.abnormal_status = abnormal_status; }
    public int getIsSelected() { return isSelected; }
    public void setIsSelected(int isSelected) { this.isSelected = isSelected; }
    public String getLast_kep_id() { return last_kep_id; }
    public void setLast_kep_id(String last_kep_id) { this.last_kep_id = last_kep_id; }
    public Kep getKep() { return kep; }
    public void setKep(Kep kep) { this.kep = kep; }
    public String getOrder_mark() { return order_mark; }
    public void setOrder_mark(String order_mark) { this.order_mark = order_mark; }
    public String getGet_name() { return get_name; }
    public void setGet_name(String get_name) { this.get_name = get_name; }
    public String getCustomer_name() { return customer_name; }
    public void setCustomer_name(String customer_name) { this.customer_name = customer_name; }
    public String getCustomer_tel() { return customer_tel; }
    public void setCustomer_tel(String customer_tel) { this.customer_tel = customer_tel; }
    public String getCustomer_address() { return customer_address; }
    public void setCustomer_address(String customer_address) { this.customer_address = customer_address; }

    /** 订单所在的中转筐 */
    public static class Kep implements Serializable {
        private String kep_id;
        private String kep_name;

        public String getKep_id() { return kep_id; }
        public void setKep_id(String kep_id) { this.kep_id = kep_id; }
        public String getKep_name() { return kep_name; }
        public void setKep_name(String kep_name) { this.kep_name = kep_name; }
    }
}
