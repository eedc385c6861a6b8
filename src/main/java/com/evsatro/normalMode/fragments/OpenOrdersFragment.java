/*
 * Hosts two order lists as swipeable tabs and keeps a number badge on each tab in step with
 * MessageEvent posts from the event bus. initViews registers with EventBus, builds a pager adapter
 * with the group-grab list at index 0 and the assigned list at index 1, and binds the tab strip to
 * the pager. onDestroy unregisters. Each of the two subscriber methods receives every
 * MessageEvent, acts only on its own action string, and then updates the badge on its fixed tab
 * index.
 */
package com.evsatro.normalMode.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.widget.MsgView;
import com.jiuyi.distributor.R;
import com.evsatro.base.BaseFragment;
import com.evsatro.model.MessageEvent;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 待接订单Fragment，用来承载群抢单列表和指派单列表
 */

public class OpenOrdersFragment extends BaseFragment {

    private ViewPager pager;
    private SlidingTabLayout tabLayout;


    @Override
    protected void initViews(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // Events posted between this registration and the unregister in onDestroy reach both
        // subscribers, even while the fragment is not on screen.
        EventBus.getDefault().register(this);

        view = layoutInflater.inflate(R.layout.fragment_open_orders, viewGroup, false);
        tabLayout = view.findViewById(R.id.tab_layout);
        pager = view.findViewById(R.id.pager);
        // Each tab's child fragment gets its own Bundle: "type" is 1 for the first tab and 2 for
        // the second.
        Bundle args1 = new Bundle();
        args1.putInt("type", 1);
        Bundle args2 = new Bundle();
        args2.putInt("type", 2);

        // The order of the add calls fixes the tab indexes: 0 is 群抢单 and 1 is 指派单, which are the
        // indexes changeDot0 and changeDot1 write to.
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getChildFragmentManager(),
                FragmentPagerItems.with(mActivity)
                        .add("群抢单", GroupListFragment.class, args1)
                        .add("指派单", OrdersFragment.class, args2)
                        .create());
        pager.setAdapter(adapter);
        tabLayout.setViewPager(pager);
        tabLayout.setTabPadding(0);

    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void fetchData() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeDot0(MessageEvent messageEvent) {
        // Both subscribers receive every MessageEvent, so this action check is what routes an
        // event to tab 0; s1 carries the badge value as text.
        if (messageEvent.action.equals("OpenOrdersFragment.changeDot0")) {


        // "0" hides the badge. The literal "99+" becomes 100 because it cannot be parsed. Any
        // other text is parsed as an integer, so non-numeric text throws NumberFormatException.
        switch (messageEvent.s1) {
            case "0":
                tabLayout.hideMsg(0);
                break;
            case "99+":
                tabLayout.showMsg(0, 100);
                break;
           default:
               tabLayout.showMsg(0,Integer.valueOf(messageEvent.s1));
               break;
        }

        // 偏移
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The horizontal offset is a quarter of the screen width in dp minus 20, e.g. 1080 px at
        // density 3 gives 1080 / 3 / 2 / 2 - 20 = 70; the vertical offset is 10.
        tabLayout.setMsgMargin(0, dm.widthPixels / dm.density / 2 / 2 - 20, 10);
        // The badge is restyled on every event: white fill, red text and no stroke.
        MsgView rtv = tabLayout.getMsgView(0);
        rtv.setBackgroundColor(getResources().getColor(R.color.white));
        rtv.setTextColor(getResources().getColor(R.color.red));
        rtv.setStrokeWidth(0);

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeDot1(MessageEvent messageEvent) {
        // Same handling as changeDot0, applied to tab index 1 when the action names changeDot1.
        if (messageEvent.action.equals("OpenOrdersFragment.changeDot1")) {

            switch (messageEvent.s1) {
                case "0":
                    tabLayout.hideMsg(1);
                    break;
                case "99+":
                    tabLayout.showMsg(1, 100);
                    break;
                default:
                    tabLayout.showMsg(1, Integer.valueOf(messageEvent.s1));
            }

            // 偏移
            DisplayMetrics dm = getResources().getDisplayMetrics();
            tabLayout.setMsgMargin(1, dm.widthPixels / dm.density / 2 / 2 - 20, 10);
            MsgView rtv = tabLayout.getMsgView(1);
            rtv.setBackgroundColor(getResources().getColor(R.color.white));
            rtv.setTextColor(getResources().getColor(R.color.red));
            rtv.setStrokeWidth(0);
        }
    }
}
