package com.evsatro.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evsatro.base.BaseActivity;
import com.evsatro.fragment.HistoryOrderFragment;
import com.flyco.tablayout.SlidingTabLayout;
import com.jiuyi.distributor.R;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

/**
 * 历史订单：已完成、已撤销
 */
public class HistoryOrderActivity extends BaseActivity {

    @Override
    protected void initView() {
        setContentView(R.layout.activity_history_order);
        ImageButton btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(view -> finish());
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("历史订单");

        Bundle over = new Bundle();
        over.putInt("type", 1);
        Bundle repeal = new Bundle();
        repeal.putInt("type", 2);
        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerItemAdapter(getSupportFragmentManager(),
                FragmentPagerItems.with(this)
                        .add("已完成", HistoryOrderFragment.class, over)
                        .add("已撤销", HistoryOrderFragment.class, repeal)
                        .create()));
        SlidingTabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setViewPager(pager);
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void fetchData() {

    }
}
