package com.evsatro.transit.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.evsatro.transit.fragments.SortingMerchantFragment;
import com.evsatro.transit.fragments.SortingStaffFragment;
import com.evsatro.transit.model.Station;
import com.flyco.tablayout.SlidingTabLayout;
import com.jiuyi.distributor.R;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

/**
 * 中转站分拣：“商户订单”（商户送来的）和“配送员订单”（其他配送员交来的）两个标签页，站点来自 extra "station"
 */
public class SortingStationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transit_tabs);
        Station station = getIntent().getParcelableExtra("station");
        ((TextView) findViewById(R.id.tv_title)).setText(station.getStation_name());
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());

        Bundle args = new Bundle();
        args.putParcelable("station", station);
        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerItemAdapter(getSupportFragmentManager(), FragmentPagerItems.with(this)
                .add("商户订单", SortingMerchantFragment.class, args)
                .add("配送员订单", SortingStaffFragment.class, args)
                .create()));
        ((SlidingTabLayout) findViewById(R.id.tab_layout)).setViewPager(pager);
    }
}
