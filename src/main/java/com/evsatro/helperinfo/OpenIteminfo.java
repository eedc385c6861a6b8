/*
 * Serializable list-item record for an order with address, number, amount, times and pay state,
 * plus a transient ImageView that stays in memory without being serialized. Accessors only store
 * and return their fields.
 */
package com.evsatro.helperinfo;

import android.widget.ImageView;

import java.io.Serializable;

public class OpenIteminfo implements Serializable{
	private String address;
	private int number;
	private String cattch;
	private String biaoZhi;
	private int payState;
	private int orderId;
	private String  orderContent;
	/**
	 * money is a float, so decimal amounts are approximate: 0.1f is stored as a binary value close
	 * to, not equal to, one tenth, and sums of such values can drift.
	 */
	private float money;
	private String time;
	private String sendTime;
	/**
	 * transient keeps the view out of serialization, so any copy made through Java serialization
	 * comes back with this field null and the view must be set again.
	 */
	private transient ImageView mimImageView;
	public float getMoney() {
		return money;
	}
	public void setMoney(float money) {
		this.money = money;
	}
	public int getPayState() {
		return payState;
	}
	public void setPayState(int payState) {
		this.payState = payState;
	}
	public int getNumber() {
		return number;
	}
	public void setNumber(int number) {
		this.number = number;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getSendTime() {
		return sendTime;
	}
	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}
	public String  getOrderContent() {
		return orderContent;
	}
	public void setOrderContent(String orderContent) {
		this.orderContent = orderContent;
	}
	public int  getOrderId() {
		return orderId;
	}
	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}
	public String getCattch() {
		return cattch;
	}
	public void setCattch(String cattch) {
		this.cattch = cattch;
	}
	public String getBiaoZhi() {
		return biaoZhi;
	}
	public void setBiaoZhi(String biaoZhi) {
		this.biaoZhi = biaoZhi;
	}
	public ImageView getMimImageView() {
		return mimImageView;
	}
	public void setMimImageView(ImageView mimImageView) {
		this.mimImageView = mimImageView;
	}
	private 	String putOrderTime; 
	public String getPutOrderTime() {
		return putOrderTime;
	}
	public void setPutOrderTime(String putOrderTime) {
		this.putOrderTime = putOrderTime;
	}
	
}
