/*
 * Shows the details of one courier order: the fragment reads an order id or trade number and a
 * status from its arguments, requests the order from the server, and fills the screen from the
 * parsed Order in setOrderInfo. Pull-to-refresh and an EventBus refresh event both rerun
 * fetchData, so setOrderInfo can run many times on the same views. The loaded order is kept in a
 * field that onClick and the inner exception-log adapter read later, so taps are ignored until the
 * first successful load. Two log lists are filled from the order and shown through two adapters
 * that share one list view. The transfer button leads through a confirmation dialog and a server
 * lookup of transfer targets to the transfer screen.
 */
package com.evsatro.normalMode.fragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.jiuyi.distributor.R;
import com.evsatro.adapters.BillingDetailsAdapter;
import com.evsatro.application.RunFastApplication;
import com.evsatro.base.BaseFragment;
import com.evsatro.helperinfo.ExpandInfo;
import com.evsatro.http.HttpMethod;
import com.evsatro.model.MessageEvent;
import com.evsatro.model.Order;
import com.evsatro.normalMode.activities.ChangeAddressActivity;
import com.evsatro.normalMode.activities.LookAddressChangeActivity;
import com.evsatro.normalMode.activities.TransferActivity;
import com.evsatro.normalMode.model.Abnormal_order_log;
import com.evsatro.normalMode.model.FeeDetailBean;
import com.evsatro.transit.adapters.ExceptionTransAdapter;
import com.evsatro.transit.adapters.OrderContentAdapter;
import com.evsatro.transit.model.Abnormal_log;
import com.evsatro.util.CommonUtils;
import com.evsatro.util.ExpandAdapter;
import com.evsatro.util.GlideImageEngine;
import com.evsatro.views.DashView;
import com.evsatro.views.MyListView;
import com.maning.imagebrowserlibrary.MNImageBrowser;
import com.maning.imagebrowserlibrary.model.ImageBrowserConfig;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

