/*
 * Serializable per-team statistics row with counts, fees, times and an on-time ratio all kept as
 * strings, plus a boolean isshow flag. Accessors only store and return their fields.
 */
package com.evsatro.helperinfo;

import java.io.Serializable;

public class OrderInfoTeam implements Serializable{

	/**
	 * An explicit UID lets streams written before fields were added still deserialize, with the
	 * missing fields coming back null or false.
	 */
	private static final long serialVersionUID = 7499824814710035573L;
	
	private String order_count;
	private String pay_fees;
	private String agency_money;
	private String ontime_order_count;
	private String overtime_order_count;
	private String total_times;
	private String average_times;
	/**
	 * ontime_scale and average_times are stored, not computed. With order_count "10" and
	 * ontime_order_count "8", ontime_scale still returns whatever was set, not 0.8.
	 */
	private String ontime_scale;
	/**
	 * isshow starts false. With accessors isIsshow and setIsshow, JavaBeans introspection names
	 * the property isshow.
	 */
	private boolean isshow=false;
	private String team_name;
	public String getOrder_count() {
		return order_count;
	}
	public void setOrder_count(String order_count) {
		this.order_count = order_count;
	}
	public String getPay_fees() {
		return pay_fees;
	}
	public void setPay_fees(String pay_fees) {
		this.pay_fees = pay_fees;
	}
	public String getAgency_money() {
		return agency_money;
	}
	public void setAgency_money(String agency_money) {
		this.agency_money = agency_money;
	}
	public String getOntime_order_count() {
		return ontime_order_count;
	}
	public void setOntime_order_count(String ontime_order_count) {
		this.ontime_order_count = ontime_order_count;
	}
	public String getOvertime_order_count() {
		return overtime_order_count;
	}
	public void setOvertime_order_count(String overtime_order_count) {
		this.overtime_order_count = overtime_order_count;
	}
	public String getTotal_times() {
		return total_times;
	}
	public void setTotal_times(String total_times) {
		this.total_times = total_times;
	}
	public String getAverage_times() {
		return average_times;
	}
	public void setAverage_times(String average_times) {
		this.average_times = average_times;
	}
	public String getOntime_scale() {
		return ontime_scale;
	}
	public void setOntime_scale(String ontime_scale) {
		this.ontime_scale = ontime_scale;
	}
	public boolean isIsshow() {
		return isshow;
	}
	public void setIsshow(boolean isshow) {
		this.isshow = isshow;
	}
	public String getTeam_name() {
		return team_name;
	}
	public void setTeam_name(String team_name) {
		this.team_name = team_name;
	}
	
	
	
	
}
