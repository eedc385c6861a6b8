/*
 * Shows a paged list of the courier's finished orders, either completed or revoked depending on
 * the integer "type" argument, with pull-to-refresh and scroll-to-load-more. onRefresh resets to
 * page 1, and load requests a page of 15. onHttpRequest parses the response, replaces or appends
 * to the shared orders list, and advances mPage. The flags isRefresh, isLoading and isNoMore carry
 * state from a request to its response, and LoadMoreWrapper wraps OrderAdapter to show the footer
 * state. Each row opens the order detail screen and may offer a collection QR code for
 * cash-on-delivery orders.
 */
package com.evsatro.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jiuyi.distributor.R;
import com.evsatro.application.RunFastApplication;
import com.evsatro.base.BaseFragment;
import com.evsatro.http.HttpMethod;
import com.evsatro.listener.EndlessRecyclerOnScrollListener;
import com.evsatro.model.Order;
import com.evsatro.normalMode.activities.OrderDetailNorActivity;
import com.evsatro.normalMode.views.ReceiptMoneyQRDialog;
import com.evsatro.util.CommonUtils;
import com.evsatro.util.LoadMoreWrapper;
import com.evsatro.util.RecyclerViewNoBugLinearLayoutManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HistoryOrderFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Selects which list is fetched and which status label the rows show: 1 for completed and 2
     * for revoked. It is read once from the arguments in initVariables.
     */
    private int type;

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    private LinearLayout llNoOrder;

    /**
     * Backing list for OrderAdapter; it is cleared by a refresh response and appended to by later
     * pages.
     */
    private List<Order> orders = new ArrayList<>();

    /**
     * Next page to request. It is reset to 1 on refresh and incremented only after a non-empty
     * page is added, so a failed or empty response asks for the same page again.
     */
    private int mPage = 1;
    private OrderAdapter orderAdapter;
    private LoadMoreWrapper adapter;
    /**
     * Set while a load-more request is in flight so repeated scroll callbacks don't send
     * duplicates; any response clears it.
     */
    private boolean isLoading = false;
    /**
     * Tells onHttpRequest whether the response is page 1, which replaces the list, or a further
     * page, which is appended.
     */
    private boolean isRefresh = true;
    /**
     * Set when a later page comes back empty; it blocks onLoadMore until a non-empty page clears
     * it again.
     */
    private boolean isNoMore = false;

    /**
     * Request codes passed to doHttp and matched in onHttpRequest; both responses are parsed the
     * same way.
     */
    private final int GET_OVER_ORDERS = 1;
    private final int GET_REPEAL_ORDERS = 2;

    @Override
    protected void initViews(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_history_order, container, false);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(mActivity));
        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        mRefreshLayout.setColorSchemeColors(Color.BLUE, Color.GREEN, Color.RED, Color.YELLOW);
        mRefreshLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        mRefreshLayout.setOnRefreshListener(this);
        llNoOrder = view.findViewById(R.id.ll_no_order);
    }

    /**
     * Needs the fragment arguments to hold "type", and must run after initViews because it uses
     * mRecyclerView.
     */
    @Override
    protected void initVariables() {
        type = getArguments().getInt("type");

        orderAdapter = new OrderAdapter();
        // The wrapper adds the load-more footer whose state is switched with setLoadState.
        adapter = new LoadMoreWrapper(orderAdapter);
        mRecyclerView.setAdapter(adapter);

        mRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                // Skip when the last page was empty or a request is still pending.
                if (isNoMore || isLoading) {
                    return;
                }
                adapter.setLoadState(LoadMoreWrapper.LOADING);
                // Marks the coming response as an append rather than a replacement.
                isRefresh = false;
                load();
                isLoading = true;
            }
        });
    }

    @Override
    protected void fetchData() {
        // The first data load is an ordinary refresh, so it shows the spinner and fetches page 1.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Shows the spinner also when called from fetchData, not only after a pull gesture.
        mRefreshLayout.setRefreshing(true);
        mPage = 1;
        isRefresh = true;
        load();
    }

    @Override
    protected void onHttpRequest(int requestCode, JSONObject jsonObject) {
        // Every response, success or failure, stops the spinner and clears the pending flag.
        // Failures leave the footer in the complete state so that loading can be tried again.
        mRefreshLayout.setRefreshing(false);
        isLoading = false;
        if (jsonObject == null) {
            CommonUtils.toast("网络异常");
            adapter.setLoadState(LoadMoreWrapper.LOADING_COMPLETE);
            return;
        }
        // A non-200 code shows the server's message and keeps the current list.
        if (jsonObject.getIntValue("code") != 200) {
            CommonUtils.toast(jsonObject.getString("message"));
            adapter.setLoadState(LoadMoreWrapper.LOADING_COMPLETE);
            return;
        }
        switch (requestCode) {
            case GET_OVER_ORDERS:
            case GET_REPEAL_ORDERS:
                isLoading = false;
                List<Order> orderList = JSON.parseArray(jsonObject.getString("data"), Order.class);
                // On refresh the old rows are dropped before the new data is checked, so an empty
                // first page leaves an empty list behind the placeholder.
                if (isRefresh) {
                    orders.clear();
                    adapter.notifyDataSetChanged();
                }
                // An empty first page means there are no orders at all, so the placeholder is
                // shown and handling stops.
                if (isRefresh && orderList.size() == 0) {
                    llNoOrder.setVisibility(View.VISIBLE);
                    return;
                }
                llNoOrder.setVisibility(View.GONE);
                // An empty later page means the end was reached: the footer shows the end state
                // and further load-more is blocked.
                if (orderList.size() == 0) {
                    adapter.setLoadState(LoadMoreWrapper.LOADING_END);
                    isNoMore = true;
                    return;
                }
                // Entries equal to incoming ones, as Order.equals decides, are removed first, so a
                // row that shifted between pages appears once, at its new place at the end.
                orders.removeAll(orderList);
                orders.addAll(orderList);
                adapter.notifyDataSetChanged();
                adapter.setLoadState(LoadMoreWrapper.LOADING_COMPLETE);
                // Only a page that added rows advances the counter; for example, after page 2
                // loads, the next scroll asks for page 3.
                mPage++;
                isNoMore = false;
                break;
            default:
                break;
        }
    }

    /**
     * Builds the page and size query parameters from mPage; with a size of 15, page 3 covers items
     * 31 to 45. A type other than 1 or 2 sends no request.
     */
    private void load() {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(mPage));
        params.put("size", "15");
        switch (type) {
            case 1: // completed orders
                doHttp(GET_OVER_ORDERS, HttpMethod.GET, "https://api.courier.example/courier/order/getOverOrders2", params, HistoryOrderFragment.class);
                break;
            case 2: // revoked orders
                doHttp(GET_REPEAL_ORDERS, HttpMethod.GET, "https://api.courier.example/courier/order/getRepealOrders2", params, HistoryOrderFragment.class);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the collection QR dialog for the given order and passes its id under "order_id". The
     * child fragment manager ties the dialog to this fragment.
     */
    public void onShowReceiptMoneyQR(Order order) {
        Bundle bundle = new Bundle();
        bundle.putString("order_id", order.getOrder_id());
        ReceiptMoneyQRDialog.newInstance(bundle).show(getChildFragmentManager(), "ReceiptMoneyQRDialog");
    }

    /**
     * Binds rows straight from the fragment's orders list and uses the fragment's type for the
     * status text.
     */
    public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.ViewHolder> {

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvTimer;
            TextView tvOrderTime;
            TextView tvDistance;

            TextView tvGetName;
            TextView tvGetAddress;

            TextView tvCustomerName;
            TextView tvCustomerAddress;

            TextView tvUpdateTime;
            TextView tvStatus;

            Button btnReceipt;

            public ViewHolder(View itemView) {
                super(itemView);
                tvTimer = itemView.findViewById(R.id.tv_timer);
                tvOrderTime = itemView.findViewById(R.id.tv_order_time);
                tvDistance = itemView.findViewById(R.id.tv_distance);
                tvGetName = itemView.findViewById(R.id.tv_get_name);
                tvGetAddress = itemView.findViewById(R.id.tv_get_address);
                tvCustomerName = itemView.findViewById(R.id.tv_customer_name);
                tvCustomerAddress = itemView.findViewById(R.id.tv_customer_address);
                tvUpdateTime = itemView.findViewById(R.id.tv_update_time);
                tvStatus = itemView.findViewById(R.id.tv_status);
                btnReceipt = itemView.findViewById(R.id.btn_receipt);
            }
        }

        @NonNull
        @Override
        public HistoryOrderFragment.OrderAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new HistoryOrderFragment.OrderAdapter.ViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_history_order, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull HistoryOrderFragment.OrderAdapter.ViewHolder holder, int position) {
            // Empty names fall back to a placeholder label. A distance of "-1" is shown as
            // unknown; any other value gets a km suffix.
            final Order order = orders.get(position);
            holder.tvGetName.setText(TextUtils.isEmpty(order.getGet_name()) ? "未命名" : order.getGet_name());
            holder.tvGetAddress.setText(order.getGet_address());
            holder.tvCustomerName.setText(TextUtils.isEmpty(order.getCustomer_name()) ? "未命名" : order.getCustomer_name());
            holder.tvCustomerAddress.setText(order.getCustomer_address());
            holder.tvDistance.setText(order.getDistance().equals("-1") ? "距离：未知" : "距离：" + order.getDistance() + "km");
            holder.tvOrderTime.setText(String.format("下单：%s", order.getOrder_time()));
            holder.tvUpdateTime.setText(order.getUpdate_time());
            // The status comes from the list type, not from the order itself.
            if (type == 1) {
                holder.tvStatus.setText("已完成");
            } else if (type == 2) {
                holder.tvStatus.setText("已撤销");
            }
            // out_times is treated as seconds and split into days, hours, minutes and seconds. For
            // 3725 that gives day 0, hour 1, min 2 and sec 5, shown as 1时2分5秒. For 125 only
            // minutes and seconds show (2分5秒). From 86400 up, or from -86400 down, the text reads
            // more than a day.
            long outTimes = order.getOut_times();
            long day = outTimes / 60 / 60 / 24;
            long hour = outTimes / 60 / 60 % 24;
            long min = outTimes / 60 % 60;
            long sec = outTimes % 60;
            if (Math.abs(day) >= 1) {
                holder.tvTimer.setText("超过一天");
            } else {
                if (hour == 0 && min == 0) {
                    holder.tvTimer.setText(sec + "秒");
                } else if (hour == 0) {
                    holder.tvTimer.setText(min + "分" + sec + "秒");
                } else {
                    holder.tvTimer.setText(hour + "时" + min + "分" + sec + "秒");
                }
            }
            // Tapping a row opens the order detail screen for this order's id.
            holder.itemView.setOnClickListener((v) -> {
                Intent intent = new Intent(mActivity, OrderDetailNorActivity.class);
                intent.putExtra("order_id", order.getOrder_id());
                mActivity.startActivity(intent);
            });
            // The receipt button appears only when the logged-in user's arrive_pay_code is 1 and
            // the order's order_from_type is 2. Every branch sets visibility, text and listener
            // because recycled views would otherwise keep the previous row's state.
            if (RunFastApplication.mUser.getArrive_pay_code() == 1 && order.getOrder_from_type() == 2) {
                holder.btnReceipt.setVisibility(View.VISIBLE);
                // pay_type 2 shows a cash-on-delivery button that opens the QR dialog, pay_type 4
                // shows a payment-succeeded label, and any other pay type hides the button.
                if (order.getPay_type() == 2) {
                    holder.btnReceipt.setBackgroundResource(R.drawable.bg_corner_2dp_blue);
                    holder.btnReceipt.setText("货到付款");
                    holder.btnReceipt.setTextColor(mActivity.getResources().getColor(R.color.white));
                    holder.btnReceipt.setOnClickListener(v -> onShowReceiptMoneyQR(order));
                } else if (order.getPay_type() == 4) {
                    holder.btnReceipt.setBackgroundResource(R.drawable.bg_corner_2dp_solid_light_blue_stroke_blue);
                    holder.btnReceipt.setText("支付成功");
                    holder.btnReceipt.setTextColor(Color.parseColor("#348EFE"));
                    // An empty listener replaces any QR listener left over from a recycled row, so
                    // tapping the paid label does nothing.
                    holder.btnReceipt.setOnClickListener(v -> {
                    });
                } else {
                    holder.btnReceipt.setVisibility(View.GONE);
                }
            } else {
                holder.btnReceipt.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return orders.size();
        }
    }

    @Override
    public void onResume() {
        // Reports page start and end to MobclickAgent analytics under this fragment's name.
        super.onResume();
        MobclickAgent.onPageStart("HistoryOrderFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HistoryOrderFragment");
    }
}
