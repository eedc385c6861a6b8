package com.evsatro.model;

import com.alibaba.fastjson.JSONObject;
import com.evsatro.normalMode.model.Abnormal_order_log;
import com.evsatro.normalMode.model.FeeDetailBean;
import com.evsatro.transit.model.Abnormal_log;

import java.io.Serializable;
import java.util.List;

/** 订单（status：2 待抢单，3 待接单，4 待取货，5 配送中，6 已完成）。isSelected、delayTime 只在本地使用 */
public class Order implements Serializable {
    private String order_id;
    private String trade_no;
    private String order_no;
    private String status;
    private String order_type;
    private String order_from;
    private String order_from_detail;
    private String order_mark;
    private String order_time;
    private String update_time;
    private String send_time_desc;
    private String get_name;
    private String get_tel;
    private String get_address;
    private String get_tag;
    private String customer_name;
    private String customer_tel;
    private String customer_address;
    private String customer_tag;
    private String distance;
    private String merchant_distance;
    private String order_note;
    private String order_content;
    private String order_photo;
    private String photo;
    private String custom;
    private String order_price;
    private String pay_fee;
    private String need_pay_price;
    private String courier_tip;
    private String pay_status;
    private String need_calc_status;
    private String addition_time;
    private int pre_times;
    private int abnormal_status;
    private int count_down;
    private int arrive_times;
    private int order_from_type;
    private int pay_type;
    private int out_time_type;
    private int isSelected;
    private int delayTime;
    private long out_times;
    private List<String> photos;
    private List<FeeDetailBean> fee_detail;
    private List<Abnormal_order_log> abnormal_order_log;
    private List<Abnormal_log> abnormal_log;
    private List<JSONObject> order_content_arr;

