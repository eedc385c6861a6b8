/*
 * Holds one order as a plain serializable bean. Every field except expand is a String, including
 * the times and status codes. Each field has a getter and setter that does no checking, converting
 * or defaulting, so any value, null included, is stored and returned exactly as given.
 */
package com.evsatro.center.model;

import java.io.Serializable;

/**
 * Accessor names repeat the underscored field names exactly, as in getMerchant_name and
 * getOrder_no. Renaming a field therefore means renaming its getter and setter to match.
 */
public class CenterOrder implements Serializable {
	private String id;
	private String suquence;
	private String tel;
	private String merchant_name;
	/**
	 * Update and create times are kept as raw strings, and no format is enforced here. Comparing
	 * or sorting orders by time needs the values parsed first.
	 */
	private String update_time;
	/**
	 * status and order_status are two independent String fields; nothing in this class relates or
	 * validates them.
	 */
	private String status;
	private String qr_id;
	private String order_content;
	private String order_mark;
	private String order_from;
	private String customer_name;
	private String customer_address;
	private String customer_tag;
	private String order_no;
	private String customer_tel;
	private String create_time;
	private String type;//订单类型
	private String master_order_id;//主订单ID
	private String order_status;//订单状态
	/**
	 * The only non-String field. It is false for every new instance and changes only through
	 * setExpand.
	 */
	private boolean expand = false;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getSuquence() {
		return suquence;
	}
	public void setSuquence(String suquence) {
		this.suquence = suquence;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getMerchant_name() {
		return merchant_name;
	}
	public void setMerchant_name(String merchant_name) {
		this.merchant_name = merchant_name;
	}
	public String getUpdate_time() {
		return update_time;
	}
	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getQr_id() {
		return qr_id;
	}
	public void setQr_id(String qr_id) {
		this.qr_id = qr_id;
	}
	public String getOrder_content() {
		return order_content;
	}
	public void setOrder_content(String order_content) {
		this.order_content = order_content;
	}
	public String getOrder_mark() {
		return order_mark;
	}
	public void setOrder_mark(String order_mark) {
		this.order_mark = order_mark;
	}
	public String getOrder_from() {
		return order_from;
	}
	public void setOrder_from(String order_from) {
		this.order_from = order_from;
	}
	public String getCustomer_name() {
		return customer_name;
	}
	public void setCustomer_name(String customer_name) {
		this.customer_name = customer_name;
	}
	public String getCustomer_address() {
		return customer_address;
	}
	public void setCustomer_address(String customer_address) {
		this.customer_address = customer_address;
	}
	public String getCustomer_tag() {
		return customer_tag;
	}
	public void setCustomer_tag(String customer_tag) {
		this.customer_tag = customer_tag;
	}
	public String getOrder_no() {
		return order_no;
	}
	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}
	public String getCustomer_tel() {
		return customer_tel;
	}
	public void setCustomer_tel(String customer_tel) {
		this.customer_tel = customer_tel;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public boolean isExpand() {
		return expand;
	}
	public void setExpand(boolean expand) {
		this.expand = expand;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getMaster_order_id() {
		return master_order_id;
	}
	public void setMaster_order_id(String master_order_id) {
		this.master_order_id = master_order_id;
	}
	public String getOrder_status() {
		return order_status;
	}
	public void setOrder_status(String order_status) {
		this.order_status = order_status;
	}

}
