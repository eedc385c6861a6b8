/*
 * Registers this device for push delivery on three channels and can later remove that
 * registration. setTags runs a chain of asynchronous calls: it fetches the topic list from the
 * backend, caches it in SharedPreferenceUtil and RunFastApplication.topics, and then hands the
 * same topics to JPush as tags, to SelreRixManager as MQTT subscriptions, and to the Aliyun push
 * service as bound tags. The MQTT outcome is stored as a LogEvent. cleanTags clears only the JPush
 * tags, and aliyunUnbindTag removes the Aliyun tags. No call waits for another, so their results
 * come back in any order.
 */
package com.evsatro.util;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.evsatro.application.RunFastApplication;
import com.evsatro.jpush.TagAliasOperatorHelper;
import com.evsatro.model.LogEvent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.selrerix.android.manager.SelreRixManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Call;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttException;

//推送助手

public enum  PushHelper {
    /**
     * The single enum constant gives callers one shared instance; the enum keeps no fields of its
     * own, so every call works only on static application state.
     */
    INSTANCE;

    /**
     * Returns at once; all work happens later in the HTTP callback, so callers cannot tell from
     * the return whether any channel was updated.
     */
    public void setTags(){


        // Resumes JPush first if it has been stopped, so the tag update issued later in the
        // callback is made with push running again.
        if(JPushInterface.isPushStopped(RunFastApplication.getAppInstance())){
            JPushInterface.resumePush(RunFastApplication.getAppInstance());
        }

        //从后台获取本站点所有主题
        OkHttpUtils.get()
                .url("https://api.courier-service.example/api/Subscribe/getCourierTopic")
                .headers(CommonUtils.getHeader())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        try{

                            // A body that is not JSON, or one with no "code", throws here or at
                            // the comparison below (unboxing a null Integer). The catch at the end
                            // swallows it, so nothing is cached or subscribed.
                            JSONObject json = JSON.parseObject(response);
                            List<String> list = new ArrayList<String>();
                            Integer code = json.getInteger("code");


                            // Only code 200 goes on; any other code ends the callback silently and
                            // leaves the cached topics and every channel as they were.
                            if(code==200){
                                JSONArray array = json.getJSONArray("data");
                                // Caches the raw JSON text, for example ["t1","t2"], both on disk
                                // and in the static field that the LogEvent records below read.
                                SharedPreferenceUtil.putString("topics", array.toString());
                                RunFastApplication.topics = array.toString();
                                for(int i=0;i<array.size();i++)
                                    list.add(array.getString(i));

                                // The set drops duplicates and order: ["t1","t1","t2"] becomes
                                // {t1, t2} for JPush, while the array built below still holds all
                                // three entries.
                                Set<String> set = new HashSet<String>(list);

                                TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
                                tagAliasBean.action = TagAliasOperatorHelper.ACTION_SET;
                                tagAliasBean.tags = set;
                                tagAliasBean.isAliasAction = false;
                                // Passes the tag request to the helper with the fixed value 100,
                                // the same value cleanTags uses.
                                TagAliasOperatorHelper.getInstance().handleAction(RunFastApplication.getAppInstance(), 100, tagAliasBean);

                                //云巴 start
                                String[] topics = new String[array.size()];
                                for(int i=0;i<array.size();i++)
                                    topics[i] = array.getString(i);

                                // Subscribes asynchronously; only the listener below learns the
                                // outcome, and the Aliyun bind that follows starts without waiting
                                // for it.
                                SelreRixManager.subscribe(RunFastApplication.getAppInstance(), topics, new IMqttActionListener() {

                                    @Override
                                    public void onSuccess(IMqttToken token) {
                                        CommonUtils.tag("SELRERIX", "订阅成功");

                                        // Each successful subscription saves one LogEvent with a
                                        // snapshot of the device, battery, user phone, cached
                                        // topics and JPush registration ID at the moment the
                                        // callback runs.
                                        LogEvent logEvent = new LogEvent();

                                        logEvent.setDeviceId(CommonUtils.getDeviceId());
                                        logEvent.setPhoneVersion(CommonUtils.getPhoneVersion());
                                        logEvent.setPhoneBattery(RunFastApplication.batteryLevel);
                                        logEvent.setAppFlag(CommonUtils.getAppFlag());
                                        logEvent.setAppInfo(CommonUtils.getAppInfo());
                                        logEvent.setUserTel(RunFastApplication.userTel);
                                        logEvent.setTopics(RunFastApplication.topics);

                                        logEvent.setEvent("YunBa订阅成功");
                                        logEvent.setTime(CommonUtils.getTime());
                                        logEvent.setDate(CommonUtils.getDate());
                                        logEvent.setRegistrationID(JPushInterface.getRegistrationID(RunFastApplication.getAppInstance()));

                                        logEvent.save();
                                    }

                                    @Override
                                    public void onFailure(IMqttToken token, Throwable error) {
                                        CommonUtils.tag("SELRERIX", "订阅失败");
                                        // Only MqttException failures are recorded as a LogEvent;
                                        // any other Throwable leaves just the tag line above.
                                        if(error instanceof MqttException) {
                                            MqttException me = (MqttException)error;
                                            CommonUtils.tag("SELRERIX", "Subscribe failed with error code : " + me.getReasonCode() + "\t message : " + me.getMessage());

                                            LogEvent logEvent = new LogEvent();

                                            logEvent.setDeviceId(CommonUtils.getDeviceId());
                                            logEvent.setPhoneVersion(CommonUtils.getPhoneVersion());
                                            logEvent.setPhoneBattery(RunFastApplication.batteryLevel);
                                            logEvent.setAppFlag(CommonUtils.getAppFlag());
                                            logEvent.setAppInfo(CommonUtils.getAppInfo());
                                            logEvent.setUserTel(RunFastApplication.userTel);
                                            logEvent.setTopics(RunFastApplication.topics);

                                            // Appends the MQTT reason code to the event text, so
                                            // failures can be told apart in the saved log.
                                            logEvent.setEvent("YunBa订阅失败"+me.getReasonCode());
                                            logEvent.setTime(CommonUtils.getTime());
                                            logEvent.setDate(CommonUtils.getDate());
                                            logEvent.setRegistrationID(JPushInterface.getRegistrationID(RunFastApplication.getAppInstance()));

                                            logEvent.save();

                                        }
                                    }
                                });

                                //云巴 stop

                                //阿里云绑定标签
                                PushServiceFactory.getCloudPushService().bindTag(1/*目标*/, topics /*标签*/,"tag to bind", new CommonCallback() {
                                    @Override
                                    public void onSuccess(String s) {
                                        CommonUtils.tag("Aliyun bindTag success\t"+s);

                                        //阿里云查询绑定
                                        PushServiceFactory.getCloudPushService().listTags(1/*目标*/,new CommonCallback() {
                                            @Override
                                            public void onSuccess(String s) {
                                                CommonUtils.tag("Aliyun listTags\t"+s);
                                            }
                                            @Override
                                            public void onFailed(String s, String s1) {

                                            }
                                        });
                                        //阿里云查询绑定 end
                                    }
                                    @Override
                                    public void onFailed(String s, String s1) {
                                        CommonUtils.tag("Aliyun bindTag failed\t"+s+"\t"+s1);
                                    }
                                });

                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network or HTTP failure is only logged; the cached topics and all
                        // channel registrations stay unchanged.
                        CommonUtils.tag("getCourierTopic failed\t" + e);
                    }
                });

    }

    /**
     * Clears the JPush tags only. MQTT subscriptions, Aliyun tags and the cached "topics" value
     * are left in place; aliyunUnbindTag handles Aliyun separately.
     */
    public void cleanTags(){

        //清空极光标签
        TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
        tagAliasBean.action = TagAliasOperatorHelper.ACTION_CLEAN;
        tagAliasBean.isAliasAction = false;
        TagAliasOperatorHelper.getInstance().handleAction(RunFastApplication.getAppInstance(), 100, tagAliasBean);


    }

    /**
     * Works in two asynchronous steps: it asks Aliyun for the currently bound tags, then unbinds
     * exactly those, so tags bound between the two calls are not removed.
     */
    public void aliyunUnbindTag(){
        //解绑阿里云标签
        PushServiceFactory.getCloudPushService().listTags(1/*目标*/,new CommonCallback() {
            @Override
            public void onSuccess(String s) {
                // Treats the listing as comma-separated, so "t1,t2" becomes ["t1","t2"] for the
                // unbind request.
                String[] tags = s.split(",");
                PushServiceFactory.getCloudPushService().unbindTag(1/*目标*/, tags /*标签*/, "tag to unbind", new CommonCallback() {
                    @Override
                    public void onSuccess(String s) {
                    }
                    @Override
                    public void onFailed(String s, String s1) {
                    }
                });
            }
            @Override
            public void onFailed(String s, String s1) {

            }
        });
        //解绑阿里云标签 end
    }

}
