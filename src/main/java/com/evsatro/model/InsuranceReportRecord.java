package com.evsatro.model;

import java.util.List;

/**
 * 报案记录：出险时间、报案时间、出险地址和现场照片地址
 */
public class InsuranceReportRecord {
    private String apply_time;
    private String create_time;
    private String detail_address;
    private List<String> scene_photos;

    public String getApply_time() {
        return apply_time;
    }

    public void setApply_time(String apply_time) {
        this.apply_time = apply_time;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getDetail_address() {
        return detail_address;
    }

    public void setDetail_address(String detail_address) {
        this.detail_address = detail_address;
    }

    public List<String> getScene_photos() {
        return scene_photos;
    }

    public void setScene_photos(List<String> scene_photos) {
        this.scene_photos = scene_photos;
    }
}
