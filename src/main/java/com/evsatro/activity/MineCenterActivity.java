/*
 * Builds the courier's personal center screen: a profile header, today's count, money and balance
 * figures, and a grid of entries that open other screens. The header is first drawn from the
 * cached global user in RunFastApplication.mUser. One second later the screen requests today's
 * figures and the fresh user profile. The profile reply replaces the global user, caches its JSON
 * in preferences and redraws the header. Switching working mode goes through a bottom sheet, a
 * POST to the server, and then a restart into that mode's main activity. An EventBus "getUserInfo"
 * event triggers the profile reload again. onDestroy unregisters from EventBus, drops the pending
 * delayed task and cancels the requests tagged with this class.
 */
package com.evsatro.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.support.design.widget.BottomSheetDialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.binioter.guideview.Guide;
import com.binioter.guideview.GuideBuilder;
import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.jiuyi.distributor.R;
import com.evsatro.application.RunFastApplication;
import com.evsatro.base.BaseActivity;
import com.evsatro.campus.activities.CampusMainActivity;
import com.evsatro.center.activity.CenterMainActivity;
import com.evsatro.http.JSONCallBack;
import com.evsatro.model.MessageEvent;
import com.evsatro.model.User;
import com.evsatro.normalMode.activities.NormalModeActivity;
import com.evsatro.util.CommonUtils;
import com.evsatro.util.SharedPreferenceUtil;
import com.evsatro.views.InsuranceNewFunction;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import de.hdodenhof.circleimageview.CircleImageView;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One onClick handles every clickable view registered in initView, dispatching on the view id, so
 * a new entry needs both a setOnClickListener call there and a case in onClick.
 */
public class MineCenterActivity extends BaseActivity implements View.OnClickListener {
    private View topView;
    private ImageButton btnBack;
    private ImageButton btnSetting;
    private CircleImageView ivAvatar;
    private TextView tvName, tvTel, tvRole, tvMode, tvLevel, tvRewardPunish, tvMyAppeal, tvSendStatistics, tvAccountBalance;
    private TextView tvReceiptPayment, tvDeposit, tvPayrollRecord, tvGetOrder, tvSelfEntry, tvCooperationTeam, tvRanking;
    private TextView tvPartner, tvInsurance, tvVerified, tvCount, tvMoney, tvBalance, tvLevelName, tvRealNameStatus;
    private LinearLayout llPersonalInfo, llInfo, llItem, llGetOrder, llCooperationTeam, llSelfEntry, llHistoryOrders, llCount, llMoney, llBalance;
    private RelativeLayout llLevel;
    private ImageView ivLevel, ivInsuranceStatus;
    private View viewBottom;

    /**
     * Built lazily on the first showChangeModeDialog call and reused afterwards; ivTrans, ivNormal
     * and ivCenter stay null until then, and modeSelect and changeMode depend on them.
     */
    private BottomSheetDialog changeModeDialog;
    /**
     * Check marks inside the mode sheet; modeSelect keeps exactly one of them visible, and
     * changeMode reads that visibility to work out the chosen mode.
     */
    private ImageView ivTrans, ivNormal, ivCenter;
    /**
     * Replaced by a new animator on every successful getData reply; it is kept only as the latest
     * instance.
     */
    private ValueAnimator animator;
    /**
     * Created on the thread that builds the activity, so the delayed fetch in fetchData runs on
     * that thread; onDestroy clears it so the fetch never fires after the screen is gone.
     */
    private final Handler delayHandler = new Handler();

    /**
     * Current working mode taken from the launching intent; the values handled are 0, 1 and 5, and
     * changeMode compares the user's choice against it.
     */
    private int mode = 0;
    /**
     * Indexed by level minus one, so levels 1 to 5 map to level1 through level5.
     */
    private int[] levelIcons = {R.drawable.level1, R.drawable.level2, R.drawable.level3, R.drawable.level4, R.drawable.level5};

