/*
 * Shows insurance records in a RecyclerView, fetched page by page from a remote endpoint, with the
 * adapter wrapped by LoadMoreWrapper, whose load state is set as pages are requested. fetchData
 * requests page 1 behind a progress dialog, and the scroll listener requests each later page when
 * it reports onLoadMore. Each response appends to the shared records list, which the inner Adapter
 * reads directly. mPage, isLoading and isNoMore together decide whether another request may start,
 * and an empty first page swaps the list for the no-record view.
 */
package com.evsatro.activity;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jiuyi.distributor.R;
import com.evsatro.base.BaseActivity;
import com.evsatro.http.JSONCallBack;
import com.evsatro.listener.EndlessRecyclerOnScrollListener;
import com.evsatro.model.InsuranceRecord;
import com.evsatro.util.CommonUtils;
import com.evsatro.util.LoadMoreWrapper;
import com.evsatro.util.RecyclerViewNoBugLinearLayoutManager;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class InsuranceRecordActivity extends BaseActivity {

    /**
     * One-based number of the next page to request; it advances only after a page that contains
     * records arrives.
     */
    private int mPage = 1;
    /**
     * Set while a scroll-triggered request is pending, so further onLoadMore calls are ignored;
     * both callbacks clear it.
     */
    private boolean isLoading = false;
    /**
     * Becomes true once a later page comes back empty, and nothing here resets it, so no more
     * pages are requested after that.
     */
    private boolean isNoMore = false;

    private ImageButton btnBack;
    private TextView tvTitle;
    private RecyclerView recyclerView;
    private LinearLayout llNoRecord;

    /**
     * Backing list read directly by Adapter; the response callback appends each page here and then
     * notifies the wrapper.
     */
    private List<InsuranceRecord> records = new ArrayList<>();

    private LoadMoreWrapper adapter;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_insurance_record);
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(v-> finish());
        tvTitle = (TextView) findViewById(R.id.tv_title);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(this));
        llNoRecord = (LinearLayout) findViewById(R.id.ll_no_record);

        tvTitle.setText("投保记录");
    }

    @Override
    protected void initVariables() {
        // The inner Adapter is wrapped, and it is the wrapper that is attached to the RecyclerView
        // and notified of changes.
        Adapter adapter = new Adapter();
        this.adapter = new LoadMoreWrapper(adapter);
        recyclerView.setAdapter(this.adapter);
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                // Prevents a second request while one is pending, and stops all requests after the
                // last page.
                if (isNoMore || isLoading) {
                    return;
                }
                // Sets the wrapper's load state to LOADING before the request; an empty later page
                // sets it to LOADING_END.
                InsuranceRecordActivity.this.adapter.setLoadState(LoadMoreWrapper.LOADING);
                getRecords();
                isLoading = true;
            }
        });
    }

    private void getRecords() {
        // Requests page mPage with the shared headers; the tag marks calls made from this screen
        // so they can be found by that tag.
        OkHttpUtils.get().url("https://api.courier-service.example/courier/insuer/getInsuerList")
                .headers(CommonUtils.getHeader())
                .tag(InsuranceRecordActivity.class)
                .addParams("page",String.valueOf(mPage))
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The progress dialog is dismissed on every path, including scroll
                        // requests where none was shown.
                        dismissProgressDialog();
                        isLoading = false;
                        CommonUtils.toast("网络异常");
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        dismissProgressDialog();
                        isLoading = false;
                        if (response == null) {
                            CommonUtils.toast("网络异常");
                            return;
                        }
                        // Any code other than 200 shows the server's message and leaves mPage
                        // unchanged, so the next scroll retries the same page.
                        if (response.getIntValue("code") != 200) {
                            CommonUtils.toast(response.getString("message"));
                            return;
                        }

                        List<InsuranceRecord> data = JSON.parseArray(response.getString("data"), InsuranceRecord.class);
                        // An empty first page means there are no records at all, so the no-record
                        // view replaces the list.
                        if (mPage == 1 && data.size() == 0) {
                            recyclerView.setVisibility(View.GONE);
                            llNoRecord.setVisibility(View.VISIBLE);
                            return;
                        }
                        recyclerView.setVisibility(View.VISIBLE);
                        llNoRecord.setVisibility(View.GONE);
                        // An empty later page marks the end: the wrapper's state becomes 3, and
                        // isNoMore stops any further loads.
                        if (data.size() == 0) {
                            adapter.setLoadState(LoadMoreWrapper.LOADING_END);
                            isNoMore = true;
                            return;
                        }

                        // For example, after page 1 returns ten records, records holds ten, the
                        // wrapper redraws, and mPage becomes 2 for the next scroll request.
                        records.addAll(data);
                        adapter.notifyDataSetChanged();
                        mPage++;
                        adapter.setLoadState(LoadMoreWrapper.LOADING_COMPLETE);
                    }
                });
    }

    @Override
    protected void fetchData() {
        // Starts again from the first page and shows a progress dialog, which either callback
        // dismisses.
        mPage = 1;
        showProgressDialog();
        getRecords();
    }

    private class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_insurance_record,parent,false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            InsuranceRecord insuranceRecord = records.get(position);
            holder.tvTime.setText(insuranceRecord.getCreate_time());
            holder.tvDurationTime.setText(insuranceRecord.getExpire_time());
            holder.tvMoney.setText(insuranceRecord.getMoney() + "元");
            // Hides the divider only on the last record row, since getItemCount here is the record
            // count; notifyDataSetChanged after each page rebinds the rows, so the former last row
            // gets its divider back.
            if (position == getItemCount() - 1) {
                holder.viewLine.setVisibility(View.GONE);
            } else {
                holder.viewLine.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return records.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            TextView tvTime;
            TextView tvDurationTime;
            TextView tvMoney;
            View viewLine;

            public ViewHolder(View itemView) {
                super(itemView);
                tvTime = (TextView) itemView.findViewById(R.id.tv_time);
                tvDurationTime = (TextView) itemView.findViewById(R.id.tv_duration_time);
                tvMoney = (TextView) itemView.findViewById(R.id.tv_money);
                viewLine = itemView.findViewById(R.id.view_line);
            }
        }
    }
}
