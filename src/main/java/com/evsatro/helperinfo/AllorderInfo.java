/*
 * Holds one order's data as a plain serializable record: customer, pickup, courier, merchant,
 * team, platform and payment details, mostly as strings, plus timing counters, an abnormal-log
 * list and two flags for multi-select. Every accessor only stores or returns its field, with no
 * parsing, validation, copying or defaulting, so a value keeps whatever format it arrived in. The
 * Deal_pay_fee object and the Abnormal_log list are held by reference: they travel with the record
 * when it is serialized, and any caller holding them shares state with it.
 */
package com.evsatro.helperinfo;

import com.evsatro.transit.model.Abnormal_log;

import java.io.Serializable;
import java.util.List;

/**
 * Because the class is Serializable and declares no transient fields, Java serialization writes
 * every field, including deal_pay_fee and each element of abnormal_log. If either referenced type
 * or the list implementation is not serializable, writing the record fails with
 * NotSerializableException.
 */
public class AllorderInfo implements Serializable{
	/**
	 * With the UID pinned to 1, a stream written before fields were added or removed still reads
	 * back, and fields absent from it come back as null, false or 0 instead of failing with
	 * InvalidClassException. Changing this value stops previously serialized records from being
	 * read.
	 */
	private static final long serialVersionUID = 1L;

	/*
	 * 订单时间
	 */
	private String order_time;
	/**
	 * 订单类型
	 */
	private String order_type;
	/*
	 * true为选中
	 */
	private boolean isChecked;
	/*
	 * 显示多选框
	 */
	private boolean isShow = false;
	/**
	 * 订单号
	 */
	private String order_id;
	/**
	 * Every String field here starts as null until its setter runs. order_no, order_id and
	 * order_number are three independent strings, and nothing keeps them in step, so setting one
	 * leaves the others unchanged.
	 */
	private String order_no;
	
	private String custom;
	
	private String notify;
	
	/**
	 * idx is stored as text, so comparing or sorting by it is lexical unless the caller parses it
	 * first: "10" sorts before "9" as strings.
	 */
	private String idx;
	
	private String order_from;
	/**
	 * 商家订单来源
	 */
	private String merchant_order_from;
	
	/**
	 * distance is kept as a string with no unit or numeric form enforced here. Any caller doing
	 * arithmetic must parse it and handle null or non-numeric text itself.
	 */
	private String distance;
	/**
	 * 订单名称
	 */
	private String order_content;
	/**
	 * 订单备注
	 */
	
	private String order_note;
	/**
	 * 发布标记
	 */
	
	private String order_mark;
	
	private String access_key;
	/**
	 * 客户姓名
	 */
	
	private String customer_name;
	/**
	 * 客户电话
	 */
	
	private String customer_tel;
	
	/**
	 * tel is separate from customer_tel, courier_tel, get_tel and team_tel, and each accessor pair
	 * reads and writes only its own field.
	 */
	private String tel;
	/**
	 * 客户收货信息(地址)
	 */
	
	private String customer_address;
	
	private String order_number;
	/**
	 * 客户性别
	 */
	
	private String customer_sex;
	/**
	 * 客户标签
	 */
	
	private String customer_tag;
	/**
	 * 订单价格
	 */
	
	private String order_price;
	/**
	 * 订单支付状态
	 */
	
	private String pay_status;
	/**
	 * 订单支付类型
	 */
	
	private String pay_type;
	/**
	 * 支付金额
	 */
	
	private String pay_fee;
	/**
	 * 订单消息
	 */
	
	private String note;
	/**
	 * 订单创建时间
	 */
	
	private String send_time;
	
	/**
	 * order_send is independent of send_time and send_times, so setting one does not update the
	 * others.
	 */
	private String order_send;
	/**
	 * 订单状态
	 */
	
	private String status;
	/**
	 * 团队id
	 */
	
	private String team_id;

	private String trade_no;
	/**
	 * 分组ID
	 */
	
