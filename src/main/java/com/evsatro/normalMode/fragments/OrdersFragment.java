/*
 * Shows one paged, pull-to-refresh list of courier orders whose kind (1 to 7) comes from the
 * "type" argument, and carries out the per-order actions fired from the list rows and from the
 * dialogs it opens. onRefresh resets to page 1 and calls load, which picks the endpoint and
 * request code from type. The base class's doHttp hands the result to onHttpRequest, which
 * replaces or extends the shared orders list, posts tab badge counts over EventBus and advances
 * mPage; scrolling to the end calls load again in append mode. State-changing actions end in
 * onRefresh on success and clear isLoadedComplete, so further actions are refused with a toast
 * until the reloaded list arrives. A one-second timer, started after the first non-empty page,
 * asks the list wrapper to tick its countdowns.
 */
package com.evsatro.normalMode.fragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.jiuyi.distributor.R;
import com.evsatro.application.RunFastApplication;
import com.evsatro.base.BaseFragment;
import com.evsatro.http.HttpMethod;
import com.evsatro.http.JSONCallBack;
import com.evsatro.listener.EndlessRecyclerOnScrollListener;
import com.evsatro.model.MessageEvent;
import com.evsatro.model.Order;
import com.evsatro.normalMode.activities.AddOrderInfoActivity;
import com.evsatro.normalMode.activities.DaoHangActivity;
import com.evsatro.normalMode.activities.LookAddressActivity;
import com.evsatro.normalMode.activities.OrderDetailNorActivity;
import com.evsatro.normalMode.adapters.OrderAdapter;
import com.evsatro.normalMode.views.OrderDialog;
import com.evsatro.normalMode.views.PicCertificateDialog;
import com.evsatro.normalMode.views.ReceiptMoneyQRDialog;
import com.evsatro.normalMode.views.SendMessageNorDialog;
import com.evsatro.util.CommonUtils;
import com.evsatro.util.LoadMoreWrapper;
import com.evsatro.util.RecyclerViewNoBugLinearLayoutManager;
import com.evsatro.util.SharedPreferenceUtil;
import com.evsatro.views.LoadingDialog;
import com.evsatro.views.ReceiptCodeDialog;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the callback interfaces of the refresh layout, the list adapter, the order dialog,
 * the message dialog and the receipt-code dialog, so all of them call back into this fragment and
 * share its orders list.
 */
