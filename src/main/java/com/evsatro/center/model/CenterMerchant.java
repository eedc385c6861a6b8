package com.evsatro.center.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 集中配送有待收订单的商户；tag 为商户坐标 "经度,纬度"（可为空）
 */
public class CenterMerchant implements Parcelable {
	private String merchant_id;
	private String merchant_name;
	private String count;
	private String tel;
	private String tag;
	private String address;

	public CenterMerchant() {
	}

	protected CenterMerchant(Parcel in) {
		merchant_id = in.readString();
		merchant_name = in.readString();
		count = in.readString();
		tel = in.readString();
		tag = in.readString();
		address = in.readString();
	}

	public static final Creator<CenterMerchant> CREATOR = new Creator<CenterMerchant>() {
		@Override
		public CenterMerchant createFromParcel(Parcel in) {
			return new CenterMerchant(in);
		}

		@Override
		public CenterMerchant[] newArray(int size) {
			return new CenterMerchant[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(merchant_id);
		dest.writeString(merchant_name);
		dest.writeString(count);
		dest.writeString(tel);
		dest.writeString(tag);
		dest.writeString(address);
	}

	public String getMerchant_id() {
		return merchant_id;
	}
	public void setMerchant_id(String merchant_id) {
		this.merchant_id = merchant_id;
	}
	public String getMerchant_name() {
		return merchant_name;
	}
	public void setMerchant_name(String merchant_name) {
		this.merchant_name = merchant_name;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
}
