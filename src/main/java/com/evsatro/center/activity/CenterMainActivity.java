/*
 * Hosts a search box, a five-tab pager of order lists, and buttons for the personal center, code
 * scanning and marking all orders delivered. The activity talks to the list fragments only through
 * EventBus MessageEvents. It posts keyword, search and refresh actions, and it receives
 * order-count and has-order updates in its two subscribers. The send-all button's visibility is
 * recomputed from three flags whenever any of them changes. fetchData refreshes the courier
 * profile into application fields and shared preferences, and two back presses within two seconds
 * finish the activity.
 */
package com.evsatro.center.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.flyco.tablayout.SlidingTabLayout;
import com.jiuyi.distributor.R;
import com.evsatro.activity.MineCenterActivity;
import com.evsatro.application.RunFastApplication;
import com.evsatro.base.BaseActivity;
import com.evsatro.center.fragment.MerchantFragment;
import com.evsatro.center.fragment.OrdersFragment;
import com.evsatro.center.fragment.StationFragment;
import com.evsatro.http.JSONCallBack;
import com.evsatro.model.MessageEvent;
import com.evsatro.model.User;
import com.evsatro.util.CommonUtils;
import com.evsatro.util.PushHelper;
import com.evsatro.util.SharedPreferenceUtil;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.AndPermission;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CenterMainActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton btnCenter;
    private EditText etSearch;
    private ImageView ivDelete;
    private Button btnSend;
    private SlidingTabLayout tabLayout;
    private ViewPager pager;
    private ImageButton btnScan;
    /**
     * True only while pager position 1, the tab built with type 1, is selected.
     */
    private boolean pagerSelect1 = false;
    /**
     * True while the search box holds any text.
     */
    private boolean searching = false;
    /**
     * Starts true and is updated from changeCenterOrderNum events.
     */
    private boolean hasOrder = true;
    /**
     * Filled from setCenterOrdersCount events and shown in the send-all confirmation. It stays
     * empty until such an event arrives.
     */
    private String orderCount = "";
    /**
     * Starting at 0 makes the first back press always exceed the 2000 ms window, so that press
     * only shows the toast.
     */
    private long exitTime = 0L;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_center_main);
        // Registration is required for the @Subscribe methods below to receive events. It is
        // matched by the unregister in onDestroy.
        EventBus.getDefault().register(this);
        btnCenter = (ImageButton) findViewById(R.id.btn_center);
        btnCenter.setOnClickListener(this);
        etSearch = (EditText) findViewById(R.id.et_search);
        ivDelete = (ImageView) findViewById(R.id.iv_delete);
        ivDelete.setOnClickListener(this);
        btnSend = (Button) findViewById(R.id.btn_send);
        btnSend.setOnClickListener(this);
        tabLayout = (SlidingTabLayout) findViewById(R.id.tab_layout);
        pager = (ViewPager) findViewById(R.id.pager);
        btnScan = (ImageButton) findViewById(R.id.btn_scan);
        btnScan.setOnClickListener(this);

        // Each fragment receives its "type" through these bundles. The values run 4, 1, 0, 2, 3
        // across tabs 0 to 4, so a type does not equal its tab position.
        Bundle receiveBundle = new Bundle();
        receiveBundle.putInt("type", 4);
        Bundle takeBundle = new Bundle();
        takeBundle.putInt("type", 1);
        Bundle stationBundle = new Bundle();
        stationBundle.putInt("type", 0);
        Bundle completeBundle = new Bundle();
        completeBundle.putInt("type", 2);
        Bundle historyBundle = new Bundle();
        historyBundle.putInt("type", 3);

        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(
                getSupportFragmentManager(),
                FragmentPagerItems.with(this)
                        .add("待收订单", MerchantFragment.class, receiveBundle)
                        .add("收单订单", OrdersFragment.class, takeBundle)
                        .add("站点订单", StationFragment.class, stationBundle)
                        .add("已完成", OrdersFragment.class, completeBundle)
                        .add("历史订单", OrdersFragment.class, historyBundle)
                        .create()
        );
        pager.setAdapter(adapter);
        tabLayout.setViewPager(pager);
        tabLayout.setTabPadding(0f);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only the second tab (position 1) can show the send-all button.
                if (position == 1) {
                    pagerSelect1 = true;
                } else {
                    pagerSelect1 = false;
                }
                setSendButtonState();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initVariables() {
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the text hides the delete icon and ends searching. Every change,
                // including to empty text, is posted as the current keyword.
                if (TextUtils.isEmpty(s.toString())) {
                    ivDelete.setVisibility(View.GONE);
                    searching = false;
                } else {
                    ivDelete.setVisibility(View.VISIBLE);
                    searching = true;
                }
                setSendButtonState();
                EventBus.getDefault().post(new MessageEvent("setCenterKeyword", s.toString()));
            }
        });
        // The search key posts the search event and hides the keyboard, and returning true
        // consumes the action. Other actions return false and keep their default handling.
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                EventBus.getDefault().post(new MessageEvent("searchCenterOrders"));
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
                return true;
            }
            return false;
        });
    }

    @Override
    protected void fetchData() {
        getInfo();
    }

    /**
     * Errors and non-200 codes are ignored silently. On success the parsed user and its phone are
     * stored in application fields, and the raw JSON and the state are saved to preferences.
     * setTags runs only after all of that has been stored.
     */
    private void getInfo() {
        OkHttpUtils.get()
                .url("https://api.courier-platform.example/courier/courier/getInfo")
                .headers(CommonUtils.getHeader())
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(JSONObject result, int id) {
                        if (result == null) {
                            return;
                        }
                        int code = result.getIntValue("code");
                        if (code == 200) {
                            RunFastApplication.mUser = JSON.parseObject(result.getString("data"),
                                    User.class);
                            RunFastApplication.userTel = RunFastApplication.mUser.getTel();
                            SharedPreferenceUtil.putString("user", result.getString("data"));
                            SharedPreferenceUtil.putString("state", RunFastApplication.mUser.getState());
                            PushHelper.INSTANCE.setTags();
                        }
                    }
                });
    }

    private void setSendButtonState() {
        // Visible only when all three flags agree. For example, on tab 1 with an empty search box
        // and hasOrder true the button shows, and typing one character sets searching and hides
        // it.
        if (!searching && pagerSelect1 && hasOrder) {
            btnSend.setVisibility(View.VISIBLE);
        } else {
            btnSend.setVisibility(View.GONE);
        }
    }

    /**
     * The request carries no order ids. On success it posts refreshCenterOrder so that subscribers
     * can reload their lists.
     */
    private void sendAll() {
        showProgressDialog();
        OkHttpUtils.post()
                .url("https://api.courier-platform.example/api/focusOrder/finishAllOrder")
                .headers(CommonUtils.getHeader())
                .tag(CenterMainActivity.class)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissProgressDialog();
                        CommonUtils.toast("网络异常");
                    }

                    @Override
                    public void onResponse(JSONObject result, int id) {
                        dismissProgressDialog();
                        if (result == null) {
                            CommonUtils.toast("网络异常");
                            return;
                        }
                        int code = result.getIntValue("code");
                        if (code == 200) {
                            CommonUtils.toast("送达成功");
                            EventBus.getDefault().post(new MessageEvent("refreshCenterOrder"));
                        } else {
                            CommonUtils.toast(result.getString("message"));
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_center:
                Intent centerIntent = new Intent(this, MineCenterActivity.class);
                // The target activity receives mode 5 as an extra.
                centerIntent.putExtra("mode", 5);
                startActivity(centerIntent);
                break;
            case R.id.iv_delete:
                // Setting empty text runs afterTextChanged, which hides this icon, resets
                // searching and posts an empty keyword.
                etSearch.setText("");
                break;
            case R.id.btn_send:
                // The message embeds orderCount as last reported by setCenterOrdersCount. Only the
                // positive button calls sendAll.
                new AlertDialog.Builder(this)
                        .setTitle("确认送达顾客")
                        .setMessage("现选择" + orderCount + "单，是否确认已全部送达？")
                        .setPositiveButton("确认", (dialog, which) -> {
                            sendAll();
                            dialog.dismiss();
                        })
                        .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                        .show();
                break;
            case R.id.btn_scan:
                // Camera permission is requested at runtime. ScanActivity starts only in the
                // granted callback, and a denial does nothing here.
                AndPermission.with(this)
                        .runtime()
                        .permission(Manifest.permission.CAMERA)
                        .onGranted(data ->
                                startActivity(new Intent(this, ScanActivity.class))
                        )
                        .start();
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeCenterOrderNum(MessageEvent messageEvent) {
        // Every subscriber receives every MessageEvent, so each one filters on its own action
        // string.
        if ("changeCenterOrderNum".equals(messageEvent.action)) {
            hasOrder = messageEvent.b;
            setSendButtonState();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setCenterOrdersCount(MessageEvent messageEvent) {
        if ("setCenterOrdersCount".equals(messageEvent.action)) {
            // Only stored here; it is read when the send-all dialog is built.
            orderCount = messageEvent.s1;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For example, a press at 10000 ms with exitTime 0 shows the toast and sets exitTime to
        // 10000. A press at 11500 ms gives a difference of 1500, so the activity finishes and the
        // event still reaches super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序",
                        Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics agent is told about each resume and pause so it can track page sessions.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
