/*
 * Shows one order's details as two swipeable tabs, order info and delivery route. initView finds
 * the views, and initVariables reads order_id, trade_no and status from the launching Intent,
 * hands the same Bundle to both tab fragments, then binds the pager to the tab strip. onDestroy
 * cancels pending OkHttp requests tagged with this class, and onResume/onPause report the page to
 * Umeng analytics.
 */
package com.evsatro.normalMode.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jiuyi.distributor.R;
import com.evsatro.base.BaseActivity;
import com.evsatro.normalMode.fragments.DeliveryRouteNorFragment;
import com.evsatro.normalMode.fragments.OrderInfoNorFragment;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;

/**
 * 普通模式订单详情
 */

public class OrderDetailNorActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton btnBack;
    private TextView tvTitle;
    private SmartTabLayout tabLayout;
    private ViewPager pager;
    /**
     * The "" default on status is overwritten in initVariables, where getStringExtra yields null
     * for any extra the caller did not put (the received-orders list puts only order_id).
     */
    private String order_id, trade_no, status = "";

    @Override
    protected void initView() {
        setContentView(R.layout.activity_order_detail);
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tabLayout = (SmartTabLayout) findViewById(R.id.tab_layout);
        pager = (ViewPager) findViewById(R.id.pager);
    }

    @Override
    protected void fetchData() {

    }

    @Override
    protected void initVariables() {
        // pager and tabLayout are used below, so initView must already have run before this
        // method.
        order_id = getIntent().getStringExtra("order_id");
        trade_no = getIntent().getStringExtra("trade_no");
        status = getIntent().getStringExtra("status");
        // One Bundle is shared by both tabs, so each fragment sees the same three values,
        // including any nulls.
        Bundle bundle = new Bundle();
        bundle.putString("order_id", order_id);
        bundle.putString("trade_no", trade_no);
        bundle.putString("status", status);
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(
                getSupportFragmentManager(), FragmentPagerItems.with(this)
                .add(R.string.order_info, OrderInfoNorFragment.class,bundle)
                .add(R.string.delivery_route, DeliveryRouteNorFragment.class,bundle)
                .create());
        pager.setAdapter(adapter);
        // The adapter is set before binding, because the tab strip builds its tabs from the
        // pager's adapter.
        tabLayout.setViewPager(pager);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Requests still running for this tag are dropped when the screen closes.
        OkHttpUtils.getInstance().cancelTag(OrderDetailNorActivity.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
