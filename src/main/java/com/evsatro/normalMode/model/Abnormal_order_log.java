/*
 * Plain serializable record of one change to an abnormal order: who acted, when, and before and
 * after values for fees, distance, tags and addresses. Every field is a String with a bare getter
 * and setter and no checks, so numbers arrive unparsed and any field never set stays null.
 */
package com.evsatro.normalMode.model;

import java.io.Serializable;

/**
 * Serializable lets an instance travel in a Bundle or Intent extra. All fields are Strings, which
 * are serializable too.
 */
public class Abnormal_order_log implements Serializable{
    /**
     * Contact values are stored exactly as given; no format check is made.
     */
    private String contact_name;
    private String contact_tel;

    /**
     * The time is kept as raw text, so callers must parse or format it themselves.
     */
    private String create_time;
    private String desc;
    private String relate_id;
    private String role;

    /**
     * Fees are text, so comparing old and new needs parsing first. As strings, "10" and "10.00"
     * differ.
     */
    private String new_pay_fee;
    private String old_pay_fee;

    private String new_merchant_pay_fee;
    private String old_merchant_pay_fee;

    /**
     * Distance is stored as text as well, so the same parsing applies.
     */
    private String new_distance;
    private String old_distance;

    /**
     * Each new_ field pairs with an old_ field. Either side can be null on its own when only one
     * was set.
     */
    private String new_customer_tag;
    private String old_customer_tag;

    private String new_get_tag;
    private String old_get_tag;


    private String new_customer_address;
    private String old_customer_address;

    /**
     * Declared old before new, unlike the other pairs. Declaration order has no effect on the
     * accessors.
     */
    private String old_get_address;
    private String new_get_address;


    /**
     * Accessors follow the snake_case field names, so getter-based mappers such as fastjson map
     * getCreate_time to property create_time.
     */
    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getRelate_id() {
        return relate_id;
    }

    public void setRelate_id(String relate_id) {
        this.relate_id = relate_id;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    /**
     * Returns the stored string, or null if it was never set.
     */
    public String getNew_pay_fee() {
        return new_pay_fee;
    }

    public void setNew_pay_fee(String new_pay_fee) {
        this.new_pay_fee = new_pay_fee;
    }

    public String getOld_pay_fee() {
        return old_pay_fee;
    }

    public void setOld_pay_fee(String old_pay_fee) {
        this.old_pay_fee = old_pay_fee;
    }

    public String getNew_merchant_pay_fee() {
        return new_merchant_pay_fee;
    }

    public void setNew_merchant_pay_fee(String new_merchant_pay_fee) {
        this.new_merchant_pay_fee = new_merchant_pay_fee;
    }

    public String getOld_merchant_pay_fee() {
        return old_merchant_pay_fee;
    }

    public void setOld_merchant_pay_fee(String old_merchant_pay_fee) {
        this.old_merchant_pay_fee = old_merchant_pay_fee;
    }

    public String getNew_distance() {
        return new_distance;
    }

    public void setNew_distance(String new_distance) {
        this.new_distance = new_distance;
    }

    public String getOld_distance() {
        return old_distance;
    }

    public void setOld_distance(String old_distance) {
        this.old_distance = old_distance;
    }

    public String getNew_customer_tag() {
        return new_customer_tag;
    }

    public void setNew_customer_tag(String new_customer_tag) {
        this.new_customer_tag = new_customer_tag;
    }

    /**
     * The address and tag accessors are grouped in a different order from the fields, but each
     * getter reads only its own field.
     */
    public String getOld_get_address() {
        return old_get_address;
    }

    public void setOld_get_address(String old_get_address) {
        this.old_get_address = old_get_address;
    }

    public String getNew_get_address() {
        return new_get_address;
    }

    public void setNew_get_address(String new_get_address) {
        this.new_get_address = new_get_address;
    }

    public String getOld_get_tag() {
        return old_get_tag;
    }

    public void setOld_get_tag(String old_get_tag) {
        this.old_get_tag = old_get_tag;
    }

    public String getNew_get_tag() {
        return new_get_tag;
    }

    public void setNew_get_tag(String new_get_tag) {
        this.new_get_tag = new_get_tag;
    }

    public String getOld_customer_address() {
        return old_customer_address;
    }

    public void setOld_customer_address(String old_customer_address) {
        this.old_customer_address = old_customer_address;
    }

    public String getNew_customer_address() {
        return new_customer_address;
    }

    public void setNew_customer_address(String new_customer_address) {
        this.new_customer_address = new_customer_address;
    }

    public String getOld_customer_tag() {
        return old_customer_tag;
    }

    public void setOld_customer_tag(String old_customer_tag) {
        this.old_customer_tag = old_customer_tag;
    }

    public String getContact_name() {
        return contact_name;
    }

    public void setContact_name(String contact_name) {
        this.contact_name = contact_name;
    }

    /**
     * No equals or hashCode is defined, so two logs with equal fields still compare as different
     * objects.
     */
    public String getContact_tel() {
        return contact_tel;
    }

    public void setContact_tel(String contact_tel) {
        this.contact_tel = contact_tel;
    }
}
