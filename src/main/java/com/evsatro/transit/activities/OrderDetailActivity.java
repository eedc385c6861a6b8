package com.evsatro.transit.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.evsatro.transit.fragments.DeliveryRouteFragment;
import com.evsatro.transit.fragments.OrderInfoTransFragment;
import com.flyco.tablayout.SlidingTabLayout;
import com.jiuyi.distributor.R;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

/**
 * 中转订单详情：“订单信息”和“配送路线”两个标签页，订单号来自 extra "order_id"
 */
public class OrderDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transit_tabs);
        ((TextView) findViewById(R.id.tv_title)).setText("订单详情");
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());

        Bundle args = new Bundle();
        args.putString("order_id", getIntent().getStringExtra("order_id"));
        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerItemAdapter(getSupportFragmentManager(), FragmentPagerItems.with(this)
                .add("订单信息", OrderInfoTransFragment.class, args)
                .add("配送路线", DeliveryRouteFragment.class, args)
                .create()));
        ((SlidingTabLayout) findViewById(R.id.tab_layout)).setViewPager(pager);
    }
}
