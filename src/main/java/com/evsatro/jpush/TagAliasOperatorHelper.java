package com.evsatro.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.evsatro.model.MessageEvent;
import com.evsatro.util.Logger;

import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * 极光标签操作：设置、清空、查询标签，结果以推送连接状态告知推送设置页
 */
public class TagAliasOperatorHelper {
    private static final String TAG = "JIGUANG-TagAliasHelper";
    public static final int ACTION_SET = 2;
    public static final int ACTION_CLEAN = 4;
    public static final int ACTION_GET = 5;

    private static final TagAliasOperatorHelper instance = new TagAliasOperatorHelper();

    public static TagAliasOperatorHelper getInstance() {
        return instance;
    }

    public void handleAction(Context context, int sequence, TagAliasBean tagAliasBean) {
        if (tagAliasBean == null || tagAliasBean.isAliasAction) {
            Logger.w(TAG, "tagAliasBean was null or an alias action");
            return;
        }
        switch (tagAliasBean.action) {
            case ACTION_SET:
                JPushInterface.setTags(context, sequence, tagAliasBean.tags);
                // 推送设置页重连时等待此结果
                EventBus.getDefault().post(new MessageEvent("reconnectComplete", JPushInterface.getConnectionState(context)));
                break;
            case ACTION_CLEAN:
                JPushInterface.cleanTags(context, sequence);
                break;
            case ACTION_GET:
                Logger.i(TAG, "tags: " + JPushInterface.getAllTags(context, sequence));
                EventBus.getDefault().post(new MessageEvent("setPushState", JPushInterface.getConnectionState(context)));
                break;
            default:
                Logger.w(TAG, "unsupported action " + tagAliasBean.action);
                break;
        }
    }

    public static class TagAliasBean {
        public int action;
        public Set<String> tags;
        public boolean isAliasAction;
    }
}