    @Override
    protected void initView() {
        setContentView(R.layout.activity_mine_center);

        // Registration is needed for fetchUser to receive events, and it must be matched by the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);

        // top_view acts as the status bar placeholder, so content is laid out under a transparent
        // status bar while the navigation bar stays white with dark icons.
        ImmersionBar.with(this)
                .statusBarView(R.id.top_view)
                .transparentBar()
                .navigationBarDarkIcon(true)
                .navigationBarColor(R.color.white)
                .init();
        topView = findViewById(R.id.top_view);
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        btnSetting = findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(this);
        ivAvatar = findViewById(R.id.iv_avatar);
        tvName = findViewById(R.id.tv_name);
        tvTel = findViewById(R.id.tv_tel);
        tvRole = findViewById(R.id.tv_role);
        tvLevelName = findViewById(R.id.tv_level_name);
        ivLevel = findViewById(R.id.iv_level);
        llLevel = findViewById(R.id.ll_level);
        llPersonalInfo = findViewById(R.id.ll_personal_info);
        llPersonalInfo.setOnClickListener(this);
        llInfo = findViewById(R.id.ll_info);
        tvMode = findViewById(R.id.tv_mode);
        tvMode.setOnClickListener(this);
        tvLevel = findViewById(R.id.tv_level);
        tvLevel.setOnClickListener(this);
        tvRewardPunish = findViewById(R.id.tv_reward_punish);
        tvRewardPunish.setOnClickListener(this);
        tvMyAppeal = findViewById(R.id.tv_my_appeal);
        tvMyAppeal.setOnClickListener(this);
        tvSendStatistics = findViewById(R.id.tv_send_statistics);
        tvSendStatistics.setOnClickListener(this);
        tvAccountBalance = findViewById(R.id.tv_account_balance);
        tvAccountBalance.setOnClickListener(this);
        tvReceiptPayment = findViewById(R.id.tv_receipt_payment);
        tvReceiptPayment.setOnClickListener(this);
        tvDeposit = findViewById(R.id.tv_deposit);
        tvDeposit.setOnClickListener(this);
        tvPayrollRecord = findViewById(R.id.tv_payroll_record);
        tvPayrollRecord.setOnClickListener(this);
        llItem = findViewById(R.id.ll_item);
        tvGetOrder = findViewById(R.id.tv_get_order);
        llGetOrder = findViewById(R.id.ll_get_order);
        llGetOrder.setOnClickListener(this);
        tvSelfEntry = findViewById(R.id.tv_self_entry);
        llSelfEntry = findViewById(R.id.ll_self_entry);
        llSelfEntry.setOnClickListener(this);
        tvCooperationTeam = findViewById(R.id.tv_cooperation_team);
        llCooperationTeam = findViewById(R.id.ll_cooperation_team);
        llCooperationTeam.setOnClickListener(this);
        llHistoryOrders = findViewById(R.id.ll_history_orders);
        llHistoryOrders.setOnClickListener(this);
        tvRanking = findViewById(R.id.tv_ranking);
        tvRanking.setOnClickListener(this);
        tvPartner = findViewById(R.id.tv_partner);
        tvPartner.setOnClickListener(this);
        tvInsurance = findViewById(R.id.tv_insurance);
        tvInsurance.setOnClickListener(this);
        tvVerified = findViewById(R.id.tv_verified);
        tvVerified.setOnClickListener(this);
        tvCount = findViewById(R.id.tv_count);
        tvMoney = findViewById(R.id.tv_money);
        tvBalance = findViewById(R.id.tv_balance);
        llCount = findViewById(R.id.ll_count);
        llCount.setOnClickListener(this);
        llMoney = findViewById(R.id.ll_money);
        llMoney.setOnClickListener(this);
        llBalance = findViewById(R.id.ll_balance);
        llBalance.setOnClickListener(this);
        ivInsuranceStatus = findViewById(R.id.iv_insurance_status);
        tvRealNameStatus = findViewById(R.id.tv_real_name_status);
        viewBottom = findViewById(R.id.view_bottom);
        // viewBottom pads the bottom of the layout only on devices that report a navigation bar;
        // otherwise it takes no space at all.
        if (ImmersionBar.hasNavigationBar(this)) {
            viewBottom.setVisibility(View.VISIBLE);
        } else {
            viewBottom.setVisibility(View.GONE);
        }
    }