	private String group_id;
	/**
	 * 商家id
	 */
	
	private String merchant_id;
	/**
	 * 商家标签
	 */
	
	private String merchant_tag;
	/**
	 * 站长id
	 */
	
	private String owner_id;
	/**
	 * 快递员id
	 */
	
	private String courier_id;
	
	/**
	 * user_name, customer_name, courier_name and get_name are four separate fields, and no setter
	 * copies a value from one to another.
	 */
	private String user_name;
	/**
	 * 快递员名称
	 */
	
	private String courier_name;
	/**
	 * 快递员电话
	 */
	
	private String courier_tel;
	/**
	 * Fields with the get_ prefix get accessors with a doubled prefix, such as getGet_name and
	 * setGet_name. JavaBeans introspection derives the property name get_name from them, matching
	 * the field name, as it does for every underscore field here.
	 */
	private String get_name;
	
	private String transfer_mark;
	/**
	 * origin_courier_pay_fee, courier_tip, pay_fee and order_price are free-form strings with no
	 * computed relation here. A sum such as pay_fee plus courier_tip has to be parsed and added by
	 * the caller: "5.00" and "2.00" only become 7.00 after conversion.
	 */
	private 	String origin_courier_pay_fee; 
	private 	String courier_tip; 
	
	private String merchant_file;
	
	private String get_address;
	
	private 	String get_tag; 
	
	private String get_sex;
	
	private 	String get_tel; 
	
	private String courier_file;
	private 	String pre_mark; 
	/**
	 * deal_pay_fee is a reference to a separate object, and the getter and setter hand the same
	 * instance in and out. Changes made to it through either side show up in this record.
	 */
	private Deal_pay_fee deal_pay_fee;
	/**
	 * order_origin_price is kept apart from order_price and is never derived from it here, so a
	 * change applied to one is not reflected in the other.
	 */
	private 	String order_origin_price; 
	/**
	 * The *_times fields are primitive longs, so a record whose time was never set returns 0, the
	 * same as one explicitly set to 0. Nothing here orders them or computes a difference between
	 * them.
	 */
	private long arrive_times;
	private long send_times;
	private long delivery_times;
	private long receive_times;
	private long leave_times;
	private long over_times;
	private long timeout_times;
	
	/**
	 * platform_id and platform_name are set independently, and nothing checks that the name
	 * belongs to the id.
	 */
	private String platform_id;
	private String platform_name;
	/**
	 * 分组名称
	 */
	
	private String group_name;
	/**
	 * 站点名称
	 */
	
	private String team_name;
	/**
	 * 站点电话
	 */
	
	private String team_tel;
	/**
	 * 订单修改时间
	 */
	
	private String update_time;
	/**
	 * 图片
	 */

	private String order_photo;
	/**
	 * abnormal_log stays null until setAbnormal_log is called, and nothing here creates an empty
	 * list, so callers iterating it must check for null first.
	 */
	private List<Abnormal_log> abnormal_log;
	/**
	 * abnormal_status is a primitive int defaulting to 0 and is not derived from abnormal_log. A
	 * record can hold log entries with status 0, or an empty log with a nonzero status.
	 */
	private int abnormal_status;
	
