package com.evsatro.center.model;

/**
 * 集中配送订单的一条记录（配送单详情的时间线）
 */
public class CenterOrderRecord {
	private String title;
	private String info;
	private String create_time;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
}
