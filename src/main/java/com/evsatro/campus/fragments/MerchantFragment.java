/*
 * Shows a two-page tab view whose pages are ReceivingFragment and ReceivedFragment, labelled by
 * string resources, with a sliding tab strip bound to a ViewPager. initViews inflates the layout,
 * registers the fragment on the default EventBus and finds the tab strip and pager. initVariables
 * then builds the pager adapter from those views, so it needs initViews to have run first. Other
 * components can return the view to the first page by posting a matching MessageEvent, and the bus
 * registration is dropped in onDestroy.
 */
package com.evsatro.campus.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.flyco.tablayout.SlidingTabLayout;
import com.jiuyi.distributor.R;
import com.evsatro.base.BaseFragment;
import com.evsatro.model.MessageEvent;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MerchantFragment extends BaseFragment {

    private SlidingTabLayout tabLayout;
    private ViewPager pager;

    /**
     * Bundle key under which newInstance stores its string argument.
     */
    private static String ARG_PARAM = "param_key";
    private String argParam;

    /**
     * Passing the value through setArguments keeps it in the fragment's arguments bundle, which
     * Android restores when it re-creates the fragment.
     */
    public static MerchantFragment newInstance(String param) {
        MerchantFragment fragment = new MerchantFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM, param);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_merchant, container, false);
        // Registered here and unregistered in onDestroy, so changeTab receives events for the
        // whole span between these two calls.
        EventBus.getDefault().register(this);

        tabLayout = view.findViewById(R.id.tab_layout);
        pager = view.findViewById(R.id.pager);
    }

    @Override
    protected void fetchData() {
    }


    @Override
    protected void initVariables() {
        FragmentPagerItems.Creator creator = FragmentPagerItems.with(mActivity);
        creator.add(R.string.receiving, ReceivingFragment.class);
        creator.add(R.string.received, ReceivedFragment.class);
        // The child fragment manager makes the two page fragments children of this fragment rather
        // than of the activity.
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(
                getChildFragmentManager(), creator.create());
        pager.setAdapter(adapter);
        // The adapter is set on the pager before this call because the tab strip takes its tabs
        // and titles from the pager's adapter.
        tabLayout.setViewPager(pager);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN delivery runs the handler on the UI thread, which the pager change needs; only this
     * exact action string moves to page 0, and any other event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeTab(MessageEvent messageEvent){
        if (messageEvent.action.equals("MerchantFragment.changeTab(0)")){
            switchTab(0);
        }
    }

    /**
     * i is a page index in adapter order: 0 is the receiving page and 1 the received page.
     */
    public void switchTab(int i){
        pager.setCurrentItem(i);
    }

}
