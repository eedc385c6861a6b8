/*
 * Shows a courier level leaderboard of the kind chosen by the string "type" argument. The first
 * three entries go into fixed podium views and the rest into a list that starts at rank 4.
 * fetchData shows a progress dialog and calls listRank, which fetches the ranking with OkHttpUtils
 * and hands a successful result to loadData. loadData removes the top three from levelRanks, so
 * the same list, now holding only the remaining entries, feeds Adapter. Type "1" shows values as
 * order counts, type "2" as whole percentages, and any other type shows the raw value without a
 * unit.
 */
package com.evsatro.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.jiuyi.distributor.R;
import com.evsatro.base.BaseFragment;
import com.evsatro.http.JSONCallBack;
import com.evsatro.model.LevelRank;
import com.evsatro.util.CommonUtils;
import com.evsatro.util.RecyclerViewNoBugLinearLayoutManager;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class LevelLeaderboardFragment extends BaseFragment {

    /**
     * Kept as a string; it is sent as the request parameter and switched on to pick the unit and
     * value format.
     */
    private String type;

    private CircleImageView ivTop1;
    private TextView tvTop1Name;
    private TextView tvTop1Unit;
    private TextView tvTop1Value;

    private CircleImageView ivTop2;
    private TextView tvTop2Name;
    private TextView tvTop2Unit;
    private TextView tvTop2Value;

    private CircleImageView ivTop3;
    private TextView tvTop3Name;
    private TextView tvTop3Unit;
    private TextView tvTop3Value;

    private RecyclerView mRecyclerView;

    private Adapter adapter;

    /**
     * Replaced by each successful response. After loadData it holds the entries from rank 4 on,
     * which is what Adapter shows.
     */
    private List<LevelRank> levelRanks = new ArrayList<>();

    @Override
    protected void initViews(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_rank_leaderboard, container, false);
        ivTop3 = view.findViewById(R.id.iv_top3);
        tvTop3Value = view.findViewById(R.id.tv_top3_value);
        tvTop3Unit = view.findViewById(R.id.tv_top3_unit);
        ivTop1 = view.findViewById(R.id.iv_top1);
        tvTop1Value = view.findViewById(R.id.tv_top1_value);
        tvTop1Unit = view.findViewById(R.id.tv_top1_unit);
        ivTop2 = view.findViewById(R.id.iv_top2);
        tvTop2Value = view.findViewById(R.id.tv_top2_value);
        tvTop2Unit = view.findViewById(R.id.tv_top2_unit);

        tvTop1Name = view.findViewById(R.id.tv_top1_name);
        tvTop2Name = view.findViewById(R.id.tv_top2_name);
        tvTop3Name = view.findViewById(R.id.tv_top3_name);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(mActivity));
    }

    /**
     * Needs the "type" string argument, and must run after initViews, which creates mRecyclerView.
     */
    @Override
    protected void initVariables() {
        type = getArguments().getString("type");
        adapter = new Adapter();
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void fetchData() {
        // The dialog is dismissed in both the error callback and the response callback.
        showProgressDialog();
        listRank();
    }

    private void listRank() {
        // Sends the common headers plus type as a query parameter.
        OkHttpUtils.get().url("https://api.courier.example/courier/CourierLevel/listRank")
                .headers(CommonUtils.getHeader()).tag(LevelLeaderboardFragment.class)
                .addParams("type", type)
                .build().execute(new JSONCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
                CommonUtils.toast("网络异常");
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                dismissProgressDialog();
                // A null body is reported the same way as a network failure.
                if (response == null) {
                    CommonUtils.toast("网络异常");
                    return;
                }
                if (response.getIntValue("code") != 200) {
                    CommonUtils.toast(response.getString("message"));
                } else {
                    levelRanks = JSON.parseArray(response.getString("data"), LevelRank.class);
                    // parseArray can yield null when data is absent; an empty list keeps loadData
                    // and getItemCount from dereferencing null.
                    if (levelRanks == null) {
                        levelRanks = new ArrayList<>();
                    }
                    loadData();
                }
            }
        });
    }

    /**
     * Fills the three podium slots in order by removing the head of levelRanks three times. With
     * fewer than three entries, remove(0) throws, the outer catch skips the remaining slots, and
     * the list is still refreshed. For example, two entries fill slots 1 and 2 and leave an empty
     * list.
     */
    private void loadData() {
        try {
            LevelRank top1 = levelRanks.remove(0);
            switch (type) {
                case "1":
                    tvTop1Unit.setText("单");
                    tvTop1Value.setText(top1.getValue());
                    break;
                case "2":
                    tvTop1Unit.setText("%");
                    // Percentage values are floored to an integer, so "87.6" becomes 87.
                    tvTop1Value.setText(String.valueOf((int) Math.floor(Double.valueOf(top1.getValue()))));
                    break;
                default:
                    tvTop1Unit.setText("");
                    tvTop1Value.setText(top1.getValue());
                    break;
            }
            tvTop1Name.setText(top1.getUser_name());
            // Image loading errors are swallowed so the remaining slots still get filled; the
            // photo path is appended to the image host.
            try {
                Glide.with(this).load("http://img.courier.example" + top1.getPhoto())
                        .placeholder(R.drawable.avatar_default)
                        .dontAnimate()
                        .into(ivTop1);
            } catch (Exception e) {
            }

            LevelRank top2 = levelRanks.remove(0);
            switch (type) {
                case "1":
                    tvTop2Unit.setText("单");
                    tvTop2Value.setText(top2.getValue());
                    break;
                case "2":
                    tvTop2Unit.setText("%");
                    tvTop2Value.setText(String.valueOf((int) Math.floor(Double.valueOf(top2.getValue()))));
                    break;
                default:
                    tvTop2Unit.setText("");
                    tvTop2Value.setText(top2.getValue());
                    break;
            }
            tvTop2Name.setText(top2.getUser_name());
            try {
                Glide.with(this).load("http://img.courier.example" + top2.getPhoto())
                        .placeholder(R.drawable.avatar_default)
                        .dontAnimate()
                        .into(ivTop2);
            } catch (Exception e) {
            }

            LevelRank top3 = levelRanks.remove(0);
            switch (type) {
                case "1":
                    tvTop3Unit.setText("单");
                    tvTop3Value.setText(top3.getValue());
                    break;
                case "2":
                    tvTop3Unit.setText("%");
                    tvTop3Value.setText(String.valueOf((int) Math.floor(Double.valueOf(top3.getValue()))));
                    break;
                default:
                    tvTop3Unit.setText("");
                    tvTop3Value.setText(top3.getValue());
                    break;
            }
            tvTop3Name.setText(top3.getUser_name());
            try {
                Glide.with(this).load("http://img.courier.example" + top3.getPhoto())
                        .placeholder(R.drawable.avatar_default)
                        .dontAnimate()
                        .into(ivTop3);
            } catch (Exception e) {
            }
            // Refreshes the list after the podium, so it shows only the entries left after
            // removal.
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            // Runs on any failure above, so the list still reflects whatever was removed.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads the fragment's levelRanks and type directly, so a list replaced in listRank is seen on
     * the next notify.
     */
    private class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {

        class ViewHolder extends RecyclerView.ViewHolder {
            View viewLine;
            TextView tvRank;
            TextView tvName;
            TextView tvValue;
            TextView tvUnit;

            public ViewHolder(View itemView) {
                super(itemView);
                viewLine = itemView.findViewById(R.id.view_line);
                tvRank = itemView.findViewById(R.id.tv_rank);
                tvName = itemView.findViewById(R.id.tv_name);
                tvValue = itemView.findViewById(R.id.tv_value);
                tvUnit = itemView.findViewById(R.id.tv_unit);
            }
        }

        @NonNull
        @Override
        public Adapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Adapter.ViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_rank_leaderboard, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Adapter.ViewHolder holder, int position) {
            // The divider line is hidden above the first row only.
            if (position == 0) {
                holder.viewLine.setVisibility(View.GONE);
            } else {
                holder.viewLine.setVisibility(View.VISIBLE);
            }
            final LevelRank levelRank = levelRanks.get(position);
            // the top three are shown separately, so the list starts at rank 4
            holder.tvRank.setText(String.valueOf(position + 4));
            holder.tvName.setText(levelRank.getUser_name());
            // Applies the same unit and formatting rules as the podium slots.
            switch (type) {
                case "1":
                    holder.tvUnit.setText("单");
                    holder.tvValue.setText(levelRank.getValue());
                    break;
                case "2":
                    holder.tvUnit.setText("%");
                    holder.tvValue.setText(String.valueOf((int) Math.floor(Double.valueOf(levelRank.getValue()))));
                    break;
                default:
                    holder.tvUnit.setText("");
                    holder.tvValue.setText(levelRank.getValue());
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return levelRanks.size();
        }
    }

    @Override
    public void onResume() {
        // Reports page visibility to MobclickAgent analytics under this fragment's name.
        super.onResume();
        MobclickAgent.onPageStart("LevelLeaderboardFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LevelLeaderboardFragment");
    }
}
