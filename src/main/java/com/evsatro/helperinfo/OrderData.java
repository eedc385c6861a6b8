/*
 * Serializable snapshot of order statistics in which most counters are primitive ints while
 * order_total and online_total are strings. Accessors only store and return fields, so no total is
 * computed from the counts here.
 */
package com.evsatro.helperinfo;

import java.io.Serializable;

public class OrderData implements Serializable{

	private static final long serialVersionUID = 1L;
	
	/**
	 * The int counters default to 0, so a field that was never filled reads the same as a real
	 * zero count.
	 */
	private int order_count;
	private int courier_get_count;
	private int courier_grab_count;
	private int courier_hand_count;
	private int wait_get_count;
	private int get_count;
	private int send_count;
	private int repeal_count;
	private int transfer_count;
	private int orver_count;
	private int online_express_count;
	/**
	 * order_total and online_total are strings that stay null until set, unlike the int fields
	 * around them. Parsing them with Integer.parseInt or Double.parseDouble throws on null or
	 * non-numeric text.
	 */
	private String order_total;
	
	private String online_total;
	/**
	 * agent_total and online_express_total are ints, so a fractional value must be narrowed before
	 * it is set: (int) 12.5 stores 12.
	 */
	private int agent_total;
	private int online_express_total;
	/**
	 * Nothing checks that order_count equals the sum of the other counters, because each setter
	 * replaces only its own field.
	 */
	public int getOrder_count() {
		return order_count;
	}
	public void setOrder_count(int order_count) {
		this.order_count = order_count;
	}
	public int getCourier_get_count() {
		return courier_get_count;
	}
	public void setCourier_get_count(int courier_get_count) {
		this.courier_get_count = courier_get_count;
	}
	public int getCourier_grab_count() {
		return courier_grab_count;
	}
	public void setCourier_grab_count(int courier_grab_count) {
		this.courier_grab_count = courier_grab_count;
	}
	public int getCourier_hand_count() {
		return courier_hand_count;
	}
	public void setCourier_hand_count(int courier_hand_count) {
		this.courier_hand_count = courier_hand_count;
	}
	public int getWait_get_count() {
		return wait_get_count;
	}
	public void setWait_get_count(int wait_get_count) {
		this.wait_get_count = wait_get_count;
	}
	public int getGet_count() {
		return get_count;
	}
	public void setGet_count(int get_count) {
		this.get_count = get_count;
	}
	public int getSend_count() {
		return send_count;
	}
	public void setSend_count(int send_count) {
		this.send_count = send_count;
	}
	public int getRepeal_count() {
		return repeal_count;
	}
	public void setRepeal_count(int repeal_count) {
		this.repeal_count = repeal_count;
	}
	public int getTransfer_count() {
		return transfer_count;
	}
	public void setTransfer_count(int transfer_count) {
		this.transfer_count = transfer_count;
	}
	public int getOrver_count() {
		return orver_count;
	}
	public void setOrver_count(int orver_count) {
		this.orver_count = orver_count;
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
	public int getAgent_total() {
		return agent_total;
	}
	public void setAgent_total(int agent_total) {
		this.agent_total = agent_total;
	}
	public int getOnline_express_count() {
		return online_express_count;
	}
	public void setOnline_express_count(int online_express_count) {
		this.online_express_count = online_express_count;
	}
	public int getOnline_express_total() {
		return online_express_total;
	}
	public void setOnline_express_total(int online_express_total) {
		this.online_express_total = online_express_total;
	}
	
	
	
}
