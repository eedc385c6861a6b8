package com.evsatro.model;

/**
 * 申述记录：申述的惩罚记录加上申述内容和处理结果，即接口listAppeals和getAppealInfo的数据
 */
public class AppealLog extends RewardPunishLog {
    private String state;
    private String is_read;
    private String category_desc;
    private String audit_time;
    private String appeal_time;
    private String refuse_reason;
    private String backup;
    private String backup_img;

    /** "1" 已通过，"2" 待处理，"3" 已拒绝 */
    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /** "1" 处理结果初次查看 */
    public String getIs_read() {
        return is_read;
    }

    public void setIs_read(String is_read) {
        this.is_read = is_read;
    }

    /** 惩罚类别 */
    public String getCategory_desc() {
        return category_desc;
    }

    public void setCategory_desc(String category_desc) {
        this.category_desc = category_desc;
    }

    /** 处理时间，未处理为空 */
    public String getAudit_time() {
        return audit_time;
    }

    public void setAudit_time(String audit_time) {
        this.audit_time = audit_time;
    }

    public String getAppeal_time() {
        return appeal_time;
    }

    public void setAppeal_time(String appeal_time) {
        this.appeal_time = appeal_time;
    }

    public String getRefuse_reason() {
        return refuse_reason;
    }

    public void setRefuse_reason(String refuse_reason) {
        this.refuse_reason = refuse_reason;
    }

    /** 申述理由 */
    public String getBackup() {
        return backup;
    }

    public void setBackup(String backup) {
        this.backup = backup;
    }

    /** 申述图片相对路径，逗号分隔 */
    public String getBackup_img() {
        return backup_img;
    }

    public void setBackup_img(String backup_img) {
        this.backup_img = backup_img;
    }
}