	public String getOrder_time() {
		return order_time;
	}
	public void setOrder_time(String order_time) {
		this.order_time = order_time;
	}
	/**
	 * Because the boolean accessors are isChecked/setChecked and isShow/setShow, JavaBeans
	 * introspection names these properties checked and show, while the fields themselves are named
	 * isChecked and isShow.
	 */
	public boolean isChecked() {
		return isChecked;
	}
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	public boolean isShow() {
		return isShow;
	}
	/**
	 * isShow starts false explicitly and isChecked starts false by Java default. A new record is
	 * therefore unselected with its multi-select box hidden until setShow(true) runs.
	 */
	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}

	public String getMerchant_order_from() {
		return merchant_order_from;
	}
	public void setMerchant_order_from(String merchant_order_from) {
		this.merchant_order_from = merchant_order_from;
	}

	public String getGet_name() {
		return get_name;
	}

	public String getNotify() {
		return notify;
	}
	public void setNotify(String notify) {
		this.notify = notify;
	}
	public void setGet_name(String get_name) {
		this.get_name = get_name;
	}

	public String getGet_tel() {
		return get_tel;
	}

	public void setGet_tel(String get_tel) {
		this.get_tel = get_tel;
	}

	public String getGet_address() {
		return get_address;
	}

	public void setGet_address(String get_address) {
		this.get_address = get_address;
	}

	public String getGet_tag() {
		return get_tag;
	}

	public void setGet_tag(String get_tag) {
		this.get_tag = get_tag;
	}

	public String getGet_sex() {
		return get_sex;
	}

	public void setGet_sex(String get_sex) {
		this.get_sex = get_sex;
	}

	public String getGroup_name() {
		return group_name;
	}
	public String getCustom() {
		return custom;
	}
	public void setCustom(String custom) {
		this.custom = custom;
	}
	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}
	public String getOrder_send() {
		return order_send;
	}
	public void setOrder_send(String order_send) {
		this.order_send = order_send;
	}
	public String getOrder_from() {
		return order_from;
	}
	public void setOrder_from(String order_from) {
		this.order_from = order_from;
	}
	public String getOrder_no() {
		return order_no;
	}
	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}
	public String getTeam_name() {
		return team_name;
	}
	public void setTeam_name(String team_name) {
		this.team_name = team_name;
	}
	public String getTeam_tel() {
		return team_tel;
	}
	public void setTeam_tel(String team_tel) {
		this.team_tel = team_tel;
	}
	public String getMerchant_tag() {
		return merchant_tag;
	}
	public void setMerchant_tag(String merchant_tag) {
		this.merchant_tag = merchant_tag;
	}
	public String getCourier_name() {
		return courier_name;
	}
	public void setCourier_name(String courier_name) {
		this.courier_name = courier_name;
	}
	public String getCourier_tel() {
		return courier_tel;
	}
	public void setCourier_tel(String courier_tel) {
		this.courier_tel = courier_tel;
	}
	public String getOrder_id() {
		return order_id;
	}
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
	/**
	 * 返回订单标题
	 * @return
	 */
	public String getOrder_content() {
		return order_content;
	}
	/**
	 *设置订单标题
	 * @param order_content
	 */
	public void setOrder_content(String order_content) {
		this.order_content = order_content;
	}
	/**
	 * 返回订单备注
	 * @return
	 */
	public String getOrder_note() {
		return order_note;
	}
	/**
	 *设置订单备注
	 * @param order_note
	 */
	public void setOrder_note(String order_note) {
		this.order_note = order_note;
	}
	
	/**
	 * 返回订单标记
	 * @return
	 */
	public String getOrder_mark() {
		return order_mark;
	}
	/**
	 * 设置订单标记
	 * @param order_mark
	 */
	public void setOrder_mark(String order_mark) {
		this.order_mark = order_mark;
	}
	
	/**
	 * 返回订单类型
	 * @return
	 */
	public String getOrder_type() {
		return order_type;
	}
	/**
	 * 设置订单类型
	 * @param order_type
	 */
	public void setOrder_type(String order_type) {
		this.order_type = order_type;
	}
	
	/**
	 * 返回订单图片
	 * @return
	 */
	public String getOrder_photo() {
		return order_photo;
	}
	/**
	 * 设置订单图片
	 * @param order_photo
	 */
	public void setOrder_photo(String order_photo) {
		this.order_photo = order_photo;
	}
	/**
	 * 返回平台编号
	 * @return
	 */
	public String getPlatform_id() {
		return platform_id;
	}
	/**
	 * 设置平台编号
	 * @param platform_id
	 */
	public void setPlatform_id(String platform_id) {
		this.platform_id = platform_id;
	}
	
	/**
	 * 返回平台名称
	 * @return
	 */
	public String getPlatform_name() {
		return platform_name;
	}
	/**
	 *设置平台名称
	 * @param platform_name
	 */
	public void setPlatform_name(String platform_name) {
		this.platform_name = platform_name;
	}
	
	/**
	 * 返回订单编号
	 * @return
	 */
	public String getOrder_number() {
		return order_number;
	}
	/**
	 * 设置订单编号
	 * @param order_number
	 */
	public void setOrder_number(String order_number) {
		this.order_number = order_number;
	}
	/**
	 * 返回客户姓名
	 * @return
	 */
	public String getCustomer_name() {
		return customer_name;
	}
	/**
	 * 设置客户姓名
	 * @param customer_name
	 */
	public void setCustomer_name(String customer_name) {
		this.customer_name = customer_name;
	}
	/**
	 * 返回客户性别
	 * @return
	 */
	public String getCustomer_sex() {
		return customer_sex;
	}
	/**
	 * 设置客户性别
	 * @param customer_sex
	 */
	public void setCustomer_sex(String customer_sex) {
		this.customer_sex = customer_sex;
	}
	
	/**
	 * 返回客户电话
	 * @return
	 */
	public String getCustomer_tel() {
		return customer_tel;
	}
	/**
	 * 设置客户电话
	 * @param customer_tel
	 */
	public void setCustomer_tel(String customer_tel) {
		this.customer_tel = customer_tel;
	}
	
	/**
	 * 返回收货地址
	 * @return
	 */
	public String getCustomer_address() {
		return customer_address;
	}
	/**
	 * 设置收货地址
	 * @param customer_address
	 */
	public void setCustomer_address(String customer_address) {
		this.customer_address = customer_address;
	}
	/**
	 * 返回客户标签
	 * @return
	 */
	public String getCustomer_tag() {
		return customer_tag;
	}
	/**
	 * 设置客户标签
	 * @param customer_tag
	 */
	public void setCustomer_tag(String customer_tag) {
		this.customer_tag = customer_tag;
	}
	/**
	 * 返回订单价格
	 * @return
	 */
	public String getOrder_price() {
		return order_price;
	}
	/**
	 * 设置订单价格
	 * @param order_price
	 */
	public void setOrder_price(String order_price) {
		this.order_price = order_price;
	}
	
	/**
	 * 返回订单支付状态
	 * @return
	 */
	public String getPay_status() {
		return pay_status;
	}
	/**
	 * 设置订单支付状态
	 * @param pay_status
	 */
	public void setPay_status(String pay_status) {
		this.pay_status = pay_status;
	}
	/**
	 * 返回订单支付类型
	 * @return
	 */
	public String getPay_type() {
		return pay_type;
	}
	/**
	 * 设置订单支付类型
	 * @param pay_type
	 */
	public void setPay_type(String pay_type) {
		this.pay_type = pay_type;
	}
	/**
	 * 返回订单支付金额
	 * @return
	 */
	public String getPay_fee() {
		return pay_fee;
	}
	
	
	/**
	 * 设置订单支付金额
	 * @param pay_fee
	 */
	public void setPay_fee(String pay_fee) {
		this.pay_fee = pay_fee;
	}
	/**
	 * 返回订单消息
	 * @return
	 */
	public String getNote() {
		return note;
	}
	/**
	 * 设置订单消息
	 * @param note
	 */
	public void setNote(String note) {
		this.note = note;
	}
	/**
	 * 返回订单团队编号
	 * @return
	 */
	public String getTeam_id() {
		return team_id;
	}
	/**
	 * 设置订单团队编号
	 * @param team_id
	 */
	public void setTeam_id(String team_id) {
		this.team_id = team_id;
	}
	/**
	 * 返回订单组别编号
	 * @return
	 */
	public String getGroup_id() {
		return group_id;
	}
	/**
	 * 设置订单组别编号
	 * @param group_id
	 */
	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}
	/**
	 * 返回订单商家编号
	 * @return
	 */
	public String getMerchant_id() {
		return merchant_id;
	}
	/**
	 * 设置订单商家编号
	 * @param merchant_id
	 */
	public void setMerchant_id(String merchant_id) {
		this.merchant_id = merchant_id;
	}
	/**
	 * 返回订单站长编号
	 * @return
	 */
	public String getOwner_id() {
		return owner_id;
	}
	/**
	 * 设置订单站长编号
	 * @param owner_id
	 */
	public void setOwner_id(String owner_id) {
		this.owner_id = owner_id;
	}
	/**
	 * 返回订单快递员编号
	 * @return
	 */
	public String getCourier_id() {
		return courier_id;
	}
	/**
	 * 设置订单快递员编号
	 * @param courier_id
	 */
	public void setCourier_id(String courier_id) {
		this.courier_id = courier_id;
	}
	/**
	 * 返回订单创建时间
	 * @return
	 */
	public String getSend_time() {
		return send_time;
	}
	/**
	 * 设置订单创建时间
	 * @param send_time
	 */
	public void setSend_time(String send_time) {
		this.send_time = send_time;
	}
	/**
	 * 返回订单修改时间
	 * @return
	 */
	public String getUpdate_time() {
		return update_time;
	}
	/**
	 * 设置订单修改时间
	 * @param update_time
	 */
	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}
	/**
	 * 返回订单状态
	 * @return
	 */
	public String getStatus() {
		return status;
	}
	/**
	 * 设置订单状态
	 * @param status
	 */
	public void setStatus(String status) {
		this.status = status;
	}
	
	/**
	 * 返回商家文件编号
	 * @return
	 */
	public String getMerchant_file() {
		return merchant_file;
	}
	/**
	 * 设置订单商家文件编号
	 * @param merchant_file
	 */
	public void setMerchant_file(String merchant_file) {
		this.merchant_file = merchant_file;
	}
	/**
	 * 返回快递员文件编号
	 * @return
	 */
	public String getCourier_file() {
		return courier_file;
	}
	/**
	 * 设置订单快递员文件编号
	 * @param courier_file
	 */
	public void setCourier_file(String courier_file) {
		this.courier_file = courier_file;
	}
	public String getAccess_key() {
		return access_key;
	}
	public void setAccess_key(String access_key) {
		this.access_key = access_key;
	}
	/**
	 * 返回交易流水号编号
	 * @return
	 */
	public String getTrade_no() {
		return trade_no;
	}
	/**
	 * 设置交易流水号编号
	 * @param trade_no
	 */
	public void setTrade_no(String trade_no) {
		this.trade_no = trade_no;
	}
	/**
	 * 返回用户名称
	 * @return
	 */
	public String getUser_name() {
		return user_name;
	}
	/**
	 * 设置用户名称
	 * @param user_name
	 */
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	/**
	 * 返回手机号
	 * @return
	 */
	public String getTel() {
		return tel;
	}
	/**
	 * 设置手机号
	 * @param tel
	 */
	public void setTel(String tel) {
		this.tel = tel;
	}
	/**
	 * 返回查询标示
	 * @return
	 */
	public String getIdx() {
		return idx;
	}
	/**
	 * 设置查询标示
	 * @param idx
	 */
	public void setIdx(String idx) {
		this.idx = idx;
	}
	/**
	 * 返回距离
	 * @return
	 */
	public String getDistance() {
		return distance;
	}
	/**
	 * 设置距离
	 * @param distance
	 */
	public void setDistance(String distance) {
		this.distance = distance;
	}
	/**
	 * 返回移交说明
	 * @return
	 */
	public String getTransfer_mark() {
		return transfer_mark;
	}
	/**
	 * 移交说明
	 * @param transfer_mark
	 */
	public void setTransfer_mark(String transfer_mark) {
		this.transfer_mark = transfer_mark;
	}
	/**
	 * 原配送员配送费
	 * @return
	 */
	public String getOrigin_courier_pay_fee() {
		return origin_courier_pay_fee;
	}
	/**
	 * 原配送员配送费
	 * @param origin_courier_pay_fee
	 */
	public void setOrigin_courier_pay_fee(String origin_courier_pay_fee) {
		this.origin_courier_pay_fee = origin_courier_pay_fee;
	}
	/**
	 * 小费
	 * @return
	 */
	public String getCourier_tip() {
		return courier_tip;
	}
	/**
	 * 小费
	 * @param courier_tip
	 */
	public void setCourier_tip(String courier_tip) {
		this.courier_tip = courier_tip;
	}
	/**
	 * 预备标志
	 * @return
	 */
	public String getPre_mark() {
		return pre_mark;
	}
	/**
	 * 预备标志
	 * @param pre_mark
	 */
	public void setPre_mark(String pre_mark) {
		this.pre_mark = pre_mark;
	}
	public Deal_pay_fee getDeal_pay_fee() {
		// Returns the stored instance itself, not a copy, and may be null if setDeal_pay_fee was
		// never called.
		return deal_pay_fee;
	}
	public void setDeal_pay_fee(Deal_pay_fee deal_pay_fee) {
		this.deal_pay_fee = deal_pay_fee;
	}
	
	/**
	 * 返回订单原始的价格
	 * @return
	 */
	public String getOrder_origin_price() {
		return order_origin_price;
	}
	/**
	 * 设置订单原始的价格
	 * @param order_origin_price
	 */
	public void setOrder_origin_price(String order_origin_price) {
		this.order_origin_price = order_origin_price;
	}
	public long getArrive_times() {
		return arrive_times;
	}
	public void setArrive_times(long arrive_times) {
		this.arrive_times = arrive_times;
	}
	public long getSend_times() {
		return send_times;
	}
	public void setSend_times(long send_times) {
		this.send_times = send_times;
	}
	public long getDelivery_times() {
		return delivery_times;
	}
	public void setDelivery_times(long delivery_times) {
		this.delivery_times = delivery_times;
	}
	public long getReceive_times() {
		return receive_times;
	}
	public void setReceive_times(long receive_times) {
		this.receive_times = receive_times;
	}
	public long getLeave_times() {
		return leave_times;
	}
	public void setLeave_times(long leave_times) {
		this.leave_times = leave_times;
	}
	public long getOver_times() {
		return over_times;
	}
	public void setOver_times(long over_times) {
		this.over_times = over_times;
	}
	public long getTimeout_times() {
		return timeout_times;
	}
	public void setTimeout_times(long timeout_times) {
		this.timeout_times = timeout_times;
	}
	
	/**
	 * 返回异常日志
	 * @return
	 */
	public List<Abnormal_log> getAbnormal_log() {
		// Returns the stored list itself, not a copy, so adding or removing entries through the
		// result changes this record's log.
		return abnormal_log;
	}
	/**
	 * 设置异常日志
	 * @param abnormal_log
	 */
	public void setAbnormal_log(List<Abnormal_log> abnormal_log) {
		// Stores the caller's list reference as given, so later changes the caller makes to that
		// list appear here. Passing null sets the log back to null.
		this.abnormal_log = abnormal_log;
	}
	/**
	 * 返回是否是异常单
	 * @return
	 */
	public int getAbnormal_status() {
		return abnormal_status;
	}
	/**
	 * 设置是否是异常单
	 * @param abnormal_status
	 */
	public void setAbnormal_status(int abnormal_status) {
		this.abnormal_status = abnormal_status;
	}
	public static long getSerialversionuid() {
		// Static accessor that exposes the serialVersionUID constant, always 1, and reads no
		// instance state.
		return serialVersionUID;
	}
}
