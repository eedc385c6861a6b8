/*
 * Shows the courier's main screen in normal mode. It is a two-tab container that hides and shows
 * an open-orders fragment and a my-orders fragment, with a work-state toggle, a notification
 * badge, a scan button and links to other screens. initVariables and fetchData write to views that
 * initView looks up, so they depend on initView having run first. initVariables also starts the
 * push and patch SDKs, a battery receiver, a partial wake lock, screen and job keep-alive helpers,
 * and prompts staggered on a main-thread Handler. Profile and unread-count replies rewrite the
 * shared RunFastApplication.mUser and the cached "user" and "state" preferences, then reapply them
 * through loadUserInfo, while onDestroy logs a LogEvent and tears the background work down.
 */
package com.evsatro.normalMode.activities;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jiuyi.distributor.R;
import com.evsatro.activity.CooperationTeamActivity;
import com.evsatro.activity.MineCenterActivity;
import com.evsatro.activity.NoTeamSpreadActivity;
import com.evsatro.activity.NotificationActivity;
import com.evsatro.activity.PersonalInfoActivity;
import com.evsatro.activity.VerifiedActivity;
import com.evsatro.application.RunFastApplication;
import com.evsatro.baidu.BaiduTraceUtil;
import com.evsatro.base.BaseActivity;
import com.evsatro.http.HttpMethod;
import com.evsatro.http.JSONCallBack;
import com.evsatro.jpush.PushDialog;
import com.evsatro.model.LogEvent;
import com.evsatro.model.MessageEvent;
import com.evsatro.model.User;
import com.evsatro.normalMode.fragments.MyOrdersFragment;
import com.evsatro.normalMode.fragments.OpenOrdersFragment;
import com.evsatro.normalMode.views.ChangeStateDialog;
import com.evsatro.receivers.BatteryReceiver;
import com.evsatro.services.PlayerMusicService;
import com.evsatro.transit.activities.TransitActivity;
import com.evsatro.updatehelper.Global;
import com.evsatro.util.CommonUtils;
import com.evsatro.util.JobSchedulerManager;
import com.evsatro.util.PushHelper;
import com.evsatro.util.ScreenManager;
import com.evsatro.util.ScreenReceiverUtil;
import com.evsatro.util.SharedPreferenceUtil;
import com.evsatro.views.DepositDialog;
import com.location.LocationService;
import com.location.Utils;
import com.taobao.sophix.SophixManager;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

/**
 * Implements View.OnClickListener so that one onClick switch handles the tab bar, center button,
 * notification row, state toggle and scan icon.
 */
public class NormalModeActivity extends BaseActivity implements View.OnClickListener {

    // TODO views
    private ImageButton btnCenter;
    private RelativeLayout rlNotifications;
    /**
     * Badge over the notifications row; it is shown when the unread count is not "0" or a
     * showNotification event arrives, and hidden only by a reply whose count is "0".
     */
    private View redPoint;
    /**
     * Wraps the work-state toggle; visible only while the open-orders tab is selected, hidden on
     * the my-orders tab.
     */
    private FrameLayout flChangeState;
    private TextView tvChangeState;
    private LinearLayout llChangeState;
    private LinearLayout llOpenOrder;
    private ImageView ivOpenOrder;
    private TextView tvOpenOrder;
    /**
     * Scan entry, shown by loadUserInfo only when scan_collect_mode is 1 and gone otherwise;
     * tapping it asks for the camera permission first.
     */
    private ImageView ivScan;
    private LinearLayout llMyOrder;
    private ImageView ivMyOrder;
    private TextView tvMyOrder;

    // TODO fragments
    private FrameLayout flContent;
    /**
     * Tab index to fragment: 0 is open orders and 1 is my orders; lastShowFragment and
     * switchFragment index into this array, so its order must match the onClick cases.
     */
    private Fragment[] fragments;
    private OpenOrdersFragment openOrdersFragment;
    private MyOrdersFragment myOrdersFragment;
    /**
     * Search entry, visible only on the my-orders tab; it opens SearchOrderActivity.
     */
    private TextView tvSearch;

    // TODO variables
    private final int GET_INFO = 1;
    /**
     * Request codes passed to doHttp and matched in onHttpRequest's switch; each must differ from
     * GET_INFO's 1 or replies would land in the wrong branch.
     */
    private final int GET_NO_READ_NOTICE_COUNT = 4;
    /**
     * Null whenever no lock is held; acquireWakeLock creates at most one, and releaseWakeLock
     * nulls it after releasing so a later acquire can make a new one.
     */
    private PowerManager.WakeLock wakeLock = null;
    private BatteryReceiver mBatteryReceiver;
    /**
     * Main-looper handler for every delayed startup step; onDestroy removes all pending posts on
     * it so none run after the activity is gone.
     */
    private Handler mHandler;

