/*
 * Shows the details of one delivery order, whose id comes from the fragment arguments, and lets
 * the courier mark the order abnormal or clear that mark. onCreateView wires the views and starts
 * fetchData, which runs on creation and on pull-to-refresh. A successful response is stored in
 * order, and setOrderInfo copies it into the views. The exception button opens an ExceptionDialog
 * built from the order's current abnormal status. The dialog's onMark and onCancel callbacks post
 * to the server, then call fetchData so the views and the exception log are rebuilt from fresh
 * data.
 */
package com.evsatro.transit.fragments;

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

public class OrderInfoTransFragment extends Fragment implements View.OnClickListener, ExceptionDialog.IExceptionDialog,
        SwipeRefreshLayout.OnRefreshListener {


    /**
     * Inflated layout, kept across onCreateView calls so a recreated view hierarchy reuses the
     * same inflated tree instead of inflating again.
     */
    private View view;
    private Activity mActivity;

    private TextView tvTradeNo;
    private TextView tvPayFee;
    private TextView tvOrderSend;
    private TextView tvDealPayFeePrice;
    private TextView tvPayOffline;
    private TextView tvGetName;
    private TextView tvGetTel;
    private TextView tvGetAddress;
    private TextView tvCustomerName;
    private TextView tvCustomerTel;
    private TextView tvCustomerAddress;
    private LinearLayout llFrom;
    private TextView tvFrom;
    private LinearLayout llOrderTime;
    private TextView tvOrderTime;
    private TextView tvOrderNo;
    private LinearLayout llOrderNo;
    private TextView tvOrderMark;
    private LinearLayout llOrderMark;
    private TextView tvPhoto;
    private LinearLayout llPhoto;
    private TextView tvNote;
    private LinearLayout llNote;
    private MyListView lvContent;
    private TextView tvPayStatus;
    private MyListView lvException;
    private TextView tvOrderPrice;

    /**
     * Read once from the arguments in initVariables; it is the only query parameter of the order
     * request.
     */
    private String order_id;
    /**
     * Null until the first response with code 200; onClick ignores taps until then, and the mark
     * and cancel requests read their order id from it.
     */
    private Order order;
    private Button btnException;


    /**
     * Either the dialog created in onClick or the one found again by tag in onCreateView; the
     * request callbacks dismiss whichever instance this field holds.
     */
    private ExceptionDialog dialog;
    private SwipeRefreshLayout refreshLayout;

    private ExceptionTransAdapter exceptionTransAdapter;
    /**
     * Backing list for the exception-log adapter; setOrderInfo clears and refills it in place and
     * then notifies the adapter, rather than giving the adapter a new list.
     */
    List<Abnormal_log> abnormal_logs = new ArrayList<>();


    /**
     * Created lazily on first use and reused for every later mark or cancel request.
     */
    private ProgressDialog loadingDialog;

    private MyListView lvExpand1;
    private TextView tvExpand1;
    private TextView tvContent;

    /**
     * Builds the loading dialog only on the first call; touching outside it does not close it, so
     * it stays up until a request callback dismisses it.
     */
    private void showProgressDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(mActivity, R.style.loading_dialog);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.show();
    }

    /**
     * Safe to call before any dialog exists, because the null check skips the dismiss.
     */
    private void dismissProgressDialog() {
        if (loadingDialog != null) loadingDialog.dismiss();
    }


    /**
     * The stored activity supplies the context for dialogs and resources, and its class is used as
     * the tag on every network request.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The null check lets a retained view be reused, but initView, initVariables and fetchData
        // still run on every call, so listeners and adapters are set again and the order is
        // fetched again.
        if (view == null) view = inflater.inflate(R.layout.fragment_order_info, container, false);


        initView(view);
        // An exception dialog restored by the child fragment manager after recreation does not
        // carry its listener, so it is looked up by the same tag used in onClick and pointed back
        // at this fragment.
        dialog = (ExceptionDialog) getChildFragmentManager().findFragmentByTag("ExceptionDialog");
        if (dialog != null) dialog.setOnExceptionListener(this);

        // Must run after initView, because it sets the adapter on lvException, which initView
        // looks up.
        initVariables();

        fetchData();
        return view;
    }


    private void initView(View view) {
        tvTradeNo = view.findViewById(R.id.tv_trade_no);
        tvPayFee = view.findViewById(R.id.tv_pay_fee);
        tvOrderSend = view.findViewById(R.id.tv_order_send);
        tvDealPayFeePrice = view.findViewById(R.id.tv_deal_pay_fee_price);
        tvPayOffline = view.findViewById(R.id.tv_pay_offline);
        tvGetName = view.findViewById(R.id.tv_get_name);
        tvGetTel = view.findViewById(R.id.tv_get_tel);
        tvGetAddress = view.findViewById(R.id.tv_get_address);
        tvCustomerName = view.findViewById(R.id.tv_customer_name);
        tvCustomerTel = view.findViewById(R.id.tv_customer_tel);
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

        tvPayStatus = view.findViewById(R.id.tv_pay_status);

        lvException = view.findViewById(R.id.lv_exception);
        tvOrderPrice = view.findViewById(R.id.tv_order_price);
        btnException = view.findViewById(R.id.btn_exception);
        btnException.setOnClickListener(this);
        // The mark-station button in the shared layout is always hidden in this screen.
        view.findViewById(R.id.btn_mark_station).setVisibility(View.GONE);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeColors(Color.BLUE, Color.GREEN, Color.RED, Color.YELLOW);
        refreshLayout.setOnRefreshListener(this);
    }


    /**
     * getArguments must hold a String under order_id; without arguments this call throws.
     */
    private void initVariables() {
        order_id = getArguments().getString("order_id");
        exceptionTransAdapter = new ExceptionTransAdapter();
        exceptionTransAdapter.setDatas(abnormal_logs);
        lvException.setAdapter(exceptionTransAdapter);
    }


    private void fetchData() {
        // Measuring the layout first lets setRefreshing(true) show the spinner even on the first
        // call from onCreateView, before a layout pass has run.
        refreshLayout.measure(0, 0);
        refreshLayout.setRefreshing(true);
        // Sends the order id with the common headers and tags the request with the activity class;
        // failures show a toast and stop the spinner.
        OkHttpUtils.get().url("https://api.delivery.example/api/courierOrder/getOrder").headers(CommonUtils.getHeader()).addParams("order_id", order_id).tag(mActivity.getClass()).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                CommonUtils.toast("网络异常");
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    // The spinner is stopped only after the response parses; unparsable text falls
                    // through to the catch block, which stops it there instead.
                    JSONObject obj = (JSONObject) JSON.parse(response);
                    refreshLayout.setRefreshing(false);
                    // pull-to-refresh is turned off once a response has arrived
                    refreshLayout.setEnabled(false);
                    // Only code 200 replaces order and refreshes the views; any other code shows
                    // the server message and leaves the previous order and views untouched.
                    if (obj.getIntValue("code") == 200) {
                        order = JSON.parseObject(obj.getString("data"), Order.class);
                        setOrderInfo();
                    } else {
                        CommonUtils.toast(obj.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    CommonUtils.toast("网络异常");
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }


    /**
     * Assumes order is non-null. Optional rows are hidden when their value is null or empty, and
     * required fields fall back to a dash when empty.
     */
    private void setOrderInfo() {
        tvTradeNo.setText(String.format("配送单号：%s", order.getTrade_no()));

        // The value counts as no fee when it is null, empty or exactly the string 0.00. For
        // example, 0.00 shows a black dash, while 12.50 is shown in red with a currency sign after
        // going through CommonUtils.subZeroAndDot.
        if (order.getPay_fee() == null || order.getPay_fee().isEmpty() || order.getPay_fee().equals("0.00")) {
            tvPayFee.setTextColor(mActivity.getResources().getColor(R.color.text_black));
            tvPayFee.setText("-");
        } else {
            tvPayFee.setTextColor(mActivity.getResources().getColor(R.color.text_red));
            tvPayFee.setText(String.format("￥%s", CommonUtils.subZeroAndDot(order.getPay_fee())));
        }
        // Drops the fixed prefix text from the send-time description, so only the remaining part
        // is displayed.
        tvOrderSend.setText(order.getSend_time_desc() == null || order.getSend_time_desc().isEmpty() ? "-" : order.getSend_time_desc().replace("预约送达：", ""));

        // Only the exact string 0 means nothing is collected on delivery; a value such as 0.00
        // takes the else branch and is shown in red as an amount to collect.
        if (order.getNeed_pay_price().equals("0")) {
            tvPayOffline.setText("无需代收");
            tvDealPayFeePrice.setTextColor(mActivity.getResources().getColor(R.color.text_black));
            tvDealPayFeePrice.setText("-");
        } else {
            tvPayOffline.setText("需线下代收");
            tvDealPayFeePrice.setTextColor(mActivity.getResources().getColor(R.color.text_red));
            tvDealPayFeePrice.setText(String.format("￥%s", order.getNeed_pay_price()));
        }
        // These six fields use isEmpty without a null check, so each getter must return a non-null
        // string.
        tvGetName.setText(order.getGet_name().isEmpty() ? "-" : order.getGet_name());
        tvGetTel.setText(order.getGet_tel().isEmpty() ? "-" : order.getGet_tel());
        tvGetAddress.setText(order.getGet_address().isEmpty() ? "-" : order.getGet_address());
        tvCustomerName.setText(order.getCustomer_name().isEmpty() ? "-" : order.getCustomer_name());
        tvCustomerTel.setText(order.getCustomer_tel().isEmpty() ? "-" : order.getCustomer_tel());
        tvCustomerAddress.setText(order.getCustomer_address().isEmpty() ? "-" : order.getCustomer_address());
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
            // The click handler opens the image browser in portrait mode at the first photo, using
            // the order's photos list; tapping an image closes the browser.
            tvPhoto.setOnClickListener(view -> MNImageBrowser.with(mActivity).setCurrentPosition(0).setImageEngine(new GlideImageEngine()).setImageList((ArrayList<String>) order.getPhotos()).setScreenOrientationType(ImageBrowserConfig.ScreenOrientationType.ScreenOrientation_Portrait).setOnClickListener((activity, imageView, position, imageUrl) -> MNImageBrowser.finishImageBrowser()).show(tvPhoto));
        }
        if (order.getOrder_note() == null || order.getOrder_note().isEmpty()) {
            llNote.setVisibility(View.GONE);
        } else {
            llNote.setVisibility(View.VISIBLE);
            tvNote.setText(order.getOrder_note());
        }

        // When custom is null or empty, this block does nothing, and the expand views keep
        // whatever visibility they already had.
        String custom = order.getCustom();
        if (custom != null && !custom.isEmpty()) {
            // custom is a JSON array in text form; each element is turned back into JSON text and
            // read by Gson as one ExpandInfo.
            JSONArray customs = JSON.parseArray(custom);
            ArrayList<ExpandInfo> expands = new ArrayList<>();
            if (customs.size() > 0) {
                for (int i = 0; i < customs.size(); i++) {
                    expands.add(new Gson().fromJson(customs.getJSONObject(i).toString(), ExpandInfo.class));
                }
            }
            // A non-empty list replaces the expand text view with the list and removes the row
            // dividers; an empty array hides both views.
            if (expands.size() > 0) {
                ExpandAdapter expandAdapter = new ExpandAdapter(mActivity, expands);
                tvExpand1.setVisibility(View.GONE);
                lvExpand1.setVisibility(View.VISIBLE);
                lvExpand1.setDividerHeight(0);
                lvExpand1.setAdapter(expandAdapter);
            } else {
                tvExpand1.setVisibility(View.GONE);
                lvExpand1.setVisibility(View.GONE);
            }
        }
        // A missing or empty price hides the view; otherwise the price is passed through
        // subZeroAndDot and shown with a currency sign.
        if (order.getOrder_price() != null && order.getOrder_price().length() > 0) {
            tvOrderPrice.setText(String.format("￥%s", CommonUtils.subZeroAndDot(order.getOrder_price())));
        } else {
            tvOrderPrice.setVisibility(View.GONE);
        }
        // A pay status of exactly 0 shows one label and any other non-empty value shows the other;
        // null or empty hides the view.
        if (order.getPay_status() != null && order.getPay_status().length() > 0) {
            if (order.getPay_status().equals("0")) {
                tvPayStatus.setText("-已经支付");
            } else {
                tvPayStatus.setText("-货到付款");
            }
        } else {
            tvPayStatus.setVisibility(View.GONE);
        }

        // The shared list is refilled only when the new log is non-empty; an empty log leaves the
        // previous entries on screen.
        if (order.getAbnormal_log().size() > 0) {
            abnormal_logs.clear();
            abnormal_logs.addAll(order.getAbnormal_log());
            exceptionTransAdapter.notifyDataSetChanged();
        }
        // abnormal status 0 or 2: order can be marked; otherwise the mark can be removed
        if (order.getAbnormal_status()==0||order.getAbnormal_status()==2){
            btnException.setText("标记异常订单");
            btnException.setBackgroundResource(R.drawable.bg_corner_30dp_gradient_red);
        } else {
            btnException.setText("解除异常标记");
            btnException.setBackgroundResource(R.drawable.bg_corner_30dp_gradient_green_light);
        }

        // With no content array, the list is hidden and the plain content text is shown with a
        // prefix, or hidden when it is also empty. Otherwise a new adapter is built for the array
        // on every call.
        if (order.getOrder_content_arr()==null||order.getOrder_content_arr().size()==0){
            String content = order.getOrder_content();
            lvContent.setVisibility(View.GONE);
            if (content==null||content.isEmpty()){
                tvContent.setVisibility(View.GONE);
            }else {
                tvContent.setText(String.format("内容：%s", content));
            }
        }else{
            lvContent.setVisibility(View.VISIBLE);
            OrderContentAdapter orderContentAdapter = new OrderContentAdapter();
            orderContentAdapter.setDatas(order.getOrder_content_arr());
            lvContent.setAdapter(orderContentAdapter);
        }

    }

    /**
     * Pull-to-refresh runs the same request as the initial load.
     */
    @Override
    public void onRefresh() {
        fetchData();
    }


    @Override
    public void onClick(View v) {
        // Taps before the first successful load are ignored, because the dialog needs the order's
        // abnormal status.
        if (order == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_exception:
                // The dialog receives the current abnormal status, and this fragment becomes its
                // listener, so its choice comes back through onMark or onCancel.
                dialog = ExceptionDialog.newInstance(order.getAbnormal_status());
                dialog.setOnExceptionListener(this);
                dialog.show(getChildFragmentManager(), "ExceptionDialog");
                break;
        }
    }


    /**
     * Posts the order id and the entered description to the mark endpoint while the loading dialog
     * blocks the screen.
     */
    @Override
    public void onMark(String desc) {
        showProgressDialog();
        OkHttpUtils.post().url("https://api.delivery.example/courier/transfer/markAbnormalOrder").headers(CommonUtils.getHeader())
                .addParams("order_id", order.getOrder_id())
                .addParams("desc", desc).tag(mActivity.getClass()).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        CommonUtils.toast("网络异常");
                        dismissProgressDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The loading dialog closes first, whatever the body holds.
                        dismissProgressDialog();
                        try {
                            JSONObject obj = JSON.parseObject(response);
                            // On success the order is fetched again, so the button text and the
                            // exception log reflect the new status. The dialog closes on success
                            // or a server error, but stays open after a network failure or an
                            // unparsable body.
                            if (obj.getIntValue("code") == 200) {
                                CommonUtils.toast("标记成功");
                                fetchData();
                                dialog.dismiss();
                            } else {
                                CommonUtils.toast(obj.getString("message"));
                                dialog.dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            CommonUtils.toast("网络异常");
                        }
                    }
                });
    }

    /**
     * Same flow as onMark, but posts to the cancel endpoint to clear the abnormal mark; on success
     * it refreshes the order and closes the dialog.
     */
    @Override
    public void onCancel(String desc) {
        showProgressDialog();
        OkHttpUtils.post().url("https://api.delivery.example/courier/transfer/cancelAbnormalOrder").headers(CommonUtils.getHeader())
                .addParams("order_id", order.getOrder_id())
                .addParams("desc", desc)
                .tag(mActivity.getClass()).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
                CommonUtils.toast("网络异常");
            }

            @Override
            public void onResponse(String response, int id) {
                // The loading dialog closes before parsing, so a parse failure still leaves the
                // screen usable.
                dismissProgressDialog();
                try {
                    JSONObject obj = JSON.parseObject(response);
                    if (obj.getIntValue("code") == 200) {
                        CommonUtils.toast("解除成功");
                        fetchData();
                        dialog.dismiss();
                    } else {
                        CommonUtils.toast(obj.getString("message"));
                        dialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    CommonUtils.toast("网络异常");
                }
            }
        });
    }

    /**
     * Starts page tracking under a fixed page name; it is paired with the end call in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("OrderInfoTransFragment");
    }

    /**
     * Ends the page tracking started in onResume, using the same name so the two calls match.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("OrderInfoTransFragment");
    }
}
