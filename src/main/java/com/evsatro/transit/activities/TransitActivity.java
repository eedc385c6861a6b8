/*
 * Main screen of the courier transit mode: it shows one of two fragments in a content frame,
 * switched by two header tabs, and a side drawer with the courier's profile, an on-duty switch and
 * links to other screens. Fragment and dialog callbacks build form maps and call doHttp with a
 * request code. onHttpRequest later dispatches on that same code to update the UI, the shared
 * RunFastApplication.mUser, and the "state" preference that loadUserInfo reads back. EventBus is
 * registered in initView and unregistered in onDestroy. It is also used to relay refresh events to
 * ReceivedFragment.
 */
package com.evsatro.transit.activities;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.jiuyi.distributor.R;
import com.evsatro.activity.AccountBalanceActivity;
import com.evsatro.activity.CooperationTeamActivity;
import com.evsatro.activity.GetOrderActivity;
import com.evsatro.activity.MakeMoneyActivity;
import com.evsatro.activity.MyAccountActivity;
import com.evsatro.activity.NoTeamSpreadActivity;
import com.evsatro.activity.PersonalInfoActivity;
import com.evsatro.activity.ReceiptPaymentActivity;
import com.evsatro.activity.SelfEntryActivity;
import com.evsatro.activity.SendStatisticsActivity;
import com.evsatro.activity.SettingActivity;
import com.evsatro.activity.XinZhiJieSuanActivity;
import com.evsatro.application.RunFastApplication;
import com.evsatro.baidu.BaiduTraceUtil;
import com.evsatro.base.BaseActivity;
import com.evsatro.http.HttpGetUtils;
import com.evsatro.http.HttpMethod;
import com.evsatro.model.MessageEvent;
import com.evsatro.model.User;
import com.evsatro.normalMode.activities.NormalModeActivity;
import com.evsatro.transit.fragments.MerchantFragment;
import com.evsatro.transit.fragments.ReceivedFragment;
import com.evsatro.transit.fragments.SortingFragment;
import com.evsatro.transit.model.TransOrder;
import com.evsatro.transit.views.DeliveryDialog;
import com.evsatro.transit.views.DeliverySuccessDialog;
import com.evsatro.transit.views.SendMessageTransDialog;
import com.evsatro.util.CommonUtils;
import com.evsatro.util.PushHelper;
import com.evsatro.util.SharedPreferenceUtil;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TransitActivity extends BaseActivity implements View.OnClickListener, ReceivedFragment.OnClick,
        DeliveryDialog.OnClick, SendMessageTransDialog.OnClick, DeliverySuccessDialog.OnClick {

    /**
     * Request codes passed to doHttp and matched in onHttpRequest. The two update codes also
     * record which direction the on-duty switch was flipped, so a failure can flip it back.
     */
    private final int GET_SELF_COURIER = 1;
    private final int UPDATE_COURIER_TRUE = 2;
    private final int UPDATE_COURIER_FALSE = 3;
    private final int DELIVERY = 4;
    private final int SEND_MESSAGE = 5;
    private DeliveryDialog deliveryDialog;
    private SendMessageTransDialog sendMessageDialog;
    private DeliverySuccessDialog deliverySuccessDialog;

    /**
     * Index into fragments of the fragment now shown: 0 is merchantFragment, 1 is sortingFragment.
     */
    private int lastShowFragment = 0;

    private MerchantFragment merchantFragment;
    private SortingFragment sortingFragment;
    private Fragment[] fragments;
    private FrameLayout flContent;
    private DrawerLayout drawerLayout;
    private TextView tvName, tvTel, tvStatus;
    private CircleImageView ivAvatar;
    private Switch switchStatus, switchToNoamal;
    private LinearLayout llPayrollRecord, llAccountBalance, llReceiptPayment,
            llMyAccount, llGetOrder, llCooperationTeam, llSelfEntry, llMakeMoney, llSetting, llCenter, llSwitchStatus, llSendStatistics;
    private ImageButton btnCenter;
    /**
     * Snapshot of RunFastApplication.mUser taken by loadUserInfo. The click handlers read
     * RunFastApplication.mUser directly instead.
     */
    private User user;
    private TextView tvVersion;
    private TextView tvTop1, tvTop2;
    
    private TextView tvSwitch1, tvSwitch2;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_transit);
        // Registration must happen here so refreshNotification receives events; onDestroy undoes
        // it.
        EventBus.getDefault().register(this);
        tvTop1 = (TextView) findViewById(R.id.tv_top1);
        tvTop1.setOnClickListener(this);
        tvTop2 = (TextView) findViewById(R.id.tv_top2);
        tvTop2.setOnClickListener(this);
        btnCenter = (ImageButton) findViewById(R.id.btn_center);
        btnCenter.setOnClickListener(this);
        flContent = (FrameLayout) findViewById(R.id.fl_content);
        ivAvatar = (CircleImageView) findViewById(R.id.iv_avatar);
        ivAvatar.setOnClickListener(this);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvTel = (TextView) findViewById(R.id.tv_tel);
        switchStatus = (Switch) findViewById(R.id.switch_status);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        llSwitchStatus = (LinearLayout) findViewById(R.id.ll_switch_status);
        llSwitchStatus.setOnClickListener(this);
        switchToNoamal = (Switch) findViewById(R.id.switch_to_normal);
        tvSwitch1 = findViewById(R.id.tv_switch1);
        tvSwitch2 = findViewById(R.id.tv_switch2);
        llSendStatistics = (LinearLayout) findViewById(R.id.ll_send_statistics);
        llSendStatistics.setOnClickListener(this);

        llPayrollRecord = (LinearLayout) findViewById(R.id.ll_payroll_record);
        llPayrollRecord.setOnClickListener(this);
        llAccountBalance = (LinearLayout) findViewById(R.id.ll_account_balance);
        llAccountBalance.setOnClickListener(this);
        llReceiptPayment = (LinearLayout) findViewById(R.id.ll_receipt_payment);
        llReceiptPayment.setOnClickListener(this);
        llMyAccount = (LinearLayout) findViewById(R.id.ll_my_account);
        llMyAccount.setOnClickListener(this);
        llGetOrder = (LinearLayout) findViewById(R.id.ll_get_order);
        llGetOrder.setOnClickListener(this);
        llCooperationTeam = (LinearLayout) findViewById(R.id.ll_cooperation_team);
        llCooperationTeam.setOnClickListener(this);
        llSelfEntry = (LinearLayout) findViewById(R.id.ll_self_entry);
        llSelfEntry.setOnClickListener(this);
        llMakeMoney = (LinearLayout) findViewById(R.id.ll_make_money);
        llMakeMoney.setOnClickListener(this);
        llSetting = (LinearLayout) findViewById(R.id.ll_setting);
        llSetting.setOnClickListener(this);
        llCenter = (LinearLayout) findViewById(R.id.ll_center);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        tvVersion = (TextView) findViewById(R.id.tv_version);
        tvVersion.setText("当前版本:" + CommonUtils.getVerName());

        // Only updates the status label text. Changes made in code, such as in loadUserInfo or
        // when onHttpRequest reverts the switch, also pass through here, so the label always
        // follows the switch.
        switchStatus.setOnCheckedChangeListener((bv, isChecked) -> {
            if (isChecked) {
                tvStatus.setText("开工");
            } else {
                tvStatus.setText("未开工");
            }
        });
        
        // Checked keeps this screen and updates the label colours. Unchecked opens
        // NormalModeActivity and finishes this activity with a fade, so it acts as a mode toggle
        // rather than a setting.
        switchToNoamal.setOnCheckedChangeListener((bv,checked) -> {
            if (checked) {
                tvSwitch1.setTextColor(getResources().getColor(R.color.text_grey));
                tvSwitch2.setTextColor(getResources().getColor(R.color.white));
            }else{
                tvSwitch2.setTextColor(getResources().getColor(R.color.text_grey));
                tvSwitch1.setTextColor(getResources().getColor(R.color.white));
                startActivity(new Intent(this,NormalModeActivity.class));
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        // Registered before this call, so if the switch changes state the listener runs the
        // checked branch and sets the colours for transit mode without leaving the screen.
        switchToNoamal.setChecked(true);
    }

    @Override
    protected void initVariables() {
        // loadUserInfo writes into the views bound in initView. initFragments must run before the
        // transaction below, because it reads fragments[0].
        loadUserInfo();
        initFragments();
        // Kept at 0 to match the fragment added here, so switchFragment's same-index check and
        // hide step refer to the fragment really on screen.
        lastShowFragment = 0;
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_content, fragments[0])
                .show(fragments[0])
                .commit();
    }

    @Override
    protected void fetchData() {
    }

    private void loadUserInfo() {
        user = RunFastApplication.mUser;

        // The avatar URL is a fixed host prefix joined to the user's photo path. The default
        // drawable covers both loading and failure.
        Glide.with(this)
                .load("http://avatar.example" + user.getPhoto())
                .dontAnimate()
                .placeholder(R.drawable.avatar_default)
                .error(R.drawable.avatar_default)
                .into(ivAvatar);
        tvName.setText(user.getUser_name());

        tvTel.setText(user.getTel());
        // State "0" means on duty: the switch is checked and tracing starts. Any other value
        // unchecks it and stops tracing. This matches the "0" and "-1" values that onHttpRequest
        // stores.
        if (SharedPreferenceUtil.getString("state").equals("0")) {
            switchStatus.setChecked(true);
            if (BaiduTraceUtil.mBaiduTraceUtil != null) {
                BaiduTraceUtil.mBaiduTraceUtil.startTrace();
            }
        } else {
            switchStatus.setChecked(false);
            if (BaiduTraceUtil.mBaiduTraceUtil != null) {
                BaiduTraceUtil.mBaiduTraceUtil.stopTrace();
            }
        }

        // Called after the state is applied, the same as after each successful duty change in
        // onHttpRequest.
        PushHelper.INSTANCE.setTags();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Both extras default to 0. For example, top=1 and tab=2 show the sorting fragment and
        // still tell the hidden merchant fragment to select tab 2.
        switchFragment(intent.getIntExtra("top", 0));
        changeReceiveFragmentTab(intent.getIntExtra("tab", 0));
    }

    private void changeReceiveFragmentTab(int tab) {
        merchantFragment.switchTab(tab);
    }

    private void initFragments() {
        merchantFragment = merchantFragment.newInstance("");
        sortingFragment = sortingFragment.newInstance("");
        fragments = new Fragment[]{merchantFragment, sortingFragment};
    }

    /**
     * The parameter shadows the field: the parameter is the target index, and
     * this.lastShowFragment is the current one. The target must be 0 or 1, the indexes of
     * fragments.
     */
    private void switchFragment(int lastShowFragment) {
        // Choosing the tab already shown does nothing, so the header styling and the transaction
        // are not repeated.
        if (lastShowFragment == this.lastShowFragment) {
            return;
        }

        // Restyles the two header tabs: the selected one gets blue text on a solid white corner
        // background, and the other gets disabled text with a grey stroke.
        if (lastShowFragment == 0){
            tvTop1.setTextColor(getResources().getColor(R.color.transit_blue));
            tvTop1.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_corner_left_5dp_solid_white));
            tvTop2.setTextColor(getResources().getColor(R.color.text_disabled));
            tvTop2.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_corner_right_5dp_stroke_grey));
        }
        if (lastShowFragment == 1){
            tvTop2.setTextColor(getResources().getColor(R.color.transit_blue));
            tvTop2.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_corner_right_5dp_solid_white));
            tvTop1.setTextColor(getResources().getColor(R.color.text_disabled));
            tvTop1.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_corner_left_5dp_stroke_grey));
        }

        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Fragments are hidden, not replaced, so each keeps its view and state. The target is
        // added to the frame only on its first display.
        transaction.hide(fragments[this.lastShowFragment]);
        if (!fragments[lastShowFragment].isAdded()) {
            transaction.add(R.id.fl_content, fragments[lastShowFragment]);
        }
        transaction.show(fragments[lastShowFragment]).commit();
        // Updated only after the commit is queued, so the hide above still refers to the fragment
        // that was on screen.
        this.lastShowFragment = lastShowFragment;
    }

    @Override
    protected void onHttpRequest(int requestCode, JSONObject response) {
        if (response == null) {
            switch (requestCode) {
                // Undoes the optimistic flip made in onClick. Going on duty failed, so the switch
                // returns to unchecked, and going off duty failed, so it returns to checked.
                // Example: tapping while off duty checks the switch and sends state "0"; a null
                // response unchecks it and shows the toast.
                case UPDATE_COURIER_TRUE:
                    switchStatus.setChecked(false);
                    CommonUtils.toast("网络异常,切换失败");
                    break;
                case UPDATE_COURIER_FALSE:
                    switchStatus.setChecked(true);
                    CommonUtils.toast("网络异常,切换失败");
                    break;
                default:
                    CommonUtils.toast("网络异常");
                    break;
            }
            return;
        }
        if (response.getIntValue("code") != 200) {
            switch (requestCode) {
                case UPDATE_COURIER_TRUE:
                    switchStatus.setChecked(false);
                    CommonUtils.toast(response.getString("message") + "切换失败");
                    break;
                case UPDATE_COURIER_FALSE:
                    switchStatus.setChecked(true);
                    CommonUtils.toast(response.getString("message") + "切换失败");
                    break;
                default:
                    CommonUtils.toast(response.getString("message"));
                    break;
            }
            return;
        }

        switch (requestCode) {
            case GET_SELF_COURIER:
                // Replaces the shared user, persists the raw JSON under "user", and reloads the
                // drawer from the new data.
                RunFastApplication.mUser = JSON.parseObject(response.getString("data"), User.class);
                SharedPreferenceUtil.putString("user", response.getString("data"));
                loadUserInfo();
                break;
            case UPDATE_COURIER_TRUE:
                if (BaiduTraceUtil.mBaiduTraceUtil != null) {
                    BaiduTraceUtil.mBaiduTraceUtil.startTrace();
                }
                // On success the new state goes to three places: the in-memory user, the "state"
                // preference read by loadUserInfo, and the push tags.
                RunFastApplication.mUser.setState("0");
                SharedPreferenceUtil.putString("state", "0");
                PushHelper.INSTANCE.setTags();
                break;
            case UPDATE_COURIER_FALSE:
                if (BaiduTraceUtil.mBaiduTraceUtil != null) {
                    BaiduTraceUtil.mBaiduTraceUtil.stopTrace();
                }
                RunFastApplication.mUser.setState("-1");
                SharedPreferenceUtil.putString("state", "-1");
                PushHelper.INSTANCE.setTags();
                break;
            case DELIVERY:
                // deliveryDialog is the instance stored by confirmDelivery. Its callback started
                // this request, so it is replaced by the success dialog, and the received list is
                // told to reload.
                deliveryDialog.dismiss();
                deliverySuccessDialog = new DeliverySuccessDialog();
                deliverySuccessDialog.show(getSupportFragmentManager(), "DeliverySuccessDialog");
                EventBus.getDefault().post(new MessageEvent("ReceivedFragment.fetchData"));
                break;
            case SEND_MESSAGE:
                CommonUtils.toast("发送成功");
                sendMessageDialog.dismiss();
                break;
        }
    }

    @Override
    public void confirmDelivery(ArrayList<TransOrder> list) {
        // The reference is kept so the DELIVERY branch of onHttpRequest can dismiss this same
        // dialog.
        deliveryDialog = DeliveryDialog.newInstance(list);
        deliveryDialog.show(getSupportFragmentManager(), "DeliveryDialog");
    }

    @Override
    public void showSendMessageDialog(ArrayList<TransOrder> transOrders) {
        sendMessageDialog = SendMessageTransDialog.newInstance(transOrders);
        sendMessageDialog.show(getSupportFragmentManager(), "SendMessageTransDialog");
    }

    @Override
    public void dialogConfirmDelivery(String order_ids, String station_id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("order_ids", order_ids);
        map.put("station_id", station_id);
        doHttp(DELIVERY, HttpMethod.POST, "https://api.courier-transit.example/api/courierOrder/deliveryOrders", map, TransitActivity.class);
    }

    @Override
    public void sendMessage(String order_ids, String customer_tels, String messageTempId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("order_ids", order_ids);
        map.put("customer_tels", customer_tels);
        map.put("template_id", messageTempId);
        doHttp(SEND_MESSAGE, HttpMethod.POST, "https://api.courier-transit.example/api/notify/sendVoiceNotices", map, TransitActivity.class);
    }

    @Override
    public void toSorting() {
        // Callbacks from the success dialog shown in the DELIVERY branch. Each closes that dialog
        // before moving to the chosen fragment.
        deliverySuccessDialog.dismiss();
        switchFragment(1);
    }

    @Override
    public void toReceive() {
        deliverySuccessDialog.dismiss();
        switchFragment(0);
        // Also resets the merchant fragment to its first tab, so the user lands on a known tab
        // after a delivery.
        changeReceiveFragmentTab(0);
    }

    /**
     * Runs on the main thread. It only relays one action name to the ReceivedFragment refresh
     * event and ignores all other MessageEvents.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshNotification(MessageEvent event) {
        if (event.action.equals("TransitActivity.refreshNotification")) {
            EventBus.getDefault().post(new MessageEvent("ReceivedFragment.fetchData"));
        }
    }

    /**
     * Both directions call the same endpoint. Only the "state" value ("0" on duty, "-1" off) and
     * the request code differ, and the code tells onHttpRequest which way to revert on failure.
     */
    private void updateCourier(boolean onLine) {
        HashMap<String, String> map = new HashMap<>();
        if (onLine) {
            map.put("state", "0");
            doHttp(UPDATE_COURIER_TRUE, HttpMethod.POST, "https://api.example/api/courier/updateCourier", map, TransitActivity.class);
        } else {
            map.put("state", "-1");
            doHttp(UPDATE_COURIER_FALSE, HttpMethod.POST, "https://api.example/api/courier/updateCourier", map, TransitActivity.class);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_center:
                drawerLayout.openDrawer(GravityCompat.START);
                break;
            case R.id.iv_avatar:
                startActivity(new Intent(this, PersonalInfoActivity.class));
                break;
            case R.id.ll_account_balance:
                startActivity(new Intent(this, AccountBalanceActivity.class));
                break;
            case R.id.ll_cooperation_team:
                // A courier whose team ID is "0" but whose spread ID is not "0" goes to
                // NoTeamSpreadActivity. Every other combination opens CooperationTeamActivity.
                if (RunFastApplication.mUser.getTeam().getTeam_id().equals("0") && !RunFastApplication.mUser.getSpread().getSpread_id().equals("0")) {
                    Intent intent = new Intent(this, NoTeamSpreadActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, CooperationTeamActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_get_order:
                // 0 shows a no-permission toast and 1 opens the screen. Any other value does
                // nothing.
                if (RunFastApplication.mUser.getAllow_quick_collect() == 0) {
                    CommonUtils.toast("没有操作权限");
                } else if (RunFastApplication.mUser.getAllow_quick_collect() == 1) {
                    startActivity(new Intent(this, GetOrderActivity.class));
                }
                break;
            case R.id.ll_make_money:
                startActivity(new Intent(this, MakeMoneyActivity.class));
                break;
            case R.id.ll_my_account:
                startActivity(new Intent(this, MyAccountActivity.class));
                break;
            case R.id.ll_payroll_record:
                startActivity(new Intent(this, XinZhiJieSuanActivity.class));
                break;
            case R.id.ll_receipt_payment:
                startActivity(new Intent(this, ReceiptPaymentActivity.class));
                break;
            case R.id.ll_self_entry:
                // Same permission pattern as above, using show_send_page: 0 refuses, 1 opens, and
                // other values do nothing.
                if (RunFastApplication.mUser.getShow_send_page() == 0) {
                    CommonUtils.toast("没有操作权限");
                } else if (RunFastApplication.mUser.getShow_send_page() == 1) {
                    startActivity(new Intent(this, SelfEntryActivity.class));
                }
                break;
            case R.id.ll_send_statistics:
                startActivity(new Intent(this, SendStatisticsActivity.class));
                break;
            case R.id.ll_setting:
                startActivity(new Intent(this, SettingActivity.class));
                break;

            case R.id.ll_switch_status:
                // Checked before touching the switch, so with no network its state never changes
                // and no request is sent.
                if (!HttpGetUtils.isOpenNetwork(this)) {
                    CommonUtils.toast("没有网络连接，请连接网络");
                    return;
                }

                // The switch is flipped before the request is sent. The failure branches of
                // onHttpRequest flip it back, and the success branches leave it as it is.
                if (switchStatus.isChecked()) {
                    switchStatus.setChecked(false);
                    updateCourier(false);
                } else {
                    switchStatus.setChecked(true);
                    updateCourier(true);
                }
                break;
                
            case R.id.tv_top1:
                switchFragment(0);
                break;
            case R.id.tv_top2:
                switchFragment(1);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView. Each doHttp call here passes
        // TransitActivity.class as its last argument, and OkHttp calls tagged with that class are
        // cancelled so late responses do not arrive after destroy.
        EventBus.getDefault().unregister(this);
        OkHttpUtils.getInstance().cancelTag(TransitActivity.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking needs matching onResume and onPause calls for each activity.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
