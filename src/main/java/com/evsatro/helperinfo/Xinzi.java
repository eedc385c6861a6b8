/*
 * Carries one record as a serializable bean of 28 String fields: identifiers, counts and amounts
 * in several suffix groups, a money figure, a start and end time, and two names. Nothing is parsed
 * or checked here, so every number and time arrives and leaves as text, and any field never set
 * stays null. Callers that add, compare or sort these values must convert them and handle null or
 * malformed text on their own.
 */
package com.evsatro.helperinfo;

import java.io.Serializable;

public class Xinzi implements Serializable{
	/**
	 * The fixed version number keeps Java serialization compatible when fields are added, since an
	 * older stream simply leaves new fields null; changing the number breaks reading of earlier
	 * copies.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The three identifiers are plain text; compare them with equals, and no format is enforced.
	 */
	private  String id;
	private  String team_id;
	private  String user_id;
	private  String order_count;
	private  String order_total;
	/**
	 * The dc_online, dc_fund, dc_after and over groups each hold _order, _total and _fee values,
	 * while repeal and transfer hold only _order and _total; no code here ties a group's values to
	 * each other or to order_count.
	 */
	private	 String dc_online_order;
	private	 String dc_online_total;
	private	 String dc_online_fee;
	private	 String dc_fund_order;
	private	 String dc_fund_total;
	private	 String dc_fund_fee;
	private	 String dc_after_order;
	private	 String dc_after_total;
	private	 String dc_after_fee;
	private	 String repeal_order;
	private	 String repeal_total;
	private  String transfer_order;
	private  String transfer_total;
	private	 String over_order;
	private	 String over_total;
	private	 String over_fee;
	/**
	 * money is stored on its own and is never computed from the fee or total fields, so nothing
	 * keeps it in step with them.
	 */
	private	 String money;
	/**
	 * Times are opaque strings with no parsing, so ordering or comparing them depends on whatever
	 * format the setter received.
	 */
	private	 String start_time;
	private	 String end_time;
	/**
	 * Names sit beside the ids without any check that they match.
	 */
	private	 String team_name;
	private	 String user_name;
	/**
	 * online_order and online_money are separate from the dc_online group and are not derived from
	 * it.
	 */
	private	 String online_order;
	private	 String online_money;

	/**
	 * Every accessor returns or replaces the stored reference directly, so null or an empty string
	 * is accepted and kept.
	 */
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTeam_id() {
		return team_id;
	}
	public void setTeam_id(String team_id) {
		this.team_id = team_id;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getOrder_count() {
		return order_count;
	}
	public void setOrder_count(String order_count) {
		this.order_count = order_count;
	}
	public String getOrder_total() {
		return order_total;
	}
	public void setOrder_total(String order_total) {
		this.order_total = order_total;
	}
	public String getDc_online_order() {
		return dc_online_order;
	}
	public void setDc_online_order(String dc_online_order) {
		this.dc_online_order = dc_online_order;
	}
	public String getDc_online_total() {
		return dc_online_total;
	}
	public void setDc_online_total(String dc_online_total) {
		this.dc_online_total = dc_online_total;
	}
	public String getDc_online_fee() {
		return dc_online_fee;
	}
	public void setDc_online_fee(String dc_online_fee) {
		this.dc_online_fee = dc_online_fee;
	}
	public String getDc_fund_order() {
		return dc_fund_order;
	}
	public void setDc_fund_order(String dc_fund_order) {
		this.dc_fund_order = dc_fund_order;
	}
	public String getDc_fund_total() {
		return dc_fund_total;
	}
	public void setDc_fund_total(String dc_fund_total) {
		this.dc_fund_total = dc_fund_total;
	}
	public String getDc_fund_fee() {
		return dc_fund_fee;
	}
	public void setDc_fund_fee(String dc_fund_fee) {
		this.dc_fund_fee = dc_fund_fee;
	}
	public String getDc_after_order() {
		return dc_after_order;
	}
	public void setDc_after_order(String dc_after_order) {
		this.dc_after_order = dc_after_order;
	}
	public String getDc_after_total() {
		return dc_after_total;
	}
	public void setDc_after_total(String dc_after_total) {
		this.dc_after_total = dc_after_total;
	}
	public String getDc_after_fee() {
		return dc_after_fee;
	}
	public void setDc_after_fee(String dc_after_fee) {
		this.dc_after_fee = dc_after_fee;
	}
	public String getRepeal_order() {
		return repeal_order;
	}
	public void setRepeal_order(String repeal_order) {
		this.repeal_order = repeal_order;
	}
	public String getRepeal_total() {
		return repeal_total;
	}
	public void setRepeal_total(String repeal_total) {
		this.repeal_total = repeal_total;
	}
	public String getTransfer_order() {
		return transfer_order;
	}
	public void setTransfer_order(String transfer_order) {
		this.transfer_order = transfer_order;
	}
	public String getTransfer_total() {
		return transfer_total;
	}
	public void setTransfer_total(String transfer_total) {
		this.transfer_total = transfer_total;
	}
	public String getOver_order() {
		return over_order;
	}
	public void setOver_order(String over_order) {
		this.over_order = over_order;
	}
	public String getOver_total() {
		return over_total;
	}
	public void setOver_total(String over_total) {
		this.over_total = over_total;
	}
	public String getOver_fee() {
		return over_fee;
	}
	public void setOver_fee(String over_fee) {
		this.over_fee = over_fee;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getStart_time() {
		return start_time;
	}
	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}
	public String getEnd_time() {
		return end_time;
	}
	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
	public String getTeam_name() {
		return team_name;
	}
	public void setTeam_name(String team_name) {
		this.team_name = team_name;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public String getOnline_order() {
		return online_order;
	}
	public void setOnline_order(String online_order) {
		this.online_order = online_order;
	}
	public String getOnline_money() {
		return online_money;
	}
	public void setOnline_money(String online_money) {
		this.online_money = online_money;
	}

}
