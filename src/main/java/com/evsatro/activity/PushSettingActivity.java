/*
 * Shows the push connection screen. It reflects connection state from event-bus messages, lets the
 * user retry a failed connection, opens the manufacturer settings guide and uploads locally stored
 * push log rows to a remote log service. onCreate registers with the event bus, builds the views,
 * creates the log client and requests the current tags, and onDestroy unregisters. Upload results
 * come back through a network callback and are routed through the main-thread handler, which shows
 * a toast, clears the stored rows on success and hides the progress dialog. The upload flow and
 * the reconnect flow share one progress dialog.
 */
package com.evsatro.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.aliyun.sls.android.sdk.ClientConfiguration;
import com.aliyun.sls.android.sdk.LOGClient;
import com.aliyun.sls.android.sdk.LogException;
import com.aliyun.sls.android.sdk.SLSLog;
import com.aliyun.sls.android.sdk.core.auth.PlainTextAKSKCredentialProvider;
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback;
import com.aliyun.sls.android.sdk.model.Log;
import com.aliyun.sls.android.sdk.model.LogGroup;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.aliyun.sls.android.sdk.result.PostLogResult;
import com.aliyun.sls.android.sdk.utils.IPService;
import com.jiuyi.distributor.R;
import com.evsatro.application.RunFastApplication;
import com.evsatro.jpush.TagAliasOperatorHelper;
import com.evsatro.model.LogEvent;
import com.evsatro.model.MessageEvent;
import com.evsatro.util.CommonUtils;
import com.evsatro.util.PushHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

/**
 * 推送设置界面
 */
