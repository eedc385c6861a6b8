/*
 * Shows a paged list of appeal records filtered by one state value taken from the fragment
 * arguments. The first page loads the first time the fragment becomes visible, and later pages
 * load when the endless scroll listener fires. Both paths go through getLogs, which fills
 * appealLogs and advances mPage. The isLoading and isNoMore flags gate further requests, and a
 * page shorter than 15 items ends paging. The inner Adapter draws a status badge chosen by state
 * for each record, and a tap opens the detail screen for that record's log id.
 */
package com.evsatro.fragment;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jiuyi.distributor.R;
import com.evsatro.activity.AppealDetailActivity;
import com.evsatro.base.BaseFragment;
import com.evsatro.http.JSONCallBack;
import com.evsatro.listener.EndlessRecyclerOnScrollListener;
import com.evsatro.model.AppealLog;
import com.evsatro.util.CommonUtils;
import com.evsatro.util.LoadMoreWrapper;
import com.evsatro.util.RecyclerViewNoBugLinearLayoutManager;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class AppealFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private LoadMoreWrapper adapter;
    private LinearLayout llNoAppeal;

    /**
     * Sent as the state query parameter, and it also picks the badge in onBindViewHolder, where
     * only the values 1, 2 and 3 set any badge text.
     */
    private int state = 0;
    /**
     * The next page to request. It is reset to 1 on first visibility and incremented only after a
     * successful, non-empty page.
     */
    private int mPage = 1;
    /**
     * True while a scroll-triggered request is outstanding. Both callbacks clear it so onLoadMore
     * can fire again.
     */
    private boolean isLoading = false;
    /**
     * Set when a page returns fewer than 15 items or none, after which onLoadMore sends nothing
     * more.
     */
    private boolean isNoMore = false;
    private List<AppealLog> appealLogs = new ArrayList<>();
    /**
     * Set by the first response of any kind, so later visibility changes do not reload page 1.
     */
    private boolean isLoaded = false;
    /**
     * Becomes true when the first highlight animation ends. From then on every row plays the
     * neutral animation.
     */
    private boolean isShowAnim = false;

    @Override
    protected void initViews(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_appeal, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        llNoAppeal = (LinearLayout) view.findViewById(R.id.ll_no_appeal);
        recyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(mActivity));
    }

    @Override
    protected void initVariables() {
        // Requires the arguments bundle to have been set before this runs. A missing key yields 0,
        // which matches no badge case.
        state = getArguments().getInt("state", 0);
        Adapter adapter = new Adapter();
        // The plain adapter is wrapped so the wrapper can show the loading or end footer;
        // refreshes are sent to the wrapper.
        this.adapter = new LoadMoreWrapper(adapter);
        recyclerView.setAdapter(this.adapter);
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                // Skips the request when paging has ended or one is already in flight, so repeated
                // scroll events do not request the same page twice.
                if (isNoMore || isLoading) {
                    return;
                }
                AppealFragment.this.adapter.setLoadState(LoadMoreWrapper.LOADING);
                getLogs();
                isLoading = true;
            }
        });
    }

    @Override
    protected void fetchData() {

    }

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);
        // Only the first visible moment loads, with mPage reset so the response replaces the list.
        // isLoaded stays false until a response arrives, so after a network error the next time
        // the fragment becomes visible retries the load.
        if (isVisibleToUser && !isLoaded) {
            mPage = 1;
            showProgressDialog();
            getLogs();
        }
    }

    private void getLogs() {
        // The request is tagged with the fragment class, so every pending appeal request can be
        // cancelled together by that tag.
        OkHttpUtils
                .get()
                .url("https://api.courier-service.example/Courier/CourierRewardPunish/listAppeals")
                .headers(CommonUtils.getHeader())
                .tag(AppealFragment.class)
                .addParams("state", String.valueOf(state))
                .addParams("page", String.valueOf(mPage))
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // On error, mPage and the list are left unchanged, so the next scroll or
                        // visibility retries the same page; the toast text reads as a network
                        // error.
                        dismissProgressDialog();
                        CommonUtils.toast("网络异常");
                        isLoading = false;
                    }

                    @Override
                    public void onResponse(JSONObject response, int i) {
                        // Marked loaded even when the response is null or not 200, so neither
                        // triggers a reload on the next visibility change.
                        isLoaded = true;
                        dismissProgressDialog();
                        isLoading = false;
                        if (response == null) {
                            CommonUtils.toast("网络异常");
                            return;
                        }
                        int code = response.getIntValue("code");
                        if (code == 200) {
                            // Page 1 replaces the list instead of appending to it, so a reload
                            // never duplicates rows.
                            if (mPage == 1) {
                                appealLogs.clear();
                            }
                            JSONObject data = response.getJSONObject("data");
                            String list = data.getString("list");
                            List<AppealLog> appealLogList = JSON.parseArray(list, AppealLog.class);
                            // An empty first page shows the no-appeal placeholder and returns
                            // before any paging state changes, leaving mPage at 1.
                            if (mPage == 1 && appealLogList.size() == 0) {
                                llNoAppeal.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                                return;
                            } else {
                                llNoAppeal.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                            // Example: a full page of 15 keeps paging open and moves mPage from 1
                            // to 2. A page of 7 is appended, then the end footer shows and
                            // isNoMore is set. An empty later page sets isNoMore without appending
                            // anything or advancing mPage.
                            if (appealLogList.size() == 0) {
                                adapter.setLoadState(LoadMoreWrapper.LOADING_END);
                                isNoMore = true;
                            } else {
                                appealLogs.addAll(appealLogList);
                                adapter.notifyDataSetChanged();
                                if (appealLogList.size() < 15) {
                                    adapter.setLoadState(LoadMoreWrapper.LOADING_END);
                                    isNoMore = true;
                                } else {
                                    isNoMore = false;
                                }
                                mPage++;
                            }
                        } else {
                            // Any code other than 200 shows the server's message field as a toast.
                            CommonUtils.toast(response.getString("message"));
                        }
                    }
                });
    }

    private class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_appeal, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            AppealLog appealLog = appealLogs.get(position);
            holder.tvCategoryDesc.setText(appealLog.getCategory_desc());
            // The amount is always shown with a minus sign prepended as text.
            holder.tvMoney.setText("-" + appealLog.getMoney());
            // The badge follows the fragment-wide state rather than the record, since every row
            // here shares one filter. Approved and rejected rows show the audit time, and pending
            // rows show the appeal time.
            switch (state) {
                case 1:
                    holder.tvStatus.setText("已通过");
                    holder.tvStatus.setTextColor(getResources().getColor(R.color.text_green));
                    holder.tvStatus.setBackgroundResource(R.drawable.bg_corner_2dp_light_green);
                    holder.tvAppealTime.setText("处理时间：" + appealLog.getAudit_time());
                    holder.tvStatusDesc.setText("您的申述已通过，罚款已返还至账户");
                    break;
                case 2:
                    holder.tvStatus.setText("待处理");
                    holder.tvStatus.setTextColor(getResources().getColor(R.color.text_orange));
                    holder.tvStatus.setBackgroundResource(R.drawable.bg_corner_2dp_light_yellow);
                    holder.tvAppealTime.setText("申述时间：" + appealLog.getAppeal_time());
                    holder.tvStatusDesc.setText("您的申述已提交，待管理员审核");
                    break;
                case 3:
                    holder.tvStatus.setText("已拒绝");
                    holder.tvStatus.setTextColor(getResources().getColor(R.color.text_red));
                    holder.tvStatus.setBackgroundResource(R.drawable.bg_corner_2dp_light_red);
                    holder.tvAppealTime.setText("处理时间：" + appealLog.getAudit_time());
                    holder.tvStatusDesc.setText("您的申述已被拒绝，点击查看详情>>");
                    break;
            }
            // The listener keeps the position it was bound with, and onItemClick reads the log id
            // from appealLogs at that index.
            holder.itemView.setOnClickListener(v -> onItemClick(position));
            // Only the last row hides its divider.
            if (position == getItemCount() - 1) {
                holder.viewLine.setVisibility(View.GONE);
            } else {
                holder.viewLine.setVisibility(View.VISIBLE);
            }
            // Rows whose is_read is "1" play a 2000 ms ARGB fade that starts fully opaque, as long
            // as no highlight has finished yet. The first one to finish sets isShowAnim, and later
            // rows take the else branch. is_read must be non-null here.
            if (appealLog.getIs_read().equals("1") && !isShowAnim) {
                ObjectAnimator anim = ObjectAnimator.ofInt(holder.llContent,
                        "BackgroundColor", 0xFFFFFFFF, 0x0FFF9F20, 0x00FFFFFF);
                anim.setDuration(2000);
                anim.setEvaluator(new ArgbEvaluator());
                anim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        isShowAnim = true;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                anim.start();
            } else {
                // Other rows animate from fully transparent and back to fully transparent over the
                // same 2000 ms, so their background still ends up transparent.
                ObjectAnimator anim = ObjectAnimator.ofInt(holder.llContent,
                        "BackgroundColor", 0x00FFFFFF, 0xFFFFFFFF, 0x00FFFFFF);
                anim.setDuration(2000);
                anim.setEvaluator(new ArgbEvaluator());
                anim.start();
            }
        }

        @Override
        public int getItemCount() {
            return appealLogs.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvCategoryDesc;
            TextView tvMoney;
            TextView tvStatus;
            TextView tvStatusDesc;
            TextView tvAppealTime;
            View viewLine;
            LinearLayout llContent;

            public ViewHolder(View itemView) {
                super(itemView);
                tvCategoryDesc = (TextView) itemView.findViewById(R.id.tv_category_desc);
                tvMoney = (TextView) itemView.findViewById(R.id.tv_money);
                tvStatus = (TextView) itemView.findViewById(R.id.tv_status);
                tvStatusDesc = (TextView) itemView.findViewById(R.id.tv_status_desc);
                tvAppealTime = (TextView) itemView.findViewById(R.id.tv_appeal_time);
                viewLine = itemView.findViewById(R.id.view_line);
                llContent = (LinearLayout) itemView.findViewById(R.id.ll_content);
            }
        }
    }

    /**
     * Passes the record's id under the extra key log_id; position must be a valid index into
     * appealLogs.
     */
    public void onItemClick(int position) {
        Intent intent = new Intent(mActivity, AppealDetailActivity.class);
        intent.putExtra("log_id", appealLogs.get(position).getLog_id());
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports page start and end to Umeng analytics under the name AppealFragment, paired
        // across onResume and onPause.
        MobclickAgent.onPageStart("AppealFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AppealFragment");
    }
}
