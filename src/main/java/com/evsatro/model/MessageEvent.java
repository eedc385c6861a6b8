package com.evsatro.model;

import android.graphics.Bitmap;

/**
 * EventBus消息：action说明用途，其余字段是附带的数据
 */
public class MessageEvent {
    public String action;
    public String s1;
    public String s2;
    public boolean b;
    public Bitmap bitmap;

    public MessageEvent(String action) {
        this.action = action;
    }

    public MessageEvent(String action, String s1) {
        this.action = action;
        this.s1 = s1;
    }

    public MessageEvent(String action, String s1, String s2) {
        this(action, s1);
        this.s2 = s2;
    }

    public MessageEvent(String action, boolean b) {
        this.action = action;
        this.b = b;
    }

    public MessageEvent(String action, String s1, Bitmap bitmap) {
        this(action, s1);
        this.bitmap = bitmap;
    }
}
