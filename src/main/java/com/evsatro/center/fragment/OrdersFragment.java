/*
 * Shows one paged, searchable list of orders, with pull-to-refresh, load-more on scroll and an
 * empty-state panel that retries when tapped; the type argument picks which orders are listed.
 * Every load goes through getOrders, which sends mPage, type and keyword. onRefresh resets to page
 * 1 and sets isRefresh so the response replaces the list, while the scroll listener clears
 * isRefresh so the response is appended. A request counter drops answers from calls that a newer
 * call has replaced. EventBus messages set the search keyword and trigger refreshes, and when type
 * is 1 the fragment also posts the total count and whether any orders exist.
 */
package com.evsatro.center.fragment;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jiuyi.distributor.R;
import com.evsatro.base.BaseFragment;
import com.evsatro.center.activity.OrderInfoActivity;
import com.evsatro.center.model.CenterOrder;
import com.evsatro.http.JSONCallBack;
import com.evsatro.listener.EndlessRecyclerOnScrollListener;
import com.evsatro.model.MessageEvent;
import com.evsatro.util.CommonUtils;
import com.evsatro.util.LoadMoreWrapper;
import com.evsatro.util.RecyclerViewNoBugLinearLayoutManager;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrdersFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * The LoadMoreWrapper around the inner Adapter; it is what the RecyclerView holds, so change
     * notifications and footer state go through it.
     */
    private LoadMoreWrapper adapter;
    /**
     * Order category read from the arguments and sent as the type parameter; the value 1 also
     * turns on the count events posted from onResponse.
     */
    private int type;
    private List<CenterOrder> centerOrders = new ArrayList<>();
    // 网络请求参数
    private int mPage = 1;
    /**
     * True while a request is outstanding; it stops onLoadMore from starting a second request,
     * including during a refresh.
     */
    private boolean isLoading = false;
    /**
     * Chooses whether the next response replaces the list (true) or is appended to it (false).
     */
    private boolean isRefresh = true;
    /**
     * Set when an appended page comes back empty, which stops further load-more calls until a
     * later page returns items.
     */
    private boolean isNoMore = false;
    /**
     * Incremented for each request; callbacks compare it with their captured seq and do nothing if
     * a newer request has started.
     */
    private int mRequestSeq = 0;
    /**
     * Empty until a setCenterKeyword event arrives; the value then applies to every later request,
     * including load-more pages.
     */
    private String keyword = "";
    private LinearLayout llNoOrder;


    @Override
    protected void initViews(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_center_orders, container, false);
        // Registered here and unregistered in onDestroy, so the three @Subscribe methods receive
        // events between those two points.
        EventBus.getDefault().register(this);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        llNoOrder = view.findViewById(R.id.ll_no_order);
        llNoOrder.setOnClickListener(this);


        mRecyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(mActivity));
        mRefreshLayout.setColorSchemeColors(Color.BLUE, Color.GREEN, Color.RED, Color.YELLOW);
        mRefreshLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        mRefreshLayout.setOnRefreshListener(this);

    }


    @Override
    protected void initVariables() {
        // The arguments must hold an int under type, and getArguments must not be null or this
        // line throws; this method also relies on initViews having run, since mRecyclerView is
        // assigned there.
        type = getArguments().getInt("type");
        Adapter adapter = new Adapter();
        this.adapter = new LoadMoreWrapper(adapter);
        mRecyclerView.setAdapter(this.adapter);

        mRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                // Ignored while a request is in flight or after the last page came back empty;
                // otherwise it shows the loading footer and requests mPage in append mode.
                if (!isNoMore && !isLoading) {
                    OrdersFragment.this.adapter.setLoadState(OrdersFragment.this.adapter.LOADING);
                    isRefresh = false;
                    getOrders();
                    isLoading = true;
                }
            }
        });

    }

    @Override
    protected void fetchData() {
        onRefresh();
    }

    private void getOrders() {
        // Example: a refresh sends seq 3, then a search sends seq 4 before 3 answers; when 3's
        // response arrives, 3 != 4 and it is dropped, so only the search result reaches the list.
        final int seq = ++mRequestSeq;

        OkHttpUtils.get().url("https://api.delivery.example/courier/focusOrder/getOrderList")
                .headers(CommonUtils.getHeader())
                .tag(OrdersFragment.class)
                .addParams("page", String.valueOf(mPage))
                .addParams("type", String.valueOf(type))
                .addParams("keyword", keyword)
                .build().execute(new JSONCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A dropped callback leaves isLoading and the spinner alone; the newer request's
                // callback resets them.
                if (seq != mRequestSeq) {
                    return;
                }
                isLoading = false;
                mRefreshLayout.setRefreshing(false);
                CommonUtils.toast("网络异常");
            }

            @Override
            public void onResponse(JSONObject jsonObject, int id) {
                if (seq != mRequestSeq) {
                    return;
                }
                isLoading = false;
                mRefreshLayout.setRefreshing(false);
                if (jsonObject == null) {
                    CommonUtils.toast("网络异常");
                    return;
                }

                int code = jsonObject.getIntValue("code");
                if (code != 200) {
                    // 刷新异常
                    CommonUtils.toast(jsonObject.getString("message"));
                } else {
                    JSONObject data = jsonObject.getJSONObject("data");
                    // Only type 1 passes the server's count to other subscribers, as the second
                    // argument of the event.
                    if (type == 1) {
                        EventBus.getDefault().post(new MessageEvent("setCenterOrdersCount", data.getString("count")));
                    }
                    List<CenterOrder> listOrders = JSON.parseArray(data.getString("list"), CenterOrder.class);
                    // In refresh mode the list is emptied and the adapter notified at once, so old
                    // rows disappear even when the response holds no orders.
                    if (isRefresh) {
                        centerOrders.clear();
                        adapter.notifyDataSetChanged();
                    }
                    // The empty panel appears only when a refresh returns no orders; an empty
                    // load-more page leaves the existing rows visible and marks the end below.
                    if (isRefresh && listOrders.size() == 0) {
                        llNoOrder.setVisibility(View.VISIBLE);
                        if (type == 1) {
                            EventBus.getDefault().post(new MessageEvent("changeCenterOrderNum", false));
                        }
                    } else {
                        llNoOrder.setVisibility(View.GONE);
                        if (type == 1) {
                            EventBus.getDefault().post(new MessageEvent("changeCenterOrderNum", true));
                        }

                        if (listOrders.size() != 0) {
                            // removeAll before addAll drops held orders that are equal to incoming
                            // ones (by CenterOrder.equals), so a row repeated across pages is kept
                            // once, in its newest place: held A,B,C plus page B,D gives A,C,B,D.
                            centerOrders.removeAll(listOrders);
                            centerOrders.addAll(listOrders);
                            adapter.notifyDataSetChanged();
                            adapter.setLoadState(adapter.LOADING_COMPLETE);
                            // The page number advances only here, after a page that returned
                            // orders; for example, after a refresh that returns orders, mPage is 2
                            // for the next load-more.
                            mPage++;
                            isNoMore = false;
                        } else {
                            adapter.setLoadState(adapter.LOADING_END);
                            isNoMore = true;
                        }
                    }
                }
            }
        });
    }


    @Override
    public void onRefresh() {
        mRefreshLayout.setRefreshing(true);
        mPage = 1;
        isRefresh = true;
        // isLoading is set before the request so a scroll-triggered load-more cannot run alongside
        // the refresh; mPage must be reset before getOrders, which reads it while building the
        // request.
        isLoading = true;
        getOrders();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_no_order) {
            onRefresh();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setCenterKeyword(MessageEvent messageEvent) {
        // Only stores the keyword; nothing is fetched until a searchCenterOrders or
        // refreshCenterOrder event arrives or another refresh runs.
        if (Objects.equals(messageEvent.action, "setCenterKeyword")) {
            keyword = messageEvent.s1;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void searchCenterOrders(MessageEvent messageEvent) {
        // Only an instance that is visible to the user reloads, so a search event does not refresh
        // instances that are hidden.
        if (Objects.equals(messageEvent.action, "searchCenterOrders") && isVisibleToUser()) {
            onRefresh();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshCenterOrder(MessageEvent messageEvent) {
        // Unlike the search event, this refreshes whether or not the fragment is visible.
        if (Objects.equals(messageEvent.action, "refreshCenterOrder")) {
            onRefresh();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Page tracking is started in onResume and ended in onPause, under the same page name.
        MobclickAgent.onPageStart("CenterOrdersFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CenterOrdersFragment");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    private class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_center_order, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            CenterOrder order = centerOrders.get(position);
            // Type 1 rows show the QR mark with its sequence and hide the order mark and address;
            // type 2 rows show the order mark and address instead.
            if ("1".equals(order.getType())) {
                holder.llQrMark.setVisibility(View.VISIBLE);
                holder.llOrderMark.setVisibility(View.GONE);
                holder.llCustomerAddress.setVisibility(View.GONE);
                holder.tvSuquence.setText(order.getSuquence());
            } else if ("2".equals(order.getType())) {
                holder.llQrMark.setVisibility(View.GONE);
                holder.llOrderMark.setVisibility(View.VISIBLE);
                holder.llCustomerAddress.setVisibility(View.VISIBLE);
                // For example, an order mark of 12 is shown as #12.
                holder.tvOrderMark.setText(String.format("#%s", order.getOrder_mark()));
                holder.tvCustomerAddress.setText(order.getCustomer_address());
            }
            holder.tvMerchantName.setText(order.getMerchant_name());
            if (TextUtils.isEmpty(order.getTel())) {
                holder.llTel.setVisibility(View.GONE);
            } else {
                holder.llTel.setVisibility(View.VISIBLE);
                holder.tvTel.setText(order.getTel());
                // The listener captures the order from this binding and is set again on each bind
                // that has a phone number.
                holder.llCustomerTel.setOnClickListener(view -> {
                    CommonUtils.call(mActivity, order.getTel());
                });
            }
            // Status 1 or 2 labels the time as the receipt time; any other status labels it as the
            // delivery time.
            if (order.getStatus().equals("1") || order.getStatus().equals("2")) {
                holder.tvStatus.setText("收单时间");
            } else {
                holder.tvStatus.setText("送达时间");
            }
            holder.tvUpdateTime.setText(order.getUpdate_time());

            // Opens OrderInfoActivity with the order's qr_id as its only extra.
            holder.itemView.setOnClickListener(view -> {
                Intent intent = new Intent(mActivity, OrderInfoActivity.class);
                intent.putExtra("qr_id", order.getQr_id());
                startActivity(intent);
            });

        }

        @Override
        public int getItemCount() {
            return centerOrders.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvMerchantName;
            TextView tvSuquence;
            LinearLayout llQrMark;
            TextView tvOrderMark;
            LinearLayout llOrderMark;
            View noCustomerAddressView;
            TextView tvTel;
            LinearLayout llCustomerTel;
            LinearLayout llTel;
            TextView tvCustomerAddress;
            LinearLayout llCustomerAddress;
            TextView tvStatus;
            TextView tvUpdateTime;

            ViewHolder(View itemView) {
                super(itemView);
                tvMerchantName = itemView.findViewById(R.id.tv_merchant_name);
                tvSuquence = itemView.findViewById(R.id.tv_suquence);
                llQrMark = itemView.findViewById(R.id.ll_qr_mark);
                tvOrderMark = itemView.findViewById(R.id.tv_order_mark);
                llOrderMark = itemView.findViewById(R.id.ll_order_mark);
                noCustomerAddressView = itemView.findViewById(R.id.no_customer_address_view);
                tvTel = itemView.findViewById(R.id.tv_tel);
                llCustomerTel = itemView.findViewById(R.id.ll_customer_tel);
                llTel = itemView.findViewById(R.id.ll_tel);
                tvCustomerAddress = itemView.findViewById(R.id.tv_customer_address);
                llCustomerAddress = itemView.findViewById(R.id.ll_customer_address);
                tvStatus = itemView.findViewById(R.id.tv_status);
                tvUpdateTime = itemView.findViewById(R.id.tv_update_time);

            }
        }
    }

}
