package com.evsatro.normalMode.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evsatro.base.BaseActivity;
import com.evsatro.model.MessageEvent;
import com.evsatro.normalMode.fragments.TransferCourierFragment;
import com.evsatro.normalMode.fragments.TransferGroupFragment;
import com.flyco.tablayout.SlidingTabLayout;
import com.jiuyi.distributor.R;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import org.greenrobot.eventbus.EventBus;

/**
 * 转单：把订单转给其他配送员（第一页）或配送组（第二页），可按名称搜索。
 * data 为 getTransferObjects 返回的 {couriers:[...], groups:[...]}。
 */
public class TransferActivity extends BaseActivity {

    private ViewPager pager;
    private EditText etSearch;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_transfer);
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title)).setText("转单");
        etSearch = findViewById(R.id.et_search);
        pager = findViewById(R.id.pager);
    }

    @Override
    protected void initVariables() {
        JSONObject data = JSON.parseObject(getIntent().getStringExtra("data"));
        String orderId = getIntent().getStringExtra("order_id");
        Bundle couriers = new Bundle();
        couriers.putString("couriers", data.getString("couriers") == null ? "[]" : data.getString("couriers"));
        couriers.putString("order_id", orderId);
        Bundle groups = new Bundle();
        groups.putString("groups", data.getString("groups") == null ? "[]" : data.getString("groups"));
        groups.putString("order_id", orderId);
        pager.setAdapter(new FragmentPagerItemAdapter(getSupportFragmentManager(), FragmentPagerItems.with(this)
                .add("配送员", TransferCourierFragment.class, couriers)
                .add("配送组", TransferGroupFragment.class, groups)
                .create()));
        pager.setOffscreenPageLimit(1);
        SlidingTabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setViewPager(pager);
        // 换页时清空选择与搜索，确认时只转给当前页选中的对象
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                EventBus.getDefault().post(new MessageEvent("transfer.clearCheck"));
                etSearch.setText("");
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                EventBus.getDefault().post(new MessageEvent("TransferSearch" + pager.getCurrentItem(), s.toString().trim()));
            }
        });
    }

    @Override
    protected void fetchData() {

    }
}
