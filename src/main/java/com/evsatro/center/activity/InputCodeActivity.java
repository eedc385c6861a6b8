/*
 * Looks up delivery orders by a code the user types, and lets the user take or finish the orders
 * that are listed. Confirm sends the typed text to the lookup endpoint. A reply whose data has
 * order_type 1 opens ScanResultNoInfoActivity; any other reply fills the shared orders list that
 * the inner Adapter draws. Each row's button is chosen by the order's status and posts a take or a
 * finish request; on success the lookup runs again with the field's current text, and a
 * refreshCenterOrder event is posted. An EventBus event with action inputCodeGetOrder also reruns
 * the lookup, which is why the activity stays registered from initView until onDestroy.
 */
package com.evsatro.center.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jiuyi.distributor.R;
import com.evsatro.base.BaseActivity;
import com.evsatro.center.model.CenterOrder;
import com.evsatro.http.JSONCallBack;
import com.evsatro.model.MessageEvent;
import com.evsatro.util.CommonUtils;
import com.evsatro.util.RecyclerViewNoBugLinearLayoutManager;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 集中配送手动输入识别码界面
 */

public class InputCodeActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton btnBack;
    private TextView tvTitle;
    private EditText etInput;
    private ImageView ivClose;
    private TextView tvConfirm;
    private TextView tvError;
    private TextView tvResultNum;
    private LinearLayout llResult;
    private RecyclerView recyclerView;

    private Adapter adapter;
    /**
     * Backing list for Adapter. Each multi-order lookup replaces its contents wholesale, and
     * onBindViewHolder and getItemCount read from it.
     */
    private List<CenterOrder> orders = new ArrayList<>();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_center_input_code);
        // Registered here and unregistered in onDestroy. Between the two, inputCodeGetOrder
        // receives every MessageEvent posted on the default bus and filters them by action.
        EventBus.getDefault().register(this);
        btnBack = (ImageButton)findViewById(R.id.btn_back);
        tvTitle = (TextView)findViewById(R.id.tv_title);
        etInput = (EditText)findViewById(R.id.et_input);
        ivClose = (ImageView)findViewById(R.id.iv_close);
        tvConfirm = (TextView)findViewById(R.id.tv_confirm);
        tvError = (TextView)findViewById(R.id.tv_error);
        tvResultNum = (TextView)findViewById(R.id.tv_result_num);
        llResult = (LinearLayout)findViewById(R.id.ll_result);
        recyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(this));

        tvConfirm.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        tvTitle.setText("集中配送收单");
    }

    @Override
    protected void initVariables() {
        // Uses recyclerView, which initView looks up, so initView must have run before this
        // method.
        adapter = new Adapter();
        recyclerView.setAdapter(adapter);
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear button shows only while the field holds text. Pressing it empties the
                // field, and this watcher then hides the button again.
                if (TextUtils.isEmpty(editable)) ivClose.setVisibility(View.GONE);
                else ivClose.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void fetchData() {
        // Asks the window to keep the soft keyboard visible so a code can be typed at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /*
     * 根据识别码获取订单数据
     */
    private void getOrder() {
        // An empty field stops here with a toast, before any request or progress dialog. Reruns
        // after a take or finish pass through this same check, because they read the field again
        // rather than reusing the code that was first looked up.
        if (TextUtils.isEmpty(etInput.getText().toString())) {
            CommonUtils.toast("请输入识别码");
            return;
        }
        // Clears the previous server error so that only this lookup's outcome is shown.
        tvError.setText("");
        // Kept final so the callback can pass the exact code that was sent on to the single-order
        // screen.
        final String code = etInput.getText().toString();
        showProgressDialog();
        OkHttpUtils.get().url("https://api.delivery.example/api/focusOrder/getOrderByDescernCode")
                .headers(CommonUtils.getHeader())
                .tag(InputCodeActivity.class)
                .addParams("code", code)
                .build().execute(new JSONCallBack() {
            @Override
            public void onError(Call call, Exception e, int i) {
                dismissProgressDialog();
                CommonUtils.toast("网络异常");
            }

            @Override
            public void onResponse(JSONObject response, int i) {
                dismissProgressDialog();
                if (response == null) {
                    CommonUtils.toast("网络异常");
                    return;
                }
                // A non-200 code hides the result header and list and shows the server message in
                // the error view. The orders list itself keeps its old contents.
                if (response.getIntValue("code") != 200) {
                    llResult.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    tvError.setText(response.getString("message"));
                } else {
                    JSONObject data = response.getJSONObject("data");

                    // 单个订单，跳转到结果页
                    if (data.getIntValue("order_type") == 1) {
                        // The whole data object goes on as a JSON string under "data", together
                        // with the code that was sent. This screen stays underneath in the back
                        // stack.
                        Intent intent = new Intent(InputCodeActivity.this, ScanResultNoInfoActivity.class);
                        intent.putExtra("data", data.toJSONString());
                        intent.putExtra("code", code);
                        startActivity(intent);
                    // 多个订单信息列表
                    } else {
                        // For any other order_type, the orders sit in data.data as a JSON array.
                        // That array replaces the current list before the adapter is told to
                        // redraw.
                        List<CenterOrder> orderList = JSON.parseArray(data.getString("data"), CenterOrder.class);
                        orders.clear();
                        orders.addAll(orderList);
                        adapter.notifyDataSetChanged();
                        llResult.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);
                        // The number shown comes from the server's count field, not from
                        // orders.size(), so the two can differ.
                        tvResultNum.setText(data.getString("count") + "条");
                    }
                }
            }
        });
    }

    /*
     * 收单
     */
    private void createOrder(final CenterOrder order) {
        // Sends the order's master_order_id to the take endpoint. Errors and non-200 replies
        // appear in a modal dialog rather than a toast, so the user has to dismiss them.
        OkHttpUtils.post().url("https://api.delivery.example/api/focusOrder/createorder")
                .headers(CommonUtils.getHeader())
                .tag(ScanResultNoInfoActivity.class)
                .addParams("master_order_id", order.getMaster_order_id())
                .build().execute(new JSONCallBack() {
            @Override
            public void onError(Call call, Exception e, int i) {
                dismissProgressDialog();
                new AlertDialog.Builder(InputCodeActivity.this)
                        .setMessage("网络异常")
                        .setPositiveButton("确认", (dialog, which) -> dialog.dismiss())
                        .show();
            }

            @Override
            public void onResponse(JSONObject response, int i) {
                dismissProgressDialog();
                if (response == null) {
                    new AlertDialog.Builder(InputCodeActivity.this)
                            .setMessage("网络异常")
                            .setPositiveButton("确认", (dialog, which) -> dialog.dismiss())
                            .show();
                    return;
                }
                if (response.getIntValue("code") != 200) {
                    new AlertDialog.Builder(InputCodeActivity.this)
                            .setMessage(response.getString("message"))
                            .setPositiveButton("确认", (dialog, which) -> dialog.dismiss())
                            .show();
                } else {
                    CommonUtils.centerToast("收单成功");
                    // Reruns the lookup so the row reflects the order's new status. The posted
                    // event then lets screens listening for refreshCenterOrder reload their own
                    // lists.
                    getOrder();
                    EventBus.getDefault().post(new MessageEvent("refreshCenterOrder"));
                }
            }
        });
    }

    /*
     * 点击送达
     */
    private void sendOrder(final CenterOrder order) {
        showProgressDialog();
        // Finishing sends the order's id rather than its master_order_id. Success is handled the
        // same way as in createOrder: a toast, a fresh lookup and a refreshCenterOrder event.
        OkHttpUtils.post().url("https://api.delivery.example/api/focusOrder/finishOrder")
                .headers(CommonUtils.getHeader())
                .tag(ScanResultNoInfoActivity.class)
                .addParams("order_id", order.getId())
                .build().execute(new JSONCallBack() {
            @Override
            public void onError(Call call, Exception e, int i) {
                dismissProgressDialog();
                new AlertDialog.Builder(InputCodeActivity.this)
                        .setMessage("网络异常")
                        .setPositiveButton("确认", (dialog, which) -> dialog.dismiss())
                        .show();
            }

            @Override
            public void onResponse(JSONObject response, int i) {
                dismissProgressDialog();
                if (response == null) {
                    new AlertDialog.Builder(InputCodeActivity.this)
                            .setMessage("网络异常")
                            .setPositiveButton("确认", (dialog, which) -> dialog.dismiss())
                            .show();
                    return;
                }
                if (response.getIntValue("code") != 200) {
                    new AlertDialog.Builder(InputCodeActivity.this)
                            .setMessage(response.getString("message"))
                            .setPositiveButton("确认", (dialog, which) -> dialog.dismiss())
                            .show();
                } else {
                    CommonUtils.centerToast("送达成功");
                    getOrder();
                    EventBus.getDefault().post(new MessageEvent("refreshCenterOrder"));
                }
            }
        });
    }

    /*
     *-----------------------点击事件相关-----------------------------
     */
    @Override
    public void onClick(View view) {
        // Dispatches on the id of the clicked view. Only the back button, the clear icon and
        // confirm are registered with this listener in initView.
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.iv_close:
                etInput.setText("");
                break;
            case R.id.tv_confirm:
                getOrder();
                break;
            default:
        }
    }

    /*
     *----------------------EventBus相关------------------------------
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void inputCodeGetOrder(MessageEvent event) {
        // Delivered on the main thread, so getOrder can touch views directly. Only the
        // inputCodeGetOrder action triggers a lookup; the refreshCenterOrder events this class
        // posts itself fall through here.
        if ("inputCodeGetOrder".equals(event.action)) {
            getOrder();
        }
    }

    /*
     *----------------------------生命周期------------------------------
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Page analytics: the start and end calls are paired across onResume and onPause under the
        // same page name.
        MobclickAgent.onPageStart("InputCodeActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("InputCodeActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops bus events from reaching this activity once it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /*
     * 识别码查询到的订单列表adapter
     */
    private class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(InputCodeActivity.this)
                    .inflate(R.layout.item_center_input_order, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Rows read from the shared list by position. getOrder replaces that list before
            // calling notifyDataSetChanged.
            final CenterOrder order = orders.get(position);
            holder.tvMerchantName.setText(order.getMerchant_name());
            holder.tvCustomerInfo.setText(order.getCustomer_name() + "\t" + order.getCustomer_tel());
            holder.tvOrderNo.setText(order.getOrder_no());
            // Status "1" gives a take button and "2" a finish button. Any other value blanks the
            // button and removes its listener, because a recycled holder could still carry the
            // listener of an earlier row.
            switch (order.getOrder_status()) {
                case "1":
                    holder.button.setText("收单");
                    holder.button.setOnClickListener(view -> createOrder(order));
                    break;
                case "2":
                    holder.button.setText("送达");
                    holder.button.setOnClickListener(view -> sendOrder(order));
                    break;
                default:
                    holder.button.setText("");
                    holder.button.setOnClickListener(null);
                    break;
            }
            // A tap elsewhere on the row opens the detail screen, with the order passed as the
            // "order" extra.
            holder.itemView.setOnClickListener(view -> {
                Intent intent = new Intent(InputCodeActivity.this, ScanResultWithInfoActivity.class);
                intent.putExtra("order", order);
                startActivity(intent);
            });
        }

        @Override
        public int getItemCount() {
            return orders.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            TextView tvMerchantName;
            TextView tvCustomerInfo;
            TextView tvOrderNo;
            TextView button;

            public ViewHolder(View itemView) {
                super(itemView);
                tvMerchantName = (TextView) itemView.findViewById(R.id.tv_merchant_name);
                button = (TextView) itemView.findViewById(R.id.button);
                tvCustomerInfo = (TextView) itemView.findViewById(R.id.tv_customer_info);
                tvOrderNo = (TextView) itemView.findViewById(R.id.tv_order_no);
            }
        }
    }
}
