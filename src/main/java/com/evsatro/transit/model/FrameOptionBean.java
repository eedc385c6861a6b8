package com.evsatro.transit.model;

/** 按钮网格里的一个选项：文字和是否选中 */
public class FrameOptionBean {
    private String text;
    private int isSelected;

    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public int getIsSelected() { return isSelected; }
    public void setIsSelected(int isSelected) { this.isSelected = isSelected; }
}