public class OrderInfoNorFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private LinearLayout llNeedPay;
    private SwipeRefreshLayout refreshLayout;
    private TextView tvTradeNo, tvPayFee, tvSendTime, tvNeedPay, tvGetName, tvGetTel, tvGetAddress, tvCustomerName, tvCustomerTel, tvCustomerAddress, tvNote, tvOrderTime,
            tvOrderPrice, tvPayStatus, tvContent, tvExpand1, tvOrderNo, tvOrderMark, tvPhoto;
    private LinearLayout llNote, llOrderTime, llOrderNo, llOrderMark, llPhoto, llFrom;
    private Button btnException, btnTransfer;
    private TextView tvFrom;
    /**
     * Last order parsed from a successful response. It is null until then, and onClick checks for
     * that before acting.
     */
    private Order order;
    /**
     * The order is looked up by either order_id or trade_no. fetchData sends trade_no when
     * order_id is null and order_id when trade_no is null.
     */
    private String order_id;
    private LinearLayout llBtnException;
    private String trade_no;

    /**
     * Backing list for ExceptionNorAdapter, which reads it directly. setOrderInfo clears and
     * refills this same instance instead of replacing it.
     */
    List<Abnormal_order_log> abnormal_order_logs = new ArrayList<>();
    /**
     * Handed to exceptionTransAdapter in initVariables, and refilled in place by setOrderInfo.
     */
    List<Abnormal_log> abnormal_logs = new ArrayList<>();
    private ExceptionTransAdapter exceptionTransAdapter;
    private ExceptionNorAdapter exceptionNorAdapter;
    private MyListView lvException, lvExpand1,lvExpand2, lvContent;

    // 接口类型
    private final int GET_ORDER = 0x01;


    /**
     * Inflates the layout into the inherited view field and binds the widgets. The two phone
     * number views and both buttons send taps to onClick, and a pull on the refresh layout calls
     * onRefresh.
     */
    @Override
    protected void initViews(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_order_info_nor, container, false);
        tvTradeNo = view.findViewById(R.id.tv_trade_no);
        tvPayFee = view.findViewById(R.id.tv_pay_fee);
        tvSendTime = view.findViewById(R.id.tv_send_time);
        tvNeedPay = view.findViewById(R.id.tv_need_pay);
        llNeedPay = view.findViewById(R.id.ll_need_pay);
        tvGetName = view.findViewById(R.id.tv_get_name);
        tvGetTel = view.findViewById(R.id.tv_get_tel);
        tvGetTel.setOnClickListener(this);
        tvGetAddress = view.findViewById(R.id.tv_get_address);
        tvCustomerName = view.findViewById(R.id.tv_customer_name);
        tvCustomerTel = view.findViewById(R.id.tv_customer_tel);
        tvCustomerTel.setOnClickListener(this);
        tvCustomerAddress = view.findViewById(R.id.tv_customer_address);
        llFrom = view.findViewById(R.id.ll_from);
        tvFrom = view.findViewById(R.id.tv_from);
        llOrderTime = view.findViewById(R.id.ll_order_time);
        tvOrderTime = view.findViewById(R.id.tv_order_time);
        tvOrderNo = view.findViewById(R.id.tv_order_no);
        llOrderNo = view.findViewById(R.id.ll_order_no);
        tvOrderMark = view.findViewById(R.id.tv_order_mark);
        llOrderMark = view.findViewById(R.id.ll_order_mark);
        tvPhoto = view.findViewById(R.id.tv_photo);
        llPhoto = view.findViewById(R.id.ll_photo);
        tvNote = view.findViewById(R.id.tv_note);
        llNote = view.findViewById(R.id.ll_note);
        tvContent = view.findViewById(R.id.tv_content);
        lvContent = view.findViewById(R.id.lv_content);
        tvExpand1 = view.findViewById(R.id.tv_expand1);
        lvExpand1 = view.findViewById(R.id.lv_expand1);
        lvExpand2 = view.findViewById(R.id.lv_expand2);
        tvPayStatus = view.findViewById(R.id.tv_pay_status);
        lvException = view.findViewById(R.id.lv_exception);
        tvOrderPrice = view.findViewById(R.id.tv_order_price);
        btnException = view.findViewById(R.id.btn_exception);
        btnException.setOnClickListener(this);
        btnTransfer = view.findViewById(R.id.btn_transfer);
        btnTransfer.setOnClickListener(this);
        llBtnException = view.findViewById(R.id.ll_btn_exception);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        // The refresh spinner cycles through these four colours while a reload is running.
        refreshLayout.setColorSchemeColors(
                Color.BLUE,
                Color.GREEN,
                Color.RED,
                Color.YELLOW
        );
        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * Reads the lookup keys and the order status from the fragment arguments, so getArguments()
     * must be non-null here. The visibility calls also need the views bound in initViews.
     */
    @Override
    protected void initVariables() {
        order_id = getArguments().getString("order_id");
        trade_no = getArguments().getString("trade_no");
        String status = getArguments().getString("status");
        exceptionNorAdapter = new ExceptionNorAdapter();
        exceptionTransAdapter = new ExceptionTransAdapter();
        exceptionTransAdapter.setDatas(abnormal_logs);

        // Only status 4 or 5 shows the transfer button and the exception button row. Any other
        // value, including a missing status, hides both.
        if ("4".equals(status)||"5".equals(status)){
            btnTransfer.setVisibility(View.VISIBLE);
            llBtnException.setVisibility(View.VISIBLE);
        } else {
            btnTransfer.setVisibility(View.GONE);
            llBtnException.setVisibility(View.GONE);
        }
    }

    /**
     * Measures the refresh layout before turning the spinner on, so the layout has a size when the
     * spinner is shown, then requests the order.
     */
    @Override
    protected void fetchData() {
        refreshLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        refreshLayout.setRefreshing(true);
        HashMap<String, String> params = new HashMap<>();
        // Picks the lookup key: trade_no when only it is present, order_id when only it is
        // present. GET_ORDER is the same code that onHttpRequest checks to route the reply.
        if (order_id == null){
            params.put("trade_no", trade_no);
        } else if (trade_no == null){
            params.put("order_id",order_id);
        }
        doHttp(GET_ORDER, HttpMethod.GET, "https://api.courier-platform.example/api/courierOrder/getOrder", params, OrderInfoNorFragment.class);

    }

    /**
     * Stops the spinner on every outcome. A null response is shown as a network-error toast, and
     * any code other than 200 toasts the server message. A 200 reply for GET_ORDER has its data
     * string parsed into Order and rendered.
     */
    @Override
    protected void onHttpRequest(int requestCode, JSONObject response) {
        refreshLayout.setRefreshing(false);
        if (response == null){
            CommonUtils.toast("网络异常");
        } else if (response.getIntValue("code") != 200){
            CommonUtils.toast(response.getString("message"));
        } else {
            if (requestCode == GET_ORDER){
                order = JSON.parseObject(response.getString("data"), Order.class);
                setOrderInfo();
            }
        }
    }

    /**
     * Copies the loaded order into the views. Most optional rows are set to VISIBLE or GONE on
     * both branches, so a refreshed order can undo the result of the previous load. Empty text is
     * shown as "-" or blank, or its whole row is hidden.
     */
    private void setOrderInfo() {
        tvTradeNo.setText(String.format("配送单号：%s", order.getTrade_no()));
        // Need_calc_status "1" means the fee is priced after delivery: a placeholder text replaces
        // the price at a smaller size, and the amount-due row is hidden. Otherwise the fee is
        // shown with a currency sign, or as a blank when missing. The amount-due row appears
        // unless need_pay_price is the string "0"; for example "12" shows ￥12.
        if ("1".equals(order.getNeed_calc_status())){
            tvPayFee.setText("送达后计价");
            tvPayFee.setTextSize(12);
            llNeedPay.setVisibility(View.GONE);
        } else {
            String pay_fee = order.getPay_fee();
            String text = TextUtils.isEmpty(pay_fee)?" ":"￥" + pay_fee;
            tvPayFee.setText(text);
            tvPayFee.setTextSize(17);
            llNeedPay.setVisibility(View.VISIBLE);
            if (order.getNeed_pay_price().equals("0")) {
                llNeedPay.setVisibility(View.GONE);
            } else {
                llNeedPay.setVisibility(View.VISIBLE);
                tvNeedPay.setText("￥" + order.getNeed_pay_price());
            }
        }
        // 预约时间
        tvSendTime.setText(order.getSend_time_desc());
        // Pre_times 0 colours the time green and any positive value colours it orange-red. A
        // negative value leaves whatever colour the view already had.
        if (order.getPre_times() == 0){
            tvSendTime.setTextColor(mActivity.getResources().getColor(R.color.text_green));
        } else if (order.getPre_times() > 0){
            tvSendTime.setTextColor(mActivity.getResources().getColor(R.color.text_orange_red));
        }

        // 取件人信息
        tvGetName.setText(TextUtils.isEmpty(order.getGet_name()) ? "-" : order.getGet_name());
        tvGetTel.setText(TextUtils.isEmpty(order.getGet_tel()) ? "" : order.getGet_tel());
        tvGetAddress.setText(TextUtils.isEmpty(order.getGet_address()) ? "-" : order.getGet_address());

        // 收件人信息
        tvCustomerName.setText(TextUtils.isEmpty(order.getCustomer_name()) ? "-" : order.getCustomer_name());

        // Several customer numbers arrive comma-separated and are joined with 转 for display, so
        // "111,22" shows as "111转22". The tap handler in onClick dials the unreplaced string from
        // the order.
        if (TextUtils.isEmpty(order.getCustomer_tel())) {
            tvCustomerTel.setText("");
        } else {
            tvCustomerTel.setText(order.getCustomer_tel().replace(",", "转"));
        }

        tvCustomerAddress.setText(TextUtils.isEmpty(order.getCustomer_address()) ? "-" : order.getCustomer_address());

        // 订单来源
        if (TextUtils.isEmpty(order.getOrder_from_detail())) {
            llFrom.setVisibility(View.GONE);
        } else {
            llFrom.setVisibility(View.VISIBLE);
            tvFrom.setText(order.getOrder_from_detail());
        }
        // Order time and order number follow the same rule as the source row: hidden when empty,
        // otherwise shown with their text.
        if (TextUtils.isEmpty(order.getOrder_time())) {
            llOrderTime.setVisibility(View.GONE);
        } else {
            llOrderTime.setVisibility(View.VISIBLE);
            tvOrderTime.setText(order.getOrder_time());
        }

        if (TextUtils.isEmpty(order.getOrder_no())) {
            llOrderNo.setVisibility(View.GONE);
        } else {
            llOrderNo.setVisibility(View.VISIBLE);
            tvOrderNo.setText(order.getOrder_no());
        }

        // 订单标记
        if (TextUtils.isEmpty(order.getOrder_mark())) {
            llOrderMark.setVisibility(View.GONE);
        } else {
            llOrderMark.setVisibility(View.VISIBLE);
            tvOrderMark.setText(order.getOrder_mark());
        }

        // 订单照片
        if (TextUtils.isEmpty(order.getOrder_photo())) {
            llPhoto.setVisibility(View.GONE);
        } else {
            llPhoto.setVisibility(View.VISIBLE);
            // The listener reads the order field when tapped, so it uses whichever order is loaded
            // at that moment. A non-empty photo list opens a portrait browser at the first image
            // with the whole list. Otherwise only the single photo URL is shown. Tapping an image
            // closes the browser.
            tvPhoto.setOnClickListener(v -> {
                if (order.getPhotos() != null && order.getPhotos().size() > 0) {
                    MNImageBrowser.with(mActivity).setCurrentPosition(0).setImageEngine(new GlideImageEngine())
                            .setImageList((ArrayList<String>) order.getPhotos())
                            .setScreenOrientationType(ImageBrowserConfig.ScreenOrientationType.ScreenOrientation_Portrait)
                            .setOnClickListener(((activity, imageView, position, listBeans) -> {
                                //点击图片的事件
                                MNImageBrowser.finishImageBrowser();
                            }))
                            .show(tvPhoto);
                } else {
                    MNImageBrowser.with(mActivity).setCurrentPosition(0).setImageEngine(new GlideImageEngine())
                            .setImageUrl(order.getPhoto())
                            .setScreenOrientationType(ImageBrowserConfig.ScreenOrientationType.ScreenOrientation_Portrait)
                            .setOnClickListener(((activity, imageView, position, listBeans) -> {
                                //点击图片的事件
                                MNImageBrowser.finishImageBrowser();
                            }))
                            .show(tvPhoto);

                }
            });

        }


        // 订单备注
        if (TextUtils.isEmpty(order.getOrder_note())) {
            llNote.setVisibility(View.GONE);
        } else {
            llNote.setVisibility(View.VISIBLE);
            tvNote.setText(String.format("备注：%s", order.getOrder_note()));
        }


        // 订单自定义字段 JSONArray
        String content = order.getCustom();
        // Custom holds a JSON array string. Each element is parsed with fastjson, turned back into
        // a string, and read into an ExpandInfo with Gson. A null or empty string skips this whole
        // block and leaves the expand views as they were. An array with no elements hides the
        // list.
        if (content != null && !content.isEmpty()) {
            JSONArray contentArr = JSON.parseArray(content);
            ArrayList<ExpandInfo> infos = new ArrayList<>();
            if (contentArr.size() > 0) {
                for (int j = 0; j < contentArr.size(); j++) {
                    Gson gson = new Gson();
                    ExpandInfo info = gson.fromJson(contentArr.getJSONObject(j).toString(), ExpandInfo.class);
                    infos.add(info);
                }
            }
            // 订单拓展字段
            if (infos.size() > 0) {
                ExpandAdapter expandAdapter = new ExpandAdapter(mActivity, infos);
                tvExpand1.setVisibility(View.GONE);
                lvExpand1.setVisibility(View.VISIBLE);
                lvExpand1.setDividerHeight(0);
                lvExpand1.setAdapter(expandAdapter);
            } else {
                tvExpand1.setVisibility(View.GONE);
                lvExpand1.setVisibility(View.GONE);
            }
        }
        // 计价明细
        if (order.getFee_detail().size() > 0){
            ArrayList<FeeDetailBean> feeDetails = new ArrayList<>();
            feeDetails.addAll(order.getFee_detail());
            BillingDetailsAdapter billingDetailsAdapter = new BillingDetailsAdapter(mActivity,feeDetails);
            lvExpand2.setVisibility(View.VISIBLE);
            lvExpand2.setDividerHeight(0);
            lvExpand2.setAdapter(billingDetailsAdapter);
        } else {
            lvExpand2.setVisibility(View.GONE);
        }

        // 订单货值
        if (order.getOrder_price() != null && order.getOrder_price().length() > 0) {
            tvOrderPrice.setText(String.format("￥%s", CommonUtils.subZeroAndDot(order.getOrder_price())));
        } else {
            tvOrderPrice.setVisibility(View.GONE);
        }

        // 支付状态
        if (order.getPay_status() != null && order.getPay_status().length() > 0) {
            if (order.getPay_status().equals("0")) {
                tvPayStatus.setText("-已经支付");
            } else {
                tvPayStatus.setText("-货到付款");
            }
        } else {
            tvPayStatus.setVisibility(View.GONE);
        }

        // 异常记录
        if (order.getAbnormal_order_log().size() > 0) {
            abnormal_order_logs.clear();
            abnormal_order_logs.addAll(order.getAbnormal_order_log());
            lvException.setAdapter(exceptionNorAdapter);
            exceptionNorAdapter.notifyDataSetChanged();
        }

        // 转单异常记录
        if (order.getAbnormal_log().size() > 0){
            abnormal_logs.clear();
            abnormal_logs.addAll(order.getAbnormal_log());
            lvException.setAdapter(exceptionTransAdapter);
            exceptionTransAdapter.notifyDataSetChanged();
        }
        // 异常按钮
        if (order.getAbnormal_status() == 0 ||order.getAbnormal_status() ==2){
            btnException.setText("标记异常订单");
            btnException.setBackgroundResource(R.drawable.bg_corner_30dp_gradient_red);
        } else {
            btnException.setText("解除异常标记");
            btnException.setBackgroundResource(R.drawable.bg_corner_30dp_gradient_green_light);
        }

        // 订单内容
        if (order.getOrder_content_arr() != null && order.getOrder_content_arr().size() != 0) {
            lvContent.setVisibility(View.VISIBLE);
            OrderContentAdapter adapter = new OrderContentAdapter();
            adapter.setDatas(order.getOrder_content_arr());
            lvContent.setAdapter(adapter);
        } else {
            String orderContent = order.getOrder_content();
            lvContent.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(orderContent)) {
                tvContent.setText(String.format("内容：%s", orderContent));
            } else {
                tvContent.setVisibility(View.GONE);
            }
        }


    }

    /**
     * Ignores taps until an order has loaded. The two phone views dial the stored numbers. The
     * exception button opens ChangeAddressActivity with the whole order as an extra. The transfer
     * button first shows the transfer terms in a dialog.
     */
    @Override
    public void onClick(View view) {
        if (order == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_get_tel:
                String get_tel = order.getGet_tel();
                CommonUtils.call(mActivity, get_tel);
                break;
            case R.id.tv_customer_tel:
                String customer_tel = order.getCustomer_tel();
                CommonUtils.call(mActivity, customer_tel);
                break;
            case R.id.btn_transfer: {
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setTitle("转单须知").setMessage("1.如果该订单被对方拒绝，配送单将直接返还给您，请确保对方接收\n" +
                        "2.如果对方配送员2分钟未受理此订单，也将自动返回给您，请确保对方受理")
                        .setPositiveButton("确定", (dialog, which) -> {
                            // After confirmation, the transfer targets for this order_id are
                            // fetched with the common headers. The progress dialog is dismissed on
                            // both the error and the response path.
                            showProgressDialog();
                            OkHttpUtils
                                    .get()
                                    .url("https://api.courier-platform.example/courier/order/getTransferObjects")
                                    .headers(CommonUtils.getHeader())
                                    .addParams("order_id",order_id)
                                    .tag(OrderInfoNorFragment.class)
                                    .build()
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onError(Call call, Exception e, int i) {
                                            dismissProgressDialog();
                                            CommonUtils.toast("网络异常");
                                        }

                                        @Override
                                        public void onResponse(String s, int i) {
                                            dismissProgressDialog();
                                            // A 200 code with non-empty data opens
                                            // TransferActivity with the raw data string and
                                            // order_id. Empty data means no courier can take the
                                            // order right now. Any other code shows the server
                                            // message, with an option to dial the team contact.
                                            // Malformed JSON is reported as a network error.
                                            try {
                                                org.json.JSONObject jsonObject = new org.json.JSONObject(s);
                                                int code = jsonObject.getInt("code");
                                                if (code == 200) {
                                                    String data = jsonObject.getString("data");
                                                    if (!TextUtils.isEmpty(data)) {
                                                        Intent intent = new Intent(mActivity, TransferActivity.class);
                                                        intent.putExtra("data",data);
                                                        intent.putExtra("order_id",order_id);
                                                        mActivity.startActivity(intent);
                                                    } else {
                                                        CommonUtils.toast("当前没有可以转单的配送员，请稍后再试！");
                                                    }
                                                } else {
                                                    new AlertDialog.Builder(mActivity).setTitle("提示")
                                                            .setMessage(jsonObject.getString("message"))
                                                            .setPositiveButton("联系团队", (dialog1, which1) -> {
                                                                // Relies on RunFastApplication.mUser and its team
                                                                // being set to get the contact number.
                                                                CommonUtils.call(mActivity, RunFastApplication.mUser.getTeam().getContact_tel());
                                                                dialog1.dismiss();
                                                            }).setNegativeButton("取消", (dialog1, which1) -> dialog1.dismiss()).show();

                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                CommonUtils.toast("网络异常");
                                            }

                                        }
                                    });


                        })
                        .setNegativeButton("取消", (dialog, which) -> {
                            dialog.dismiss();
                        });
                builder.create();
                builder.show();

            }
            break;
            case R.id.btn_exception:
                Intent intent = new Intent(mActivity, ChangeAddressActivity.class);
                intent.putExtra("order",order);
                startActivity(intent);
                break;
        }


    }

    /**
     * A pull reloads the whole order, and setOrderInfo then redraws the sections from the new
     * data.
     */
    @Override
    public void onRefresh() {
        fetchData();
    }

    /**
     * Every MessageEvent reaches both subscribers on the main thread, and each acts only on its
     * own action string. This one reloads the order when another screen posts the refresh action.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshOrderDetail(MessageEvent event) {
        if (event.action.equals("OrderInfoNorFragment.refreshOrderDetail")) {
            fetchData();
        }
    }

    /**
     * Closes the hosting activity when the transfer-finished action is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void transferFinish(MessageEvent event) {
        if (event.action.equals("OrderInfoNorFragment.transferFinish")) {
            mActivity.finish();
        }
    }

    /**
     * Registering here and unregistering in onDestroy keeps both subscribers active for the
     * fragment's whole lifetime, including times when its view is not showing.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Page start and end are reported to the analytics agent under this name, so the time the page
     * is visible is recorded.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("OrderInfoNorFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("OrderInfoNorFragment");
    }


    /**
     * Renders abnormal_order_logs, the address and fee change records, one row each, reusing row
     * views through ViewHolder. It reads the outer order field for the order type, so it is only
     * bound in setOrderInfo after an order has been parsed.
     */
    private class ExceptionNorAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return abnormal_order_logs.size();
        }

        @Override
        public Object getItem(int position) {
            return abnormal_order_logs.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id, so ids are not stable across data changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view = convertView;
            // A new row is inflated and its child views are looked up once and stored in the tag.
            // Recycled rows reuse the stored holder.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_exception_nor, parent, false);
                holder.dashView = view.findViewById(R.id.dash_view);
                holder.tvStatus = view.findViewById(R.id.tv_status);
                holder.tvTime = view.findViewById(R.id.tv_time);
                holder.tvName = view.findViewById(R.id.tv_name);
                holder.tvTel = view.findViewById(R.id.tv_tel);
                holder.llDescription = view.findViewById(R.id.ll_description);
                holder.tvDescription = view.findViewById(R.id.tv_description);
                holder.llChangeGetAddress = view.findViewById(R.id.ll_change_get_address);
                holder.llChangeCustomerAddress = view.findViewById(R.id.ll_change_customer_address);
                holder.llChangePayFee = view.findViewById(R.id.ll_change_pay_fee);
                holder.tvChangeDistance = view.findViewById(R.id.tv_change_distance);
                holder.tvChangePayFee = view.findViewById(R.id.tv_change_pay_fee);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            Abnormal_order_log log = abnormal_order_logs.get(position);
            // The dashed connector is hidden on the first row only, so it appears between entries
            // and not above the first one.
            if (position == 0) {
                holder.dashView.setVisibility(View.GONE);
            } else {
                holder.dashView.setVisibility(View.VISIBLE);
            }
            holder.tvTime.setText(log.getCreate_time());
            holder.tvName.setText(log.getContact_name());
            holder.tvTel.setText(log.getContact_tel());
            // getDesc must be non-null here. An empty description hides its row.
            if (log.getDesc().isEmpty()) {
                holder.llDescription.setVisibility(View.GONE);
            } else {
                holder.llDescription.setVisibility(View.VISIBLE);
                holder.tvDescription.setText(log.getDesc());
            }

            // Shows the new distance with the old one in brackets; values 3.5 and 2.1 give
            // "3.5km(变更前：2.1km)".
            holder.tvChangeDistance.setText(log.getNew_distance() + "km(变更前：" + log.getOld_distance() + "km)");

            // Differing old and new tags mark a changed address. Only then is the row shown, with
            // a handler that opens LookAddressChangeActivity carrying the flag (customer here, get
            // below) and the log.
            if (log.getOld_customer_tag().equals(log.getNew_customer_tag())) {
                holder.llChangeCustomerAddress.setVisibility(View.GONE);
            } else {
                holder.llChangeCustomerAddress.setVisibility(View.VISIBLE);
                holder.llChangeCustomerAddress.setOnClickListener(v -> {
                    Intent intent = new Intent(mActivity, LookAddressChangeActivity.class);
                    intent.putExtra("flag","customer");
                    intent.putExtra("abnormal_order_log",log);
                    mActivity.startActivity(intent);
                });
            }
            if (log.getOld_get_tag().equals(log.getNew_get_tag())) {
                holder.llChangeGetAddress.setVisibility(View.GONE);
            } else {
                holder.llChangeGetAddress.setVisibility(View.VISIBLE);
                holder.llChangeGetAddress.setOnClickListener(v -> {
                    Intent intent = new Intent(mActivity, LookAddressChangeActivity.class);
                    intent.putExtra("flag","get");
                    intent.putExtra("abnormal_order_log",log);
                    mActivity.startActivity(intent);
                });
            }

            // Only order type "3" shows the change in the offline collected amount. getOrder_type
            // must be non-null.
            if (!order.getOrder_type().equals("3")){
                holder.llChangePayFee.setVisibility(View.GONE);
            } else {
                holder.llChangePayFee.setVisibility(View.VISIBLE);
                // 线下代收款项的差额
                String oldPayFee = log.getOld_merchant_pay_fee();
                String newPayFee = log.getNew_merchant_pay_fee();
                // BigDecimal keeps the subtraction exact before converting to double. Both strings
                // must be valid numbers, or the constructor throws NumberFormatException. For
                // example, old 10 and new 12.5 give 2.5, an extra 2.5 to collect from the
                // customer; old 12 and new 10 give -2, so 2 is refunded.
                BigDecimal b1 = new BigDecimal(oldPayFee);
                BigDecimal b2 = new BigDecimal(newPayFee);
                double res = b2.subtract(b1).doubleValue();
                if(res == 0){
                    holder.tvChangePayFee.setText("线下代收款项未变更");
                } else if(res > 0){
                    holder.tvChangePayFee.setText("需向顾客线下补收"+CommonUtils.subZeroAndDot(String.valueOf(res))+"元差价");
                }else if(res < 0){
                    holder.tvChangePayFee.setText("需向顾客线下退还"+CommonUtils.subZeroAndDot(String.valueOf(Math.abs(res)))+"元差价");
                }
            }
            return view;
        }

        /**
         * Holds the row's looked-up views so recycled rows skip findViewById.
         */
        class ViewHolder {
            DashView dashView;
            TextView tvStatus;
            TextView tvTime;
            TextView tvName;
            TextView tvTel;
            LinearLayout llDescription;
            TextView tvDescription;
            LinearLayout llChangeGetAddress;
            LinearLayout llChangeCustomerAddress;
            LinearLayout llChangePayFee;
            TextView tvChangeDistance;
            TextView tvChangePayFee;
        }
    }


}
