/*
 * Builds a three-tab ranking screen in which every tab is the same LevelLeaderboardFragment, told
 * apart only by the type string 1, 2 or 3 in its arguments. The pager adapter is created from the
 * tab titles and bundles, and then the tab bar is bound to the pager. Analytics timing starts and
 * stops with the activity's resume and pause.
 */
package com.evsatro.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.jiuyi.distributor.R;
import com.evsatro.base.BaseActivity;
import com.evsatro.fragment.LevelLeaderboardFragment;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.umeng.analytics.MobclickAgent;

public class LevelLeaderboardActivity extends BaseActivity{
    private ImageButton btnBack;
    private TextView tvTitle;
    private SlidingTabLayout tabLayout;
    private ViewPager pager;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_level_leaderboard);
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(view -> finish());

        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("排行榜");

        tabLayout= (SlidingTabLayout) findViewById(R.id.tab_layout);
        pager= (ViewPager) findViewById(R.id.pager);

        // Each tab gets its own bundle, so the three fragments differ only in their type value, in
        // tab order 1, 2, 3.
        Bundle bundle1=new Bundle();
        bundle1.putString("type","1");
        Bundle bundle2=new Bundle();
        bundle2.putString("type","2");
        Bundle bundle3=new Bundle();
        bundle3.putString("type","3");

        FragmentPagerItemAdapter adapter=new FragmentPagerItemAdapter(
                getSupportFragmentManager(),
                FragmentPagerItems.with(this)
                        .add("本期单量榜", LevelLeaderboardFragment.class,bundle1)
                        .add("本期准时榜",LevelLeaderboardFragment.class,bundle2)
                        .add("本期评分榜",LevelLeaderboardFragment.class,bundle3)
                        .create());
        pager.setAdapter(adapter);
        // The tab bar reads its tabs from the pager's adapter, so the adapter must be set before
        // this call.
        tabLayout.setViewPager(pager);
    }

    /**
     * Left empty because the pager and tabs are built in initView and this activity sends no
     * request of its own.
     */
    @Override
    protected void initVariables() {

    }

    @Override
    protected void fetchData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The Umeng agent is called in both onResume and onPause so each session is measured from
        // resume to pause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
