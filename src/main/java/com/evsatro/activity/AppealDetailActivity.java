/*
 * Shows the details of one appeal record: it reads a log id from the launching intent, fetches
 * that record from a remote endpoint, and fills the screen's views from the parsed result. The
 * base class hooks initView, initVariables and fetchData are overridden; initVariables attaches
 * the image adapter to the grid bound in initView, so it relies on initView having run first. The
 * network callback stores the parsed record in appealLog, which loadInfo and the phone click
 * handlers then read. Backup image paths are split into picUrls, which PicAdapter renders through
 * Glide, and analytics page events are reported on resume and pause.
 */
package com.evsatro.activity;

import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.jiuyi.distributor.R;
import com.evsatro.application.RunFastApplication;
import com.evsatro.base.BaseActivity;
import com.evsatro.http.JSONCallBack;
import com.evsatro.model.AppealLog;
import com.evsatro.util.CommonUtils;
import com.evsatro.views.MyGridView;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;

public class AppealDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton btnBack;
    private TextView tvTitle;
    private LinearLayout llAuditTime;
    private TextView tvAuditTime;
    private TextView tvStatus;
    private TextView tvInformation;
    private TextView tvAppealTime;
    private TextView tvCourierName;
    private TextView tvBackup;
    private MyGridView gvPic;
    private View viewGetDot;
    private TextView tvGetName;
    private TextView tvGetTel;
    private LinearLayout llGet;
    private TextView tvGetAddress;
    private View viewCustomerDot;
    private TextView tvCustomerName;
    private TextView tvCustomerTel;
    private LinearLayout llCustomer;
    private TextView tvCustomerAddress;
    private ConstraintLayout clOrderInfo;
    private TextView tvTradeNo;
    private LinearLayout llTradeNo;
    private TextView tvCreateTime;
    private TextView tvMoney;
    private TextView tvDesc;
    private TextView tvComment;
    private LinearLayout llComment;
    private LinearLayout llContent;

    /**
     * Relative image paths shared with PicAdapter, which reads its size and entries directly;
     * after changing it, notifyDataSetChanged must be called so the grid redraws.
     */
    private List<String> picUrls = new ArrayList<>();

    private PicAdapter adapter;

    /**
     * The empty default is replaced in initVariables by the intent extra, which is null if the
     * launching intent did not carry "log_id".
     */
    private String log_id = "";
    /**
     * Null until a successful response has been parsed; loadInfo and the phone click cases
     * dereference it.
     */
    private AppealLog appealLog;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_appeal_detail);
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        llAuditTime = (LinearLayout) findViewById(R.id.ll_audit_time);
        tvAuditTime = (TextView) findViewById(R.id.tv_audit_time);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        tvInformation = (TextView) findViewById(R.id.tv_information);
        tvAppealTime = (TextView) findViewById(R.id.tv_appeal_time);
        tvCourierName = (TextView) findViewById(R.id.tv_courier_name);
        tvBackup = (TextView) findViewById(R.id.tv_backup);
        gvPic = (MyGridView) findViewById(R.id.gv_pic);
        viewGetDot = findViewById(R.id.view_get_dot);
        tvGetName = (TextView) findViewById(R.id.tv_get_name);
        tvGetTel = (TextView) findViewById(R.id.tv_get_tel);
        llGet = (LinearLayout) findViewById(R.id.ll_get);
        tvGetAddress = (TextView) findViewById(R.id.tv_get_address);
        viewCustomerDot = findViewById(R.id.view_customer_dot);
        tvCustomerName = (TextView) findViewById(R.id.tv_customer_name);
        tvCustomerTel = (TextView) findViewById(R.id.tv_customer_tel);
        llCustomer = (LinearLayout) findViewById(R.id.ll_customer);
        tvCustomerAddress = (TextView) findViewById(R.id.tv_customer_address);
        clOrderInfo = (ConstraintLayout) findViewById(R.id.cl_order_info);
        tvTradeNo = (TextView) findViewById(R.id.tv_trade_no);
        llTradeNo = (LinearLayout) findViewById(R.id.ll_trade_no);
        tvCreateTime = (TextView) findViewById(R.id.tv_create_time);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        tvDesc = (TextView) findViewById(R.id.tv_desc);
        tvComment = (TextView) findViewById(R.id.tv_comment);
        llComment = (LinearLayout) findViewById(R.id.ll_comment);
        llContent = (LinearLayout) findViewById(R.id.ll_content);

        // These two fields dial the number stored in appealLog, not the text shown in the view.
        tvCustomerTel.setOnClickListener(this);
        tvGetTel.setOnClickListener(this);

        tvTitle.setText("申述详情");
    }

    @Override
    protected void initVariables() {
        log_id = getIntent().getStringExtra("log_id");
        adapter = new PicAdapter();
        // gvPic must already be bound by initView, otherwise this call fails on a null view.
        gvPic.setAdapter(adapter);
    }

    @Override
    protected void fetchData() {
        getAppealInfo();
    }

    private void getAppealInfo() {
        String url = "https://api.delivery.example/Courier/CourierRewardPunish/getAppealInfo";
        // The dialog is dismissed at the start of both onError and onResponse, so it closes on
        // every outcome.
        showProgressDialog();
        // GET request carrying the shared auth headers and the log id, tagged with this class so
        // it can be identified by that tag.
        OkHttpUtils.get()
                .url(url)
                .headers(CommonUtils.getHeader())
                .addParams("log_id", log_id)
                .tag(AppealDetailActivity.class)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissProgressDialog();
                        CommonUtils.toast("网络异常");
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        dismissProgressDialog();
                        // A null body is reported the same way as a transport failure.
                        if (response == null) {
                            CommonUtils.toast("网络异常");
                            return;
                        }
                        // Any code other than 200 shows the server's message, and llContent is
                        // only made visible on the 200 branch.
                        if (response.getIntValue("code") != 200) {
                            CommonUtils.toast(response.getString("message"));
                        } else {
                            llContent.setVisibility(View.VISIBLE);
                            // The "data" field is read as a JSON string and mapped onto AppealLog
                            // before the views are filled.
                            appealLog = JSON.parseObject(response.getString("data"), AppealLog.class);
                            loadInfo();
                        }
                    }
                });
    }

    private void loadInfo() {
        // The audit time row is hidden when the value is null or empty, and shown otherwise.
        llAuditTime.setVisibility(TextUtils.isEmpty(appealLog.getAudit_time()) ? View.GONE : View.VISIBLE);
        tvAuditTime.setText(appealLog.getAudit_time());
        // State "1" is approved (green), "2" is pending (orange) and "3" is rejected (red, with
        // the server's refusal reason as the message); any other value leaves the status views as
        // inflated.
        switch (appealLog.getState()) {
            case "1":
                tvStatus.setText("已通过");
                tvStatus.setTextColor(getResources().getColor(R.color.text_green));
                tvStatus.setBackgroundResource(R.drawable.bg_corner_2dp_light_green);
                tvInformation.setText("您的申述已通过，罚款已返还至账户");
                break;

            case "2":
                tvStatus.setText("待处理");
                tvStatus.setTextColor(getResources().getColor(R.color.text_orange));
                tvStatus.setBackgroundResource(R.drawable.bg_corner_2dp_light_yellow);
                tvInformation.setText("您的申述已提交，待管理员审核");
                break;

            case "3":
                tvStatus.setText("已拒绝");
                tvStatus.setTextColor(getResources().getColor(R.color.text_red));
                tvStatus.setBackgroundResource(R.drawable.bg_corner_2dp_light_red);
                tvInformation.setText(appealLog.getRefuse_reason());
                break;
        }
        tvAppealTime.setText(appealLog.getAppeal_time());
        // The courier name comes from the globally held logged-in user rather than from the appeal
        // record.
        tvCourierName.setText(RunFastApplication.mUser.getUser_name());
        tvBackup.setText(appealLog.getBackup());

        // The comma-separated paths are appended, not replacing existing entries; for example
        // "/a.jpg,/b.jpg" adds two entries and the grid shows two cells.
        if (!TextUtils.isEmpty(appealLog.getBackup_img())) {
            String url = appealLog.getBackup_img();
            picUrls.addAll(Arrays.asList(url.split(",")));
            adapter.notifyDataSetChanged();
        }

        // Only "1" shows the trade number and order block and hides the comment; any other value
        // hides the order details and shows the comment instead.
        if (appealLog.getShow_order().equals("1")) {
            llTradeNo.setVisibility(View.VISIBLE);
            tvTradeNo.setText(appealLog.getTrade_no());
            clOrderInfo.setVisibility(View.VISIBLE);
            llComment.setVisibility(View.GONE);
        } else {
            llTradeNo.setVisibility(View.GONE);
            clOrderInfo.setVisibility(View.GONE);
            llComment.setVisibility(View.VISIBLE);
            tvComment.setText(appealLog.getComment());
        }

        // Missing names and addresses display "-", while missing phone numbers display empty text,
        // leaving nothing visible to tap.
        tvGetName.setText(TextUtils.isEmpty(appealLog.getGet_name()) ? "-" : appealLog.getGet_name());
        tvGetTel.setText(TextUtils.isEmpty(appealLog.getGet_tel()) ? "" : appealLog.getGet_tel());
        tvGetAddress.setText(TextUtils.isEmpty(appealLog.getGet_address()) ? "-" : appealLog.getGet_address());
        tvCustomerName.setText(TextUtils.isEmpty(appealLog.getCustomer_name()) ? "-" : appealLog.getCustomer_name());
        tvCustomerTel.setText(TextUtils.isEmpty(appealLog.getCustomer_tel()) ? "" : appealLog.getCustomer_tel());
        tvCustomerAddress.setText(TextUtils.isEmpty(appealLog.getCustomer_address()) ? "-" : appealLog.getCustomer_address());
        tvCreateTime.setText(appealLog.getCreate_time());
        tvMoney.setText(appealLog.getMoney());
        tvDesc.setText(appealLog.getDesc());
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id, covering the back button and the two phone fields registered in
        // initView.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;

            case R.id.tv_customer_tel:
                // Uses the number from appealLog, which is only set after a successful fetch.
                CommonUtils.call(AppealDetailActivity.this, appealLog.getCustomer_tel());
                break;

            case R.id.tv_get_tel:
                CommonUtils.call(AppealDetailActivity.this, appealLog.getGet_tel());
                break;
        }
    }

    /**
     * Read-only grid adapter over picUrls; it holds no list of its own, so it reflects whatever
     * the activity has put into that list.
     */
    private class PicAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return picUrls.size();
        }

        @Override
        public Object getItem(int position) {
            return picUrls.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Items are identified by position only, since the paths carry no separate id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates and looks up child views only when no recycled view is supplied; otherwise
            // it reuses the holder stored in the view's tag.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_upload_pic, null);
                holder.ivPic = (ImageView) convertView.findViewById(R.id.iv_pic);
                holder.btnDelete = (ImageButton) convertView.findViewById(R.id.btn_delete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Each entry is a path appended to a fixed image host, e.g. "/a.jpg" loads host +
            // "/a.jpg", with a loading placeholder and no fade animation.
            Glide.with(parent.getContext())
                    .load("http://images.delivery.example" + picUrls.get(position))
                    .dontAnimate()
                    .placeholder(R.drawable.ic_loading)
                    .into(holder.ivPic);
            // The item layout is shared with an upload screen that has a delete button; it is
            // hidden here because this screen only displays images.
            holder.btnDelete.setVisibility(View.GONE);

            return convertView;
        }

        /**
         * Caches the two child views so findViewById runs once per inflated item.
         */
        class ViewHolder {
            ImageView ivPic;
            ImageButton btnDelete;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start here and page end in onPause use the same page name so the analytics session
        // pairs up.
        MobclickAgent.onPageStart("AppealDetailActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AppealDetailActivity");
        MobclickAgent.onPause(this);
    }

}
