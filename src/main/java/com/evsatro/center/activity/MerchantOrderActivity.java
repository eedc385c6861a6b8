/*
 * Shows the orders waiting at one merchant, which arrives as the "merchant" extra, in a
 * pull-to-refresh list. Each refresh turns the spinner on and fetches that merchant's waiting
 * orders; it can come from the swipe gesture, from fetchData or from a tap on the empty view. The
 * reply either shows the empty view or replaces the shared orders list and redraws. The inner
 * Adapter wraps that list with a merchant header row on top and an end-of-list footer, so adapter
 * positions run one ahead of list indexes. Tapping an order's content or arrow flips that order's
 * expanded flag and redraws the list.
 */
package com.evsatro.center.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jiuyi.distributor.R;
import com.evsatro.base.BaseActivity;
import com.evsatro.center.model.CenterMerchant;
import com.evsatro.center.model.CenterOrder;
import com.evsatro.http.JSONCallBack;
import com.evsatro.normalMode.activities.DaoHangActivity;
import com.evsatro.util.CommonUtils;
import com.evsatro.util.RecyclerViewNoBugLinearLayoutManager;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 集中配送商户待收订单
 */

public class MerchantOrderActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private LinearLayout llNoOrder;
    private ImageButton btnBack;
    private TextView tvTitle;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;

    private Adapter adapter;
    private List<CenterOrder> orders = new ArrayList<>();
    /**
     * Read once from the intent in initVariables. getOrders and the header row both depend on it,
     * so it has to be set before fetchData runs.
     */
    private CenterMerchant merchant;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_merchant_order);
        btnBack = (ImageButton)findViewById(R.id.btn_back);
        tvTitle = (TextView)findViewById(R.id.tv_title);
        mRecyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(this));
        tvTitle.setText("待收订单");

        btnBack.setOnClickListener(view -> finish());

        mRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.refresh_layout);
        mRefreshLayout.setColorSchemeColors(Color.BLUE, Color.GREEN, Color.RED, Color.YELLOW);
        // Measures the refresh layout up front, before fetchData turns the spinner on through
        // onRefresh.
        mRefreshLayout.measure(0, 0);
        mRefreshLayout.setOnRefreshListener(this);

        llNoOrder = (LinearLayout) findViewById(R.id.ll_no_order);
        // The empty view doubles as a retry button, running the same path as a swipe.
        llNoOrder.setOnClickListener(view -> onRefresh());
    }

    @Override
    protected void initVariables() {
        merchant = getIntent().getParcelableExtra("merchant");
        adapter = new Adapter();
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void fetchData() {
        // The first load goes through onRefresh, so the spinner shows while it runs.
        onRefresh();
    }

    private void getOrders() {
        OkHttpUtils.get().url("https://api.delivery.example/api/focusOrder/getMerchantWaitOrders")
                .headers(CommonUtils.getHeader())
                .tag(MerchantOrderActivity.class)
                .addParams("merchant_id", merchant.getMerchant_id())
                .build().execute(new JSONCallBack() {
            @Override
            public void onError(Call call, Exception e, int i) {
                // Every reply path stops the spinner, error and null replies included.
                mRefreshLayout.setRefreshing(false);
                CommonUtils.toast("网络异常");
            }

            @Override
            public void onResponse(JSONObject response, int i) {
                mRefreshLayout.setRefreshing(false);
                if (response == null) {
                    CommonUtils.toast("网络异常");
                    return;
                }
                // A non-200 reply only shows a toast with the message; the list and the empty view
                // keep their current state.
                if (response.getIntValue("code") != 200) CommonUtils.toast(response.getString("message"));
                else {
                    List<CenterOrder> orderList = JSON.parseArray(response.getString("data"), CenterOrder.class);
                    // An empty result shows the empty view and hides the RecyclerView. The old
                    // orders stay in the list but are not visible.
                    if (orderList.isEmpty()) {
                        llNoOrder.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                    } else {
                        llNoOrder.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        orders.clear();
                        orders.addAll(orderList);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        mRefreshLayout.setRefreshing(true);
        getOrders();
    }

    private class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Row layout: position 0 is the merchant header and the last position is the footer. Every
         * position between them maps to orders[position - 1].
         */
        private final int TYPE_HEADER = 0;
        private final int TYPE_CONTENT = 1;
        private final int TYPE_FOOTER = 2;

        @Override
        public int getItemViewType(int position) {
            // The header check comes first. With one order the count is 3, so positions 0, 1 and 2
            // give header, content and footer.
            if (position == 0) return TYPE_HEADER;
            else if (position == getItemCount() - 1) return TYPE_FOOTER;
            else return TYPE_CONTENT;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            RecyclerView.ViewHolder holder;
            View view;
            if (viewType == TYPE_HEADER) {
                view = inflater.inflate(R.layout.item_center_merchant_order_header, parent, false);
                holder = new HeaderHolder(view);
                ((HeaderHolder) holder).tvNavigation.setOnClickListener(view1 -> {
                    // A non-empty tag is split on commas: the first part goes into "lo" and the
                    // second into "ln", both parsed as doubles, so the tag must hold at least two
                    // numeric parts. Without a tag, only the address and isgetorder = 1 are sent.
                    String tag = merchant.getTag();
                    Intent intent = new Intent(MerchantOrderActivity.this, DaoHangActivity.class);
                    if (tag != null && !tag.isEmpty()) {
                        intent.putExtra("lo", Double.parseDouble(tag.split(",")[0]));
                        intent.putExtra("ln", Double.parseDouble(tag.split(",")[1]));
                    }
                    intent.putExtra("isgetorder", 1);
                    intent.putExtra("address", merchant.getAddress());
                    startActivity(intent);
                });
            } else if (viewType == TYPE_FOOTER) {
                view = inflater.inflate(R.layout.layout_refresh_footer, parent, false);
                holder = new FooterHolder(view);
            } else {
                view = inflater.inflate(R.layout.item_center_merchant_order, parent, false);
                holder = new ContentHolder(view);
                ((ContentHolder) holder).tvOrderContent.setOnClickListener(view12 -> {
                    // Listeners are set once per holder, so they read getAdapterPosition at click
                    // time and subtract one for the header; a fixed index would point at the wrong
                    // order after recycling. The whole list is then redrawn so bindData applies
                    // the new flag.
                    orders.get(holder.getAdapterPosition() - 1)
                            .setExpand(!orders.get(holder.getAdapterPosition() - 1).isExpand());
                    notifyDataSetChanged();
                });
                ((ContentHolder) holder).ivExpand.setOnClickListener(view1 -> {
                    orders.get(holder.getAdapterPosition() - 1)
                            .setExpand(!orders.get(holder.getAdapterPosition() - 1).isExpand());
                    notifyDataSetChanged();
                });
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof HeaderHolder) {
                ((HeaderHolder) holder).bindData(merchant);
            } else if (holder instanceof ContentHolder) {
                // One is subtracted because the header occupies position 0.
                CenterOrder order = orders.get(position - 1);
                ((ContentHolder) holder).bindData(order);
            } else if (holder instanceof FooterHolder) {
                ((FooterHolder) holder).bindData();
            }
        }

        @Override
        public int getItemCount() {
            // An empty list draws no header and no footer. Otherwise two rows are added, so 3
            // orders give 5 rows.
            return orders.isEmpty() ? 0 : orders.size() + 2;
        }

        class HeaderHolder extends RecyclerView.ViewHolder {

            TextView tvMerchantName;
            TextView tvMerchantAddress;
            TextView tvNavigation;

            HeaderHolder(View itemView) {
                super(itemView);
                tvMerchantName = (TextView) itemView.findViewById(R.id.tv_merchant_name);
                tvMerchantAddress = (TextView) itemView.findViewById(R.id.tv_merchant_address);
                tvNavigation = (TextView) itemView.findViewById(R.id.tv_navigation);
            }

            /**
             * Header text comes from the merchant extra, not from the orders reply.
             */
            void bindData(CenterMerchant merchant) {
                tvMerchantName.setText(merchant.getMerchant_name());
                tvMerchantAddress.setText(merchant.getAddress());
            }
        }

        class ContentHolder extends RecyclerView.ViewHolder {

            TextView tvOrderMark;
            TextView tvOrderFrom;
            TextView tvCreateTime;
            TextView tvCustomerTel;
            TextView tvCustomerAddress;
            TextView tvOrderNo;
            TextView tvOrderContent;
            ImageView ivExpand;

            ContentHolder(View itemView) {
                super(itemView);
                tvOrderMark = (TextView) itemView.findViewById(R.id.tv_order_mark);
                tvOrderFrom = (TextView) itemView.findViewById(R.id.tv_order_from);
                tvCreateTime = (TextView) itemView.findViewById(R.id.tv_create_time);
                tvCustomerTel = (TextView) itemView.findViewById(R.id.tv_customer_tel);
                tvCustomerAddress = (TextView) itemView.findViewById(R.id.tv_customer_address);
                tvOrderNo = (TextView) itemView.findViewById(R.id.tv_order_no);
                tvOrderContent = (TextView) itemView.findViewById(R.id.tv_order_content);
                ivExpand = (ImageView) itemView.findViewById(R.id.iv_expand);
            }

            void bindData(CenterOrder order) {
                // The mark is shown after a leading #, so mark 12 appears as #12.
                tvOrderMark.setText(String.format("#%s", order.getOrder_mark()));
                tvOrderFrom.setText(order.getOrder_from());
                // This view shows the order's update time.
                tvCreateTime.setText(order.getUpdate_time());
                tvCustomerTel.setText(order.getCustomer_tel());
                tvCustomerAddress.setText(order.getCustomer_address());
                tvOrderNo.setText(order.getOrder_no());
                // An expanded order shows its full content with an up arrow. A collapsed one keeps
                // a single line ending in an ellipsis, with a down arrow. The flag is stored on
                // the CenterOrder itself, not on the holder.
                if (order.isExpand()) {
                    tvOrderContent.setMaxLines(Integer.MAX_VALUE);
                    ivExpand.setImageResource(R.drawable.arrow_up_grey);
                } else {
                    tvOrderContent.setMaxLines(1);
                    tvOrderContent.setEllipsize(TextUtils.TruncateAt.END);
                    ivExpand.setImageResource(R.drawable.arrow_down_grey);
                }
                tvOrderContent.setText(order.getOrder_content());
            }
        }

        class FooterHolder extends RecyclerView.ViewHolder {

            ProgressBar pbLoading;
            TextView tvLoading;
            LinearLayout llEnd;

            FooterHolder(View view) {
                super(view);
                pbLoading = (ProgressBar) view.findViewById(R.id.pb_loading);
                tvLoading = (TextView) view.findViewById(R.id.tv_loading);
                llEnd = (LinearLayout) view.findViewById(R.id.ll_end);
            }

            /**
             * The footer always shows the end-of-list state: its loading spinner and text are
             * hidden every time it is bound.
             */
            void bindData() {
                pbLoading.setVisibility(View.GONE);
                tvLoading.setVisibility(View.GONE);
                llEnd.setVisibility(View.VISIBLE);
            }
        }
    }
}