    //退出标志
    private long exitTime = 0;
    /**
     * One dialog reused for every state-change request; its callback is replaced on each tap, so
     * the latest reason goes to changeState(0, reason).
     */
    private ChangeStateDialog changeStateDialog;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_normal_mode);
        // Paired with the unregister in onDestroy; without it fetchUser and showNotification would
        // never receive events.
        EventBus.getDefault().register(this);

        btnCenter = (ImageButton) findViewById(R.id.btn_center);
        btnCenter.setOnClickListener(this);

        flContent = (FrameLayout) findViewById(R.id.fl_content);
        rlNotifications = (RelativeLayout) findViewById(R.id.rl_notifications);
        rlNotifications.setOnClickListener(this);
        redPoint = findViewById(R.id.red_point);
        tvSearch = (TextView) findViewById(R.id.tv_search);
        tvSearch.setOnClickListener(v -> startActivity(new Intent(NormalModeActivity.this, SearchOrderActivity.class)));
        findViewById(R.id.tv_transit_mode).setOnClickListener(v -> {
            startActivity(new Intent(this, TransitActivity.class));
            // Finishing here means the normal and transit screens are not stacked; the fade
            // transition is applied after finish.
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        });

        flChangeState = (FrameLayout) findViewById(R.id.fl_change_state);
        tvChangeState = (TextView) findViewById(R.id.tv_change_state);
        llChangeState = (LinearLayout) findViewById(R.id.ll_change_state);
        llChangeState.setOnClickListener(this);
        llOpenOrder = (LinearLayout) findViewById(R.id.ll_open_order);
        llOpenOrder.setOnClickListener(this);
        ivOpenOrder = (ImageView) findViewById(R.id.iv_open_order);
        tvOpenOrder = (TextView) findViewById(R.id.tv_open_order);
        ivScan = (ImageView) findViewById(R.id.iv_scan);
        ivScan.setOnClickListener(this);
        llMyOrder = (LinearLayout) findViewById(R.id.ll_my_order);
        llMyOrder.setOnClickListener(this);
        ivMyOrder = (ImageView) findViewById(R.id.iv_my_order);
        tvMyOrder = (TextView) findViewById(R.id.tv_my_order);
    }

    /**
     * Runs one-time startup: push and patch SDKs, battery receiver, wake lock, user state,
     * fragments, keep-alive helpers and permission prompts. Later UI steps are posted on mHandler
     * at 500, 1000, 1500, 2000 and 7000 ms. loadUserInfo needs tvChangeState and ivScan from
     * initView already set.
     */
    @Override
    protected void initVariables() {
        // Bound to the main looper, so every posted runnable below runs on the UI thread and can
        // touch views and show dialogs.
        mHandler = new Handler(Looper.getMainLooper());
        JPushInterface.resumePush(this);
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        MiPushClient.getRegId(getApplicationContext());
        registerBatteryReceiver();
        acquireWakeLock();
        Global.u_id = "sample_uid";
        // Runs before the fragments exist; it only touches views, services and push tags, not the
        // fragments.
        loadUserInfo();
        initFragments();

        // Marks tab 0 as current before it is added, so the switchFragment(0) in fetchData returns
        // early instead of adding the same fragment twice.
        lastShowFragment = 0;
        // Adds only the open-orders fragment up front; my-orders is added by switchFragment the
        // first time tab 1 is chosen.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fl_content, fragments[0])
                .show(fragments[0])
                .commit();
        SophixManager.getInstance().queryAndLoadNewPatch();

        // The GPS check runs half a second later, on the main thread through mHandler.
        mHandler.postDelayed(this::openGPSHint, 500);
        // A missing havesetphone flag counts as false, so PushDialog appears one second later
        // until that flag is stored as true.
        if (!SharedPreferenceUtil.getBoolean("havesetphone", false)) {
            mHandler.postDelayed(() -> new PushDialog(NormalModeActivity.this).showDialog(), 1000);
        }

        changeStateDialog = new ChangeStateDialog();

        intoWhiteList();
        mHandler.postDelayed(this::deleteLogs, 2000);

        // mScreenManager is set before the listener is attached because the listener's callbacks
        // call into it.
        mScreenListener = new ScreenReceiverUtil(this);
        mScreenManager = ScreenManager.getScreenManagerInstance(this);
        mScreenListener.setScreenReceiverListener(mScreenStateListener);
        try {
            // JobScheduler exists from Lollipop on, and onDestroy checks the same version before
            // stopping it; the catch stops a failure here from aborting the rest of startup.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                mJobManager = JobSchedulerManager.getJobSchedulerInstance(this);
                mJobManager.startJobScheduler();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        startService(new Intent(this, PlayerMusicService.class));

        // Overlay permission: the rationale dialog either continues the request with execute or
        // abandons it with cancel; a denial only shows a toast, and a grant needs no action.
        AndPermission.with(this).overlay()
                .rationale((context, data, executor) -> new AlertDialog.Builder(NormalModeActivity.this)
                        .setMessage("当前应用需要悬浮窗权限或允许在其他应用的上层显示，用于显示通知弹窗，请打开")
                        .setPositiveButton("去打开", (dialog, which) -> {
                            executor.execute();
                            dialog.dismiss();
                        }).setNegativeButton("取消", (dialog, which) -> {
                            executor.cancel();
                            dialog.dismiss();
                        }).show())
                .onGranted(data -> {

                })
                .onDenied(data -> {
                    CommonUtils.toast("应用通知弹窗将不能显示");
                })
                .start();

        // Storage, location and phone-state runtime requests are deferred 1.5 s through
        // andPermission.
        mHandler.postDelayed(this::andPermission, 1500);

        // Notification permission with the same rationale pattern; both grant and denial are
        // ignored here.
        AndPermission.with(this)
                .notification()
                .permission()
                .rationale((context, data, executor) -> new AlertDialog.Builder(NormalModeActivity.this)
                        .setMessage("当前应用需要显示通知权限，用于显示来单通知，请允许")
                        .setPositiveButton("去打开", (dialog, which) -> {
                            executor.execute();
                            dialog.dismiss();
                        }).setNegativeButton("取消", (dialog, which) -> {
                            executor.cancel();
                            dialog.dismiss();
                        }).show())
                .onGranted(d -> {

                })
                .onDenied(data -> {

                })
                .start();

        // Wi-Fi is started after 7 s, and any exception is swallowed so a failure cannot crash the
        // activity.
        mHandler.postDelayed(() -> {
            try {
                Utils.startWifi(getApplicationContext());
            } catch (Exception e) {
            }
        }, 7000);
    }

    /**
     * Makes two separate runtime requests: the storage and location groups together, then
     * READ_PHONE_STATE alone. No callbacks are attached, so the results are not acted on here.
     */
    private void andPermission() {
        AndPermission.with(this)
                .runtime()
                .permission(
                        Permission.Group.STORAGE,
                        Permission.Group.LOCATION)
                .start();

        AndPermission.with(this)
                .runtime()
                .permission(Permission.READ_PHONE_STATE)
                .start();
    }

    /**
     * From Android M on, if this package is not yet exempt from battery optimization, opens the
     * system screen that asks the user to exempt it. The catch keeps a missing or failing settings
     * activity from propagating.
     */
    private void intoWhiteList() {
        //忽略电池优化
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String packageName = RunFastApplication.getAppInstance().getPackageName();
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            if (!powerManager.isIgnoringBatteryOptimizations(packageName)) {
                try {
                    Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                    intent.setData(Uri.parse("package:" + packageName));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Applies the current RunFastApplication.mUser and the cached "state" preference to the screen
     * and to background services. It runs at startup and again after every getInfo or GET_INFO
     * refresh, so each step repeats on every profile reload.
     */
    private void loadUserInfo() {
        // TODO 百度云轨迹初始化
        if (RunFastApplication.mUser.getUser_id() != null &&
                !RunFastApplication.mUser.getUser_id().isEmpty()) {
            // The trace is initialised only for a non-empty user_id; later calls therefore guard
            // BaiduTraceUtil.mBaiduTraceUtil against null.
            BaiduTraceUtil.init(RunFastApplication.getAppInstance(),
                    RunFastApplication.mUser.getUser_id());
        }

        // TODO 刷新用户状态
        if (SharedPreferenceUtil.getString("state").equals("0")) {
            tvChangeState.setText("您当前在接单中");
        } else {
            tvChangeState.setText("您当前在休息中");
        }

        // TODO 定位上传
        if (RunFastApplication.mUser.getCourier_position_upload().equals("0")) {
            // TODO 不强制上传->正常上传
            mHandler.postDelayed(NormalModeActivity.this::startLocationService, 5000);
            if (BaiduTraceUtil.mBaiduTraceUtil != null) {
                BaiduTraceUtil.mBaiduTraceUtil.startTrace(); // 百度轨迹上传
            }
        } else if (RunFastApplication.mUser.getCourier_position_upload().equals("-1")) {
            // TODO 强制不上传->关闭上传
            mHandler.postDelayed(NormalModeActivity.this::stopLocationService, 5000);
            if (BaiduTraceUtil.mBaiduTraceUtil != null) {
                BaiduTraceUtil.mBaiduTraceUtil.stopTrace(); // 百度轨迹上传
            }
        }

        // TODO 展示扫码按钮
        if (RunFastApplication.mUser.getScan_collect_mode() == 1) {
            ivScan.setVisibility(View.VISIBLE);
        } else {
            ivScan.setVisibility(View.GONE);
        }

        PushHelper.INSTANCE.setTags();
    }

    /**
     * Resets the screen to the open-orders tab, then asks for the unread-notice count. When the
     * cached user has an address, it also requests the full profile; both replies arrive in
     * onHttpRequest with their request codes. With no address the profile request is skipped and
     * PersonalInfoActivity opens instead.
     */
    @Override
    protected void fetchData() {
        // Returns at once because initVariables already set lastShowFragment to 0; the visibility
        // lines below are what take effect.
        switchFragment(0);
        lastShowFragment = 0;
        flChangeState.setVisibility(View.VISIBLE);
        tvSearch.setVisibility(View.GONE);

        // The last argument is this class, the same object the direct OkHttpUtils calls use as
        // their tag and onDestroy cancels.
        doHttp(GET_NO_READ_NOTICE_COUNT, HttpMethod.POST,
                "https://api.courier-app.example/api/courier/getNoReadNoticeCount",
                null, NormalModeActivity.class);

        if (RunFastApplication.mUser.getAddress() != null && !RunFastApplication.mUser.getAddress().isEmpty()) {
            doHttp(GET_INFO, HttpMethod.GET,
                    "https://api.courier-app.example/courier/courier/getInfo",
                    null, NormalModeActivity.class);
        } else {
            startActivity(new Intent(this, PersonalInfoActivity.class));
        }
    }

    /**
     * Creates both tab fragments once; the array order fixes their tab indexes.
     */
    private void initFragments() {
        openOrdersFragment = new OpenOrdersFragment();
        myOrdersFragment = new MyOrdersFragment();
        fragments = new Fragment[]{openOrdersFragment, myOrdersFragment};
    }

    /**
     * Sends the opposite of the current mUser state ("0" becomes "-1", anything else becomes "0")
     * together with a reason. allow_courier_state 1 means the switch took effect: the state is
     * cached, a refresh event is posted and the profile is reloaded. Other values only file a
     * request and leave local state alone. Example: a working courier ("0") confirming with value
     * 1 sends state=-1 and caches "-1".
     */
    private void changeState(final int allow_courier_state, String reason) {
        showProgressDialog();
        // Computed from the in-memory mUser rather than the cached preference, so it flips
        // whatever the last profile load reported.
        final String state;
        if (RunFastApplication.mUser.getState().equals("0")) {
            state = "-1";
        } else {
            state = "0";
        }
        OkHttpUtils
                .post()
                .url("https://api.courier-app.example/courier/courier/updateState")
                .headers(CommonUtils.getHeader())
                .tag(NormalModeActivity.class)
                .addParams("state", state)
                .addParams("reason", reason)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Both callbacks dismiss the progress dialog first, so it never stays up
                        // after a reply or failure.
                        dismissProgressDialog();
                        CommonUtils.toast("网络异常");
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        dismissProgressDialog();
                        if (response == null) {
                            CommonUtils.toast("网络异常");
                            return;
                        }

                        // A code other than 200 shows the server's message and changes nothing
                        // locally.
                        if (response.getIntValue("code") != 200) {
                            CommonUtils.toast(response.getString("message"));
                        } else {
                            if (allow_courier_state == 1) {
                                SharedPreferenceUtil.putString("state", state);
                                // Notifies EventBus subscribers listening for
                                // "OrdersFragment.pushRefresh" that the work state changed, before
                                // the profile reload finishes.
                                EventBus.getDefault().post(new MessageEvent("OrdersFragment.pushRefresh", "G1"));
                                getInfo();
                            } else {
                                CommonUtils.toast("已发送申请");
                            }
                        }
                    }
                });
    }

    /**
     * Reloads the profile silently: errors, null and non-200 replies are ignored. A 200 reply
     * replaces mUser, userTel and the cached "user" and "state" before loadUserInfo reapplies
     * them. Unlike the GET_INFO branch, it runs no team, archive or real-name checks.
     */
    private void getInfo() {
        OkHttpUtils
                .get()
                .url("https://api.courier-app.example/courier/courier/getInfo")
                .headers(CommonUtils.getHeader())
                .tag(NormalModeActivity.class)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        if (response == null) {
                            return;
                        }
                        if (response.getIntValue("code") == 200) {
                            // mUser is replaced first because the next three lines and
                            // loadUserInfo all read the new object.
                            RunFastApplication.mUser = JSON.parseObject(response.getString("data"), User.class);
                            RunFastApplication.userTel = RunFastApplication.mUser.getTel();
                            SharedPreferenceUtil.putString("user", response.getString("data"));
                            SharedPreferenceUtil.putString("state", RunFastApplication.mUser.getState());
                            loadUserInfo();
                        }
                    }
                });
    }

    /**
     * Fetches the module for the courier's team and caches data.master as the int preference
     * partner_master. It is called only when team_id is not "0"; failures leave the previous
     * cached value in place.
     */
    private void getPartnerModule() {
        OkHttpUtils
                .get()
                .url("https://api.courier-app.example/api/Partner/getModule")
                .headers(CommonUtils.getHeader())
                .tag(NormalModeActivity.class)
                .addParams("team_id", RunFastApplication.mUser.getTeam().getTeam_id())
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        if (response == null) {
                            return;
                        }
                        if (response.getIntValue("code") == 200) {
                            SharedPreferenceUtil.putInt("partner_master",
                                    response.getJSONObject("data").getIntValue("master"));
                        }
                    }
                });
    }

    /**
     * Handles replies to the doHttp calls from fetchData. Null replies and codes other than 200
     * toast and return before the switch, so no branch below sees a failed response.
     */
    @Override
    protected void onHttpRequest(int requestCode, JSONObject response) {
        if (response == null) {
            CommonUtils.toast("网络异常");
            return;
        }
        if (response.getIntValue("code") != 200) {
            CommonUtils.toast(response.getString("message"));
            return;
        }

        switch (requestCode) {
            case GET_NO_READ_NOTICE_COUNT: {
                // count is compared as a string: "0" hides the badge and any other value, such as
                // "3", shows it.
                JSONObject jsonObject = JSON.parseObject(response.getString("data"));
                if (!jsonObject.getString("count").equals("0")) {
                    redPoint.setVisibility(View.VISIBLE);
                } else {
                    redPoint.setVisibility(View.GONE);
                }
            }
            break;

            // Performs the same profile update as getInfo, then three independent checks. Each
            // check may open a screen or a dialog, so several can appear from one reply.
            case GET_INFO:
                RunFastApplication.mUser = JSON.parseObject(response.getString("data"), User.class);
                RunFastApplication.userTel = RunFastApplication.mUser.getTel();
                SharedPreferenceUtil.putString("user", response.getString("data"));
                SharedPreferenceUtil.putString("state", RunFastApplication.mUser.getState());
                loadUserInfo();

                // TODO 判断是否加入团队
                if (RunFastApplication.mUser.getTeam().getTeam_id().equals("0")) { // 无团队
                    if (RunFastApplication.mUser.getSpread().getSpread_id().equals("0")) { // 无推广信息
                        startActivity(new Intent(this, CooperationTeamActivity.class));
                    } else {
                        startActivity(new Intent(this, NoTeamSpreadActivity.class));
                    }
                } else {
                    getPartnerModule();
                }

                //TODO 检查档案信息是否完善
                if (RunFastApplication.mUser.getIs_set_addition_info() == 1) {
                    new AlertDialog.Builder(this)
                            .setTitle("档案信息完善通知")
                            .setMessage("团队配置的档案资料还未完善，请尽快前往个人资料中完善信息。")
                            .setPositiveButton("去设置", (dialog, which) -> {
                                startActivity(new Intent(this, PersonalInfoActivity.class));
                                dialog.dismiss();
                            })
                            .setNegativeButton("暂不设置", (dialog, which) -> dialog.dismiss())
                            .show();
                } else if (RunFastApplication.mUser.getIs_set_addition_info() == 2) {
                    new AlertDialog.Builder(this)
                            .setTitle("档案信息驳回通知")
                            .setMessage("您上传的档案信息有误，已被团队驳回。请尽快前往个人资料中重新上传。")
                            .setPositiveButton("去设置", (dialog, which) -> {
                                startActivity(new Intent(this, PersonalInfoActivity.class));
                                dialog.dismiss();
                            })
                            .setNegativeButton("暂不设置", (dialog, which) -> dialog.dismiss())
                            .show();
                }

                // TODO 判断实名认证状态
                if (RunFastApplication.mUser.getReal_name_auth().getIs_force() == 1) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(NormalModeActivity.this);
                    builder.setTitle("提示");
                    // Not cancelable, so the only way out of the dialog is the button that opens
                    // VerifiedActivity.
                    builder.setCancelable(false);
                    DialogInterface.OnClickListener listener = (dialog, which) -> {
                        startActivity(new Intent(NormalModeActivity.this, VerifiedActivity.class));
                        dialog.dismiss();
                    };
                    switch (RunFastApplication.mUser.getReal_name_auth().getAuth_status()) {
                        case 2:
                            builder.setMessage(RunFastApplication.mUser.getReal_name_auth().getDesc());
                            builder.setPositiveButton("重新认证", listener).show();
                            break;
                        case 3:
                            builder.setMessage("您的实名认证已失效，请重新认证");
                            builder.setPositiveButton("重新认证", listener).show();
                            break;
                        case 4:
                            builder.setMessage("您暂未实名认证，请前往认证");
                            builder.setPositiveButton("前往认证", listener).show();
                            break;
                        default:
                            break;
                    }
                }
                break;
        }
    }

    /**
     * Index into fragments of the tab now showing; switchFragment keeps it current, so the
     * assignments after its calls in onClick and fetchData leave it unchanged.
     */
    private int lastShowFragment;

    /**
     * Hides the current fragment, adds the target on first use and shows it, all in one
     * transaction. Example: going from 0 to 1 the first time hides open orders, adds my orders to
     * fl_content, shows it and sets lastShowFragment to 1. Later switches only hide and show.
     * commitAllowingStateLoss lets the commit run even after state was saved, at the risk of that
     * change being lost on restore.
     */
    private void switchFragment(int position) {
        // Without this return, choosing the visible tab would hide its own fragment and then show
        // it again in the same transaction.
        if (lastShowFragment == position)
            return;

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(fragments[lastShowFragment]);

        if (!fragments[position].isAdded()) {
            transaction.add(R.id.fl_content, fragments[position]);
        }
        transaction.show(fragments[position]).commitAllowingStateLoss();
        lastShowFragment = position;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Open-orders tab: the state toggle is shown, search is hidden, and the text colours
            // and icons mark tab 0 as selected.
            case R.id.ll_open_order:
                if (lastShowFragment != 0) {
                    switchFragment(0);
                    lastShowFragment = 0;
                }
                flChangeState.setVisibility(View.VISIBLE);
                tvSearch.setVisibility(View.GONE);
                tvOpenOrder.setTextColor(getResources().getColor(R.color.text_blue));
                tvMyOrder.setTextColor(getResources().getColor(R.color.text_grey2));

                ivOpenOrder.setImageDrawable(getResources().getDrawable(R.drawable.open_order_on));
                ivMyOrder.setImageDrawable(getResources().getDrawable(R.drawable.my_order_off));
                break;
            // My-orders tab mirrors the case above: the state toggle is hidden, search is shown,
            // and tab 1 is highlighted.
            case R.id.ll_my_order:
                if (lastShowFragment != 1) {
                    switchFragment(1);
                    lastShowFragment = 1;
                }
                flChangeState.setVisibility(View.GONE);
                tvSearch.setVisibility(View.VISIBLE);
                tvOpenOrder.setTextColor(getResources().getColor(R.color.text_grey2));
                tvMyOrder.setTextColor(getResources().getColor(R.color.text_blue));

                ivOpenOrder.setImageDrawable(getResources().getDrawable(R.drawable.open_order_off));
                ivMyOrder.setImageDrawable(getResources().getDrawable(R.drawable.my_order_on));
                break;
            case R.id.btn_center:
                Intent intent = new Intent(NormalModeActivity.this, MineCenterActivity.class);
                // The mode extra 0 is passed to MineCenterActivity with this screen's launch.
                intent.putExtra("mode", 0);
                startActivity(intent);
                break;
            case R.id.rl_notifications:
                startActivity(new Intent(NormalModeActivity.this, NotificationActivity.class));
                break;
            // Checks with the server before any switch. need_deposit 1 opens DepositDialog.
            // Otherwise allow_courier_state 0 collects a reason through changeStateDialog and
            // files a request, and any other value asks for confirmation. That value goes straight
            // to changeState, where only 1 applies the switch locally.
            case R.id.ll_change_state:
                showProgressDialog();
                OkHttpUtils
                        .get()
                        .url("https://api.courier-app.example/courier/courier/getStateCheck")
                        .headers(CommonUtils.getHeader())
                        .tag(NormalModeActivity.class)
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
                                if (response == null) {
                                    CommonUtils.toast("网络异常");
                                    return;
                                }

                                if (response.getIntValue("code") != 200) {
                                    CommonUtils.toast(response.getString("message"));
                                } else {
                                    JSONObject jsonObject = response.getJSONObject("data");
                                    if (jsonObject.getIntValue("need_deposit") == 1) {
                                        // TODO 需要押金
                                        new DepositDialog().show(getSupportFragmentManager(), "DepositDialog");
                                    } else {
                                        // TODO 不需要押金
                                        if (jsonObject.getIntValue("allow_courier_state") == 0) {
                                            // TODO 不允许直接切换，填写原因提交申请
                                            changeStateDialog.show(getSupportFragmentManager(),
                                                    "ChangeStateDialog");
                                            // The callback is set on every tap, after show,
                                            // replacing the earlier one; it routes the entered
                                            // reason to changeState(0, reason).
                                            changeStateDialog.setIChangeState(reason ->
                                                    changeState(0, reason));
                                        } else {
                                            // TODO 可以直接进行切换
                                            new AlertDialog.Builder(NormalModeActivity.this)
                                                    .setTitle("切换工作状态")
                                                    .setMessage(RunFastApplication.mUser.getState().equals("0") ?
                                                            "是否确认进入休息状态" : "是否确认进入接单状态")
                                                    .setPositiveButton("确认", (dialog, which) -> {
                                                        // Uses the jsonObject captured from this reply, so
                                                        // the value sent is the one the server returned for
                                                        // this tap.
                                                        changeState(jsonObject.getIntValue("allow_courier_state"), "");
                                                        dialog.dismiss();
                                                    })
                                                    .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                                                    .show();
                                        }
                                    }
                                }
                            }
                        });
                break;
            // Opens ScanGetOrdersActivity only after the camera permission is granted; a denial
            // does nothing.
            case R.id.iv_scan:
                AndPermission
                        .with(this)
                        .runtime()
                        .permission(Permission.CAMERA)
                        .onGranted(permissions ->
                                startActivity(new Intent(NormalModeActivity.this, ScanGetOrdersActivity.class)))
                        .start();
                break;
            default:
                break;

        }
    }

    /**
     * Starts LocationService through the application context rather than the activity.
     */
    private void startLocationService() {
        Context context = getApplicationContext();
        Intent intent = new Intent(this, LocationService.class);
        context.startService(intent);
    }

    /**
     * Stops location upload by sending the broadcast intent that Utils builds, not by calling
     * stopService.
     */
    private void stopLocationService() {
        Intent intent = Utils.getCloseBrodecastIntent();
        sendBroadcast(intent);
    }

    /**
     * Saves a LitePal LogEvent row describing the device, battery, user and push id. Then, in
     * turn, it undoes the EventBus registration, battery receiver, wake lock, tagged HTTP calls,
     * trace, location upload, screen listener and job scheduler. Pending Handler posts are dropped
     * last, before super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        LogEvent logEvent = new LogEvent();
        logEvent.setDeviceId(CommonUtils.getDeviceId());
        logEvent.setPhoneVersion(CommonUtils.getPhoneVersion());
        logEvent.setPhoneBattery(RunFastApplication.batteryLevel);
        logEvent.setAppFlag(CommonUtils.getAppFlag());
        logEvent.setAppInfo(CommonUtils.getAppInfo());
        logEvent.setUserTel(RunFastApplication.userTel);
        logEvent.setTopics(RunFastApplication.topics);
        logEvent.setEvent("NormalModeActivity onDestroy");
        logEvent.setTime(CommonUtils.getTime());
        logEvent.setDate(CommonUtils.getDate());
        logEvent.setRegistrationID(JPushInterface.getRegistrationID(this));
        // Rows saved here stay until a later startup, when deleteLogs removes any whose date is
        // not the current date.
        logEvent.save();

        EventBus.getDefault().unregister(this);
        unregisterBatteryReceiver();
        releaseWakeLock();

        // Cancels every OkHttp request tagged with this class, so no callback runs against the
        // destroyed activity.
        OkHttpUtils.getInstance().cancelTag(NormalModeActivity.class);
        if (BaiduTraceUtil.mBaiduTraceUtil != null) {
            BaiduTraceUtil.mBaiduTraceUtil.stopTrace(); // 百度轨迹上传
        }

        stopLocationService();
        mScreenListener.stopScreenReceiverListener();

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            mJobManager.stopJobScheduler();
        }

        // Cancels any delayed startup step that has not run yet, such as the 7 s Wi-Fi start or
        // the 5 s location toggle.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Both subscribers receive every MessageEvent on the main thread and filter by action;
     * "getUserInfo" triggers the silent profile reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void fetchUser(MessageEvent messageEvent) {
        if ("getUserInfo".equals(messageEvent.action)) {
            getInfo();
        }
    }

    /**
     * Shows the badge without asking for a count; it stays until a GET_NO_READ_NOTICE_COUNT reply
     * reports "0".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showNotification(MessageEvent messageEvent) {
        if ("showNotification".equals(messageEvent.action)) {
            redPoint.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true when this app's process entry reports any importance other than foreground. It
     * returns false when the entry is foreground or no entry matches. If the lookup throws, for
     * example when getRunningAppProcesses returns null and the loop fails, it also returns true.
     */
    public boolean isBackground() {
        try {
            ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes;
            processes = manager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.processName.equals(getPackageName())) {
                    if (info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        return true;
                    }
                }
            }
            return false;
        } catch (Exception exception) {
        }
        return true;
    }

    // 保持CPU唤醒
    private void acquireWakeLock() {
        // The partial wake lock keeps the CPU running with the screen off and has no timeout, so
        // it is held until releaseWakeLock. Because it is not reference-counted, one release
        // undoes it however many times acquire ran.
        if (null == wakeLock) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, this.getClass().getCanonicalName());
            if (null != wakeLock) {
                wakeLock.setReferenceCounted(false);
                wakeLock.acquire();
            }
        }
    }

    private void releaseWakeLock() {
        // Releases and nulls the field only while the lock is still held; a lock that is no longer
        // held is left as it is.
        if (null != wakeLock && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    /**
     * ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery
     * status immediately on registration as well as later changes.
     */
    private void registerBatteryReceiver() {
        mBatteryReceiver = new BatteryReceiver();
        IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(mBatteryReceiver, batteryFilter);
    }

    private void unregisterBatteryReceiver() {
        // Guards against onDestroy running before registerBatteryReceiver created the receiver.
        if (mBatteryReceiver != null)
            unregisterReceiver(mBatteryReceiver);
    }

    /**
     * Prompts only when the GPS provider is disabled; with GPS on, no dialog is shown.
     */
    private void openGPSHint() {
        LocationManager loManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (!loManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
            setGps();
        loManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Setting opens the system location settings with request code 0; Cancel just closes the
     * dialog.
     */
    private void setGps() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("定位未打开");
        builder.setMessage("您需要在系统中打开GPS定位");
        builder.setPositiveButton("设置", (dialog, which) ->
                startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0));
        builder.setNegativeButton("取消", (dialog, which) -> {
        });
        builder.create().show();
    }

    // TODO 两次退出
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Two back presses within 2000 ms exit. Because exitTime starts at 0, the first press
        // always records the time, shows the toast and consumes the key. Example: presses at t=0
        // and t=1500 ms make the second one call onBackPressed; at t=0 and t=2500 ms the second
        // just toasts again.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {

                CommonUtils.toast("再按一次退出程序");
                exitTime = System.currentTimeMillis();
                return true;
            } else {

                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking needs onResume and onPause calls paired on each visible period of
        // the screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Set in initVariables and used by the screen listener and onDestroy.
     */
    private ScreenReceiverUtil mScreenListener;
    private ScreenManager mScreenManager;
    private JobSchedulerManager mJobManager;

    /**
     * 锁屏，唤醒相关广播
     */
    private ScreenReceiverUtil.ScreenStateListener mScreenStateListener = new ScreenReceiverUtil.ScreenStateListener() {

        // Screen off asks mScreenManager to start its activity; screen on and user present both
        // finish it again.
        @Override
        public void onScreenOn() {
            mScreenManager.finishActivity();
        }

        @Override
        public void onScreenOff() {
            mScreenManager.startActivity();
        }

        @Override
        public void onUserPresent() {
            mScreenManager.finishActivity();
        }

    };

    /**
     * Deletes every LogEvent whose date differs from CommonUtils.getDate(), leaving only rows for
     * that date; failures are swallowed so startup continues.
     */
    private void deleteLogs() {
        try {
            LitePal.deleteAll(LogEvent.class, "date != ?",
                    CommonUtils.getDate());
        } catch (Exception ignored) {

        }
    }
}
