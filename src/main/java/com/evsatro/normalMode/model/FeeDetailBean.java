package com.evsatro.normalMode.model;

import java.io.Serializable;

/** 计价明细的一项 */
public class FeeDetailBean implements Serializable {
    private String name;
    private String tips;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getTips() { return tips; }
    public void setTips(String tips) { this.tips = tips; }
}