    /**
     * Runs after initView, since it writes to tvMode and tvPartner, which must already be bound.
     */
    @Override
    protected void initVariables() {
        // A missing extra falls back to 0. Any value other than 0, 1 or 5 leaves tvMode showing
        // its layout text.
        mode = getIntent().getIntExtra("mode", 0);
        switch (mode) {
            case 0:
                tvMode.setText("抢派模式");
                break;

            case 1:
                tvMode.setText("中转模式");
                break;

            case 5:
                tvMode.setText("集中配送模式");
                break;
        }
        // 是否是合伙人，1-是
        if (SharedPreferenceUtil.getInt("partner_master", 0) == 1) {
            tvPartner.setVisibility(View.VISIBLE);
        } else {
            // Hiding the entry is not enough here, so it is also made non-clickable.
            tvPartner.setVisibility(View.GONE);
            tvPartner.setClickable(false);
        }
    }

    /**
     * The header is drawn at once from the cached user; the network calls and the insurance guide
     * are postponed one second through delayHandler.
     */
    @Override
    protected void fetchData() {
        // Relies on RunFastApplication.mUser already being filled before this screen opens;
        // getInfo later redraws the header with fresh data.
        loadUserInfo();
        delayHandler.postDelayed(()->{
            getData();
            getInfo();
            SharedPreferences sharedPreferences = getSharedPreferences("showInsuranceNewFunction", Context.MODE_PRIVATE);
            boolean showInsuranceNewFunction = sharedPreferences.getBoolean("showInsuranceNewFunction", false);
            // The guide keeps appearing on each visit until its own click handler stores true
            // under this key; dismissing the screen any other way does not set it.
            if (!showInsuranceNewFunction) {
                showInsuranceNewFunction();
            }
        },1000);
    }

