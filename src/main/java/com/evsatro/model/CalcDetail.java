package com.evsatro.model;

import java.io.Serializable;

/**
 * 一条计价说明：名称和内容
 */
public class CalcDetail implements Serializable {
    private String calc_name;
    private String calc_desc;

    public String getCalc_name() {
        return calc_name;
    }

    public void setCalc_name(String calc_name) {
        this.calc_name = calc_name;
    }

    public String getCalc_desc() {
        return calc_desc;
    }

    public void setCalc_desc(String calc_desc) {
        this.calc_desc = calc_desc;
    }
}
