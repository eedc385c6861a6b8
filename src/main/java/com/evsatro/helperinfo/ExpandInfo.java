package com.evsatro.helperinfo;

/** 订单自定义字段（type 2 的 value 是 {address, tag}，type 3 是逗号分隔的图片地址） */
public class ExpandInfo {
    private String type;
    private String name;
    private String value;

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
}
