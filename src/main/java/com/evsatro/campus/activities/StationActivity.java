/*
 * Shows one station's orders in three swipeable tabs, each a fragment given the station's id, and
 * runs a batch edit mode for them through EventBus. The edit button posts either an edit event
 * tagged with the current tab index or a cancel event. Its label is the only record of which mode
 * is on, and every page change posts a cancel event and resets the label.
 */
package com.evsatro.campus.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.jiuyi.distributor.R;
import com.evsatro.base.BaseActivity;
import com.evsatro.campus.fragments.CustomerTakeFragment;
import com.evsatro.campus.fragments.TakedFragment;
import com.evsatro.campus.fragments.WaitTakeFragment;
import com.evsatro.campus.model.Station;
import com.evsatro.model.MessageEvent;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import org.greenrobot.eventbus.EventBus;

public class StationActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton btnBack;
    private TextView tvTitle;
    private SlidingTabLayout tabLayout;
    private ViewPager pager;
    private Button btnEdit;

    private Station station;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_station);

        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        btnEdit = (Button) findViewById(R.id.btn_edit);
        btnEdit.setOnClickListener(this);
        tabLayout = (SlidingTabLayout) findViewById(R.id.tab_layout);
        pager = (ViewPager) findViewById(R.id.pager);
    }

    @Override
    protected void initVariables() {
        // The station arrives as a serializable extra and must be present, because its id and name
        // are read right away.
        station = (Station) getIntent().getSerializableExtra("station");
        Bundle bundle = new Bundle();
        bundle.putString("station_id", station.getStation_id());
        // All three fragments share one bundle holding station_id. The tab order here fixes the
        // indices 0 to 2 used in edit events and in onPageSelected.
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(
                getSupportFragmentManager(), FragmentPagerItems.with(this)
                .add("待取单", WaitTakeFragment.class, bundle)
                .add("已取单", TakedFragment.class, bundle)
                .add("顾客自取", CustomerTakeFragment.class, bundle)
                .create());
        pager.setAdapter(adapter);
        tabLayout.setViewPager(pager);
        tvTitle.setText(station.getStation_name());
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Index 2 is the third tab, "顾客自取"; the batch button is hidden on that tab only.
                if (position == 2) {
                    btnEdit.setVisibility(View.GONE);
                } else {
                    btnEdit.setVisibility(View.VISIBLE);
                }
                // Any page change ends batch mode for every subscriber and resets the label, so
                // the next tap starts editing again.
                EventBus.getDefault().post(new MessageEvent("StationActivity.cancelEdit"));
                btnEdit.setText("批量");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void fetchData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_edit:
                // The label text decides the toggle. "批量" posts an edit event naming the current
                // tab (tab 1 gives "StationActivity1.editOrders"); "退出" posts the shared cancel
                // event.
                if (btnEdit.getText().toString().equals("批量")) {
                    EventBus.getDefault().post(new MessageEvent("StationActivity" + tabLayout.getCurrentTab() + ".editOrders"));
                    btnEdit.setText("退出");
                } else if (btnEdit.getText().toString().equals("退出")) {
                    EventBus.getDefault().post(new MessageEvent("StationActivity.cancelEdit"));
                    btnEdit.setText("批量");
                }
                break;
        }
    }
}
