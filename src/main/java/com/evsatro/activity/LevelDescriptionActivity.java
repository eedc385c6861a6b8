/*
 * Shows per-level target figures and per-level rewards in two stacked lists that both read one
 * shared list of LevelDesc entries. After initView binds the views, initVariables attaches one
 * adapter to each list. fetchData then issues a single GET, appends the JSON data array to the
 * shared list, and tells both adapters to redraw. Each reward row has a tap target that opens
 * LevelCalcDialog with that level's two calculation texts. Rows take their icon from levelIcons by
 * position, so the list order decides which icon a level gets.
 */
package com.evsatro.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jiuyi.distributor.R;
import com.evsatro.base.BaseActivity;
import com.evsatro.http.JSONCallBack;
import com.evsatro.model.LevelDesc;
import com.evsatro.util.CommonUtils;
import com.evsatro.views.LevelCalcDialog;
import com.evsatro.views.MyListView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class LevelDescriptionActivity extends BaseActivity{
    private ImageButton btnBack;
    private TextView tvTitle;
    private MyListView lvLevelStandard;
    private MyListView lvLevelReward;
    /**
     * Shared by both adapters. It only grows, because each successful response is appended to it.
     */
    private List<LevelDesc> levelDescs=new ArrayList<>();
    private StandardAdapter standardAdapter;
    private AwardAdapter awardAdapter;
    /**
     * Both adapters index these five icons by row position, so row 0 gets level1 and row 4 gets
     * level5.
     */
    private int[] levelIcons={R.drawable.level1,R.drawable.level2,
            R.drawable.level3,R.drawable.level4,R.drawable.level5};

    @Override
    protected void initView() {
        setContentView(R.layout.activity_level_description);
        btnBack= (ImageButton) findViewById(R.id.btn_back);
        tvTitle= (TextView) findViewById(R.id.tv_title);
        lvLevelStandard= (MyListView) findViewById(R.id.lv_level_standard);
        lvLevelReward= (MyListView) findViewById(R.id.lv_level_reward);

        tvTitle.setText("等级说明");
        btnBack.setOnClickListener(view -> finish());
    }

    @Override
    protected void initVariables() {
        standardAdapter=new StandardAdapter();
        lvLevelStandard.setAdapter(standardAdapter);

        awardAdapter=new AwardAdapter();
        lvLevelReward.setAdapter(awardAdapter);
    }

    @Override
    protected void fetchData() {
        getLevelDesc();
    }

    private void getLevelDesc(){
        // The dialog is dismissed at the start of each callback, on the error path and on the
        // response path.
        showProgressDialog();
        OkHttpUtils.get()
                .url("https://api.courier-platform.example/courier/CourierLevel/getLevelDesc")
                .headers(CommonUtils.getHeader())
                .tag(LevelDescriptionActivity.class)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissProgressDialog();
                        CommonUtils.toast("网络异常");
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        dismissProgressDialog();
                        // A null parsed body is reported to the user the same way as a failed
                        // request.
                        if(response==null){
                            CommonUtils.toast("网络异常");
                            return;
                        }

                        // This code is read from the JSON body, not from the HTTP status. Any
                        // value other than 200 shows the server's message instead of rows.
                        if(response.getIntValue("code")==200){
                            // The data field is parsed as an array of LevelDesc and appended. Both
                            // adapters are then notified, because they read the same list.
                            levelDescs.addAll(JSON.parseArray(response.getString("data"),
                                    LevelDesc.class));
                            standardAdapter.notifyDataSetChanged();
                            awardAdapter.notifyDataSetChanged();
                        }
                        else {
                            CommonUtils.toast(response.getString("message"));
                        }
                    }
                });
    }

    /**
     * Called from a reward row's tap target. position indexes levelDescs, so it must name an
     * existing row. Both calculation texts of that level go into the bundle under the keys the
     * dialog is built with.
     */
    private void lookCalcDesc(int position){
        Bundle bundle=new Bundle();
        bundle.putSerializable("merchantCalcDesc",levelDescs.get(position).getMerchant_calc_desc());
        bundle.putSerializable("runCalcDesc",levelDescs.get(position).getRun_calc_desc());
        LevelCalcDialog.newsInstance(bundle).show(getSupportFragmentManager(),
                "LevelCalcDialog");
    }

    /**
     * Lists the target figures for each level. A ViewHolder is kept in each row's tag, so
     * findViewById runs only when a row is first inflated and recycled rows just rebind.
     */
    private class StandardAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return levelDescs.size();
        }

        @Override
        public Object getItem(int i) {
            return levelDescs.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if(view==null){
                viewHolder=new ViewHolder();
                view= LayoutInflater.from(LevelDescriptionActivity.this).
                        inflate(R.layout.item_level_standard,null);

                viewHolder.ivLevel= (ImageView) view.findViewById(R.id.iv_level);
                viewHolder.tvLevelName= (TextView) view.findViewById(R.id.tv_level_name);
                viewHolder.tvTargetOrderCount= (TextView)
                        view.findViewById(R.id.tv_target_order_count);
                viewHolder.tvTargetOntimeScale= (TextView)
                        view.findViewById(R.id.tv_target_ontime_scale);
                viewHolder.tvTargetUserGrade= (TextView)
                        view.findViewById(R.id.tv_target_user_grade);

                view.setTag(viewHolder);
            }
            else {
                viewHolder= (ViewHolder) view.getTag();
            }

            LevelDesc levelDesc=levelDescs.get(i);
            viewHolder.ivLevel.setImageResource(levelIcons[i]);
            viewHolder.tvLevelName.setText(levelDesc.getLevel_name());
            viewHolder.tvTargetOrderCount.setText(levelDesc.getTarget_order_count());
            // The ratio is shown with a percent sign appended, so a value of 95 appears as 95%.
            viewHolder.tvTargetOntimeScale.setText(levelDesc.getTarget_ontime_scale()+"%");
            viewHolder.tvTargetUserGrade.setText(levelDesc.getTarget_user_grade());

            return view;
        }

        class ViewHolder{
            ImageView ivLevel;
            TextView tvLevelName;
            TextView tvTargetOrderCount;
            TextView tvTargetOntimeScale;
            TextView tvTargetUserGrade;
        }
    }

    /**
     * Lists the reward figures for each level, reusing holders the same way as StandardAdapter,
     * and adds a tap target per row.
     */
    private class AwardAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return levelDescs.size();
        }

        @Override
        public Object getItem(int i) {
            return levelDescs.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if(view==null){
                viewHolder=new ViewHolder();
                view= LayoutInflater.from(LevelDescriptionActivity.this).
                        inflate(R.layout.item_level_award,null);

                viewHolder.ivLevel= (ImageView) view.findViewById(R.id.iv_level);
                viewHolder.tvLevelName= (TextView) view.findViewById(R.id.tv_level_name);
                viewHolder.tvHandOrderCount= (TextView)
                        view.findViewById(R.id.tv_hand_order_count);
                viewHolder.tvAwardMoney= (TextView)
                        view.findViewById(R.id.tv_award_money);
                viewHolder.tvLook= (TextView)
                        view.findViewById(R.id.tv_look);

                view.setTag(viewHolder);
            }
            else {
                viewHolder= (ViewHolder) view.getTag();
            }

            LevelDesc levelDesc=levelDescs.get(i);
            viewHolder.ivLevel.setImageResource(levelIcons[i]);
            viewHolder.tvLevelName.setText(levelDesc.getLevel_name());
            viewHolder.tvHandOrderCount.setText(levelDesc.getHand_order_count());
            viewHolder.tvAwardMoney.setText(levelDesc.getAward_money());
            // The listener is set on every bind, not only at inflate. That way a recycled row
            // opens the dialog for its current position rather than the position it was first
            // built for.
            viewHolder.tvLook.setOnClickListener(view1 -> lookCalcDesc(i));

            return view;
        }

        class ViewHolder{
            ImageView ivLevel;
            TextView tvLevelName;
            TextView tvHandOrderCount;
            TextView tvAwardMoney;
            TextView tvLook;
        }
    }
}
