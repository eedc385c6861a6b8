/*
 * Shows the user's appeals in three swipeable tabs. Each tab is an AppealFragment that is told
 * which appeals to list through a "state" argument. initView builds the pager adapter and binds
 * the SlidingTabLayout to the ViewPager. initVariables then selects the tab given in the "select"
 * extra.
 */
package com.evsatro.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.jiuyi.distributor.R;
import com.evsatro.base.BaseActivity;
import com.evsatro.fragment.AppealFragment;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.umeng.analytics.MobclickAgent;

public class MyAppealActivity extends BaseActivity  {
    private ImageButton btnBack;
    private TextView tvTitle;
    private SlidingTabLayout tabLayout;
    private ViewPager pager;

    @Override
    protected void initVariables() {
        // The tab index defaults to 0, the first tab, when the extra is absent. tabLayout is used
        // here, so initView must already have set it and bound it to the pager.
        int select = getIntent().getIntExtra("select",0);
        tabLayout.setCurrentTab(select);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_my_appeal);
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tabLayout = (SlidingTabLayout) findViewById(R.id.tab_layout);
        pager = (ViewPager) findViewById(R.id.pager);

        btnBack.setOnClickListener(v->finish());
        tvTitle.setText("我的申述");

        // Tab order and state values do not match: the first tab gets state 2, the second gets 1
        // and the third gets 3. Each fragment receives its bundle as its arguments.
        Bundle bundle1 = new Bundle();
        bundle1.putInt("state",2);
        Bundle bundle2 = new Bundle();
        bundle2.putInt("state",1);
        Bundle bundle3 = new Bundle();
        bundle3.putInt("state",3);

        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), FragmentPagerItems.with(this)
                .add("待处理", AppealFragment.class,bundle1)
                .add("已通过",AppealFragment.class,bundle2)
                .add("已拒绝",AppealFragment.class,bundle3)
                .create());

        pager.setAdapter(adapter);
        // The tab strip is bound only after the pager has its adapter, so the tabs are built from
        // an adapter that is already in place.
        tabLayout.setViewPager(pager);
        tabLayout.setTabPadding(0);

    }


    @Override
    protected void fetchData() {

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
