/*
 * Hosts a two-page ViewPager with "receiving" at index 0 and "received" at index 1, and
 * SlidingTabLayout draws the tabs. switchTab moves the pager to a given index, so it only works
 * after onCreateView has found the pager.
 */
package com.evsatro.transit.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.tablayout.SlidingTabLayout;
import com.jiuyi.distributor.R;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

/**
 * 商户订单，含“待收件”和“已收件”两个TabLayout
 */

public class MerchantFragment extends Fragment {
    private Activity mActivity;
    private View view;

    /**
     * Key under which newInstance stores its string parameter in the arguments Bundle.
     */
    private static String ARG_PARAM = "param_key";

    private String argParam;

    // 布局控件
    private ViewPager pager;
    private SlidingTabLayout tabLayout;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    /**
     * Putting the parameter in the arguments keeps it available when the system recreates the
     * fragment.
     */
    public static MerchantFragment newInstance(String param) {
        MerchantFragment fragment = new MerchantFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM, param);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is reused, but the pager adapter is rebuilt on every call.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_merchant, container, false);
        }
        initView(view);
        // 添加 TabLayout
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(
                getChildFragmentManager(),
                FragmentPagerItems.with(mActivity)
                        .add(R.string.receiving, ReceivingFragment.class)
                        .add(R.string.received, ReceivedFragment.class)
                        .create());
        pager.setAdapter(adapter);
        // Runs after the adapter is set so the tab layout can build its tabs from the adapter's
        // pages.
        tabLayout.setViewPager(pager);
        return view;
    }

    private void initView(View view) {
        tabLayout = (SlidingTabLayout) view.findViewById(R.id.tab_layout);
        pager = (ViewPager) view.findViewById(R.id.pager);
    }

    // switchTab 切换时
    public void switchTab(int position) {
        // 切换 position 标签页
        pager.setCurrentItem(position);
    }
}
