package com.evsatro.model;

/**
 * 等级说明：每个等级的考核标准和奖励，即接口CourierLevel/getLevelDesc的一项
 */
public class LevelDesc {
    private String level_name;
    private String target_order_count;
    private String target_ontime_scale;
    private String target_user_grade;
    private String hand_order_count;
    private String award_money;
    private MerchantCalcDesc merchant_calc_desc;
    private RunCalcDesc run_calc_desc;

    public String getLevel_name() {
        return level_name;
    }

    public void setLevel_name(String level_name) {
        this.level_name = level_name;
    }

    /** 保级升级需完成的单量 */
    public String getTarget_order_count() {
        return target_order_count;
    }

    public void setTarget_order_count(String target_order_count) {
        this.target_order_count = target_order_count;
    }

    /** 需达到的准时率，百分数 */
    public String getTarget_ontime_scale() {
        return target_ontime_scale;
    }

    public void setTarget_ontime_scale(String target_ontime_scale) {
        this.target_ontime_scale = target_ontime_scale;
    }

    /** 需达到的用户评分 */
    public String getTarget_user_grade() {
        return target_user_grade;
    }

    public void setTarget_user_grade(String target_user_grade) {
        this.target_user_grade = target_user_grade;
    }

    /** 可同时手持的订单数 */
    public String getHand_order_count() {
        return hand_order_count;
    }

    public void setHand_order_count(String hand_order_count) {
        this.hand_order_count = hand_order_count;
    }

    /** 等级奖励 */
    public String getAward_money() {
        return award_money;
    }

    public void setAward_money(String award_money) {
        this.award_money = award_money;
    }

    /** 商户发单计价说明 */
    public MerchantCalcDesc getMerchant_calc_desc() {
        return merchant_calc_desc;
    }

    public void setMerchant_calc_desc(MerchantCalcDesc merchant_calc_desc) {
        this.merchant_calc_desc = merchant_calc_desc;
    }

    /** 跑腿发单计价说明 */
    public RunCalcDesc getRun_calc_desc() {
        return run_calc_desc;
    }

    public void setRun_calc_desc(RunCalcDesc run_calc_desc) {
        this.run_calc_desc = run_calc_desc;
    }
}