public class OrdersFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        OrderAdapter.IOrderViewsClick, OrderDialog.IOrderDialogClick,
        View.OnClickListener, SendMessageNorDialog.OnClick, ReceiptCodeDialog.IReceiptCodeClick {
    /**
     * Which list this fragment shows, read from the arguments; load maps value n to request code n
     * (1 to 7). Types below 5 also refresh each time the fragment becomes visible again, and type
     * 2 is replaced by the resting view while the stored state is not "0".
     */
    private int type;
    /**
     * Shared backing list: OrderAdapter is given this same instance, and every position-based
     * handler indexes into it. It is cleared on refresh and extended page by page.
     */
    private List<Order> orders = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * LoadMoreWrapper around orderAdapter; this is the adapter set on the RecyclerView, so footer
     * load states and countdown ticks go through it.
     */
    private LoadMoreWrapper adapter;
    /**
     * Next page to request. onRefresh resets it to 1, and it only grows when a page returns at
     * least one order; after pages 1 and 2 load, it is 3.
     */
    private int mPage = 1;
    /**
     * True while a load-more request is pending, so onLoadMore ignores further scroll triggers;
     * cleared when any list response reaches onHttpRequest.
     */
    private boolean isLoading = false;
    private OrderAdapter orderAdapter;
    private OrderDialog orderDialog;
    /**
     * Decides how the next list response is used: true replaces the list (set by onRefresh), false
     * appends to it (set by onLoadMore).
     */
    private boolean isRefresh = true;
    private LinearLayout llNoOrder, llResting;
    private SendMessageNorDialog sendMessageNorDialog;
    private ReceiptCodeDialog receiptCodeDialog;
    private PicCertificateDialog picCertificateDialog;
    /**
     * Set when a load-more page comes back empty, which stops onLoadMore; cleared again by the
     * next non-empty page.
     */
    private boolean isNoMore = false;
    /**
     * Makes the very first visibility always trigger a refresh, whatever the type.
     */
    private boolean isLoadedFirstly = false;
    /**
     * Gate for the order actions: set true whenever a list response arrives, even a failed one,
     * and set false after a successful state change until the refreshed list returns.
     */
    private boolean isLoadedComplete = false;

    /**
     * Request codes handed to doHttp and switched on in onHttpRequest. Codes 1 to 7 are list
     * requests whose numbers match the type values; 8 to 10 are order actions.
     */
    private final int GET_GROUP_ORDERS = 1;//获取集结订单
    private final int GET_ASSIGN_ORDERS = 2;//获取指派订单
    private final int GET_WAIT_ORDERS = 3;//获取待取货订单
    private final int GET_SEND_ORDERS = 4;//获取配送中订单
    private final int GET_OVER_ORDERS = 5;//获取已完成订单
    private final int GET_REPEAL_ORDERS = 6;//获取取消订单
    private final int GET_HISTORY_ORDERS = 7;//获取历史订单
    private final int GRAB_ORDER = 8;
    private final int ACCEPT_ORDER = 9;
    private final int DENY_ORDER = 10;

    /**
     * Created once in initVariables and scheduled at most once, guarded by isTiming.
     */
    private TimerTask timerTask;
    private Timer timer = new Timer();
    private boolean isTiming = false;
    /**
     * Cleared when an image browser opens from a row or from the dialog, so the next return to
     * visibility skips its automatic refresh; onVisibleToUserChanged sets it back to true.
     */
    private boolean isVisibleRefresh = true;

    @Override
    protected void initViews(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_orders, container, false);
        // Registration here is paired with unregister in onDestroy; while registered, pushRefresh
        // receives posted MessageEvents.
        EventBus.getDefault().register(this);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        llNoOrder = view.findViewById(R.id.ll_no_order);
        // Tapping the empty-list view retries the load through onClick.
        llNoOrder.setOnClickListener(this);
        llResting = view.findViewById(R.id.ll_resting);
        mRecyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(mActivity));
        mRefreshLayout.setColorSchemeColors(0xFF0000FF, 0xFF00FF00, 0xFFFF0000, 0xFFFFFF00);
        mRefreshLayout.measure(0, 0);
        // Pull-to-refresh calls onRefresh, the same entry point used on visibility changes and
        // after successful actions.
        mRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void initVariables() {
        // The fragment must be created with an arguments bundle that carries an int "type"; any
        // other value skips every branch in load, so nothing is ever requested.
        type = getArguments().getInt("type");

        // The adapter gets the same list object, so changes to orders show up after the notify
        // calls on the wrapper.
        orderAdapter = new OrderAdapter(orders, mActivity);
        orderAdapter.setOnOrderViewsClick(this);
        adapter = new LoadMoreWrapper(orderAdapter);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {

            @Override
            public void onLoadMore() {
                // Skips the trigger when the end of the data has been reached or a page request is
                // already pending.
                if (isNoMore || isLoading) return;
                adapter.setLoadState(LoadMoreWrapper.LOADING);//加载中
                // Switches onHttpRequest to append mode for this page, using the current mPage.
                isRefresh = false;
                load();
                // Marks the request as pending so repeated scroll triggers are ignored until
                // onHttpRequest clears the flag.
                isLoading = true;
            }
        });

        // The task runs on the Timer's own thread each second once it is scheduled in
        // onHttpRequest.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                changeAdapter();
            }
        };
    }

    /**
     * Ticks only when the wrapper's item count minus one is positive: a count of 1 gives 0 and
     * skips the tick, while a count of 2 gives 1 and ticks.
     */
    private void changeAdapter() {
        if (adapter.getItemCount() - 1 > 0) {
            // Posted to the UI thread because the timer thread must not touch the RecyclerView.
            mActivity.runOnUiThread(() -> adapter.countDownTime());
        }
    }

    /**
     * Reuses one LoadingDialog, created on first use, and makes it non-cancelable so the user
     * cannot close it while a request is running; each request callback dismisses it.
     */
    @Override
    protected void showProgressDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(mActivity, R.style.loading_dialog);
        }
        loadingDialog.show();
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);
    }

    /**
     * The first visibility always refreshes. Later visibilities refresh only types 1 to 4, and
     * only when no image browser was just opened. Types 5 to 7 keep their list until it is pulled,
     * tapped or changed by an action. The final step re-arms isVisibleRefresh, so a single browser
     * visit suppresses exactly one refresh.
     */
    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);
        if (isVisibleToUser) {
            if (!isLoadedFirstly) {
                onRefresh();
                isLoadedFirstly = true;
            } else {
                if (type < 5 && isVisibleRefresh) {
                    onRefresh();
                }
            }
            if (!isVisibleRefresh) {
                isVisibleRefresh = true;
            }
        }
    }

    /**
     * Left empty; the first load is driven by onVisibleToUserChanged instead.
     */
    @Override
    protected void fetchData() {

    }

    /**
     * Receives every response for requests sent through doHttp, keyed by the request code.
     */
    @Override
    protected void onHttpRequest(int requestCode, JSONObject response) {
        // The spinner and the refresh indicator end on every response, whether it succeeded or
        // not.
        dismissProgressDialog();
        mRefreshLayout.setRefreshing(false);
        // List requests are marked finished before the null and code checks, so even a failed load
        // re-enables load-more and unlocks the order actions.
        switch (requestCode) {
            case GET_GROUP_ORDERS:
            case GET_ASSIGN_ORDERS:
            case GET_WAIT_ORDERS:
            case GET_SEND_ORDERS:
            case GET_OVER_ORDERS:
            case GET_REPEAL_ORDERS:
            case GET_HISTORY_ORDERS:
                isLoadedComplete = true;
                isLoading = false;
                adapter.setLoadState(LoadMoreWrapper.LOADING_COMPLETE);//加载完成
                break;
        }
        // A null response is treated as a network failure; the list is left unchanged.
        if (response == null) {
            CommonUtils.toast("网络异常");
            return;
        }
        // Any code other than 200 shows the server's message and leaves the list as it was.
        if (response.getIntValue("code") != 200) {
            CommonUtils.toast(response.getString("message"));
            return;
        }

        switch (requestCode) {
            case GET_GROUP_ORDERS:
            case GET_ASSIGN_ORDERS:
            case GET_WAIT_ORDERS:
            case GET_SEND_ORDERS:
            case GET_OVER_ORDERS:
            case GET_REPEAL_ORDERS:
            case GET_HISTORY_ORDERS:
                isLoading = false;
                // The data field holds an object with an "order_stat" array of counts and an
                // "orders" array of orders.
                JSONObject obj = JSON.parseObject(response.getString("data"));
                JSONArray array = JSON.parseArray(obj.getString("order_stat"));
                // Entries 0 and 1 of order_stat feed tab badges: the group list posts both to the
                // OpenOrdersFragment dots, the assign list only entry 1, and the wait and send
                // lists post both to the MyOrdersFragment dots. Types 5 to 7 post nothing.
                switch (requestCode) {
                    case GET_GROUP_ORDERS:
                        EventBus.getDefault().post(new MessageEvent("OpenOrdersFragment.changeDot0", array.getString(0)));
                        EventBus.getDefault().post(new MessageEvent("OpenOrdersFragment.changeDot1", array.getString(1)));
                        break;
                    case GET_ASSIGN_ORDERS:
                        EventBus.getDefault().post(new MessageEvent("OpenOrdersFragment.changeDot1", array.getString(1)));
                        break;
                    case GET_WAIT_ORDERS:
                    case GET_SEND_ORDERS:
                        EventBus.getDefault().post(new MessageEvent("MyOrdersFragment.changeDot0", array.getString(0)));
                        EventBus.getDefault().post(new MessageEvent("MyOrdersFragment.changeDot1", array.getString(1)));
                        break;
                    case GET_OVER_ORDERS:
                        break;
                    case GET_REPEAL_ORDERS:
                        break;
                    case GET_HISTORY_ORDERS:
                        break;
                }
                List<Order> list = JSON.parseArray(obj.getString("orders"), Order.class);
                // In refresh mode the old list is dropped first, so the new page 1 replaces it
                // entirely.
                if (isRefresh) {
                    orders.clear();
                    adapter.notifyDataSetChanged();
                }
                // An empty first page shows the empty view. An empty later page instead shows the
                // end state in the footer and sets isNoMore.
                if (isRefresh && list.size() == 0) {
                    llNoOrder.setVisibility(View.VISIBLE);
                } else {
                    llNoOrder.setVisibility(View.GONE);
                    if (list.size() == 0) {
                        adapter.setLoadState(LoadMoreWrapper.LOADING_END);//没有更多
                        isNoMore = true;
                    } else {
                        // Orders already in the list that equal one in the new page (by
                        // Order.equals) are removed before appending, so they appear once and move
                        // to the end: [A,B] plus page [B,C] becomes [A,B,C].
                        orders.removeAll(list);
                        orders.addAll(list);
                        adapter.notifyDataSetChanged();
                        adapter.setLoadState(LoadMoreWrapper.LOADING_COMPLETE);//加载完成
                        // The page counter only advances when the page had orders, so an empty
                        // page is requested again on the next refresh.
                        mPage++;
                        isNoMore = false;
                        // Starts the countdown ticks once, after the first non-empty page. The
                        // null check skips scheduling after onDestroy has cancelled and cleared
                        // the timer.
                        if (!isTiming && timer != null) {
                            timer.schedule(timerTask, 1000, 1000);
                            isTiming = true;
                        }
                    }
                }
                break;
            // Successful grab, accept and deny all reload the list. isLoadedComplete is cleared
            // after the request is sent, so actions stay locked until the new list arrives.
            case GRAB_ORDER:
                if (orderDialog != null && orderDialog.isVisible()) {
                    orderDialog.dismiss();
                }
                CommonUtils.toast("抢单成功");
                onRefresh();
                isLoadedComplete = false;
                break;
            case ACCEPT_ORDER:
                if (orderDialog != null && orderDialog.isVisible()) {
                    orderDialog.dismiss();
                }
                CommonUtils.toast("收单成功");
                onRefresh();
                isLoadedComplete = false;
                break;
            // Deny has no dialog path, so only the toast and the reload follow.
            case DENY_ORDER:
                CommonUtils.toast("拒单成功");
                onRefresh();
                isLoadedComplete = false;
                break;
        }
    }

    /**
     * Always sends the current page. The group and assign lists also send the device position as
     * "longitude,latitude" in courier_tag, read from the application's current values.
     */
    private void load() {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(mPage));

        switch (type) {
            case 1:
                params.put("courier_tag", RunFastApplication.longitude + "," + RunFastApplication.latitude);
                doHttp(GET_GROUP_ORDERS, HttpMethod.GET, "https://api.courier-platform.example/courier/order/getGroupOrders", params, OrdersFragment.class);
                break;
            case 2:
                params.put("courier_tag", RunFastApplication.longitude + "," + RunFastApplication.latitude);
                doHttp(GET_ASSIGN_ORDERS, HttpMethod.GET, "https://api.courier-platform.example/courier/order/getAssignOrders", params, OrdersFragment.class);
                break;
            case 3:
                doHttp(GET_WAIT_ORDERS, HttpMethod.GET, "https://api.courier-platform.example/courier/order/getWaitOrders", params, OrdersFragment.class);
                break;
            case 4:
                doHttp(GET_SEND_ORDERS, HttpMethod.GET, "https://api.courier-platform.example/courier/order/getSendOrders", params, OrdersFragment.class);
                break;
            case 5:
                doHttp(GET_OVER_ORDERS, HttpMethod.GET, "https://api.courier-platform.example/courier/order/getOverOrders", params, OrdersFragment.class);
                break;
            case 6:
                doHttp(GET_REPEAL_ORDERS, HttpMethod.GET, "https://api.courier-platform.example/courier/order/getRepealOrders", params, OrdersFragment.class);
                break;
            case 7:
                doHttp(GET_HISTORY_ORDERS, HttpMethod.GET, "https://api.courier-platform.example/courier/order/getHistoryOrders", params, OrdersFragment.class);
                break;
        }
    }

    /**
     * For the assign list (type 2), when the stored "state" is anything but "0", no request is
     * sent: the list is emptied, the resting view is shown, and both OpenOrdersFragment badges are
     * posted as "0".
     */
    @Override
    public void onRefresh() {
        if (!"0".equals(SharedPreferenceUtil.getString("state")) && type == 2) {
            orders.clear();
            // The adapter is only created in initVariables, so the check guards a refresh that
            // runs before it exists.
            if (adapter != null)
                adapter.notifyDataSetChanged();
            llResting.setVisibility(View.VISIBLE);
            llNoOrder.setVisibility(View.GONE);
            EventBus.getDefault().post(new MessageEvent("OpenOrdersFragment.changeDot0", "0"));
            EventBus.getDefault().post(new MessageEvent("OpenOrdersFragment.changeDot1", "0"));
            mRefreshLayout.setRefreshing(false);
            return;
        }
        llResting.setVisibility(View.GONE);
        // Shows the refresh indicator, because this method is also called from code rather than
        // only from a pull gesture.
        mRefreshLayout.setRefreshing(true);

        // Resets to page 1 in replace mode; the response to this request will clear and rebuild
        // orders.
        mPage = 1;
        isRefresh = true;
        load();
    }

    /**
     * Opens the order details dialog. It follows the guard used by most position handlers: refuse
     * while a reload is pending, and refresh instead when the row index is past the list, for
     * example position 3 with three orders, where 2 < 3.
     */
    @Override
    public void onClickContent(int position) {//item点击事件，打开详情dialog
        if (!isLoadedComplete) {
            CommonUtils.toast("正在加载订单中");
            return;
        }
        if (orders.size() - 1 < position) {
            onRefresh();
            return;
        }
        orderDialog = new OrderDialog();
        orderDialog.setOnOrderDialogClick(this);
        Bundle bundle = new Bundle();
        bundle.putSerializable("order", orders.get(position));
        orderDialog.setArguments(bundle);
        // Delay changes made in the dialog are written back to the listed order, which onGrabOrder
        // later compares against the user's setting.
        orderDialog.setDelayTime(delayTime -> orders.get(position).setDelayTime(delayTime));
        orderDialog.show(getChildFragmentManager(), "OrderDetailsDialog");
    }

    @Override
    public void onGrabOrder(int position) {//抢单
        if (!isLoadedComplete) {
            CommonUtils.toast("正在加载订单中");
            return;
        }
        if (orders.size() - 1 < position) {
            onRefresh();
            return;
        }
        // Grabs straight away only when the order's delay time equals the user's
        // delayed_grab_order value. Otherwise it opens the details dialog, and the grab then goes
        // through onDialogGrab.
        if (RunFastApplication.mUser.getDelayed_grab_order() == orders.get(position).getDelayTime()) {
            showProgressDialog();
            HashMap<String, String> params = new HashMap<>();
            params.put("order_id", orders.get(position).getOrder_id());
            doHttp(GRAB_ORDER, HttpMethod.POST, "https://api.courier-platform.example/api/courierOrder/grabOrder", params, OrdersFragment.class);
        } else {
            orderDialog = new OrderDialog();
            orderDialog.setOnOrderDialogClick(this);
            Bundle bundle = new Bundle();
            bundle.putSerializable("order", orders.get(position));
            orderDialog.setArguments(bundle);
            orderDialog.setDelayTime(delayTime -> orders.get(position).setDelayTime(delayTime));
            orderDialog.show(getChildFragmentManager(), "OrderDetailsDialog");
        }
    }

    @Override
    public void onAcceptOrder(int position) {//收单
        if (!isLoadedComplete) {
            CommonUtils.toast("正在加载订单中");
            return;
        }
        if (orders.size() - 1 < position) {
            onRefresh();
            return;
        }
        // Sent through doHttp, so the result arrives in onHttpRequest under ACCEPT_ORDER.
        showProgressDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("order_id", orders.get(position).getOrder_id());
        doHttp(ACCEPT_ORDER, HttpMethod.POST, "https://api.courier-platform.example/api/courierOrder/acceptOrder", params, OrdersFragment.class);
    }

    @Override
    public void onDenyOrder(int position) {//拒单
        if (!isLoadedComplete) {
            CommonUtils.toast("正在加载订单中");
            return;
        }
        if (orders.size() - 1 < position) {
            onRefresh();
            return;
        }
        showProgressDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("order_id", orders.get(position).getOrder_id());
        doHttp(DENY_ORDER, HttpMethod.POST, "https://api.courier-platform.example/api/courierOrder/denyOrder", params, OrdersFragment.class);
    }

    @Override
    public void onArriveOrder(int position) {//到店取货
        if (!isLoadedComplete) {
            CommonUtils.toast("正在加载订单中");
            return;
        }
        if (orders.size() - 1 < position) {
            onRefresh();
            return;
        }
        // Starts without forcing; arriveOrder retries with force only after the user confirms.
        arriveOrder(position, false);
    }

    /**
     * Calls OkHttpUtils directly instead of doHttp, so the result is handled in the inline
     * callback rather than in onHttpRequest. The class tag lets onDestroy cancel the request.
     */
    private void arriveOrder(int position, boolean isForce) {
        showProgressDialog();
        OkHttpUtils.post().url("https://api.courier-platform.example/api/courierOrder/arriveOrder2")
                .headers(CommonUtils.getHeader())
                .tag(OrdersFragment.class)
                .addParams("order_id", orders.get(position).getOrder_id())
                .addParams("courier_tag", RunFastApplication.longitude + "," + RunFastApplication.latitude)
                .addParams("is_force_arrive", isForce ? "1" : "0")
                .build().execute(new JSONCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
                CommonUtils.toast("网络异常");
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                dismissProgressDialog();
                if (response == null) {
                    CommonUtils.toast("网络异常");
                    return;
                }
                // 200 reloads the list. 214 means the courier is outside the pickup range,
                // according to the dialog text; choosing continue re-sends the same order with
                // is_force_arrive set to "1". Any other code shows the server message.
                if (response.getIntValue("code") == 200) {
                    CommonUtils.toast("成功");
                    onRefresh();
                    isLoadedComplete = false;
                } else if (response.getIntValue("code") == 214) {
                    new AlertDialog.Builder(mActivity)
                            .setTitle("提示")
                            .setMessage("未在到店取货范围内，继续操作将标记异常订单")
                            .setPositiveButton("继续", (dialog, which) -> {
                                arriveOrder(position, true);
                                dialog.dismiss();
                            })
                            .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                            .show();
                } else {
                    CommonUtils.toast(response.getString("message"));
                }
            }
        });
    }

    @Override
    public void onLeaveSendOrder(int position) {//离店配送
        if (!isLoadedComplete) {
            CommonUtils.toast("正在加载订单中");
            return;
        }
        if (orders.size() - 1 < position) {
            onRefresh();
            return;
        }
        // Same two-step flow as arriving: a normal request first, then a forced one if the server
        // answers 214.
        leaveSendOrder(position, false);
    }

    private void leaveSendOrder(int position, boolean isForce) {
        showProgressDialog();
        OkHttpUtils.post().url("https://api.courier-platform.example/api/courierOrder/leaveSendOrder2")
                .headers(CommonUtils.getHeader())
                .tag(OrdersFragment.class)
                .addParams("order_id", orders.get(position).getOrder_id())
                .addParams("courier_tag", RunFastApplication.longitude + "," + RunFastApplication.latitude)
                .addParams("is_force_leave", isForce ? "1" : "0")
                .build().execute(new JSONCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
                CommonUtils.toast("网络异常");
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                dismissProgressDialog();
                if (response == null) {
                    CommonUtils.toast("网络异常");
                    return;
                }
                // 200 reloads the list. 214 asks for confirmation and re-sends with is_force_leave
                // "1". Other codes show the server message.
                if (response.getIntValue("code") == 200) {
                    CommonUtils.toast("成功");
                    onRefresh();
                    isLoadedComplete = false;
                } else if (response.getIntValue("code") == 214) {
                    new AlertDialog.Builder(mActivity)
                            .setTitle("提示")
                            .setMessage("未在离店配送范围内，继续操作将标记异常订单")
                            .setPositiveButton("继续", (dialog, which) -> {
                                leaveSendOrder(position, true);
                                dialog.dismiss();
                            })
                            .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                            .show();
                } else {
                    CommonUtils.toast(response.getString("message"));
                }
            }
        });
    }

    /**
     * After the user confirms delivery, three paths follow. Orders with need_calc_status "1" go to
     * AddOrderInfoActivity with their id and price instead of being completed here. Otherwise, if
     * the user's picture_proof is non-zero, the photo dialog runs first and its callback calls
     * sendOrder. Otherwise sendOrder runs directly.
     */
    @Override
    public void onOverOrder(int position) {//已送达
        if (!isLoadedComplete) {
            CommonUtils.toast("正在加载订单中");
            return;
        }
        if (orders.size() - 1 < position) {
            onRefresh();
            return;
        }
        new AlertDialog.Builder(mActivity).setTitle("确认送达")
                .setMessage("请确认是否已送达指定位置？")
                .setPositiveButton("确认", (dialog, which) -> {
                    dialog.dismiss();
                    if ("1".equals(orders.get(position).getNeed_calc_status())) {
                        Intent intent = new Intent(mActivity, AddOrderInfoActivity.class);
                        intent.putExtra("order_id", orders.get(position).getOrder_id());
                        intent.putExtra("order_price", orders.get(position).getOrder_price());
                        startActivity(intent);
                    } else {
                        if (RunFastApplication.mUser.getPicture_proof() != 0) {
                            Bundle bundle = new Bundle();
                            bundle.putString("order_id", orders.get(position).getOrder_id());
                            picCertificateDialog = PicCertificateDialog.newInstance(bundle);
                            picCertificateDialog.setIPicCertificate(() -> sendOrder(position, false));
                            picCertificateDialog.show(getChildFragmentManager(), "PicCertificateDialog");
                        } else {
                            sendOrder(position, false);
                        }
                    }
                })
                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * Completes delivery. Code 202 means a receipt code is needed: the receipt-code dialog opens
     * with the row position, and the entered code comes back through onConfirm. Code 214 offers a
     * forced retry with is_force_over "1".
     */
    private void sendOrder(int position, boolean isForce) {
        showProgressDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("order_id", orders.get(position).getOrder_id());
        params.put("courier_tag", RunFastApplication.longitude + "," + RunFastApplication.latitude);
        params.put("is_force_over", isForce ? "1" : "0");
        OkHttpUtils.post().url("https://api.courier-platform.example/courier/order/overOrder2")
                .headers(CommonUtils.getHeader())
                .tag(OrdersFragment.class)
                .params(params)
                .build().execute(new JSONCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
                CommonUtils.toast("网络异常");
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                dismissProgressDialog();
                if (response == null) {
                    CommonUtils.toast("网络异常");
                    return;
                }
                if (response.getIntValue("code") == 200) {
                    CommonUtils.toast("送达成功");
                    onRefresh();
                    isLoadedComplete = false;
                } else if (response.getIntValue("code") == 202) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", position);
                    receiptCodeDialog = ReceiptCodeDialog.newInstance(bundle);
                    receiptCodeDialog.setIReceiptClick(OrdersFragment.this);
                    receiptCodeDialog.show(getChildFragmentManager(), "ReceiptCodeDialog");
                } else if (response.getIntValue("code") == 214) {
                    new AlertDialog.Builder(mActivity)
                            .setTitle("提示")
                            .setMessage("未在确认送达范围内，继续操作将标记异常订单")
                            .setPositiveButton("继续", (dialog, which) -> {
                                sendOrder(position, true);
                                dialog.dismiss();
                            })
                            .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                            .show();
                } else {
                    CommonUtils.toast(response.getString("message"));
                }
            }
        });
    }

    /**
     * Called by the receipt-code dialog with the position it was opened for; the usual guard runs
     * before the code is sent.
     */
    @Override
    public void onConfirm(int position, String receiveCode) {//确认收货码送达
        if (!isLoadedComplete) {
            CommonUtils.toast("正在加载订单中");
            return;
        }
        if (orders.size() - 1 < position) {
            onRefresh();
            return;
        }
        receiptCodeConfirm(position, receiveCode, false);
    }

    /**
     * Uses the same completion endpoint as sendOrder but adds receive_code. Errors other than 214
     * are shown inside the code dialog rather than as a toast, so the dialog stays open for
     * another attempt.
     */
    private void receiptCodeConfirm(int position, String receiveCode, boolean isForce) {
        showProgressDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("order_id", orders.get(position).getOrder_id());
        params.put("receive_code", receiveCode);
        params.put("courier_tag", RunFastApplication.longitude + "," + RunFastApplication.latitude);
        params.put("is_force_over", isForce ? "1" : "0");
        OkHttpUtils.post().url("https://api.courier-platform.example/courier/order/overOrder2")
                .headers(CommonUtils.getHeader())
                .tag(OrdersFragment.class)
                .params(params)
                .build().execute(new JSONCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
                CommonUtils.toast("网络异常");
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                dismissProgressDialog();
                if (response == null) {
                    CommonUtils.toast("网络异常");
                    return;
                }
                // Only a successful confirmation closes the code dialog.
                if (response.getIntValue("code") == 200) {
                    CommonUtils.toast("送达成功");
                    receiptCodeDialog.dismiss();
                    onRefresh();
                    isLoadedComplete = false;
                } else if (response.getIntValue("code") == 214) {
                    new AlertDialog.Builder(mActivity)
                            .setTitle("提示")
                            .setMessage("未在确认送达范围内，继续操作将标记异常订单")
                            .setPositiveButton("继续", (dialog, which) -> {
                                receiptCodeConfirm(position, receiveCode, true);
                                dialog.dismiss();
                            })
                            .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                            .show();
                } else {
                    receiptCodeDialog.setErrorMessage(response.getString("message"));
                }
            }
        });
    }

    @Override
    public void onSendVoice(int position) {//发送语音
        if (!isLoadedComplete) {
            CommonUtils.toast("正在加载订单中");
            return;
        }
        if (orders.size() - 1 < position) {
            onRefresh();
            return;
        }
        showProgressDialog();
        // Reads the raw body as a string and parses it itself; a body that is not valid JSON is
        // reported as a network error.
        OkHttpUtils.post().url("https://api.courier-platform.example/courier/sms/sendReceiveCodeVoice")
                .headers(CommonUtils.getHeader())
                .tag(OrdersFragment.class)
                .addParams("order_id", orders.get(position).getOrder_id())
                .build().execute(new StringCallback() {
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
                    if (jsonObject.getIntValue("code") == 200) {
                        CommonUtils.toast("发送成功");
                    } else {
                        CommonUtils.toast(jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    CommonUtils.toast("网络异常");
                }
            }
        });
    }

    @Override
    public void onLookAddress(int position) {//查看地址
        if (!isLoadedComplete) {
            CommonUtils.toast("正在加载订单中");
            return;
        }
        if (orders.size() - 1 < position) {
            onRefresh();
            return;
        }
        // Passes the whole Order object as the extra, so the address screen reads the row's stored
        // data rather than fetching it again.
        Intent intent = new Intent(mActivity, LookAddressActivity.class);
        intent.putExtra("order", orders.get(position));
        startActivity(intent);
    }

    /**
     * Opens navigation to the pickup point using the order's get_tag position, with isgetorder 1
     * marking the pickup leg.
     */
    @Override
    public void onNavigateStart(Order order) {//导航到起点
        String get_tag = order.getGet_tag();
        Intent intent = new Intent(mActivity, DaoHangActivity.class);
        DaoHangActivity.putPosition(intent, get_tag);
        intent.putExtra("isgetorder", 1);
        intent.putExtra("address", order.getGet_address());
        startActivity(intent);
    }

    /**
     * Opens navigation to the customer using customer_tag and the customer address, with
     * isgetorder 2 marking the delivery leg.
     */
    @Override
    public void onNavigateEnd(Order order) {//导航到终点
        String customer_tag = order.getCustomer_tag();
        Intent intent = new Intent(mActivity, DaoHangActivity.class);
        DaoHangActivity.putPosition(intent, customer_tag);
        intent.putExtra("isgetorder", 2);
        intent.putExtra("address", order.getCustomer_address());
        intent.putExtra("isgetorder", 2);
        startActivity(intent);
    }

    /**
     * Receives the Order itself rather than a position, so it has no bounds or loading check.
     */
    @Override
    public void onShowReceiptMoneyQR(Order order) {//显示收款二维码
        Bundle bundle = new Bundle();
        bundle.putString("order_id", order.getOrder_id());
        ReceiptMoneyQRDialog.newInstance(bundle).show(getChildFragmentManager(), "ReceiptMoneyQRDialog");
    }

    /**
     * Only checks the position, not isLoadedComplete. The dialog is added with
     * commitAllowingStateLoss, so showing it does not throw after the fragment state is saved,
     * though the dialog may then be lost on restore.
     */
    @Override
    public void onSendMessage(int position) {//打开发送通知dialog
        if (orders.size() - 1 < position) {
            onRefresh();
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("order", orders.get(position));
        sendMessageNorDialog = SendMessageNorDialog.newInstance(bundle);
        sendMessageNorDialog.setOnClick(this);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(sendMessageNorDialog, "SendMessageNorDialog");
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void sendMessage(String orderID, String tel, String templateID) {
        showProgressDialog();
        // Keeps only the first number: the part before the first "_", or, when there is no "_",
        // the part before the first ","; "111_222" becomes "111".
        if (tel.contains("_")) {
            tel = tel.split("_")[0];
        } else if (tel.contains(",")) {
            tel = tel.split(",")[0];
        }
        OkHttpUtils.post().url("https://api.courier-platform.example/api/notify/sendVoiceNotice")
                .headers(CommonUtils.getHeader())
                .addParams("tel", tel)
                .addParams("template_id", templateID)
                .addParams("order_id", orderID)
                .tag(OrdersFragment.class)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                CommonUtils.toast("网络异常");
                dismissProgressDialog();
            }

            @Override
            public void onResponse(String response, int id) {
                dismissProgressDialog();
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    if (jsonObject.getIntValue("code") == 200) {
                        CommonUtils.toast("发送成功");
                        // Closes the message dialog only on success, so the user can retry after
                        // an error.
                        sendMessageNorDialog.dismissAllowingStateLoss();
                    } else {
                        CommonUtils.toast(jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    CommonUtils.toast("网络异常");
                }
            }
        });
    }

    /**
     * Called from the details dialog with its Order, so there is no position check; the result
     * arrives in onHttpRequest, which also closes the dialog.
     */
    @Override
    public void onDialogGrab(Order order) {//抢单(Dialog)
        if (!isLoadedComplete) {
            CommonUtils.toast("正在加载订单中");
            return;
        }
        showProgressDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("order_id", order.getOrder_id());
        doHttp(GRAB_ORDER, HttpMethod.POST, "https://api.courier-platform.example/api/courierOrder/grabOrder", params, OrdersFragment.class);
    }

    @Override
    public void onDialogAccept(Order order) {//收单(Dialog)
        if (!isLoadedComplete) {
            CommonUtils.toast("正在加载订单中");
            return;
        }
        showProgressDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("order_id", order.getOrder_id());
        doHttp(ACCEPT_ORDER, HttpMethod.POST, "https://api.courier-platform.example/api/courierOrder/acceptOrder", params, OrdersFragment.class);
    }

    /**
     * Offers to call the merchant, the customer or both, depending on which numbers are non-empty.
     * The branches exclude each other, and when both numbers are empty only the toast appears.
     */
    @Override
    public void onContact(int position) {//点击打电话
        if (orders.size() - 1 < position) {
            onRefresh();
            return;
        }
        if (orders.get(position).getCustomer_tel().isEmpty()
                && orders.get(position).getGet_tel().isEmpty()) {
            CommonUtils.toast("没有商户和客户电话号码");
        }
        if (!orders.get(position).getCustomer_tel().isEmpty()
                && !orders.get(position).getGet_tel().isEmpty()) {
            // The list order is merchant, customer, cancel, so a choice of 0 or 1 maps straight
            // into tels and 2 is cancel.
            String[] items = new String[]{"商户电话：" + orders.get(position).getGet_tel(),
                    "客户电话：" + orders.get(position).getCustomer_tel(),
                    "取消"};
            String[] tels = new String[]{orders.get(position).getGet_tel(),
                    orders.get(position).getCustomer_tel()};
            new AlertDialog.Builder(mActivity)
                    .setTitle("拨打电话")
                    .setItems(items, (dialog, which) -> {
                        if (which == 2) {
                            dialog.dismiss();
                            return;
                        }
                        String tel = tels[which];
                        CommonUtils.call(mActivity, tel);
                        dialog.dismiss();
                    })
                    .show();
        }
        if (orders.get(position).getCustomer_tel().isEmpty()
                && !orders.get(position).getGet_tel().isEmpty()) {
            // Only the merchant number exists, so item 1 is cancel.
            String[] items = new String[]{"商户电话：" + orders.get(position).getGet_tel(),
                    "取消"};
            String[] tels = new String[]{orders.get(position).getGet_tel()};
            new AlertDialog.Builder(mActivity)
                    .setTitle("拨打电话")
                    .setItems(items, (dialog, which) -> {
                        if (which == 1) {
                            dialog.dismiss();
                            return;
                        }
                        String tel = tels[which];
                        CommonUtils.call(mActivity, tel);
                        dialog.dismiss();
                    })
                    .show();
        }
        if (!orders.get(position).getCustomer_tel().isEmpty()
                && orders.get(position).getGet_tel().isEmpty()) {
            // Only the customer number exists, so item 1 is cancel.
            String[] items = new String[]{"客户电话：" + orders.get(position).getCustomer_tel(),
                    "取消"};
            String[] tels = new String[]{orders.get(position).getCustomer_tel()};
            new AlertDialog.Builder(mActivity)
                    .setTitle("拨打电话")
                    .setItems(items, (dialog, which) -> {
                        if (which == 1) {
                            dialog.dismiss();
                            return;
                        }
                        String tel = tels[which];
                        CommonUtils.call(mActivity, tel);
                        dialog.dismiss();
                    })
                    .show();
        }
    }

    @Override
    public void onIntoOrderDetails(int position) {//进入订单详情
        if (orders.size() - 1 < position) {
            onRefresh();
            return;
        }
        Intent intent = new Intent(mActivity, OrderDetailNorActivity.class);
        // Passes the status and id; the detail screen works from these rather than from the Order
        // object.
        intent.putExtra("status", orders.get(position).getStatus());
        intent.putExtra("order_id", orders.get(position).getOrder_id());
        mActivity.startActivity(intent);
    }

    @Override
    public void onClose() {
        orderDialog.dismiss();
    }

    /**
     * A row opened an image browser; suppresses the refresh that would run when this fragment
     * becomes visible again.
     */
    @Override
    public void onImageBrowser() {
        isVisibleRefresh = false;
    }

    @Override
    public void onDialogImageBrowser() {
        isVisibleRefresh = false;
    }

    /**
     * Starts analytics page tracking under a page name chosen by type; onPause ends the same name,
     * so the two switches must stay in step.
     */
    @Override
    public void onResume() {
        super.onResume();
        switch (type) {
            case 1:
                MobclickAgent.onPageStart("GROUPFragment");
                break;
            case 2:
                MobclickAgent.onPageStart("ASSIGNFragment");
                break;
            case 3:
                MobclickAgent.onPageStart("WAITFragment");
                break;
            case 4:
                MobclickAgent.onPageStart("SENDFragment");
                break;
            case 5:
                MobclickAgent.onPageStart("OVERFragment");
                break;
            case 6:
                MobclickAgent.onPageStart("REPEALFragment");
                break;
            case 7:
                MobclickAgent.onPageStart("HISTORYFragment");
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        switch (type) {
            case 1:
                MobclickAgent.onPageEnd("GROUPFragment");
                break;
            case 2:
                MobclickAgent.onPageEnd("ASSIGNFragment");
                break;
            case 3:
                MobclickAgent.onPageEnd("WAITFragment");
                break;
            case 4:
                MobclickAgent.onPageEnd("SENDFragment");
                break;
            case 5:
                MobclickAgent.onPageEnd("OVERFragment");
                break;
            case 6:
                MobclickAgent.onPageEnd("REPEALFragment");
                break;
            case 7:
                MobclickAgent.onPageEnd("HISTORYFragment");
                break;
        }
    }

    /**
     * Cancels and clears the timer so no tick or later scheduling runs after destruction, cancels
     * every request tagged with this class, and undoes the EventBus registration from initViews.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        OkHttpUtils.getInstance().cancelTag(OrdersFragment.class);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // The only view wired to this listener is the empty-list view, and tapping it retries the
        // load.
        switch (v.getId()) {
            case R.id.ll_no_order:
                onRefresh();
                break;
        }
    }

    /**
     * Delivered on the main thread. Only the "OrdersFragment.pushRefresh" action, while this
     * fragment is visible and shows the assign list, reloads it and re-arms the visibility
     * refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pushRefresh(MessageEvent event) {
        if (event.action.equals("OrdersFragment.pushRefresh")) {
            if (isVisibleToUser() && type == 2) {
                onRefresh();
                isVisibleRefresh = true;
            }
        }
    }
}
