package com.evsatro.model;

/**
 * 往期考核记录，即接口CourierLevel/getCycleStatData的list一项
 */
public class LevelRecord {
    private int level_num;
    private String start_time;
    private String end_time;
    private String level_name;
    private String order_count;
    private String ontime_scale;
    private String comment_score;

    /** 等级 1-5 */
    public int getLevel_num() {
        return level_num;
    }

    public void setLevel_num(int level_num) {
        this.level_num = level_num;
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

    public String getLevel_name() {
        return level_name;
    }

    public void setLevel_name(String level_name) {
        this.level_name = level_name;
    }

    public String getOrder_count() {
        return order_count;
    }

    public void setOrder_count(String order_count) {
        this.order_count = order_count;
    }

    /** 准时率，百分数 */
    public String getOntime_scale() {
        return ontime_scale;
    }

    public void setOntime_scale(String ontime_scale) {
        this.ontime_scale = ontime_scale;
    }

    public String getComment_score() {
        return comment_score;
    }

    public void setComment_score(String comment_score) {
        this.comment_score = comment_score;
    }
}
