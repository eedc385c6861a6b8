package com.evsatro.transit.model;

/** 交单到中转站的配送员及其待分拣订单数 */
public class TransCourier {
    private String courier_id;
    private String courier_name;
    private String order_total;

    public String getCourier_id() { return courier_id; }
    public void setCourier_id(String courier_id) { this.courier_id = courier_id; }
    public String getCourier_name() { return courier_name; }
    public void setCourier_name(String courier_name) { this.courier_name = courier_name; }
    public String getOrder_total() { return order_total; }
    public void setOrder_total(String order_total) { this.order_total = order_total; }
}
