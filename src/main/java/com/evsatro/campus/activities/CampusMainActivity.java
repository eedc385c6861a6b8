/*
 * Hosts the courier's campus home screen, which swaps two fragments in one container from the top
 * tabs and has buttons for the personal center and the merchant-marking screen. On setup it reads
 * the global user, starts or stops location upload based on that user's position-upload flag,
 * registers a battery receiver and shows the merchant fragment. A successful response to the
 * self-courier request replaces the global user and runs the same flag logic again. On destroy it
 * logs an event, stops tracing and location, drops pending delayed calls and cancels its tagged
 * HTTP requests.
 */
package com.evsatro.campus.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jiuyi.distributor.R;
import com.evsatro.activity.MineCenterActivity;
import com.evsatro.application.RunFastApplication;
import com.evsatro.baidu.BaiduTraceUtil;
import com.evsatro.base.BaseActivity;
import com.evsatro.campus.fragments.MerchantFragment;
import com.evsatro.campus.fragments.StationFragment;
import com.evsatro.http.HttpMethod;
import com.evsatro.model.LogEvent;
import com.evsatro.model.User;
import com.evsatro.receivers.BatteryReceiver;
import com.evsatro.util.CommonUtils;
import com.evsatro.util.PushHelper;
import com.evsatro.util.SharedPreferenceUtil;
import com.location.LocationService;
import com.location.Utils;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;

