/*
 * Lists the courier's notices, marks a notice as read when tapped and opens it in
 * NotificationContentActivity, and can delete all read notices. fetchData loads the list, and
 * onHttpRequest replaces notifications with the response and switches between the list and an
 * empty-state view. After a successful delete-read request, the same list request is sent again,
 * so the screen reloads from the server instead of editing the list locally. Marking a notice read
 * bypasses doHttp, runs on a background thread and is not followed by a reload.
 */
package com.evsatro.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jiuyi.distributor.R;
import com.evsatro.adapters.NotificationAdapter;
import com.evsatro.base.BaseActivity;
import com.evsatro.http.HttpMethod;
import com.evsatro.listener.IRecyclerViewItemClick;
import com.evsatro.model.Notification;
import com.evsatro.util.CommonUtils;
import com.evsatro.util.RecyclerViewNoBugLinearLayoutManager;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

//我的消息
public class NotificationActivity extends BaseActivity implements  View.OnClickListener ,IRecyclerViewItemClick{
    private ImageButton btnBack;
    private TextView tvTitle,tvDeleteRead;
    private RecyclerView mRecyclerView;
    private NotificationAdapter adapter;
    private List<Notification> notifications=new ArrayList<>();
    private LinearLayout llNoNotification;
    /**
     * Request codes passed to doHttp and switched on in onHttpRequest. COURIER_SET_NOTICE_STATUS
     * has no case there because marking read does not go through doHttp.
     */
    private final int GET_COURIER_NOTICE=1;
    private final int COURIER_SET_NOTICE_STATUS=2;
    private final int DEL_ALL_READ_NOTICE=3;


    @Override
    protected void initVariables() {
        adapter = new NotificationAdapter(notifications);
        // The adapter calls onItemClick with the tapped position.
        adapter.setIRecyclerViewItemClick(this);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_notifications);
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvDeleteRead = (TextView) findViewById(R.id.tv_delete_read);
        tvDeleteRead.setOnClickListener(this);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        llNoNotification = (LinearLayout) findViewById(R.id.ll_no_notification);

        tvTitle.setText("通知消息");

        mRecyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(this));
    }

    @Override
    protected void fetchData() {
        showProgressDialog();
        doHttp(GET_COURIER_NOTICE, HttpMethod.GET, "https://api.delivery-app.example/api/courier/getCourierNotice", null, NotificationActivity.class);
    }

    @Override
    protected void onHttpRequest(int what, JSONObject response) {
        dismissProgressDialog();
        if(response==null){
            CommonUtils.toast("网络异常");
            return;
        }else if(response.getIntValue("code")!=200){
            CommonUtils.toast(response.getString("message"));
            return;
        }
        switch (what) {
            case GET_COURIER_NOTICE:
                JSONObject jsonObject = JSON.parseObject(response.getString("data"));

                // Clearing before addAll makes each reload replace the list instead of adding
                // duplicates.
                notifications .clear();
                notifications.addAll(JSON.parseArray(jsonObject.getString("list"), Notification.class));
                // An empty list hides the RecyclerView and shows llNoNotification; a list with
                // items reverses that.
                if(notifications.size()==0){
                    llNoNotification.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                }else{
                    llNoNotification.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                }

                adapter.notifyDataSetChanged();
                break;
            case DEL_ALL_READ_NOTICE:
                // Reloads after a successful delete. No progress dialog is shown for this second
                // request, and its result lands in the GET_COURIER_NOTICE case.
                doHttp(GET_COURIER_NOTICE, HttpMethod.GET, "https://api.delivery-app.example/api/courier/getCourierNotice", null, NotificationActivity.class);
        }
    }

    private void delAllReadNotice(){
        showProgressDialog();
        doHttp(DEL_ALL_READ_NOTICE, HttpMethod.POST, "https://api.delivery-app.example/api/courier/delAllReadNotice", null, NotificationActivity.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_delete_read:
                delAllReadNotice();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels OkHttpUtils requests tagged with this class. The mark-read call in onItemClick
        // sets no tag, so this does not cancel it.
        OkHttpUtils.getInstance().cancelTag(NotificationActivity.class);
    }

    @Override
    public void onItemClick(int position) {
        // 1、点击通知后,标记该消息为已读
        // 2、进入通知消息详情页面

        new Thread(() -> {
            try {
                OkHttpUtils
                        .post()
                        .url("https://api.delivery-app.example/api/courier/courierSetNoticeStatus")
                        .headers(CommonUtils.getHeader())
                        .addParams("notice_id", notifications.get(position).getNotice_id())
                        .build().execute().body().close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }).start();
        // The item is shown as read at once, without waiting for the server, so the list reflects
        // the tap even if the request fails.
        notifications.get(position).setStatus("1");
        adapter.notifyDataSetChanged();

        Intent intent = new Intent(NotificationActivity.this,NotificationContentActivity.class);
        // The Notification is passed as a Parcelable extra, and NotificationContentActivity reads
        // it back under the same key.
        intent.putExtra("notification",notifications.get(position));
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("NotificationActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("NotificationActivity");
        MobclickAgent.onPause(this);
    }
}
