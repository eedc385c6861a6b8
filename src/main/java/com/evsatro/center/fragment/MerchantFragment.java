/*
 * Shows a pull-to-refresh list of merchants fetched with one GET request, plus an empty-state
 * panel that can be tapped. fetchData, the swipe gesture and a tap on the empty panel all go
 * through onRefresh, which turns the spinner on and calls getMerchants. The callback turns the
 * spinner off, replaces the contents of merchants and sets the footer of loadMoreWrapper to its
 * end state. The inner Adapter reads the same merchants list, and each row can dial the merchant's
 * phone or open MerchantOrderActivity for that merchant.
 */
package com.evsatro.center.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jiuyi.distributor.R;
import com.evsatro.base.BaseFragment;
import com.evsatro.center.activity.MerchantOrderActivity;
import com.evsatro.center.model.CenterMerchant;
import com.evsatro.http.JSONCallBack;
import com.evsatro.util.CommonUtils;
import com.evsatro.util.LoadMoreWrapper;
import com.evsatro.util.RecyclerViewNoBugLinearLayoutManager;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MerchantFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * Wraps adapter and holds the footer state; it is the adapter actually set on the
     * RecyclerView, so load-state changes go through it.
     */
    private LoadMoreWrapper loadMoreWrapper;
    private Adapter adapter;
    private LinearLayout llNoOrder;
    /**
     * getMerchants fills this list and the Adapter binds rows and resolves clicks from it; it is
     * never reassigned, so the Adapter always reads the current items.
     */
    private List<CenterMerchant> merchants = new ArrayList<>();


    @Override
    protected void initViews(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = LayoutInflater.from(mActivity).inflate(R.layout.fragment_center_wait_order, container, false);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        llNoOrder = view.findViewById(R.id.ll_no_order);
        // Tapping the empty-state panel acts as a retry, because onClick routes it to onRefresh.
        llNoOrder.setOnClickListener(this);

        mRecyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(mActivity));
        mRefreshLayout.setColorSchemeColors(Color.BLUE, Color.GREEN, Color.RED, Color.YELLOW);
        mRefreshLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        mRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void initVariables() {
        // Relies on initViews having already run, because mRecyclerView is only assigned there.
        adapter = new Adapter();
        loadMoreWrapper = new LoadMoreWrapper(adapter);
        mRecyclerView.setAdapter(loadMoreWrapper);
    }

    @Override
    protected void fetchData() {
        // The first load takes the same path as a manual refresh, so the spinner shows while it
        // runs.
        onRefresh();
    }


    private void getMerchants() {
        // Sends the shared headers and no query parameters; the request is tagged with
        // MerchantOrderActivity.class, which is the key OkHttpUtils uses when calls are cancelled
        // by tag.
        OkHttpUtils.get().url("https://api.delivery.example/api/focusOrder/getWaitMerchants")
                .headers(CommonUtils.getHeader())
                .tag(MerchantOrderActivity.class)
                .build().execute(new JSONCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Each callback path stops the spinner before doing anything else, so a failed or
                // rejected request does not leave it turning.
                mRefreshLayout.setRefreshing(false);
                CommonUtils.toast("网络异常");
            }

            @Override
            public void onResponse(JSONObject jsonObject, int id) {
                mRefreshLayout.setRefreshing(false);
                if (jsonObject == null) {
                    CommonUtils.toast("网络异常");
                } else {
                    int code = jsonObject.getIntValue("code");
                    // Any code other than 200 counts as a server-side error; its message field is
                    // shown as-is and the list is left untouched.
                    if (code != 200) {
                        // 刷新异常
                        CommonUtils.toast(jsonObject.getString("message"));
                    } else {
                        List<CenterMerchant> centerMerchants = JSON.parseArray(jsonObject.getString("data"), CenterMerchant.class);
                        // An empty data array only swaps the list for the empty panel and does not
                        // touch merchants.
                        if (centerMerchants.isEmpty()) {
                            llNoOrder.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                        } else {
                            llNoOrder.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            // Clearing and then calling addAll replaces the rows in place instead
                            // of reassigning the list the Adapter reads.
                            merchants.clear();
                            merchants.addAll(centerMerchants);
                            loadMoreWrapper.setLoadState(loadMoreWrapper.LOADING_END);
                        }
                    }
                }
            }
        });
    }


    @Override
    public void onRefresh() {
        mRefreshLayout.setRefreshing(true);
        getMerchants();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_no_order) {
            onRefresh();
        }
    }


    private class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {


        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.item_center_wait_order, parent, false);
            final ViewHolder holder = new ViewHolder(view);
            // Both click listeners are attached once per holder and look up the row with
            // getLayoutPosition at click time, so they stay correct when the holder is rebound to
            // another position.
            holder.tvTel.setOnClickListener(view1 -> {
                String tel = merchants.get(holder.getLayoutPosition()).getTel();
                CommonUtils.call(mActivity, tel);
            });
            holder.itemView.setOnClickListener(view1 -> {
                Intent merchantOrderIntent = new Intent(mActivity, MerchantOrderActivity.class);
                CenterMerchant centerMerchant = merchants.get(holder.getLayoutPosition());
                // The cast is checked at run time and succeeds only if CenterMerchant implements
                // Parcelable; the extra is stored under the key merchant.
                merchantOrderIntent.putExtra("merchant", (Parcelable) centerMerchant);
                startActivity(merchantOrderIntent);
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            CenterMerchant merchant = merchants.get(position);
            holder.tvMerchantName.setText(merchant.getMerchant_name());
            // The count is inserted through %s, so a count of 5 is shown as 订单数：5笔.
            holder.tvOrderNum.setText(String.format("订单数：%s笔", merchant.getCount()));
            holder.tvTel.setText(merchant.getTel());
        }

        @Override
        public int getItemCount() {
            return merchants.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvMerchantName;
            TextView tvOrderNum;
            TextView tvTel;
            LinearLayout llGetTel;
            LinearLayout llTel;

            public ViewHolder(View itemView) {
                super(itemView);
                tvMerchantName = itemView.findViewById(R.id.tv_merchant_name);
                tvOrderNum = itemView.findViewById(R.id.tv_order_num);
                tvTel = itemView.findViewById(R.id.tv_tel);
                llGetTel = itemView.findViewById(R.id.ll_get_tel);
                llTel = itemView.findViewById(R.id.ll_tel);
            }
        }
    }


}
