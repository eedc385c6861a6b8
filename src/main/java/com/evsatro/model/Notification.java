package com.evsatro.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 通知消息：status "0" 未读 "1" 已读，notice_type 2 团队通知 3 系统通知
 */
public class Notification implements Parcelable {
    private String notice_id;
    private String status;
    private String title;
    private String create_time;
    private String content;
    private int notice_type;

    public Notification() {
    }

    protected Notification(Parcel in) {
        notice_id = in.readString();
        status = in.readString();
        title = in.readString();
        create_time = in.readString();
        content = in.readString();
        notice_type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(notice_id);
        dest.writeString(status);
        dest.writeString(title);
        dest.writeString(create_time);
        dest.writeString(content);
        dest.writeInt(notice_type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Notification> CREATOR = new Creator<Notification>() {
        @Override
        public Notification createFromParcel(Parcel in) {
            return new Notification(in);
        }

        @Override
        public Notification[] newArray(int size) {
            return new Notification[size];
        }
    };

    public String getNotice_id() {
        return notice_id;
    }

    public void setNotice_id(String notice_id) {
        this.notice_id = notice_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getNotice_type() {
        return notice_type;
    }

    public void setNotice_type(int notice_type) {
        this.notice_type = notice_type;
    }
}