public class PushSettingActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * These are the message codes the upload callbacks post to handler; handleMessage switches on
     * them.
     */
    public static final int HANDLER_MESSAGE_UPLOAD_FAILED = 9;
    public static final int HANDLER_MESSAGE_UPLOAD_SUCCESS = 10;
    private ImageButton btnBack;
    private TextView tvTitle;
    private TextView tvConnectionState;
    private Button btnReconnect;
    private Button btnIntoSetting;
    private Button btnUploadLogs;
    private ProgressDialog progressDialog;
    public LOGClient logClient;
    public String source_ip = "";
    /**
     * The handler is constructed during field initialisation on the thread that creates the
     * activity, so it binds to that thread's looper and can safely touch views and the dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_MESSAGE_UPLOAD_FAILED:
                    CommonUtils.toast("上传失败,请重新上传");
                    if (progressDialog.isShowing()) progressDialog.dismiss();
                    break;
                case HANDLER_MESSAGE_UPLOAD_SUCCESS:
                    CommonUtils.toast("上传成功");
                    // Every LogEvent row is deleted, not only those placed in the uploaded group,
                    // so rows skipped by the 3000 cap are cleared too.
                    LitePal.deleteAll(LogEvent.class);
                    if (progressDialog.isShowing()) progressDialog.dismiss();
                    break;
                case 1530101:
                    // IPService 返回的公网 IP
                    source_ip = (String) msg.obj;
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_setting);
        // The activity is registered here and unregistered in onDestroy, so the subscribers
        // receive events for its whole lifetime, including while it is in the background.
        EventBus.getDefault().register(this);
        initView();
        // This must run before any upload click, because uploadLogs posts through logClient.
        setupSLSClient();
        getAllTags();
    }

    /**
     * 初始化view
     */
    private void initView() {
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        tvTitle = findViewById(R.id.tv_title);
        tvConnectionState = findViewById(R.id.tv_connection_state);
        btnReconnect = findViewById(R.id.btn_reconnect);
        btnReconnect.setOnClickListener(this);
        btnIntoSetting = findViewById(R.id.btn_into_setting);
        btnIntoSetting.setOnClickListener(this);
        btnUploadLogs = findViewById(R.id.btn_upload_logs);
        btnUploadLogs.setOnClickListener(this);
        tvTitle.setText("推送设置");
        progressDialog = new ProgressDialog(this);
        // The request runs asynchronously; its reply is posted to handler, which stores it in
        // source_ip.
        IPService.getInstance().asyncGetIp("https://api.ipify.org?format=text", handler);
    }

    /**
     * 获取极光标签
     */
    private void getAllTags(){
        // Builds a tag request rather than an alias request with action 5, and hands it to the
        // helper with sequence 100 and the application context.
        TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
        tagAliasBean.action = TagAliasOperatorHelper.ACTION_GET;
        tagAliasBean.isAliasAction = false;
        TagAliasOperatorHelper.getInstance().handleAction(RunFastApplication.getAppInstance(), 100, tagAliasBean);
    }

    /**
     * 更新推送链接状态
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setPushState(MessageEvent event) {
        // EventBus delivers every MessageEvent to both subscribers of that type, so each one
        // filters on action. A null action would throw here.
        if (event.action.equals("setPushState")) {
            // A true b means connected, which gives green text and hides the reconnect button;
            // false gives red text and shows the button so the user can retry.
            if (event.b) {
                tvConnectionState.setText("连接成功");
                tvConnectionState.setTextColor(getResources().getColor(R.color.text_green));
                btnReconnect.setVisibility(View.GONE);
            } else {
                tvConnectionState.setText("连接失败");
                tvConnectionState.setTextColor(getResources().getColor(R.color.text_red));
                btnReconnect.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 重连结束
     *
     * @param event 重连结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reconnectComplete(MessageEvent event) {
        if (event.action.equals("reconnectComplete")) {
            // Closes the dialog opened by the reconnect click. The null and isShowing checks let
            // this event arrive safely when no reconnect was started.
            if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
            if (event.b) {
                tvConnectionState.setText("连接成功");
                tvConnectionState.setTextColor(getResources().getColor(R.color.text_green));
                btnReconnect.setVisibility(View.GONE);
            } else {
                CommonUtils.toast("重连失败");
                tvConnectionState.setText("连接失败");
                tvConnectionState.setTextColor(getResources().getColor(R.color.text_red));
                btnReconnect.setVisibility(View.VISIBLE);
            }
        }
    }


    private void setupSLSClient() {
        String AccessKeyId = "YOUR_ACCESS_KEY_ID";
        String SecretKeyId = "YOUR_ACCESS_KEY_SECRET";
        PlainTextAKSKCredentialProvider credentialProvider = new PlainTextAKSKCredentialProvider(
                AccessKeyId,
                SecretKeyId);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15s
        conf.setSocketTimeout(15 * 1000); // socket超时15s
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
        conf.setCachable(true);
        conf.setConnectType(ClientConfiguration.NetworkPolicy.WWAN_OR_WIFI);
        SLSLog.enableLog();

        // The application context is passed rather than the activity, so the client does not keep
        // this screen referenced.
        logClient = new LOGClient(getApplicationContext(), "cn-hangzhou.log.aliyuncs.com", credentialProvider, conf);

    }

    /**
     * 上传日志
     */
    private void uploadLogs(){
        LogGroup logGroup = new LogGroup("pushTopic", "Android");
        final List<LogEvent> dataList = new ArrayList<>();
        // Caps the upload at 3000 rows. With 3500 rows the offset is 3500 − 3000 = 500, so rows
        // 501 to 3500 in query order are sent. With 3000 or fewer rows, all of them are read.
        if (LitePal.count(LogEvent.class) > 3000){
            dataList.addAll(LitePal.limit(3000).offset(LitePal.count(LogEvent.class) - 3000).find(LogEvent.class));
        }else {
            dataList.addAll(LitePal.findAll(LogEvent.class));
        }

        // An empty table returns here, before the dialog is shown, so no dialog is left open.
        if (dataList.size() == 0){
            CommonUtils.toast("没有日志记录");
            return;
        }
        Log log;
        // Each row becomes one log entry with ten fields, and all entries go into a single group
        // with topic "pushTopic" and source "Android".
        for (LogEvent data : dataList){
            log = new Log();
            log.PutContent("device_id",data.getDeviceId());
            log.PutContent("phone_version",data.getPhoneVersion());
            log.PutContent("phone_battery",data.getPhoneBattery());
            log.PutContent("app_flag",data.getAppFlag());
            log.PutContent("app_info",data.getAppInfo());
            log.PutContent("user_tel",data.getUserTel());
            log.PutContent("topics",data.getTopics());
            log.PutContent("event",data.getEvent());
            log.PutContent("time",data.getTime());
            log.PutContent("RegistrationID",data.getRegistrationID());
            logGroup.PutLog(log);
        }
        progressDialog.setMessage("上传中……");
        progressDialog.show();
        try {
            // The project and logstore names select the destination. Both callbacks only post to
            // handler, so the UI work runs on the main thread whichever thread calls them.
            PostLogRequest request = new PostLogRequest("keloop-cn-courier-android", "app_push_log", logGroup);
            logClient.asyncPostLog(request, new CompletedCallback<PostLogRequest, PostLogResult>() {
                @Override
                public void onSuccess(PostLogRequest request, PostLogResult result) {
                    Message msg = Message.obtain(handler);
                    msg.what = HANDLER_MESSAGE_UPLOAD_SUCCESS;
                    msg.sendToTarget();
                }

                @Override
                public void onFailure(PostLogRequest request, LogException exception) {
                    Message msg = Message.obtain(handler);
                    msg.what = HANDLER_MESSAGE_UPLOAD_FAILED;
                    msg.obj = exception.getMessage();
                    msg.sendToTarget();
                }
            });
        } catch (LogException e) {
            e.printStackTrace();
            progressDialog.dismiss();
            CommonUtils.toast("上传失败,请重新上传");
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_reconnect://重连
                // A reconnect is attempted only when the push SDK reports a live connection;
                // otherwise a toast is shown and nothing else happens.
                if (!JPushInterface.getConnectionState(getApplicationContext())) {
                    CommonUtils.toast("当前连接状态异常");
                    return;
                }
                progressDialog.setMessage("重连中……");
                progressDialog.show();
                // Re-sending the tags is the reconnect step. The dialog stays open until a
                // reconnectComplete event dismisses it.
                PushHelper.INSTANCE.setTags();
                break;
            case R.id.btn_into_setting:
                startActivity(new Intent(this, PhoneSetUpActivity.class));
                break;
            case R.id.btn_upload_logs://上传日志
                uploadLogs();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the register call in onCreate; without it the bus would keep a reference to
        // this activity after it is destroyed and keep calling its subscribers.
        EventBus.getDefault().unregister(this);
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }

}
