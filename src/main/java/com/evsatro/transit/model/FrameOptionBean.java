package com.evsatro.transit.model;

/** 按钮网格里的一个选项：文字和是否选中 */
public class FrameOptionBean {
    private String s;
    private int isSelected;

    public String getS() { return s; }
    public void setS(String s) { this.s = s; }
    public int getIsSelected() { return isSelected; }
    public void setIsSelected(int isSelected) { this.isSelected = isSelected; }
}
