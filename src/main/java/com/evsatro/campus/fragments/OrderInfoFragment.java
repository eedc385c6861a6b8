/*
 * Shows one delivery order fetched from the server by its order_id, and lets the courier dial the
 * pickup or recipient phone, view order photos, mark or clear an abnormal flag and open a
 * station-marking dialog. onCreateView finds the views, initVariables reads order_id from the
 * arguments, and fetchData sends a GET whose code-200 reply is parsed into the order field and
 * rendered by setOrderInfo. ExceptionDialog reports back through onMark and onCancel, and
 * MarkStationDialog through onMarkSuccessfully; each success path calls fetchData again so the
 * screen shows the new state. All three requests are tagged with this class, and onDestroy cancels
 * every request still pending under that tag.
 */
package com.evsatro.campus.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.jiuyi.distributor.R;
import com.evsatro.campus.views.MarkStationDialog;
import com.evsatro.helperinfo.ExpandInfo;
import com.evsatro.model.Order;
import com.evsatro.transit.adapters.ExceptionTransAdapter;
import com.evsatro.transit.adapters.OrderContentAdapter;
import com.evsatro.transit.model.Abnormal_log;
import com.evsatro.transit.views.ExceptionDialog;
import com.evsatro.util.CommonUtils;
import com.evsatro.util.ExpandAdapter;
import com.evsatro.util.GlideImageEngine;
import com.evsatro.views.LoadingDialog;
import com.evsatro.views.MyListView;
import com.maning.imagebrowserlibrary.MNImageBrowser;
import com.maning.imagebrowserlibrary.model.ImageBrowserConfig;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class OrderInfoFragment extends Fragment implements
        View.OnClickListener,
        ExceptionDialog.IExceptionDialog,
        SwipeRefreshLayout.OnRefreshListener,
        MarkStationDialog.IMark {

    private View view;
    /**
     * Declared as a ProgressDialog but created lazily as a LoadingDialog in showProgressDialog,
     * then reused for every later mark or cancel request.
     */
    private ProgressDialog loadingDialog;

    private Activity mActivity;
    private TextView tvTradeNo,
            tvPayFee,
            tvOrderSend,
            tvPayOffline,
            tvDealPayFeePrice,
            tvGetName,
            tvGetTel,
            tvGetAddress,
            tvCustomerName,
            tvCustomerTel,
            tvCustomerAddress,
            tvFrom,
            tvOrderTime,
            tvOrderNo,
            tvOrderMark,
            tvPhoto,
            tvNote,
            tvContent,
            tvExpand1,
            tvPayStatus,
            tvOrderPrice;
    private LinearLayout llFrom,
            llOrderTime,
            llOrderNo,
            llOrderMark,
            llPhoto,
            llNote;
    private MyListView lvContent,
            lvExpand1,
            lvException;
    private Button btnException,
            btnMarkStation;

    /**
     * Read from the arguments in initVariables and sent as the order_id query parameter of the
     * detail request.
     */
    private String order_id;
    /**
     * Stays null until the first code-200 reply; onClick ignores every click while it is null, and
     * onMark and onCancel read its id.
     */
    private Order order;
    /**
     * Holds the ExceptionDialog last shown, or the one found by tag after re-creation; onMark and
     * onCancel dismiss it once the server replies.
     */
    private ExceptionDialog dialog;
    private ExceptionTransAdapter exceptionTransAdapter;
    /**
     * The same list instance is handed to exceptionTransAdapter, so setOrderInfo clears and
     * refills it in place and then notifies the adapter.
     */
    private List<Abnormal_log> abnormal_logs = new ArrayList<>();
    private SwipeRefreshLayout refreshLayout;
    private MarkStationDialog markStationDialog;

    /**
     * The dialog is built on first use and kept; touches outside it do not close it, so it stays
     * up until the request callback dismisses it.
     */
    private void showProgressDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(mActivity, R.style.loading_dialog);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.show();
    }

    /**
     * Does nothing if showProgressDialog has never created the dialog.
     */
    private void dismissProgressDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for resources, dialogs, phone calls and the image browser.
        this.mActivity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached in the field, so inflation happens only once, while every
        // onCreateView call still looks the views up again, re-reads the arguments and fetches the
        // order anew.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_order_info, container, false);
        }

        initView(view);
        // When the child manager has restored an ExceptionDialog under this tag, its listener is
        // pointed at this instance so onMark and onCancel reach the current fragment.
        dialog = (ExceptionDialog) getChildFragmentManager().findFragmentByTag("ExceptionDialog");
        if (dialog != null) dialog.setOnExceptionListener(this);
        // Must run before fetchData because it sets order_id, which the request sends.
        initVariables();
        fetchData();

        return view;
    }

    private void initView(View view) {
        tvTradeNo = view.findViewById(R.id.tv_trade_no); // 配送单号
        tvPayFee = view.findViewById(R.id.tv_pay_fee); // 配送费
        tvOrderSend = view.findViewById(R.id.tv_order_send); // 预计送达时间
        tvPayOffline = view.findViewById(R.id.tv_pay_offline); // 需线下代收，无需代收
        tvDealPayFeePrice = view.findViewById(R.id.tv_deal_pay_fee_price); // 需代收金额

        tvGetName = view.findViewById(R.id.tv_get_name); // 取件人姓名
        tvGetTel = view.findViewById(R.id.tv_get_tel); // 取件人电话
        // Both phone fields route to onClick, which dials the number held in the loaded order.
        tvGetTel.setOnClickListener(this);
        tvGetAddress = view.findViewById(R.id.tv_get_address); // 取件人地址

        tvCustomerName = view.findViewById(R.id.tv_customer_name); // 收件人姓名
        tvCustomerTel = view.findViewById(R.id.tv_customer_tel); // 收件人电话
        tvCustomerTel.setOnClickListener(this);
        tvCustomerAddress = view.findViewById(R.id.tv_customer_address); // 收件人地址

        llFrom = view.findViewById(R.id.ll_from);
        tvFrom = view.findViewById(R.id.tv_from); // 订单来源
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

        tvContent = view.findViewById(R.id.tv_content); // 内容
        lvContent = view.findViewById(R.id.lv_content); // 内容

        tvExpand1 = view.findViewById(R.id.tv_expand1);
        lvExpand1 = view.findViewById(R.id.lv_expand1);

        tvPayStatus = view.findViewById(R.id.tv_pay_status);
        lvException = view.findViewById(R.id.lv_exception);
        tvOrderPrice = view.findViewById(R.id.tv_order_price);
        btnException = view.findViewById(R.id.btn_exception);
        btnException.setOnClickListener(this);

        btnMarkStation = view.findViewById(R.id.btn_mark_station);
        btnMarkStation.setOnClickListener(this);

        refreshLayout = view.findViewById(R.id.refresh_layout);
        // The refresh spinner cycles through these four colours.
        refreshLayout.setColorSchemeColors(Color.BLUE, Color.GREEN, Color.RED, Color.YELLOW);
        refreshLayout.setOnRefreshListener(this);
    }

    private void initVariables() {
        Bundle bundle = getArguments();
        // The fragment must be created with arguments; with none, bundle is null and this call
        // throws.
        order_id = bundle.getString("order_id");

        exceptionTransAdapter = new ExceptionTransAdapter();
        // The adapter shares abnormal_logs, so later refills show up after notifyDataSetChanged
        // without setting a new adapter.
        exceptionTransAdapter.setDatas(abnormal_logs);
        lvException.setAdapter(exceptionTransAdapter);
    }

    private void fetchData() {
        // Measuring first lets the spinner be shown while the layout has not yet been sized.
        refreshLayout.measure(0, 0);
        refreshLayout.setRefreshing(true);

        OkHttpUtils.get()
                .url("https://api.delivery.example/api/courierOrder/getOrder")
                .headers(CommonUtils.getHeader())
                .addParams("order_id", order_id)
                .tag(OrderInfoFragment.class)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The spinner stops, and order keeps whatever it held before, so earlier
                        // content stays on screen.
                        CommonUtils.toast("网络异常");
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = (JSONObject) JSON.parse(response);
                            // After any parsable reply the spinner stops and swipe-to-refresh is
                            // turned off; later reloads then come only from onMark, onCancel and
                            // onMarkSuccessfully.
                            refreshLayout.setRefreshing(false);
                            refreshLayout.setEnabled(false);
                            int code = jsonObject.getIntValue("code");
                            if (code == 200) {
                                // The reply's data field is parsed into Order; setOrderInfo reads
                                // only this field, so it must be assigned first.
                                order = JSON.parseObject(jsonObject.getString("data"), Order.class);
                                setOrderInfo();
                            } else {
                                CommonUtils.toast(jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            // A reply that is not valid JSON ends here with a toast and a stopped
                            // spinner, and the order is left unchanged.
                            e.printStackTrace();
                            CommonUtils.toast("网络异常");
                            refreshLayout.setRefreshing(false);
                        }
                    }
                });
    }

    private void setOrderInfo() {
        //配送单号\收件人姓名\收件人电话\收件人地址(\需要支付的配送费\配送费可支付时间\取件人姓名\取件人电话\取件人地址\）

        //配送单号
        tvTradeNo.setText(String.format("配送单号：%s", order.getTrade_no()));

        // 配送费
        if (order.getPay_fee() == null || order.getPay_fee().isEmpty() || order.getPay_fee().equals("0.00")) {
            // Only null, empty or the exact text "0.00" count as no fee and show a black "-"; for
            // example "0" or "5.00" take the other branch and show in red.
            tvPayFee.setTextColor(mActivity.getResources().getColor(R.color.text_black));
            tvPayFee.setText("-");
        } else {
            tvPayFee.setTextColor(mActivity.getResources().getColor(R.color.text_red));
            // The fee text passes through CommonUtils.subZeroAndDot and gets a "￥" prefix.
            tvPayFee.setText(String.format("￥%s", CommonUtils.subZeroAndDot(order.getPay_fee())));
        }

        String send_time_desc = order.getSend_time_desc();
        if (send_time_desc == null || send_time_desc.isEmpty()) {
            tvOrderSend.setText("-");
        } else {
            // The booking prefix is removed, so "预约送达：12:30" shows as "12:30".
            tvOrderSend.setText(send_time_desc.replace("预约送达：", ""));
        }

        // Only the exact text "0" means nothing to collect; any other value, "0.00" included,
        // shows "需线下代收" and the amount in red.
        if (order.getNeed_pay_price().equals("0")) {
            tvPayOffline.setText("无需代收");
            tvDealPayFeePrice.setTextColor(mActivity.getResources().getColor(R.color.text_black));
            tvDealPayFeePrice.setText("-");
        } else {
            tvPayOffline.setText("需线下代收");
            tvDealPayFeePrice.setTextColor(mActivity.getResources().getColor(R.color.text_red));
            tvDealPayFeePrice.setText(String.format("￥%s", order.getNeed_pay_price()));
        }

        // These six contact fields must be non-null in the reply; an empty value shows as "-".
        tvGetName.setText(order.getGet_name().isEmpty() ? "-" : order.getGet_name()); // 取件人姓名
        tvGetTel.setText(order.getGet_tel().isEmpty()  ? "-": order.getGet_tel()); // 取件人电话
        tvGetAddress.setText(order.getGet_address().isEmpty()  ? "-": order.getGet_address()); // 取件人地址

        tvCustomerName.setText(order.getCustomer_name().isEmpty()  ? "-": order.getCustomer_name()); // 收件人姓名
        tvCustomerTel.setText(order.getCustomer_tel().isEmpty()  ? "-": order.getCustomer_tel()); // 收件人电话
        tvCustomerAddress.setText(order.getCustomer_address().isEmpty()  ? "-": order.getCustomer_address()); // 收件人地址

        // Each optional row is hidden when its value is null or empty and shown with the value
        // otherwise.
        if (order.getOrder_from() == null || order.getOrder_from().isEmpty()) {
            llFrom.setVisibility(View.GONE);
        } else {
            llFrom.setVisibility(View.VISIBLE);
            tvFrom.setText(order.getOrder_from());
        }

        if (order.getOrder_time() == null || order.getOrder_time().isEmpty()) {
            llOrderTime.setVisibility(View.GONE);
        } else {
            llOrderTime.setVisibility(View.VISIBLE);
            tvOrderTime.setText(order.getOrder_time());
        }

        if (order.getOrder_no() == null || order.getOrder_no().isEmpty()) {
            llOrderNo.setVisibility(View.GONE);
        } else {
            llOrderNo.setVisibility(View.VISIBLE);
            tvOrderNo.setText(order.getOrder_no());
        }

        if (order.getOrder_mark() == null || order.getOrder_mark().isEmpty()) {
            llOrderMark.setVisibility(View.GONE);
        } else {
            llOrderMark.setVisibility(View.VISIBLE);
            tvOrderMark.setText(order.getOrder_mark());
        }

        if (order.getOrder_photo() == null || order.getOrder_photo().isEmpty()) {
            llPhoto.setVisibility(View.GONE);
        } else {
            llPhoto.setVisibility(View.VISIBLE);
            // The tap handler is attached only when order_photo is non-empty; it then opens the
            // photo list if there is one, or else the single photo URL.
            tvPhoto.setOnClickListener(v -> {
                if (order.getPhotos() != null && order.getPhotos().size() > 0) {
                    // The browser opens at the first image in portrait, and tapping an image
                    // closes it.
                    MNImageBrowser.with(mActivity)
                            //当前位置
                            .setCurrentPosition(0)
                            //图片加载引擎
                            .setImageEngine(new GlideImageEngine())
                            //图片集合
                            .setImageList((ArrayList) order.getPhotos())
                            //屏幕方向
                            .setScreenOrientationType(ImageBrowserConfig.ScreenOrientationType.ScreenOrientation_Portrait)
                            //点击监听
                            .setOnClickListener((activity, clickedView, position, imagePath) -> MNImageBrowser.finishImageBrowser())
                            //生效
                            .show(tvPhoto);
                } else {
                    // Used when the photo list is null or empty; getPhoto supplies a single image
                    // address.
                    MNImageBrowser.with(mActivity)
                            //当前位置
                            .setCurrentPosition(0)
                            //图片加载引擎
                            .setImageEngine(new GlideImageEngine())
                            //单张图片地址
                            .setImageUrl(order.getPhoto())
                            //屏幕方向
                            .setScreenOrientationType(ImageBrowserConfig.ScreenOrientationType.ScreenOrientation_Portrait)
                            //点击监听
                            .setOnClickListener((activity, clickedView, position, imagePath) -> MNImageBrowser.finishImageBrowser())
                            //生效
                            .show(tvPhoto);
                }
            });
        }

        if (order.getOrder_note() == null || order.getOrder_note().isEmpty()) {
            llNote.setVisibility(View.GONE);
        } else {
            llNote.setVisibility(View.VISIBLE);
            tvNote.setText(order.getOrder_note());
        }

        // custom holds a JSON array; each element is turned back into a string and parsed by Gson
        // into an ExpandInfo. When custom is null or empty, both expand views keep their layout
        // visibility.
        String custom = order.getCustom();
        if (custom != null && !custom.isEmpty()) {
            JSONArray jsonArray = JSON.parseArray(custom);
            ArrayList<ExpandInfo> expandInfoArrayList = new ArrayList<>();
            if (jsonArray.size() > 0) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    String strJson = jsonArray.getJSONObject(i).toString();
                    Gson gson = new Gson();
                    expandInfoArrayList.add(gson.fromJson(strJson, ExpandInfo.class));
                }
            }
            if (expandInfoArrayList.size() > 0) {
                ExpandAdapter adapter = new ExpandAdapter(mActivity, expandInfoArrayList);
                // tvExpand1 is hidden in both branches; only the list view shows the extra fields.
                tvExpand1.setVisibility(View.GONE);
                lvExpand1.setVisibility(View.VISIBLE);
                // Divider height 0 removes the separators between the extra-field rows.
                lvExpand1.setDividerHeight(0);
                lvExpand1.setAdapter(adapter);
            } else {
                tvExpand1.setVisibility(View.GONE);
                lvExpand1.setVisibility(View.GONE);
            }
        }

        // With no order price the whole price view is hidden rather than left blank.
        if (order.getOrder_price() != null && order.getOrder_price().length() > 0) {
            tvOrderPrice.setText(String.format("￥%s", CommonUtils.subZeroAndDot(order.getOrder_price())));
        } else {
            tvOrderPrice.setVisibility(View.GONE);
        }

        if (order.getPay_status() != null && order.getPay_status().length() > 0) {
            // Status "0" shows the paid text, and any other non-empty value shows the
            // cash-on-delivery text.
            if (order.getPay_status().equals("0")) {
                tvPayStatus.setText("-已经支付");
            } else {
                tvPayStatus.setText("-货到付款");
            }
        } else {
            tvPayStatus.setVisibility(View.GONE);
        }

        // abnormal_log must be non-null; the shared list is refilled only when the reply has at
        // least one entry.
        if (order.getAbnormal_log().size() > 0) {
            abnormal_logs.clear();
            abnormal_logs.addAll(order.getAbnormal_log());
            exceptionTransAdapter.notifyDataSetChanged();
        }
        // Status 0 or 2 offers marking in red, and any other status offers clearing in green; the
        // same status is passed to ExceptionDialog.newInstance in onClick.
        if (order.getAbnormal_status() == 0 || order.getAbnormal_status() == 2) {
            btnException.setText("标记异常单");
            btnException.setBackgroundResource(R.drawable.bg_corner_30dp_gradient_red);
        } else {
            btnException.setText("解除异常标记");
            btnException.setBackgroundResource(R.drawable.bg_corner_30dp_gradient_green_light);
        }

        // A non-empty structured content array wins; only when it is missing does the plain
        // order_content text apply.
        if (order.getOrder_content_arr() != null && order.getOrder_content_arr().size() != 0) {
            lvContent.setVisibility(View.VISIBLE);
            OrderContentAdapter adapter = new OrderContentAdapter();
            adapter.setDatas(order.getOrder_content_arr());
            lvContent.setAdapter(adapter);
        } else {
            String content = order.getOrder_content();
            if ( content== null || content.isEmpty()) {
                lvContent.setVisibility(View.GONE);
                tvContent.setVisibility(View.GONE);
            } else {
                lvContent.setVisibility(View.GONE);
                // Plain content is shown with a "内容：" prefix while the list view is hidden.
                tvContent.setText(String.format("内容：%s", content));
            }
        }
    }

    @Override
    public void onRefresh() {
        fetchData();
    }

    @Override
    public void onClick(View v) {
        // Clicks before the first successful load are ignored, since every branch reads the order.
        if (order == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_get_tel:
                String get_tel = order.getGet_tel();
                CommonUtils.call(mActivity, get_tel);
                break;

            case R.id.tv_customer_tel:
                String tel = order.getCustomer_tel();
                // Only the first number is dialled: "_" is checked before ",", so "111_222" gives
                // "111", "111,222" gives "111", and "111,222_333" gives "111,222".
                String customer_tel = tel.contains("_") ? tel.split("_")[0] : (tel.contains(",") ? tel.split(",")[0] : tel);
                CommonUtils.call(mActivity, customer_tel);
                break;

            case R.id.btn_exception:
                // A new dialog is built on each tap, seeded with the current abnormal status; its
                // tag matches the lookup in onCreateView.
                dialog = ExceptionDialog.newInstance(order.getAbnormal_status());
                dialog.setOnExceptionListener(this);
                dialog.show(getChildFragmentManager(), "ExceptionDialog");
                break;

            case R.id.btn_mark_station:
                Bundle bundle = new Bundle();
                // The station dialog gets the order id through its own arguments bundle.
                bundle.putString("order_id", order.getOrder_id());
                markStationDialog = MarkStationDialog.newInstance(bundle);
                markStationDialog.setIMark(this);
                markStationDialog.show(getChildFragmentManager(), "MarkStationDialog");
                break;

            default:
                break;
        }
    }

    @Override
    public void onMarkSuccessfully() {
        // The station dialog is closed before the reload so the refreshed order shows underneath.
        markStationDialog.dismiss();
        onRefresh();
    }

    @Override
    public void onMark(String desc) {
        // Posts the order id and the text entered in the dialog; only reachable after a loaded
        // order has opened the dialog.
        showProgressDialog();
        OkHttpUtils.post()
                .url("https://api.delivery.example/courier/transfer/markAbnormalOrder")
                .headers(CommonUtils.getHeader())
                .addParams("order_id", order.getOrder_id())
                .addParams("desc", desc)
                .tag(OrderInfoFragment.class)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        CommonUtils.toast("网络异常");
                        dismissProgressDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Dismissed before parsing, so the progress dialog closes on any server
                        // reply.
                        dismissProgressDialog();
                        try {
                            JSONObject jsonObject = JSON.parseObject(response);
                            int code = jsonObject.getIntValue("code");
                            if (code == 200) {
                                CommonUtils.toast("标记成功");
                                fetchData();
                                // After any server reply the exception dialog closes; on a network
                                // error it stays open so the text can be sent again.
                                dialog.dismiss();
                            } else {
                                CommonUtils.toast(jsonObject.getString("message"));
                                dialog.dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            CommonUtils.toast("网络异常");
                        }
                    }
                });
    }

    @Override
    public void onCancel(String desc) {
        // Same flow as onMark, but posts to the endpoint that clears the flag; on success the
        // refetch flips the button back to marking.
        showProgressDialog();
        OkHttpUtils.post()
                .url("https://api.delivery.example/courier/transfer/cancelAbnormalOrder")
                .headers(CommonUtils.getHeader())
                .addParams("order_id", order.getOrder_id())
                .addParams("desc", desc)
                .tag(OrderInfoFragment.class)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissProgressDialog();
                        CommonUtils.toast("网络异常");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dismissProgressDialog();
                        try {
                            JSONObject jsonObject = JSON.parseObject(response);
                            int code = jsonObject.getIntValue("code");
                            if (code == 200) {
                                CommonUtils.toast("解除成功");
                                fetchData();
                                // Closed on success and on any server error code, but left open
                                // when the request itself fails.
                                dialog.dismiss();
                            } else {
                                CommonUtils.toast(jsonObject.getString("message"));
                                dialog.dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            CommonUtils.toast("网络异常");
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end calls are paired across onResume and onPause so the analytics page
        // time covers only the visible span.
        MobclickAgent.onPageStart("OrderInfoFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("OrderInfoFragment");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The tag is the class object, so this cancels pending requests from any OrderInfoFragment
        // instance, and their callbacks no longer touch the views.
        OkHttpUtils.getInstance().cancelTag(OrderInfoFragment.class);
    }
}
