/*
 * Shows the courier's cooperating teams, or their pending team-join appeals, in a list, and lets
 * the courier switch the active team or end a cooperation. onCreate picks one of two GET requests
 * from the stored team id and the is_oem resource. Both requests refill the shared merchants list
 * in place and then refresh the adapter. Row clicks and dismiss buttons open confirm dialogs that
 * POST to the server. Switching a team restarts the app at NormalModeActivity, and ending a
 * cooperation forces a fresh login. need_select_team blocks every way back until a team is chosen.
 */
package com.evsatro.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.jiuyi.distributor.R;
import com.evsatro.application.RunFastApplication;
import com.evsatro.helperinfo.CooperationMerchant;
import com.evsatro.http.HttpGetUtils;
import com.evsatro.http.JSONCallBack;
import com.evsatro.normalMode.activities.NormalModeActivity;
import com.evsatro.util.CommonUtils;
import com.evsatro.util.PushHelper;
import com.evsatro.util.RecyclerViewNoBugLinearLayoutManager;
import com.evsatro.util.SharedPreferenceUtil;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * 合作团队
 */

public class CooperationTeamActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageButton btnBack;
    private TextView tvTitle;
    private TextView tvNotice;
    private RecyclerView mRecyclerView;
    /**
     * Two different no-team placeholders: the first is shown in OEM builds (is_oem == 1), the
     * second in non-OEM builds.
     */
    private LinearLayout llNoTuanduiOEM,llNoTuandui;
    private Button btnEdit;
    private CooperationTeamAdapter adapter;

    /**
     * Mirrors the adapter's own status field; onClick changes both together so the edit button
     * label and the rows agree.
     */
    private int adapterStatus = 0;  //0，正常查看团队状态  1,编辑状态
    /**
     * The same list instance is handed to the adapter, so callbacks must clear and addAll on it
     * rather than assign a new list, or the adapter would keep showing the old one.
     */
    private ArrayList<CooperationMerchant> merchants = new ArrayList<>();

    /**
     * When 1, both the title-bar back button and the system back press are refused with a toast,
     * so the user must pick a team.
     */
    private int need_select_team;  //是否需要选择团队
    /**
     * Starts as "" rather than null so the equals("0") checks in onCreate never throw; a null or
     * empty stored id leaves it "", which leads to getRelateTeams.
     */
    private String team_id = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // initView must run before the adapter is attached, because it is what assigns
        // mRecyclerView and its layout manager.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cooperation_tuandui);

        initView();
        adapter = new CooperationTeamAdapter(merchants);
        mRecyclerView.setAdapter(adapter);
        //判断是否需要选择团队
        need_select_team = getIntent().getIntExtra("need_select_team",0);

        // The stored id is copied only when it is non-null and non-empty; e.g. a stored "12"
        // becomes team_id, while "" keeps the default "".
        if (RunFastApplication.mUser.getTeam().getTeam_id() != null &&
                !RunFastApplication.mUser.getTeam().getTeam_id().isEmpty()){
            team_id = RunFastApplication.mUser.getTeam().getTeam_id();
        }

        //OEM 版未绑定团队,查询入驻申请
        if (team_id.equals("0") && getResources().getInteger(R.integer.is_oem) ==1){
            getTeamJoinAppeals();
        } else {
            //非 OEM 版未绑定团队,显示无团队提示
            if (team_id.equals("0") && getResources().getInteger(R.integer.is_oem) ==0){
                llNoTuandui.setVisibility(View.VISIBLE);
                llNoTuanduiOEM.setVisibility(View.GONE);
                tvNotice.setVisibility(View.GONE);
                btnEdit.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.GONE);
            }else {
                getRelateTeams();
            }
        }

    }

    /**
     * Finds the views, wires the back, edit, nearby-team and disclaimer controls to this activity's
     * onClick and sets the fixed title; it changes no visibility, which is left to the load paths.
     */
    private void initView() {
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvNotice = (TextView) findViewById(R.id.tv_notice);
        llNoTuanduiOEM = (LinearLayout) findViewById(R.id.ll_no_tuandui_oem);
        llNoTuandui = (LinearLayout) findViewById(R.id.ll_no_tuandui);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(this));
        btnEdit = (Button) findViewById(R.id.btn_edit);
        btnEdit.setOnClickListener(this);
        findViewById(R.id.btn_nearby_team).setOnClickListener(this);
        findViewById(R.id.tv_disclaimer).setOnClickListener(this);

        tvTitle.setText("合作团队");
    }


    //获取入驻申请
    private void getTeamJoinAppeals() {
        // Fetches this courier's join appeals with the shared auth headers; the class tag groups
        // the request with this screen's other calls.
        GetBuilder getBuilder = OkHttpUtils.get().url("https://api.courier-team.example/courier/courier/getTeamJoinAppeals");
        getBuilder
                .headers(CommonUtils.getHeader())
                .tag(CooperationTeamActivity.class)
                .build()
                .execute(new JSONCallBack() {

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        CommonUtils.toast("网络异常");
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        // A null parsed body is treated like a network failure and leaves the list
                        // and views untouched.
                        if (response == null) {
                            CommonUtils.toast("网络异常");
                            return;
                        }

                        // Only code 200 counts as success; any other code just shows the server's
                        // message and leaves the current list as it was.
                        if (response.getIntValue("code") != 200) {
                            CommonUtils.toast(response.getString("message"));
                        } else {
                            // Clearing first means a repeated load replaces the rows instead of
                            // appending duplicates.
                            merchants.clear();
                            merchants.addAll(JSON.parseArray(response.getString("data"),CooperationMerchant.class));
                            // No appeals shows the OEM no-team panel; otherwise the list is shown
                            // with a pending-review notice and the edit button hidden, so no edit
                            // mode can be entered for appeal rows.
                            if (merchants.size() == 0) {
                                llNoTuanduiOEM.setVisibility(View.VISIBLE);
                                llNoTuandui.setVisibility(View.GONE);
                                tvNotice.setVisibility(View.GONE);
                                btnEdit.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.GONE);
                            } else {
                                llNoTuandui.setVisibility(View.GONE);
                                llNoTuanduiOEM.setVisibility(View.GONE);
                                tvNotice.setVisibility(View.VISIBLE);
                                tvNotice.setText("系统已提交您的入驻申请，待团队审核通过后方可达成合作");

                                btnEdit.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.VISIBLE);
                            }
                            // Runs for both the empty and non-empty result so the adapter always
                            // matches the freshly replaced list.
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    //获取合作团队
    private void getRelateTeams() {
        // Without a connection no request is sent and the current screen stays as it is.
        if (HttpGetUtils.isOpenNetwork(this)) {
            GetBuilder builder = OkHttpUtils.get().url("https://api.courier-team.example/api/teamCourier/getRelateTeams");

            builder.headers(CommonUtils.getHeader())
                    .tag(CooperationTeamActivity.class)
                    .build()
                    .execute(new StringCallback() {

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            CommonUtils.toast("请稍后重试");
                        }

                        @Override
                        public void onResponse(String s, int id) {
                            try {
                                // The body arrives as a raw string and is parsed here; malformed
                                // JSON is caught below and reported with the retry toast.
                                JSONObject response = JSON.parseObject(s);
                                if (response.getIntValue("code") == 200) {
                                    merchants.clear();
                                    merchants.addAll(JSON.parseArray(response.getString("data"),CooperationMerchant.class));
                                    // For an empty result the placeholder follows the build type;
                                    // an is_oem value other than 0 or 1 leaves both placeholders
                                    // as they were.
                                    if (merchants.size() == 0) {
                                        if (getResources().getInteger(R.integer.is_oem) == 1){
                                            llNoTuanduiOEM.setVisibility(View.VISIBLE);
                                            llNoTuandui.setVisibility(View.GONE);
                                        }else if (getResources().getInteger(R.integer.is_oem) == 0){
                                            llNoTuanduiOEM.setVisibility(View.GONE);
                                            llNoTuandui.setVisibility(View.VISIBLE);
                                        }
                                        tvNotice.setVisibility(View.GONE);
                                        btnEdit.setVisibility(View.GONE);
                                        mRecyclerView.setVisibility(View.GONE);
                                    } else {
                                        llNoTuandui.setVisibility(View.GONE);
                                        llNoTuanduiOEM.setVisibility(View.GONE);
                                        tvNotice.setVisibility(View.VISIBLE);
                                        findViewById(R.id.tv_disclaimer).setVisibility(View.VISIBLE);
                                        mRecyclerView.setVisibility(View.VISIBLE);
                                    }
                                    adapter.notifyDataSetChanged();
                                } else {
                                    CommonUtils.toast(response.getString("message"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                CommonUtils.toast("请稍后重试");
                            }
                        }
                    });
        } else {
            CommonUtils.toast("没有网络连接，请连接网络");
        }
    }

    //取消合作
    private void onDismiss(final int position) {
        new AlertDialog.Builder(this)
                .setTitle("解除合作")
                .setMessage("是否解除与<" + merchants.get(position).getTeam_name() + ">的合作关系? 解除后关联后，需重新登录。方可继续正常使用")
                .setNegativeButton("否", (dialogInterface, i) -> dialogInterface.dismiss())
                .setPositiveButton("确认", (dialog, which) -> {
                    // The network check uses the application instance, and with no connection the
                    // dialog closes with a toast and nothing is sent.
                    if (HttpGetUtils.isOpenNetwork(RunFastApplication.getAppInstance())) {
                        PostFormBuilder builder = OkHttpUtils.post()
                                .url("https://api.courier-team.example/api/teamCourier/cancelCourierRelateTeam");

                        // Sends the team id as a form field; String.valueOf turns a null id into
                        // the text "null" instead of throwing.
                        builder.headers(CommonUtils.getHeader())
                                .addParams("team_id", String.valueOf(merchants.get(position).getTeam_id()))
                                .tag(CooperationTeamActivity.class)
                                .build()
                                .execute(new StringCallback() {

                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        CommonUtils.toast("请稍后重试");
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onResponse(String s, int id) {
                                        try {
                                            JSONObject response = JSON.parseObject(s);
                                            // On success the list is reloaded and then the
                                            // re-login dialog is shown; on a server refusal the
                                            // list is also reloaded, and the message is shown in
                                            // its own dialog.
                                            if (response.getIntValue("code") == 200) {
                                                dialog.dismiss();
                                                getRelateTeams();
                                                quitLogin();//告诉用户要退出
                                            } else {
                                                getRelateTeams();
                                                dialog.dismiss();
                                                new AlertDialog.Builder(CooperationTeamActivity.this)
                                                        .setMessage(response.getString("message"))
                                                        .setPositiveButton("知道了",(dialogInterface, i) -> dialogInterface.dismiss())
                                                        .show();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            CommonUtils.toast("请稍后重试");
                                            dialog.dismiss();
                                        }
                                    }
                                });
                    } else {
                        dialog.dismiss();
                        CommonUtils.toast("没有网络连接，请连接网络");
                    }
                })
                .show();
    }

    /**
     * Shows a dialog that cannot be cancelled, so its single button is the only way forward: it
     * logs the user out and restarts at the login screen.
     */
    private void quitLogin() {
        new AlertDialog.Builder(this)
                .setTitle("解除成功")
                .setMessage("需重新登录,方可继续正常使用")
                .setCancelable(false)
                .setPositiveButton("重新登录", (dialog, which) -> {
                    // clear() must come before the two putBoolean calls, otherwise it would wipe
                    // the flags that are set for the login flow.
                    SharedPreferenceUtil.clear();
                    SharedPreferenceUtil.putBoolean("isone", false);
                    SharedPreferenceUtil.putBoolean("havesetphone", true);
                    PushHelper.INSTANCE.aliyunUnbindTag();
                    // Push is stopped only if it is still running, so a second logout does not
                    // stop it again.
                    if (!JPushInterface.isPushStopped(getApplicationContext())) {
                        JPushInterface.stopPush(getApplicationContext());
                    }
                    Intent intent = new Intent(CooperationTeamActivity.this, LoginActivity.class);
                    // CLEAR_TASK together with NEW_TASK removes every activity of the task, so
                    // back from the login screen cannot return to a logged-in screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                })
                .show();
    }

    //切换选择团队
    private void selectTeam(final int position) {
        PostFormBuilder builder = OkHttpUtils.post().url("https://api.courier-team.example/api/teamCourier/selectTeam");
        builder.headers(CommonUtils.getHeader())
                .addParams("team_id", merchants.get(position).getTeam_id())
                .tag(CooperationTeamActivity.class)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        CommonUtils.toast("网络异常");
                    }

                    @Override
                    public void onResponse(String s, int id) {
                        try {
                            JSONObject response = JSON.parseObject(s);
                            if (response.getIntValue("code") == 200) {
                                CommonUtils.toast("切换成功");
                                // After a successful switch the app restarts at the main order
                                // screen with the task cleared, so screens built for the old team
                                // are not kept.
                                Intent intent = new Intent(CooperationTeamActivity.this, NormalModeActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finish();
                            } else {
                                CommonUtils.toast(response.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            CommonUtils.toast("网络异常");
                        }
                    }
                });
    }

    /**
     * Renders merchants rows, sharing the activity's list rather than copying it; status 1 is edit
     * mode, in which rows cannot be clicked to switch teams.
     */
    public class CooperationTeamAdapter extends RecyclerView.Adapter<CooperationTeamAdapter.ViewHolder> {

        private ArrayList<CooperationMerchant> mData;
        private int status = 0; // 0,正常状态  1.编辑状态

        public CooperationTeamAdapter(ArrayList<CooperationMerchant> mData) {
            this.mData = mData;
        }

        @Override
        public CooperationTeamAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_cooperation_tuandui, parent, false);

            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CooperationTeamAdapter.ViewHolder holder, final int position) {
            final CooperationMerchant merchant = mData.get(position);
            holder.tvName.setText(merchant.getTeam_name());
            holder.tvTel.setText(merchant.getTel());
            holder.tvAddress.setText(merchant.getAddress());
            holder.btnDismissCooperation.setVisibility(status == 0 ? View.GONE : View.VISIBLE);
            // Only the exact string "1" marks the current team; INVISIBLE keeps the icon's space
            // so row text stays aligned.
            if ("1".equals(merchant.getSelected())) {

                holder.ivSelect.setVisibility(View.VISIBLE);
            } else {
                holder.ivSelect.setVisibility(View.INVISIBLE);
            }
            holder.btnDismissCooperation.setOnClickListener(view -> onDismiss(position));

            //点击切换服务团队
            holder.itemView.setOnClickListener(view -> itemClick(position));

            //编辑状态 不可选中
            holder.itemView.setClickable(status == 0);

            //入驻申请审核状态
            if (!TextUtils.isEmpty(merchant.getAppeal_status())) {
                holder.btnDismissCooperation.setVisibility(View.GONE);
                holder.tvStatus.setVisibility(View.VISIBLE);

                if (merchant.getAppeal_status().equals("0")) {
                    holder.tvStatus.setText("审核中");
                    holder.tvStatus.setTextColor(getResources().getColor(R.color.text_blue));
                } else if (merchant.getAppeal_status().equals("-1")) {
                    holder.tvStatus.setText("被拒绝");
                    holder.tvStatus.setTextColor(getResources().getColor(R.color.text_red));
                }
            } else {
                // Rows without an appeal status show the dismiss button only in edit mode and hide
                // the status label.
                holder.btnDismissCooperation.setVisibility(status == 0 ? View.GONE : View.VISIBLE);
                holder.tvStatus.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        /**
         * Rebinds every row so the new mode reaches clickability and buttons at once.
         */
        public void setStatus(int status) {
            this.status = status;
            notifyDataSetChanged();
        }

        /**
         * Caches the row's child views once per inflated row so binding does not search the layout
         * again.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView ivSelect;
            TextView tvName;
            TextView tvTel;
            Button btnDismissCooperation;
            TextView tvAddr;
            TextView tvAddress;
            TextView tvStatus;

            public ViewHolder(View itemView) {
                super(itemView);
                ivSelect = (ImageView) itemView.findViewById(R.id.iv_select);
                tvName = (TextView) itemView.findViewById(R.id.tv_name);
                tvTel = (TextView) itemView.findViewById(R.id.tv_tel);
                btnDismissCooperation = (Button) itemView.findViewById(R.id.btn_dismiss_cooperation);
                tvAddr = (TextView) itemView.findViewById(R.id.tvAddr);
                tvAddress = (TextView) itemView.findViewById(R.id.tv_address);
                tvStatus = (TextView) itemView.findViewById(R.id.tv_status);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The back button is refused while a team must be chosen; the edit button flips between 0
        // and 1, updating the field, the adapter and the button label in one step.
        switch (view.getId()) {
            case R.id.btn_back:

                //需要选择团队 禁止返回
                if (need_select_team == 1){
                    CommonUtils.toast("请选择团队");
                    return;
                }
                finish();
                break;
            case R.id.btn_edit:
                if (adapterStatus == 0) {
                    adapterStatus = 1;
                    adapter.setStatus(adapterStatus);
                    btnEdit.setText("取消编辑");
                } else {
                    adapterStatus = 0;
                    adapter.setStatus(adapterStatus);
                    btnEdit.setText("编辑");
                }
                break;
            case R.id.btn_nearby_team:
                startActivity(new Intent(this, NearbyTeamActivity.class));
                break;
            case R.id.tv_disclaimer:
                startActivity(new Intent(this, DisclaimerNoticeActivity.class));
                break;
        }
    }


    //点击item进入选择团队
    private void itemClick(int position) {
        new AlertDialog.Builder(this)
                .setMessage("确认切换<" + merchants.get(position).getTeam_name() + ">为当前服务团队？")
                .setPositiveButton("确认", (dialog, which) -> selectTeam(position))
                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                .show();
    }

    @Override
    public void onBackPressed() {
        //需要选择团队 禁止返回操作
        if (need_select_team == 1){
            CommonUtils.toast("请选择团队");
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CooperationTeamActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CooperationTeamActivity");
        MobclickAgent.onPause(this);
    }
}