    /**
     * Fetches today's totals and animates the three header figures from zero up to the returned
     * values. Errors are ignored, so the figures keep their layout text.
     */
    private void getData() {
        GetBuilder builder = OkHttpUtils.get()
                .url("https://api.courier-service.example/courier/courier/getTodayMoneyStat");
        builder.headers(CommonUtils.getHeader())
                .tag(MineCenterActivity.class)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(final JSONObject object, int id) {
                        // A null object means the callback produced no JSON; nothing is shown in
                        // that case. A code other than 200 is also ignored silently.
                        if (object == null) {
                            return;
                        }
                        if (object.getIntValue("code") == 200) {
                            JSONObject data = object.getJSONObject("data");
                            final int count = data.getIntValue("count");
                            final float money = data.getFloatValue("money");
                            final float balance = data.getFloatValue("balance");
                            // Runs 0 to 1 over one second; each frame scales the three targets by
                            // the current fraction.
                            animator = ValueAnimator.ofFloat(0.0f, 1.0f);
                            animator.setDuration(1000);
                            animator.setInterpolator(new AccelerateDecelerateInterpolator());
                            animator.addUpdateListener(animation -> {
                                float cVal = (Float) animation.getAnimatedValue();
                                // Each frame truncates to an int. For example, money 12.5 at
                                // fraction 0.5 shows "6", and at fraction 1.0 shows "12".
                                tvCount.setText(String.valueOf((int) (count * cVal)));
                                tvMoney.setText(String.valueOf((int) (money * cVal)));
                                tvBalance.setText(String.valueOf((int) (balance * cVal)));
                            });
                            animator.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // At the end the raw server strings replace the truncated
                                    // numbers, so a value such as 12.5 finally shows its decimals
                                    // instead of "12".
                                    tvCount.setText(data.getString("count"));
                                    tvMoney.setText(data.getString("money"));
                                    tvBalance.setText(data.getString("balance"));
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });
                            animator.start();
                        }
                    }
                });
    }

    // 获取用户信息
    private void getInfo() {
        // Loads the current user's profile with the same auth headers and tag as getData, so
        // onDestroy cancels both together.
        GetBuilder builder = OkHttpUtils.get()
                .url("https://api.courier-service.example/courier/courier/getInfo");
        builder.headers(CommonUtils.getHeader())
                .tag(MineCenterActivity.class)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(final JSONObject object, int id) {
                        if (object == null) {
                            return;
                        }
                        if (object.getIntValue("code") == 200) {
                            // Overwrites the process-wide user and phone number, so any other
                            // screen reading RunFastApplication.mUser sees this data from now on.
                            RunFastApplication.mUser = JSON.parseObject(object.getString("data"), User.class);
                            RunFastApplication.userTel = RunFastApplication.mUser.getTel();
                            // The raw JSON and the state field are cached in preferences,
                            // presumably for reuse when the process starts again.
                            SharedPreferenceUtil.putString("user", object.getString("data"));
                            // 保存用户状态
                            SharedPreferenceUtil.putString("state", RunFastApplication.mUser.getState());
                            // Redraws the header from the user just stored, which refreshes
                            // avatar, level, team, insurance and real-name status.
                            loadUserInfo();
                        }
                    }
                });
    }

    /**
     * 保险新功能提示框
     */
    private void showInsuranceNewFunction() {
        // Highlights tvInsurance behind a dimming overlay at alpha 192. Auto dismiss and outside
        // touches are off, so only the component's click closes it.
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(tvInsurance)
                .setAlpha(192)
                .setAutoDismiss(false)
                .setOutsideTouchable(false)
                .setHighTargetGraphStyle(1)
                .setHighTargetPadding(-8);
        // The component's click callback is the only path that closes the guide and records that
        // it has been seen.
        InsuranceNewFunction insuranceNewFunction = new InsuranceNewFunction();
        builder.addComponent(insuranceNewFunction);
        Guide guide = builder.createGuide();
        guide.show(this);
        // On tap the introduction screen opens, the guide closes, and the flag is stored with
        // apply, so fetchData skips the guide on later visits.
        insuranceNewFunction.setOnClick(()->{
            startActivity(new Intent(this, InsuranceIntroductionActivity.class));
            guide.dismiss();
            SharedPreferences sharedPreferences = getSharedPreferences("showInsuranceNewFunction", Context.MODE_PRIVATE);
            sharedPreferences.edit().putBoolean("showInsuranceNewFunction",true).apply();
        });
    }

    // 显示切换模式弹窗
    private void showChangeModeDialog() {
        // Inflated and wired only once. Later calls reuse the same dialog and only reset the
        // preselected check mark.
        if (changeModeDialog == null) {
            changeModeDialog = new BottomSheetDialog(this);
            changeModeDialog.setCanceledOnTouchOutside(true);
            View view = LayoutInflater.from(this).inflate(R.layout.layout_mode_change, null);
            RelativeLayout rlTrans = view.findViewById(R.id.rl_trans);
            ivTrans = view.findViewById(R.id.iv_trans);
            RelativeLayout rlNormal = view.findViewById(R.id.rl_normal);
            ivNormal = view.findViewById(R.id.iv_normal);
            RelativeLayout rlCenter = view.findViewById(R.id.rl_center);
            ivCenter = view.findViewById(R.id.iv_center);
            TextView tvConfirm = view.findViewById(R.id.tv_confirm);
            TextView tvCancel = view.findViewById(R.id.tv_cancel);
            changeModeDialog.setContentView(view);

            // Row indices 0, 1 and 2 are the positions in modeSelect's array and correspond to
            // modes 1, 0 and 5 respectively, not to the mode numbers themselves.
            rlTrans.setOnClickListener(v -> {
                modeSelect(0);
            });
            rlNormal.setOnClickListener(v -> {
                modeSelect(1);
            });
            rlCenter.setOnClickListener(v -> {
                modeSelect(2);
            });
            // changeMode runs before the dismiss. If the choice equals the current mode, no
            // request is sent and the sheet simply closes.
            tvConfirm.setOnClickListener(v -> {
                changeMode();
                changeModeDialog.dismiss();
            });
            tvCancel.setOnClickListener(v -> {
                changeModeDialog.dismiss();
            });
        }
        // Preselects the row of the current mode. For example, mode 0 marks index 1 (ivNormal),
        // and changeMode turns a visible ivNormal back into 0. A mode outside 0, 1 and 5 keeps the
        // previous selection.
        switch (mode) {
            case 0:
                modeSelect(1);
                break;

            case 1:
                modeSelect(0);
                break;

            case 5:
                modeSelect(2);
                break;
        }
        changeModeDialog.show();
    }

    // 切换模式
    private void changeMode() {
        // Turns the visible check mark back into a server mode: ivTrans gives 1, ivNormal gives 0
        // and ivCenter gives 5. Because modeSelect leaves only one mark visible, exactly one of
        // these branches applies.
        int newMode = mode;
        if(ivTrans.getVisibility() == View.VISIBLE){
            newMode = 1;
        }
        if(ivNormal.getVisibility() == View.VISIBLE){
            newMode = 0;
        }
        if(ivCenter.getVisibility() == View.VISIBLE){
            newMode = 5;
        }
        // Choosing the mode already in use sends no request and shows no progress dialog.
        if (mode == newMode) {
            return;
        }
        // The progress dialog is closed in both onError and onResponse, so every completed request
        // clears it.
        showProgressDialog();
        // The string form is sent as the mode parameter and also chooses the target activity in
        // the success switch below.
        String targetModeStr = String.valueOf(newMode);
        PostFormBuilder builder = OkHttpUtils.post().url("https://api.courier-service.example/api/courier/openOtherMode");
        builder.headers(CommonUtils.getHeader())
                .addParams("mode", targetModeStr)
                .tag(MineCenterActivity.class)
                .build().execute(new JSONCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
                CommonUtils.toast("网络异常");
            }

            @Override
            public void onResponse(JSONObject object, int id) {
                dismissProgressDialog();
                if (object == null) {
                    dismissProgressDialog();
                    CommonUtils.toast("网络异常");
                    return;
                }

                if (object.getIntValue("code") != 200) {
                    CommonUtils.toast(object.getString("message"));
                } else {
                    Intent intent = new Intent();
                    // Each mode has its own main activity: "0" opens NormalModeActivity, "1"
                    // CampusMainActivity and "5" CenterMainActivity.
                    switch (targetModeStr) {
                        case "0":
                            intent.setClass(MineCenterActivity.this, NormalModeActivity.class);
                            break;

                        case "1":
                            intent.setClass(MineCenterActivity.this, CampusMainActivity.class);
                            break;

                        case "5":
                            intent.setClass(MineCenterActivity.this, CenterMainActivity.class);
                            break;
                    }
                    // NEW_TASK together with CLEAR_TASK discards the whole existing task, this
                    // screen included, so the chosen mode's main activity becomes the only screen
                    // in the stack.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            }
        });
    }

    // 加载用户信息
    private void loadUserInfo() {
        // Only IllegalArgumentException from Glide is caught, so the text fields below are still
        // filled when loading the image fails that way.
        try {
            Glide.with(this)
                    .load("http://images.courier-service.example" + RunFastApplication.mUser.getPhoto())
                    .dontAnimate()
                    .placeholder(R.drawable.avatar_default)
                    .error(R.drawable.avatar_default)
                    .into(ivAvatar);
        }catch (IllegalArgumentException e){
            e.printStackTrace();
        }
        tvName.setText(RunFastApplication.mUser.getUser_name());
        // Keeps the first 3 characters and everything from index 7 on. For example, "12345678901"
        // becomes "123****8901"; the phone number must be at least 7 characters long.
        tvTel.setText(String.format("%s****%s", RunFastApplication.mUser.getTel().substring(0, 3), RunFastApplication.mUser.getTel().substring(7)));
        // When open_level_func is null, llLevel keeps whatever visibility it already had. Status
        // "1" shows the badge, and any other status hides it.
        if (RunFastApplication.mUser.getOpen_level_func() != null) {
            if ("1".equals(RunFastApplication.mUser.getOpen_level_func().getStatus())) {
                llLevel.setVisibility(View.VISIBLE);
                // A level of 3 selects levelIcons[2], which is the level3 drawable.
                ivLevel.setImageResource(levelIcons[RunFastApplication.mUser.getOpen_level_func().getLevel_info().getLevel() - 1]);
                tvLevelName.setText(RunFastApplication.mUser.getOpen_level_func().getLevel_info().getLevel_name());
            } else {
                llLevel.setVisibility(View.GONE);
            }
        }
        // tvGetOrder is shown exactly when quick collect is not allowed, which is the same case in
        // which onClick refuses the entry with a toast.
        if (RunFastApplication.mUser.getAllow_quick_collect() == 1) {
            tvGetOrder.setVisibility(View.GONE);
        } else {
            tvGetOrder.setVisibility(View.VISIBLE);
        }
        if (RunFastApplication.mUser.getShow_send_page() == 1) {
            tvSelfEntry.setVisibility(View.GONE);
        } else {
            tvSelfEntry.setVisibility(View.VISIBLE);
        }
        // A team id of "0" means the user has no team, and a placeholder text is shown instead of
        // a team name.
        if (RunFastApplication.mUser.getTeam().getTeam_id().equals("0")) {
            tvCooperationTeam.setText("暂无团队");
        } else {
            tvCooperationTeam.setText(RunFastApplication.mUser.getTeam().getTeam_name());
        }
        // An empty role hides the label. Roles "1" and "2" get their texts, and any other
        // non-empty value keeps the label visible with its previous text.
        if (TextUtils.isEmpty(RunFastApplication.mUser.getRole())) {
            tvRole.setVisibility(View.GONE);
        } else {
            tvRole.setVisibility(View.VISIBLE);
            if (RunFastApplication.mUser.getRole().equals("1")) {
                tvRole.setText("全职");
            } else if (RunFastApplication.mUser.getRole().equals("2")) {
                tvRole.setText("兼职");
            }
        }
        // Only 0, 1 and 2 set an icon; any other value leaves the previous insurance image in
        // place.
        switch (RunFastApplication.mUser.getIs_insure()) {
            case 0:
                ivInsuranceStatus.setImageResource(R.drawable.weicanbao);
                break;

            case 1:
                ivInsuranceStatus.setImageResource(R.drawable.baozhangzhong);
                break;

            case 2:
                ivInsuranceStatus.setImageResource(R.drawable.daitoubao);
                break;
        }
        // 已认证时隐藏，刷新后状态变化需重新显示
        tvRealNameStatus.setVisibility(View.VISIBLE);
        // Status 1 hides the label, while statuses 0, 2, 3 and 4 set its text. Any other value
        // keeps the label visible with its previous text.
        switch (RunFastApplication.mUser.getReal_name_auth().getAuth_status()) {
            case 0:
                tvRealNameStatus.setText("认证中");
                break;

            case 1:
                tvRealNameStatus.setVisibility(View.GONE);
                break;

            case 2:
                tvRealNameStatus.setText("未通过");
                break;

            case 3:
                tvRealNameStatus.setText("已失效");
                break;

            case 4:
                tvRealNameStatus.setText("未实名");
                break;
        }
    }

    // 模式切换
    private void modeSelect(int index) {
        // Hides all three marks first, so exactly one is visible afterwards. index must be between
        // 0 and 2.
        ImageView[] views = {ivTrans, ivNormal, ivCenter};
        for (ImageView view : views) {
            view.setVisibility(View.GONE);
        }
        views[index].setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Most cases simply open a screen; the level, get-order, self-entry, ranking, insurance
        // and verified cases first check flags on RunFastApplication.mUser.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;

            case R.id.btn_setting:
                startActivity(new Intent(this, SettingActivity.class));
                break;

            case R.id.ll_personal_info:
                startActivity(new Intent(this, PersonalInfoActivity.class));
                break;

            case R.id.tv_mode:
                showChangeModeDialog();
                break;
            // Uses the same test as the level badge in loadUserInfo: the level center opens only
            // when open_level_func exists and its status is "1".
            case R.id.tv_level:
                if (RunFastApplication.mUser.getOpen_level_func() != null) {
                    if ("1".equals(RunFastApplication.mUser.getOpen_level_func().getStatus())) {
                        startActivity(new Intent(this, LevelCenterActivity.class));
                    } else {
                        CommonUtils.toast("暂未开启等级功能");
                    }
                } else {
                    CommonUtils.toast("暂未开启等级功能");
                }
                break;

            case R.id.tv_reward_punish:
                startActivity(new Intent(this, RewardPunishCenterActivity.class));
                break;

            case R.id.tv_my_appeal:
                startActivity(new Intent(this, MyAppealActivity.class));
                break;

            case R.id.tv_send_statistics:
                startActivity(new Intent(this, SendStatisticsActivity.class));
                break;

            case R.id.tv_account_balance:
                startActivity(new Intent(this, AccountBalanceActivity.class));
                break;

            case R.id.tv_receipt_payment:
                startActivity(new Intent(this, ReceiptPaymentActivity.class));
                break;

            case R.id.tv_deposit:
                startActivity(new Intent(this, DepositActivity.class));
                break;

            case R.id.tv_payroll_record:
                startActivity(new Intent(this, XinZhiJieSuanActivity.class));
                break;

            // Opens only when allow_quick_collect is 1; the self-entry case below follows the same
            // rule with show_send_page.
            case R.id.ll_get_order:
                if (RunFastApplication.mUser.getAllow_quick_collect() == 1) {
                    startActivity(new Intent(this, GetOrderActivity.class));
                } else {
                    CommonUtils.toast("没有操作权限");
                }
                break;

            case R.id.ll_self_entry:
                if (RunFastApplication.mUser.getShow_send_page() == 1) {
                    startActivity(new Intent(this, SelfEntryActivity.class));
                } else {
                    CommonUtils.toast("没有操作权限");
                }
                break;

            case R.id.ll_cooperation_team:
                // A user with no team (team id "0") but a non-"0" spread id goes to
                // NoTeamSpreadActivity. Every other combination, including no team and no spread,
                // opens CooperationTeamActivity.
                if (RunFastApplication.mUser.getTeam().getTeam_id().equals("0") && !RunFastApplication.mUser.getSpread().getSpread_id().equals("0")) {
                    startActivity(new Intent(this, NoTeamSpreadActivity.class));
                } else {
                    startActivity(new Intent(this, CooperationTeamActivity.class));
                }
                break;

            case R.id.ll_history_orders:
                startActivity(new Intent(this, HistoryOrderActivity.class));
                break;

            case R.id.tv_ranking:
                // The ranking opens only when open_rank_func is 1; otherwise a toast is shown.
                if (RunFastApplication.mUser.getOpen_rank_func() == 1) {
                    startActivity(new Intent(this, LevelLeaderboardActivity.class));
                } else {
                    CommonUtils.toast("团队未开启排行榜");
                }
                break;

            case R.id.tv_partner:
                startActivity(new Intent(this, PartnerWebActivity.class));
                break;

            case R.id.tv_insurance:
                // When insurance is not open, a dialog is shown whose positive button opens the
                // introduction screen and whose negative button only closes the dialog.
                if (RunFastApplication.mUser.getIs_open_insure() == 1) {
                    startActivity(new Intent(this, InsuranceActivity.class));
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("保险未开启");
                    builder.setMessage("为新一年路上的自己，投一份保障，具体详情请联系团队。");
                    builder.setNegativeButton("取消", (dialog, which) -> {
                        dialog.dismiss();
                    });
                    builder.setPositiveButton("了解详情", (dialog, which) -> {
                        startActivity(new Intent(this, InsuranceIntroductionActivity.class));
                    });
                    builder.show();
                }
                break;

            case R.id.tv_verified:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // Statuses 0, 2 and 3 show a dialog containing the team contact phone inserted
                // into HTML, and statuses 2 and 3 offer re-verification. Status 1, status 4 and
                // any other value go straight to VerifiedActivity.
                switch (RunFastApplication.mUser.getReal_name_auth().getAuth_status()) {
                    case 0:
                        // 认证中
                        builder.setTitle("认证中");
                        builder.setMessage(Html.fromHtml("<p>待团队审核，若有疑问，请联系团队</p>" + "<p>团队电话：<font color='#338FFF'>" + RunFastApplication.mUser.getTeam().getContact_tel() + "</font></p>"));
                        builder.setPositiveButton("知道了", (dialog, which) -> {
                            dialog.dismiss();
                        });
                        builder.show();
                        break;

                    case 2:
                        // 未通过
                        builder.setTitle("未通过");
                        builder.setMessage(Html.fromHtml("<p>" + RunFastApplication.mUser.getReal_name_auth().getDesc() + "，如有疑问请联系团队</p>" + "<p>团队电话：<font color='#338FFF'>" + RunFastApplication.mUser.getTeam().getContact_tel() + "</font></p>"));
                        builder.setPositiveButton("重新认证", (dialog, which) -> {
                            startActivity(new Intent(this, VerifiedActivity.class));
                            dialog.dismiss();
                        });
                        builder.setNegativeButton("稍后认证", (dialog, which) -> {
                            dialog.dismiss();
                        });

                        builder.show();
                        break;

                    case 3:
                        // 已失效
                        builder.setTitle("已失效");
                        builder.setMessage(Html.fromHtml("<p>您的实名认证资料已失效，请重新认证</p>" + "<p>团队电话：<font color='#338FFF'>" + RunFastApplication.mUser.getTeam().getContact_tel() + "</font></p>"));
                        builder.setPositiveButton("重新认证", (dialog, which) -> {
                            startActivity(new Intent(this, VerifiedActivity.class));
                            dialog.dismiss();
                        });
                        builder.setNegativeButton("稍后认证", (dialog, which) -> {
                            dialog.dismiss();
                        });

                        builder.show();
                        break;

                    // Covers status 1 (verified) and status 4 (not verified), along with any
                    // unlisted value.
                    default:
                        startActivity(new Intent(this, VerifiedActivity.class));
                        break;
                }
                break;

            // The count and money tiles both open the send statistics screen, the same one reached
            // through tvSendStatistics.
            case R.id.ll_count:
            case R.id.ll_money:
                startActivity(new Intent(this, SendStatisticsActivity.class));
                break;

            case R.id.ll_balance:
                startActivity(new Intent(this, AccountBalanceActivity.class));
                break;
        }
    }

    /**
     * Delivered on the main thread because getInfo's reply ends up redrawing views. Events with
     * any other action are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void fetchUser(MessageEvent messageEvent) {
        if ("getUserInfo".equals(messageEvent.action)) {
            getInfo();
        }
    }

    /**
     * Unregistering here balances the registration in initView; without it EventBus would keep a
     * reference to the destroyed activity.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Removes the pending one-second fetch from fetchData, so it cannot run and show the guide
        // after the screen is closed.
        delayHandler.removeCallbacksAndMessages(null);
        // Cancels every request tagged with this class: getData, getInfo and the mode switch, so
        // their callbacks do not touch destroyed views.
        OkHttpUtils.getInstance().cancelTag(MineCenterActivity.class);
        super.onDestroy();
    }
}
