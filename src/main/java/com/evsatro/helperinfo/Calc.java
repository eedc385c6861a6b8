/*
 * Serializable holder for five fee and payment description strings; each accessor only stores or
 * returns its field, so every value stays null until set.
 */
package com.evsatro.helperinfo;

import java.io.Serializable;

public class Calc implements Serializable{

	private static final long serialVersionUID = 1L;

	private String fee_desc;
	
	private String pay_type;
	
	/**
	 * payment_type and pay_type are separate fields with no link here, so setting one leaves the
	 * other unchanged.
	 */
	private String payment_type;
	
	private String pay_rule;
	
	private String merchant_tag;

	
	public String getFee_desc() {
		return fee_desc;
	}

	public void setFee_desc(String fee_desc) {
		this.fee_desc = fee_desc;
	}

	public String getPay_type() {
		return pay_type;
	}

	public void setPay_type(String pay_type) {
		this.pay_type = pay_type;
	}

	public String getPayment_type() {
		return payment_type;
	}

	public void setPayment_type(String payment_type) {
		this.payment_type = payment_type;
	}

	public String getPay_rule() {
		return pay_rule;
	}

	public void setPay_rule(String pay_rule) {
		this.pay_rule = pay_rule;
	}

	public String getMerchant_tag() {
		return merchant_tag;
	}

	public void setMerchant_tag(String merchant_tag) {
		this.merchant_tag = merchant_tag;
	}
	
}
