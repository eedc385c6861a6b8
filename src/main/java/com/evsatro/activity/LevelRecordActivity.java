/*
 * Shows a paged history of past level periods in a RecyclerView whose row adapter is wrapped in
 * LoadMoreWrapper, which adds a loading footer. fetchData resets to page 1 and requests it; later
 * pages are requested from the scroll listener, gated by isLoading and isNoMore. Each non-empty
 * page is appended to levelRecords and advances mPage. An empty later page marks the end, and an
 * empty first page shows the no-record text instead. The response callback and the scroll listener
 * share mPage, isLoading and isNoMore, so changes to one must keep the other in step.
 */
package com.evsatro.activity;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jiuyi.distributor.R;
import com.evsatro.base.BaseActivity;
import com.evsatro.http.JSONCallBack;
import com.evsatro.listener.EndlessRecyclerOnScrollListener;
import com.evsatro.model.LevelRecord;
import com.evsatro.util.CommonUtils;
import com.evsatro.util.LoadMoreWrapper;
import com.evsatro.util.RecyclerViewNoBugLinearLayoutManager;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class LevelRecordActivity extends BaseActivity{
    private ImageButton btnBack;
    private TextView tvTitle;
    private TextView tvNoRecord;
    private RecyclerView mRecyclerView;
    private LoadMoreWrapper adapter;
    private List<LevelRecord> levelRecords=new ArrayList<>();
    /**
     * The next page to request, starting at 1. It rises only after a non-empty page has been
     * appended.
     */
    private int mPage=1;
    /**
     * True from the start of a scroll-triggered request until its callback runs, so repeated
     * scroll events do not send the same page twice.
     */
    private boolean isLoading=false;
    /**
     * Set when a page comes back empty, which stops further scroll loads. A later non-empty page
     * clears it again.
     */
    private boolean isNoMore=false;
    /**
     * Indexed by level_num minus one in onBindViewHolder.
     */
    private int[] levelIcons={R.drawable.level1,R.drawable.level2,
            R.drawable.level3,R.drawable.level4,R.drawable.level5};

    @Override
    protected void initView() {
        setContentView(R.layout.activity_level_record);
        btnBack= (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(view -> finish());

        tvTitle= (TextView) findViewById(R.id.tv_title);
        tvNoRecord= (TextView) findViewById(R.id.tv_no_record);

        tvTitle.setText("往期记录");

        mRecyclerView= (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(this));
    }

    @Override
    protected void initVariables() {
        RecordAdapter recordAdapter=new RecordAdapter();
        // The RecyclerView sees only the wrapper, so notifications and load state go through
        // adapter, while RecordAdapter supplies the rows.
        adapter=new LoadMoreWrapper(recordAdapter);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                // Returns early when the end has been reached or a page is already being fetched.
                if(isNoMore || isLoading){
                    return;
                }

                adapter.setLoadState(LoadMoreWrapper.LOADING);
                getLevelRecord();

                isLoading=true;
            }
        });
    }

    @Override
    protected void fetchData() {
        // Resets the page counter. The progress dialog is shown only for this first load, not for
        // scroll loads, but both callbacks dismiss it.
        mPage=1;
        showProgressDialog();
        getLevelRecord();
    }

    private void getLevelRecord(){
        OkHttpUtils.get()
                .url("https://api.courier-platform.example/courier/CourierLevel/getCycleStatData")
                .headers(CommonUtils.getHeader())
                .addParams("page",String.valueOf(mPage))
                .tag(LevelRecordActivity.class)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissProgressDialog();
                        CommonUtils.toast("网络异常");
                        // Cleared on error as well, so the next scroll can retry the same page,
                        // because mPage did not advance.
                        isLoading=false;
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        // Cleared before any check, so none of the early returns below can leave
                        // the scroll listener blocked.
                        isLoading=false;
                        dismissProgressDialog();
                        if(response==null){
                            CommonUtils.toast("网络异常");
                            return;
                        }

                        if(response.getIntValue("code")==200){
                            // The rows are read from data.list in the body.
                            List<LevelRecord> levelRecordList=JSON.parseArray(
                                    response.getJSONObject("data").getString("list"),
                                    LevelRecord.class);

                            // Only an empty page 1 means there is no history at all. In that case
                            // the no-record text is shown and the footer state is left unchanged.
                            if(mPage==1 && levelRecordList.size()==0){
                                tvNoRecord.setVisibility(View.VISIBLE);
                                return;
                            }

                            // Worked case: pages 1 and 2 return rows, so mPage reaches 3. Page 3
                            // returns empty, so the footer switches to the end state and isNoMore
                            // blocks further requests.
                            if(levelRecordList.size()==0){
                                adapter.setLoadState(LoadMoreWrapper.LOADING_END);
                                isNoMore=true;
                            }
                            else {
                                levelRecords.addAll(levelRecordList);
                                adapter.notifyDataSetChanged();
                                adapter.setLoadState(LoadMoreWrapper.LOADING_COMPLETE);
                                mPage++;
                                isNoMore=false;
                            }
                        }
                        else {
                            CommonUtils.toast(response.getString("message"));
                        }
                    }
                });
    }

    private class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.ViewHolder>{
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(LevelRecordActivity.this)
                    .inflate(R.layout.item_level_record,parent,false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Both branches are needed because holders are recycled. The first row hides its line,
            // and any other row must show it again.
            if(position==0){
                holder.viewLine.setVisibility(View.GONE);
            }
            else {
                holder.viewLine.setVisibility(View.VISIBLE);
            }

            LevelRecord levelRecord=levelRecords.get(position);

            // level_num starts at 1, so level 1 picks level1 at index 0 and level 5 picks level5
            // at index 4.
            holder.ivLevelNum.setImageResource(levelIcons[levelRecord.getLevel_num()-1]);
            // The period is shown as the start and end values joined by a hyphen.
            holder.tvTime.setText(levelRecord.getStart_time()+"-"+levelRecord.getEnd_time());
            holder.tvLevelName.setText(levelRecord.getLevel_name());
            holder.tvOrderCount.setText(levelRecord.getOrder_count());
            holder.tvOntimeScale.setText(levelRecord.getOntime_scale()+"%");
            holder.tvCommentScore.setText(levelRecord.getComment_score());
        }

        @Override
        public int getItemCount() {
            return levelRecords.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder{
            View viewLine;
            ImageView ivLevelNum;
            TextView tvTime;
            TextView tvLevelName;
            TextView tvOrderCount;
            TextView tvOntimeScale;
            TextView tvCommentScore;

            public ViewHolder(View itemView) {
                super(itemView);
                viewLine=itemView.findViewById(R.id.view_line);
                ivLevelNum= (ImageView) itemView.findViewById(R.id.iv_level_num);
                tvTime= (TextView) itemView.findViewById(R.id.tv_time);
                tvLevelName= (TextView) itemView.findViewById(R.id.tv_level_name);
                tvOrderCount= (TextView) itemView.findViewById(R.id.tv_order_count);
                tvOntimeScale= (TextView) itemView.findViewById(R.id.tv_ontime_scale);
                tvCommentScore= (TextView) itemView.findViewById(R.id.tv_comment_score);
            }
        }
    }

}
