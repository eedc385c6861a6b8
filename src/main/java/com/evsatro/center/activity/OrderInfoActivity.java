/*
 * Shows the details of one dispatch order, identified by the "qr_id" string passed in the
 * launching intent. initView binds the widgets. initVariables then reads the id and attaches the
 * adapter, so it relies on initView having already assigned recyclerView. fetchData sends a single
 * GET request; its success callback fills the header fields and appends the response's "record"
 * array to the shared records list. The inner Adapter reads that same list to draw a vertical
 * timeline, with the first entry in the main color and the rest in grey. Page start and end are
 * reported to Umeng analytics in onResume and onPause.
 */
package com.evsatro.center.activity;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jiuyi.distributor.R;
import com.evsatro.application.RunFastApplication;
import com.evsatro.base.BaseActivity;
import com.evsatro.center.model.CenterOrderRecord;
import com.evsatro.http.JSONCallBack;
import com.evsatro.util.CommonUtils;
import com.evsatro.util.RecyclerViewNoBugLinearLayoutManager;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class OrderInfoActivity extends BaseActivity {
    private ImageButton btnBack;
    private TextView tvTitle;
    private TextView tvMerchantName;
    private LinearLayout llQrMark;
    private TextView tvSuquence;
    private TextView tvOrderFrom;
    private LinearLayout llOrderFrom;
    private TextView tvOrderMark;
    private LinearLayout llOrderMark;
    private TextView tvOrderNo;
    private LinearLayout llOrderNo;
    private TextView tvTel;
    private LinearLayout llTel;
    private TextView tvCustomerAddress;
    private LinearLayout llCustomerAddress;
    private TextView tvStatus;
    private TextView tvUpdateTime;
    private RecyclerView recyclerView;

    private Adapter adapter;
    private String qr_id;
    /**
     * Shared between the response callback, which writes it, and Adapter, which reads it by
     * position. It starts empty, so the timeline shows no rows until a successful response
     * arrives.
     */
    private List<CenterOrderRecord> records = new ArrayList<>();
    /**
     * Container for the detail fields, made visible only inside the code-200 branch of the
     * response handler.
     */
    private LinearLayout llContent;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_center_order_info);
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(v -> finish());
        tvTitle = findViewById(R.id.tv_title);
        tvMerchantName = findViewById(R.id.tv_merchant_name);
        llQrMark = findViewById(R.id.ll_qr_mark);
        tvSuquence = findViewById(R.id.tv_suquence);
        tvOrderFrom = findViewById(R.id.tv_order_from);
        llOrderFrom = findViewById(R.id.ll_order_from);
        tvOrderMark = findViewById(R.id.tv_order_mark);
        llOrderMark = findViewById(R.id.ll_order_mark);
        tvOrderNo = findViewById(R.id.tv_order_no);
        llOrderNo = findViewById(R.id.ll_order_no);
        tvTel = findViewById(R.id.tv_tel);
        llTel = findViewById(R.id.ll_tel);
        tvCustomerAddress = findViewById(R.id.tv_customer_address);
        llCustomerAddress = findViewById(R.id.ll_customer_address);
        tvStatus = findViewById(R.id.tv_status);
        tvUpdateTime = findViewById(R.id.tv_update_time);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(this));
        llContent = findViewById(R.id.ll_content);
        tvTitle.setText("配送单详情");
    }

    @Override
    protected void initVariables() {
        // Read once here and sent unchanged as the qr_id query parameter by getOrderInfo.
        qr_id = getIntent().getStringExtra("qr_id");
        adapter = new Adapter();
        // Must run after initView, because recyclerView is assigned there; attaching an adapter to
        // a null field would throw.
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void fetchData() {
        getOrderInfo();
    }

    /**
     * The progress dialog opened here is dismissed first thing in both onError and onResponse, so
     * it closes whatever the outcome. A transport failure or a null body shows a generic
     * network-error toast. A non-200 code shows the server's own "message" text.
     */
    private void getOrderInfo() {
        showProgressDialog();
        OkHttpUtils
                .get()
                .url("https://api.dispatch.example/api/focusOrder/getOrderInfo")
                .headers(CommonUtils.getHeader())
                .tag(OrderInfoActivity.class)
                .addParams("qr_id", qr_id)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissProgressDialog();
                        CommonUtils.toast("网络异常");
                    }

                    @Override
                    public void onResponse(JSONObject object, int id) {
                        dismissProgressDialog();
                        if (object == null) {
                            CommonUtils.toast("网络异常");
                        } else {
                            // getIntValue yields 0 when "code" is absent, so a reply without a
                            // code takes the failure branch.
                            if (object.getIntValue("code") != 200) {
                                CommonUtils.toast(object.getString("message"));
                            } else {
                                final JSONObject jsonObject = object.getJSONObject("data");
                                llContent.setVisibility(View.VISIBLE);
                                // Type "1" shows only the QR-mark row with its sequence value.
                                // Type "2" hides that row and shows the order mark, address,
                                // source and order number instead. For example, order_mark "12" is
                                // displayed as "#12". Any other type changes no row visibility,
                                // leaving these rows as the layout defines them.
                                if ("1".equals(jsonObject.getString("type"))) {
                                    llQrMark.setVisibility(View.VISIBLE);
                                    llOrderMark.setVisibility(View.GONE);
                                    llCustomerAddress.setVisibility(View.GONE);
                                    llOrderFrom.setVisibility(View.GONE);
                                    llOrderNo.setVisibility(View.GONE);
                                    tvSuquence.setText(jsonObject.getString("suquence"));
                                } else if ("2".equals(jsonObject.getString("type"))) {
                                    llQrMark.setVisibility(View.GONE);
                                    llOrderMark.setVisibility(View.VISIBLE);
                                    llCustomerAddress.setVisibility(View.VISIBLE);
                                    llOrderFrom.setVisibility(View.VISIBLE);
                                    llOrderNo.setVisibility(View.VISIBLE);
                                    tvOrderMark.setText(String.format("#%s", jsonObject.getString("order_mark")));
                                    tvCustomerAddress.setText(jsonObject.getString("customer_address"));
                                    tvOrderNo.setText(jsonObject.getString("order_no"));
                                    tvOrderFrom.setText(jsonObject.getString("order_from"));
                                }
                                // The merchant name, phone, time label, time and records are
                                // filled in for every type.
                                tvMerchantName.setText(jsonObject.getString("merchant_name"));
                                // The phone row is hidden when "tel" is null or empty. Otherwise
                                // tapping the number passes that same value to CommonUtils.call;
                                // the lambda captures the final jsonObject so it can read it
                                // later.
                                if (TextUtils.isEmpty(jsonObject.getString("tel"))) {
                                    llTel.setVisibility(View.GONE);
                                } else {
                                    llTel.setVisibility(View.VISIBLE);
                                    tvTel.setText(jsonObject.getString("tel"));
                                    tvTel.setOnClickListener(v -> CommonUtils.call(OrderInfoActivity.this, jsonObject.getString("tel")));
                                }
                                // Status "3" labels the time as the delivery time ("送达时间"); any
                                // other status labels it as the receipt time ("收单时间").
                                tvStatus.setText(jsonObject.getString("status").equals("3") ? "送达时间" : "收单时间");
                                tvUpdateTime.setText(jsonObject.getString("update_time"));
                                // parseArray returns null when "record" is absent, hence the
                                // guard. Parsed entries are appended to records rather than
                                // replacing them.
                                List<CenterOrderRecord> list = JSON.parseArray(jsonObject.getString("record"), CenterOrderRecord.class);
                                if (list != null) {
                                    records.addAll(list);
                                }
                                // A full refresh is needed because records was changed directly
                                // and the adapter cannot detect that on its own.
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }

    /**
     * Binds each CenterOrderRecord in the outer records list to an item_center_order_record row.
     */
    private class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {

        @NonNull
        @Override
        public Adapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Adapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_center_order_record, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Adapter.ViewHolder holder, int position) {
            // Example with three records: position 0 is blue with the connecting line, 1 is grey
            // with the line, and 2 is grey without it. A single record is blue with no line. Every
            // branch sets both dots, the line and all three text colors, so a recycled holder
            // never keeps styling from an earlier row.
            CenterOrderRecord record = records.get(position);
            if (getItemCount() == 1) {    // 当只有一个item时，显示蓝色状态
                holder.ivBlue.setVisibility(View.VISIBLE);
                holder.ivGrey.setVisibility(View.GONE);
                holder.line.setVisibility(View.GONE);
                holder.tvTitle.setTextColor(RunFastApplication.getAppInstance().getResources().getColor(R.color.main));
                holder.tvInfo.setTextColor(RunFastApplication.getAppInstance().getResources().getColor(R.color.main));
                holder.tvCreateTime.setTextColor(RunFastApplication.getAppInstance().getResources().getColor(R.color.main));
            } else if (position == 0) { // 当有多个item时，第一个蓝色，显示蓝色状态
                holder.ivBlue.setVisibility(View.VISIBLE);
                holder.ivGrey.setVisibility(View.GONE);
                holder.line.setVisibility(View.VISIBLE);
                holder.tvTitle.setTextColor(RunFastApplication.getAppInstance().getResources().getColor(R.color.main));
                holder.tvInfo.setTextColor(RunFastApplication.getAppInstance().getResources().getColor(R.color.main));
                holder.tvCreateTime.setTextColor(RunFastApplication.getAppInstance().getResources().getColor(R.color.main));
            } else if (position == getItemCount() - 1) {    // 除了第一个item，最后一个显示灰色状态
                holder.ivBlue.setVisibility(View.GONE);
                holder.ivGrey.setVisibility(View.VISIBLE);
                holder.line.setVisibility(View.GONE);
                holder.tvTitle.setTextColor(RunFastApplication.getAppInstance().getResources().getColor(R.color.text_grey));
                holder.tvInfo.setTextColor(RunFastApplication.getAppInstance().getResources().getColor(R.color.text_grey));
                holder.tvCreateTime.setTextColor(RunFastApplication.getAppInstance().getResources().getColor(R.color.text_grey));
            } else {    // 除了第一个item和最后一个item，显示灰色状态
                holder.ivBlue.setVisibility(View.GONE);
                holder.ivGrey.setVisibility(View.VISIBLE);
                holder.line.setVisibility(View.VISIBLE);
                holder.tvTitle.setTextColor(RunFastApplication.getAppInstance().getResources().getColor(R.color.text_grey));
                holder.tvInfo.setTextColor(RunFastApplication.getAppInstance().getResources().getColor(R.color.text_grey));
                holder.tvCreateTime.setTextColor(RunFastApplication.getAppInstance().getResources().getColor(R.color.text_grey));
            }
            holder.tvTitle.setText(record.getTitle());
            holder.tvInfo.setText(record.getInfo());
            holder.tvCreateTime.setText(record.getCreate_time());
        }

        @Override
        public int getItemCount() {
            return records.size();
        }


        /**
         * Caches the row's views once per inflated item, so binding does not repeat findViewById.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView ivGrey;
            View line;
            ImageView ivBlue;
            TextView tvTitle;
            TextView tvInfo;
            TextView tvCreateTime;

            public ViewHolder(View itemView) {
                super(itemView);
                ivGrey = itemView.findViewById(R.id.iv_grey);
                line = itemView.findViewById(R.id.line);
                ivBlue = itemView.findViewById(R.id.iv_blue);
                tvTitle = itemView.findViewById(R.id.tv_title);
                tvInfo = itemView.findViewById(R.id.tv_info);
                tvCreateTime = itemView.findViewById(R.id.tv_create_time);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause, using the same page name so the start and end events match.
        MobclickAgent.onPageStart("OrderInfoActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("OrderInfoActivity");
        MobclickAgent.onPause(this);
    }
}
