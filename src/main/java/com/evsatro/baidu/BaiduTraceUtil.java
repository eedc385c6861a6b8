package com.evsatro.baidu;

import android.content.Context;

/**
 * 百度鹰眼轨迹的封装。轨迹服务的 SDK 不在本工程内：这里只记下骑手和采集状态，
 * 由各主界面按定位上传设置开启或关闭采集。
 */
public class BaiduTraceUtil {

    public static BaiduTraceUtil mBaiduTraceUtil;

    private final Context context;
    private final String entityName;
    private boolean tracing;

    private BaiduTraceUtil(Context context, String entityName) {
        this.context = context.getApplicationContext();
        this.entityName = entityName;
    }

    /** 以骑手 id 作为轨迹实体名，换人登录时重新创建 */
    public static void init(Context context, String userId) {
        if (mBaiduTraceUtil == null || !mBaiduTraceUtil.entityName.equals(userId)) {
            if (mBaiduTraceUtil != null) {
                mBaiduTraceUtil.stopTrace();
            }
            mBaiduTraceUtil = new BaiduTraceUtil(context, userId);
        }
    }

    public void startTrace() {
        tracing = true;
    }

    public void stopTrace() {
        tracing = false;
    }

    public boolean isTracing() {
        return tracing;
    }
}
