package com.evsatro.model;

import java.io.Serializable;
import java.util.List;

/**
 * 商户发单计价说明
 */
public class MerchantCalcDesc implements Serializable {
    private List<CalcDetail> calc_detail;

    public List<CalcDetail> getCalc_detail() {
        return calc_detail;
    }

    public void setCalc_detail(List<CalcDetail> calc_detail) {
        this.calc_detail = calc_detail;
    }
}
