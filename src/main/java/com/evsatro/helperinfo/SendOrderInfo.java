/*
 * Holds a record of fourteen String fields and two boolean flags as a serializable bean, each
 * reached only through a plain getter and setter with no validation or conversion. Unset String
 * fields stay null and both flags start false. Nothing here links one field to another, so callers
 * must keep related values consistent themselves.
 */
package com.evsatro.helperinfo;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape; adding,
 * removing or retyping a field changes it and makes previously serialized copies unreadable.
 */
public class SendOrderInfo implements Serializable{
	
	//å®¢æˆ·å§“å
	private String kehu_name;
	//å®¢æˆ·ç”µè¯
	private String kehu_phone;
	//å®¢æˆ·æ€§åˆ«
	private String kehu_xingbie;
	//å®¢æˆ·åœ°å€
	private String kehu_dizhi;
	//å®¢æˆ·åæ ‡
	private String kehu_zuobiao;
	//è®¢å•å†…å®¹
	private String order_content;
	//è®¢å•ç¼–å·
	private String order_id;
	//è®¢å•æ¥æº
	private String order_from;
	//è®¢å•ç»†èŠ‚
	private	String order_beizhu;
	//é…é€å‘˜
	private String peisong_renyuan;
	//é…é€å›¢é˜Ÿ
	private String peisong_tuandui;
	//å‘é€æ—¶é—´
	private String order_songda;
	//è®¢å•æ ‡å¿—ç›®å‰åªæœ‰ç«å’Œå¸¸è§„è®¢å•
	private String order_biaozhi;
	//è®¢å•æ˜¯å¦ä»˜æ¬¾
	private boolean orderisPay;
	//è®¢å•æ˜¯å¦é…é€
	private boolean peisongstate;
	//é…é€è´¹ç”¨
	private String peisongmoney;


	/**
	 * Setters store the reference as given, so null or empty strings are kept unchanged.
	 */
	public String getPeisong_tuandui() {
		return peisong_tuandui;
	}

	public void setPeisong_tuandui(String peisong_tuandui) {
		this.peisong_tuandui = peisong_tuandui;
	}

	public String getPeisong_renyuan() {
		return peisong_renyuan;
	}

	public void setPeisong_renyuan(String peisong_renyuan) {
		this.peisong_renyuan = peisong_renyuan;
	}
	
	public String getKehu_name() {
		return kehu_name;
	}
	public void setKehu_name(String kehu_name) {
		this.kehu_name = kehu_name;
	}
	public String getKehu_phone() {
		return kehu_phone;
	}
	public void setKehu_phone(String kehu_phone) {
		this.kehu_phone = kehu_phone;
	}
	public String getKehu_xingbie() {
		return kehu_xingbie;
	}
	public void setKehu_xingbie(String kehu_xingbie) {
		this.kehu_xingbie = kehu_xingbie;
	}
	public String getKehu_dizhi() {
		return kehu_dizhi;
	}
	public void setKehu_dizhi(String kehu_dizhi) {
		this.kehu_dizhi = kehu_dizhi;
	}
	public String getKehu_zuobiao() {
		return kehu_zuobiao;
	}
	public void setKehu_zuobiao(String kehu_zuobiao) {
		this.kehu_zuobiao = kehu_zuobiao;
	}
	public String getOrder_content() {
		return order_content;
	}
	public void setOrder_content(String order_content) {
		this.order_content = order_content;
	}
	public String getOrder_id() {
		return order_id;
	}
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
	public String getOrder_from() {
		return order_from;
	}
	public void setOrder_from(String order_from) {
		this.order_from = order_from;
	}
	public String getOrder_beizhu() {
		return order_beizhu;
	}
	public void setOrder_beizhu(String order_beizhu) {
		this.order_beizhu = order_beizhu;
	}
	public String getOrder_songda() {
		return order_songda;
	}
	public void setOrder_songda(String order_songda) {
		this.order_songda = order_songda;
	}
	public String getOrder_biaozhi() {
		return order_biaozhi;
	}
	public void setOrder_biaozhi(String order_biaozhi) {
		this.order_biaozhi = order_biaozhi;
	}
	/**
	 * Boolean accessors use the is-prefix, so bean-style tools see the properties orderisPay and
	 * peisongstate under exactly those names.
	 */
	public boolean isOrderisPay() {
		return orderisPay;
	}
	public void setOrderisPay(boolean orderisPay) {
		this.orderisPay = orderisPay;
	}
	public boolean isPeisongstate() {
		return peisongstate;
	}
	public void setPeisongstate(boolean peisongstate) {
		this.peisongstate = peisongstate;
	}
	/**
	 * peisongmoney is kept as text, not a number; any sum or comparison must parse it first and
	 * decide what null or a non-numeric value means.
	 */
	public String getPeisongmoney() {
		return peisongmoney;
	}
	public void setPeisongmoney(String peisongmoney) {
		this.peisongmoney = peisongmoney;
	}
}
