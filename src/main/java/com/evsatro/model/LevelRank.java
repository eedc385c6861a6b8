package com.evsatro.model;

/**
 * 排行榜的一项，即接口CourierLevel/listRank的一项
 */
public class LevelRank {
    private String user_name;
    private String value;
    private String photo;

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    /** 榜单数值：单量、准时率（百分数）或评分 */
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /** 头像相对路径 */
    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