public class CampusMainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes passed to doHttp and matched in onHttpRequest; only GET_SELF_COURIER has its
     * own branch there, and any other code falls to default.
     */
    private final int GET_SELF_COURIER = 1;
    private final int UPDATE_COURIER_TRUE = 2;
    private final int UPDATE_COURIER_FALSE = 3;
    private TextView tvTop1, tvTop2;
    private ImageButton btnCenter, btnCollect;
    private FrameLayout flContent;
    private User user;
    /**
     * Index into fragments of the fragment now shown; switchFragment compares the new index
     * against it and hides this entry before showing the new one.
     */
    private int lastShowFragment = 0;
    private MerchantFragment merchantFragment;
    private StationFragment stationFragment;
    private Fragment[] fragments;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; because it starts at
     * 0, the first press always exceeds the 2000 ms window.
     */
    private long exitTime = 0;
    private BatteryReceiver mBatteryReceiver;
    /**
     * Kept as a field so that onDestroy can remove a delayed location start that is still pending.
     */
    private final Handler mHandler = new Handler();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_campus_main);
        tvTop1 = (TextView) findViewById(R.id.tv_top1);
        tvTop1.setOnClickListener(this);
        tvTop2 = (TextView) findViewById(R.id.tv_top2);
        tvTop2.setOnClickListener(this);
        btnCenter = (ImageButton) findViewById(R.id.btn_center);
        btnCenter.setOnClickListener(this);
        flContent = (FrameLayout) findViewById(R.id.fl_content);
        btnCollect = (ImageButton) findViewById(R.id.btn_collect);
        btnCollect.setOnClickListener(this);
    }

    @Override
    protected void initVariables() {
        loadUserInfo();
        registerBatteryReceiver();
        initFragments();
        lastShowFragment = 0;
        // Only the first fragment is added here, with lastShowFragment set to 0 to match;
        // switchFragment adds the second fragment the first time it is chosen.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_content, fragments[0]).show(fragments[0]).commit();
    }

    private void loadUserInfo() {
        user = RunFastApplication.mUser;

        // Flag "0" starts the location service after 5 seconds and starts tracing, "-1" stops
        // both, with the same delay for the service, and any other value leaves them as they are.
        if (RunFastApplication.mUser.getCourier_position_upload().equals("0")) {
            mHandler.postDelayed(() -> startLocationService(), 5000);
            // 上传位置
            if (BaiduTraceUtil.mBaiduTraceUtil != null) {
                BaiduTraceUtil.mBaiduTraceUtil.startTrace();
            }
        } else if (RunFastApplication.mUser.getCourier_position_upload().equals("-1")) {
            new Handler().postDelayed(() -> stopLocationService(), 5000);
            // 停止上传位置
            if (BaiduTraceUtil.mBaiduTraceUtil != null) {
                BaiduTraceUtil.mBaiduTraceUtil.stopTrace();
            }
        }

        PushHelper.INSTANCE.setTags(); //设置标签

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Both extras default to 0, so an intent without them returns to the merchant fragment and
        // its first tab; the merchant tab is set even when the station fragment ends up shown.
        switchFragment(intent.getIntExtra("top", 0));
        changeMerchantFragmentTab(intent.getIntExtra("tab", 0));
    }

    private void changeMerchantFragmentTab(int tab) {
        merchantFragment.switchTab(tab);
    }

    private void initFragments() {
        merchantFragment = MerchantFragment.newInstance("");
        stationFragment = StationFragment.newInstance("");
        fragments = new Fragment[]{
                merchantFragment,
                stationFragment
        };
    }

    private void switchFragment(int index) {
        // Choosing the tab that is already shown does nothing, which also keeps the transaction
        // below from hiding and reshowing the same fragment.
        if (lastShowFragment == index) {
            return;
        }
        // 顶部标签栏样式
        if (index == 0) {
            tvTop1.setTextColor(getResources().getColor(R.color.transit_blue));
            tvTop1.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_corner_left_5dp_solid_white));
            tvTop2.setTextColor(getResources().getColor(R.color.text_disabled));
            tvTop2.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_corner_right_5dp_stroke_grey));
            btnCollect.setVisibility(View.VISIBLE);
        }

        // Index 1 uses the index 0 styling with the two tabs swapped and hides the collect button,
        // which belongs to the merchant view only.
        if (index == 1) {
            tvTop2.setTextColor(getResources().getColor(R.color.transit_blue));
            tvTop2.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_corner_right_5dp_solid_white));
            tvTop1.setTextColor(getResources().getColor(R.color.text_disabled));
            tvTop1.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_corner_left_5dp_stroke_grey));
            btnCollect.setVisibility(View.GONE);
        }
        // 切换页面
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(fragments[lastShowFragment]);
        // Once added, a fragment is only hidden, never removed, so it keeps its state; for
        // example, the first switch from 0 to 1 adds the station fragment, and later switches to 1
        // only show it.
        if (!fragments[index].isAdded()) {
            transaction.add(R.id.fl_content, fragments[index]);
        }
        transaction.show(fragments[index]).commit();
        lastShowFragment = index;
    }

    @Override
    protected void fetchData() {

    }

    @Override
    protected void onHttpRequest(int requestCode, JSONObject object) {
        // A null object is treated as a network failure, and any code other than 200 shows the
        // server's message; in neither case is the switch reached.
        if (object == null) {
            CommonUtils.toast("网络异常");
            return;
        }
        if (object.getIntValue("code") != 200) {
            CommonUtils.toast(object.getString("message"));
            return;
        }
        switch (requestCode) {
            case GET_SELF_COURIER:
                // The parsed user replaces the global one and the raw data string is also stored
                // under the "user" key; loadUserInfo then applies the position-upload flag of the
                // new data.
                RunFastApplication.mUser = JSON.parseObject(object.getString("data"), User.class);
                SharedPreferenceUtil.putString("user", object.getString("data"));
                loadUserInfo();
                break;
            default:
                break;
        }

    }

    private void updateCourier(boolean OnLine) {
        // 刷新个人信息状态
        HashMap<String, String> map = new HashMap<>();
        if (OnLine) {
            map.put("state", "0");
            doHttp(UPDATE_COURIER_TRUE, HttpMethod.POST, "https://api.courier-service.example/api/courier/updateCourier", map, CampusMainActivity.class);
        } else {
            map.put("state", "-1");
            doHttp(UPDATE_COURIER_FALSE, HttpMethod.POST, "https://api.courier-service.example/api/courier/updateCourier", map, CampusMainActivity.class);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_top1:
                switchFragment(0);
                break;

            case R.id.tv_top2:
                switchFragment(1);
                break;

            case R.id.btn_center:
                Intent intent = new Intent(this, MineCenterActivity.class);
                intent.putExtra("mode", 1);
                startActivity(intent);
                break;

            case R.id.btn_collect: // 归集悬浮按钮
                startActivity(new Intent(this, CollectMerchantActivity.class));
                break;
            default:
                break;
        }
    }

    private void startLocationService() {
        // This service is ended not by stopService but by the close broadcast in
        // stopLocationService.
        getApplicationContext().startService(new Intent(this, LocationService.class));
    }

    // 停止位置服务
    private void stopLocationService() {
        // Stopping depends on the location service reacting to this broadcast intent.
        sendBroadcast(Utils.getCloseBrodecastIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Records the destroy event with device, battery, user and push registration details, and
        // saves it before the rest of the teardown.
        LogEvent event = new LogEvent();
        event.setDeviceId(CommonUtils.getDeviceId());
        event.setPhoneVersion(CommonUtils.getPhoneVersion());
        event.setPhoneBattery(RunFastApplication.batteryLevel);
        event.setAppFlag(CommonUtils.getAppFlag());
        event.setAppInfo(CommonUtils.getAppInfo());
        event.setUserTel(RunFastApplication.userTel);
        event.setTopics(RunFastApplication.topics);
        event.setEvent("CampusMainActivity onDestroy");
        event.setTime(CommonUtils.getTime());
        event.setDate(CommonUtils.getDate());
        event.setRegistrationID(JPushInterface.getRegistrationID(this));
        event.save();
        if (BaiduTraceUtil.mBaiduTraceUtil != null) {
            BaiduTraceUtil.mBaiduTraceUtil.stopTrace();
        }
        // Clears a location start still waiting on mHandler so that it cannot run after destroy;
        // the call below then stops the service itself.
        mHandler.removeCallbacksAndMessages(null);
        stopLocationService();
        unregisterBatteryReceiver();
        // Cancels in-flight OkHttp requests tagged with this class.
        OkHttpUtils.getInstance().cancelTag(CampusMainActivity.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng analytics page timing expects onResume and onPause to be called in pairs.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: with exitTime 0, a press at 10000 ms shows the toast, sets exitTime to
            // 10000 and consumes the event; a press at 11500 ms is 1500 ms later and finishes the
            // activity; a press at 13000 ms would show the toast again.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
                return true;
            } else {
                finish();
            }
        }

        // A second press inside the window calls finish() and still hands the event to the
        // superclass.
        return super.onKeyDown(keyCode, event);
    }

    private void registerBatteryReceiver() {
        mBatteryReceiver = new BatteryReceiver();
        // Battery-changed broadcasts reach BatteryReceiver from setup until onDestroy unregisters
        // it.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(mBatteryReceiver, intentFilter);
    }

    private void unregisterBatteryReceiver() {
        // The null check stops unregister from running when setup never created the receiver.
        if (mBatteryReceiver != null) {
            unregisterReceiver(mBatteryReceiver);
        }
    }

}
