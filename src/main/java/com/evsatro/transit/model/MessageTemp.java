package com.evsatro.transit.model;

import com.evsatro.model.TemplateData;

import java.util.List;

/** 通知顾客的模板组 */
public class MessageTemp {
    private String notify_id;
    private String name;
    private List<TemplateData> template_data;

    public String getNotify_id() { return notify_id; }
    public void setNotify_id(String notify_id) { this.notify_id = notify_id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public List<TemplateData> getTemplate_data() { return template_data; }
    public void setTemplate_data(List<TemplateData> template_data) { this.template_data = template_data; }
}
