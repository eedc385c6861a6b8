/*
 * Serializable record of order statistics in which every field, including counts, fee totals and
 * update_time, is a String. Accessors only store and return the text given, so values keep
 * whatever format they arrived in and stay null until set. It shares most counter names with
 * OrderData and adds fee fields, but nothing here converts between the two classes.
 */
package com.evsatro.helperinfo;

import java.io.Serializable;

public class OrderInfo implements Serializable{
	
	private static final long serialVersionUID = 1L;
   /**
    * Because the counts are strings, direct comparison is lexical: "9".compareTo("10") is
    * positive, so sorting by these fields puts 10 before 9 unless they are parsed first.
    */
   private String order_count;
   private String courier_get_count;
   private String courier_grab_count;
   private String courier_hand_count;
   private String wait_get_count;
   
   private String get_count;
   private String send_count;
   private String repeal_count;
   private String transfer_count;
   private String over_count;
   
   private String order_total;
   private String online_total;
   private String agent_total;
   private String online_express_count;
   private String online_express_total;
   /**
    * all_fee_total is stored as given and never computed from the dc_ fee fields or the other
    * totals here, so a caller cannot assume it equals their sum.
    */
   private String all_fee_total;
   private String dc_online_fee;
   private String dc_fund_fee;
   private String dc_after_fee;
   /**
    * update_time is a string with no parsing here, so ordering two records by it only works if the
    * text format sorts the same way as time.
    */
   private String update_time;
   
   
public String getOrder_count() {
	return order_count;
}
public void setOrder_count(String order_count) {
	// Integer.parseInt on these count fields throws NumberFormatException for null, empty or
	// decimal text such as "3.0", so callers converting them must guard each case.
	this.order_count = order_count;
}
public String getCourier_get_count() {
	return courier_get_count;
}
public void setCourier_get_count(String courier_get_count) {
	this.courier_get_count = courier_get_count;
}
public String getCourier_grab_count() {
	return courier_grab_count;
}
public void setCourier_grab_count(String courier_grab_count) {
	this.courier_grab_count = courier_grab_count;
}
public String getCourier_hand_count() {
	return courier_hand_count;
}
public void setCourier_hand_count(String courier_hand_count) {
	this.courier_hand_count = courier_hand_count;
}
public String getWait_get_count() {
	return wait_get_count;
}
public void setWait_get_count(String wait_get_count) {
	this.wait_get_count = wait_get_count;
}
public String getGet_count() {
	return get_count;
}
public void setGet_count(String get_count) {
	this.get_count = get_count;
}
public String getSend_count() {
	return send_count;
}
public void setSend_count(String send_count) {
	this.send_count = send_count;
}
public String getRepeal_count() {
	return repeal_count;
}
public void setRepeal_count(String repeal_count) {
	this.repeal_count = repeal_count;
}
public String getTransfer_count() {
	return transfer_count;
}
public void setTransfer_count(String transfer_count) {
	this.transfer_count = transfer_count;
}
public String getOver_count() {
	return over_count;
}
public void setOver_count(String over_count) {
	this.over_count = over_count;
}
public String getOrder_total() {
	return order_total;
}
public void setOrder_total(String order_total) {
	this.order_total = order_total;
}
public String getOnline_total() {
	return online_total;
}
public void setOnline_total(String online_total) {
	this.online_total = online_total;
}
public String getAgent_total() {
	return agent_total;
}
public void setAgent_total(String agent_total) {
	this.agent_total = agent_total;
}
public String getOnline_express_count() {
	return online_express_count;
}
public void setOnline_express_count(String online_express_count) {
	this.online_express_count = online_express_count;
}
public String getOnline_express_total() {
	return online_express_total;
}
public void setOnline_express_total(String online_express_total) {
	this.online_express_total = online_express_total;
}
public String getAll_fee_total() {
	return all_fee_total;
}
public void setAll_fee_total(String all_fee_total) {
	this.all_fee_total = all_fee_total;
}
public String getDc_online_fee() {
	return dc_online_fee;
}
public void setDc_online_fee(String dc_online_fee) {
	this.dc_online_fee = dc_online_fee;
}
public String getDc_fund_fee() {
	return dc_fund_fee;
}
public void setDc_fund_fee(String dc_fund_fee) {
	this.dc_fund_fee = dc_fund_fee;
}
public String getDc_after_fee() {
	return dc_after_fee;
}
public void setDc_after_fee(String dc_after_fee) {
	this.dc_after_fee = dc_after_fee;
}
public String getUpdate_time() {
	return update_time;
}
public void setUpdate_time(String update_time) {
	this.update_time = update_time;
}
   
}
