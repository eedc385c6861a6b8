package com.evsatro.center.model;

/**
 * 集中配送站点：剩余订单数和骑手数
 */
public class CenterStation {
	private String site_name;
	private String site_address;
	private String surplus;
	private String courier_count;

	public String getSite_name() {
		return site_name;
	}
	public void setSite_name(String site_name) {
		this.site_name = site_name;
	}
	public String getSite_address() {
		return site_address;
	}
	public void setSite_address(String site_address) {
		this.site_address = site_address;
	}
	public String getSurplus() {
		return surplus;
	}
	public void setSurplus(String surplus) {
		this.surplus = surplus;
	}
	public String getCourier_count() {
		return courier_count;
	}
	public void setCourier_count(String courier_count) {
		this.courier_count = courier_count;
	}
}
