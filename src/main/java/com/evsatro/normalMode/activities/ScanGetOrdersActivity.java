/*
 * Entry screen for collecting orders, with two tabs hosting ScanFragment and GetOrderByTelFragment
 * under the titles "扫码收单" and "录码收单", plus a button that opens the received-orders list in
 * ReceivedGetOrderActivity. All setup, including the pager and tabs, happens in initView, and
 * fetchData and initVariables do nothing.
 */
package com.evsatro.normalMode.activities;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.jiuyi.distributor.R;
import com.evsatro.base.BaseActivity;
import com.evsatro.normalMode.fragments.GetOrderByTelFragment;
import com.evsatro.normalMode.fragments.ScanFragment;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

/**
 * 扫码收单
 */

public class ScanGetOrdersActivity extends BaseActivity {

    private ImageButton btnBack;
    private TextView tvTitle;
    private Button btnReceivedOrder;
    private SlidingTabLayout tabLayout;
    private ViewPager pager;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_scan_get_order);
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(view -> finish());
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("扫码收单");
        btnReceivedOrder = (Button) findViewById(R.id.btn_received_order);
        btnReceivedOrder.setOnClickListener(v -> startActivity(new Intent(this, ReceivedGetOrderActivity.class)));
        tabLayout = (SlidingTabLayout) findViewById(R.id.tab_layout);
        pager = (ViewPager) findViewById(R.id.pager);
        // The fragments get no argument Bundle; each tab is created with only its class.
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(
                getSupportFragmentManager(), FragmentPagerItems.with(this)
                .add("扫码收单", ScanFragment.class)
                .add("录码收单", GetOrderByTelFragment.class)
                .create());
        pager.setAdapter(adapter);
        // The adapter is set first, since the tab strip takes its tab titles from the pager's
        // adapter.
        tabLayout.setViewPager(pager);
        // Removes the horizontal padding around each tab title.
        tabLayout.setTabPadding(0);

    }

    @Override
    protected void fetchData() {

    }

    @Override
    protected void initVariables() {

    }
}
