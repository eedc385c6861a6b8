package com.evsatro.model;

import java.io.Serializable;

/**
 * 协议：agreement_type "1" 免责声明，"2" 用户协议，"4" 隐私政策
 */
public class Agreement implements Serializable {
    private String agreement_type;
    private String title;
    private String content;

    public String getAgreement_type() {
        return agreement_type;
    }

    public void setAgreement_type(String agreement_type) {
        this.agreement_type = agreement_type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
