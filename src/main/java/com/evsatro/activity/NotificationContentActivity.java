/*
 * Displays one notification's title, time and content from the Parcelable passed in the
 * "notification" extra. initVariables reads the extra and fetchData fills the views, so fetchData
 * depends on both initVariables and initView having run first.
 */
package com.evsatro.activity;

import android.widget.ImageButton;
import android.widget.TextView;

import com.jiuyi.distributor.R;
import com.evsatro.base.BaseActivity;
import com.evsatro.model.Notification;

public class NotificationContentActivity extends BaseActivity{
    private ImageButton btnBack;
    private TextView tvTitle,tvTime,tvNotificationTitle,tvContent;
    private Notification notification;
    @Override
    protected void initVariables() {
        // The activity must be started with this extra, as NotificationActivity does. Without it,
        // notification is null and fetchData throws.
        notification = getIntent().getParcelableExtra("notification");

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_notification_content);
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(v->finish());

        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvNotificationTitle = (TextView) findViewById(R.id.tv_notification_title);
        tvContent = (TextView) findViewById(R.id.tv_content);

        tvTitle.setText("通知消息");
    }

    @Override
    protected void fetchData() {
        tvNotificationTitle.setText(notification.getTitle());
        tvTime.setText(notification.getCreate_time());
        tvContent.setText(notification.getContent());
    }
}