    public String getOrder_id() { return order_id; }
    public void setOrder_id(String order_id) { this.order_id = order_id; }
    public String getTrade_no() { return trade_no; }
    public void setTrade_no(String trade_no) { this.trade_no = trade_no; }
    public String getOrder_no() { return order_no; }
    public void setOrder_no(String order_no) { this.order_no = order_no; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getOrder_type() { return order_type; }
    public void setOrder_type(String order_type) { this.order_type = order_type; }
    public String getOrder_from() { return order_from; }
    public void setOrder_from(String order_from) { this.order_from = order_from; }
    public String getOrder_from_detail() { return order_from_detail; }
    public void setOrder_from_detail(String order_from_detail) { this.order_from_detail = order_from_detail; }
    public String getOrder_mark() { return order_mark; }
    public void setOrder_mark(String order_mark) { this.order_mark = order_mark; }
    public String getOrder_time() { return order_time; }
    public void setOrder_time(String order_time) { this.order_time = order_time; }
    public String getUpdate_time() { return update_time; }
    public void setUpdate_time(String update_time) { this.update_time = update_time; }
    public String getSend_time_desc() { return send_time_desc; }
    public void setSend_time_desc(String send_time_desc) { this.send_time_desc = send_time_desc; }
    public String getGet_name() { return get_name; }
    public void setGet_name(String get_name) { this.get_name = get_name; }
    public String getGet_tel() { return get_tel; }
    public void setGet_tel(String get_tel) { this.get_tel = get_tel; }
    public String getGet_address() { return get_address; }
    public void setGet_address(String get_address) { this.get_address = get_address; }
    public String getGet_tag() { return get_tag; }
    public void setGet_tag(String get_tag) { this.get_tag = get_tag; }
    public String getCustomer_name() { return customer_name; }
    public void setCustomer_name(String customer_name) { this.customer_name = customer_name; }
    public String getCustomer_tel() { return customer_tel; }
    public void setCustomer_tel(String customer_tel) { this.customer_tel = customer_tel; }
    public String getCustomer_address() { return customer_address; }
    public void setCustomer_address(String customer_address) { this.customer_address = customer_address; }
    public String getCustomer_tag() { return customer_tag; }
    public void setCustomer_tag(String customer_tag) { this.customer_tag = customer_tag; }
    public String getDistance() { return distance; }
    public void setDistance(String distance) { this.distance = distance; }
    public String getMerchant_distance() { return merchant_distance; }
    public void setMerchant_distance(String merchant_distance) { this.merchant_distance = merchant_distance; }
    public String getOrder_note() { return order_note; }
    public void setOrder_note(String order_note) { this.order_note = order_note; }
    public String getOrder_content() { return order_content; }
    public void setOrder_content(String order_content) { this.order_content = order_content; }
    public String getOrder_photo() { return order_photo; }
    public void setOrder_photo(String order_photo) { this.order_photo = order_photo; }
    public String getPhoto() { return photo; }
    public void setPhoto(String photo) { this.photo = photo; }
    public String getCustom() { return custom; }
    public void setCustom(String custom) { this.custom = custom; }
    public String getOrder_price() { return order_price; }
    public void setOrder_price(String order_price) { this.order_price = order_price; }
    public String getPay_fee() { return pay_fee; }
    public void setPay_fee(String pay_fee) { this.pay_fee = pay_fee; }
    public String getNeed_pay_price() { return need_pay_price; }
    public void setNeed_pay_price(String need_pay_price) { this.need_pay_price = need_pay_price; }
    public String getCourier_tip() { return courier_tip; }
    public void setCourier_tip(String courier_tip) { this.courier_tip = courier_tip; }
    public String getPay_status() { return pay_status; }
    public void setPay_status(String pay_status) { this.pay_status = pay_status; }
    public String getNeed_calc_status() { return need_calc_status; }
    public void setNeed_calc_status(String need_calc_status) { this.need_calc_status = need_calc_status; }
    public String getAddition_time() { return addition_time; }
    public void setAddition_time(String addition_time) { this.addition_time = addition_time; }
    public int getPre_times() { return pre_times; }
    public void setPre_times(int pre_times) { this.pre_times = pre_times; }
    public int getAbnormal_status() { return abnormal_status; }
    public void setAbnormal_status(int abnormal_status) { this.abnormal_status = abnormal_status; }
    public int getCount_down() { return count_down; }
    public void setCount_down(int count_down) { this.count_down = count_down; }
    public int getArrive_times() { return arrive_times; }
    public void setArrive_times(int arrive_times) { this.arrive_times = arrive_times; }
    public int getOrder_from_type() { return order_from_type; }
    public void setOrder_from_type(int order_from_type) { this.order_from_type = order_from_type; }
    public int getPay_type() { return pay_type; }
    public void setPay_type(int pay_type) { this.pay_type = pay_type; }
    public int getOut_time_type() { return out_time_type; }
    public void setOut_time_type(int out_time_type) { this.out_time_type = out_time_type; }
    public int getIsSelected() { return isSelected; }
    public void setIsSelected(int isSelected) { this.isSelected = isSelected; }
    public int getDelayTime() { return delayTime; }
    public void setDelayTime(int delayTime) { this.delayTime = delayTime; }
    public long getOut_times() { return out_times; }
    public void setOut_times(long out_times) { this.out_times = out_times; }
    public List<String> getPhotos() { return photos; }
    public void setPhotos(List<String> photos) { this.photos = photos; }
    public List<FeeDetailBean> getFee_detail() { return fee_detail; }
    public void setFee_detail(List<FeeDetailBean> fee_detail) { this.fee_detail = fee_detail; }
    public List<Abnormal_order_log> getAbnormal_order_log() { return abnormal_order_log; }
    public void setAbnormal_order_log(List<Abnormal_order_log> abnormal_order_log) { this.abnormal_order_log = abnormal_order_log; }
    public List<Abnormal_log> getAbnormal_log() { return abnormal_log; }
    public void setAbnormal_log(List<Abnormal_log> abnormal_log) { this.abnormal_log = abnormal_log; }
    public List<JSONObject> getOrder_content_arr() { return order_content_arr; }
    public void setOrder_content_arr(List<JSONObject> order_content_arr) { this.order_content_arr = order_content_arr; }

    /** 同一订单（order_id 相同）视为相等，刷新分页时以新数据替换旧数据 */
    @Override
    public boolean equals(Object o) {
        return o instanceof Order && order_id != null && order_id.equals(((Order) o).order_id);
    }

    @Override
    public int hashCode() {
        return order_id == null ? 0 : order_id.hashCode();
    }
}
