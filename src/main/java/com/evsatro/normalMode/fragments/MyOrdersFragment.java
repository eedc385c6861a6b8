/*
 * Hosts three OrdersFragment tabs in a ViewPager, each given an int "type" argument of 3, 4 or 5,
 * and shows count badges on the first two tabs. The badges are driven by EventBus events handled
 * on the main thread. Registration happens in initViews and unregistration in onDestroy.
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
 * 我的订单Fragment
 */
public class MyOrdersFragment extends BaseFragment {
  private SlidingTabLayout tabLayout;
  private ViewPager pager;

  public MyOrdersFragment() {
  }

  @Override
  protected void initViews(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup,
      @Nullable Bundle bundle) {
    EventBus.getDefault().register(this);
    view = layoutInflater.inflate(R.layout.fragment_my_orders, viewGroup, false);
    tabLayout = (SlidingTabLayout) view.findViewById(R.id.tab_layout);
    pager = (ViewPager) view.findViewById(R.id.pager);

    //传递数据去子Fragment
    Bundle bundle0 = new Bundle();
    // Each child OrdersFragment reads its "type" from these arguments to decide which orders it
    // lists.
    bundle0.putInt("type", 3);
    Bundle bundle1 = new Bundle();
    bundle1.putInt("type", 4);
    Bundle bundle2 = new Bundle();
    bundle2.putInt("type", 5);

    //设置状态Tab适配器
    pager.setAdapter(new FragmentPagerItemAdapter(getChildFragmentManager(), FragmentPagerItems.with(
        mActivity).add("待取单", OrdersFragment.class, bundle0).add("配送中", OrdersFragment.class, bundle1)
        .add("已送达", OrdersFragment.class, bundle2).create()));

    tabLayout.setViewPager(pager);
  }

  @Override
  protected void fetchData() {

  }

  @Override
  protected void initVariables() {

  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void changeDot0(MessageEvent event) {
    if (event.action.equals("MyOrdersFragment.changeDot0")) {
      // "0" hides the badge, "99+" shows it with the value 100, and any other text is parsed as an
      // integer, so non-numeric text throws NumberFormatException.
      switch (event.s1) {
        case "0":
          tabLayout.hideMsg(0);
          break;
        case "99+":
          tabLayout.showMsg(0, 100);
          break;
        default:
          tabLayout.showMsg(0, Integer.valueOf(event.s1));
          break;
      }
      //设置显示时的边距(dp),动态设置居中
      DisplayMetrics dm = getResources().getDisplayMetrics();
      float density = dm.density;
      float width = dm.widthPixels / density;
      tabLayout.setMsgMargin(0, width / 3f / 2f - 20, 10f);
      // The badge is restyled with a white background, red text and no stroke each time it is
      // updated.
      MsgView rtv_1_3 = tabLayout.getMsgView(0);
      rtv_1_3.setBackgroundColor(getResources().getColor(R.color.white));
      rtv_1_3.setTextColor(getResources().getColor(R.color.red));
      rtv_1_3.setStrokeWidth(0);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void changeDot1(MessageEvent event) {
    // Same handling as changeDot0, but applied to the second tab at index 1.
    if (event.action.equals("MyOrdersFragment.changeDot1")) {
      switch (event.s1) {
        case "0":
          tabLayout.hideMsg(1);
          break;
        case "99+":
          tabLayout.showMsg(1, 100);
          break;
        default:
          tabLayout.showMsg(1, Integer.valueOf(event.s1));
          break;
      }
      //设置显示时的边距(dp),动态设置居中
      DisplayMetrics dm = getResources().getDisplayMetrics();
      float density = dm.density;
      float width = dm.widthPixels / density;
      tabLayout.setMsgMargin(1, width / 3f / 2f - 20, 10f);
      MsgView rtv_1_3 = tabLayout.getMsgView(1);
      rtv_1_3.setBackgroundColor(getResources().getColor(R.color.white));
      rtv_1_3.setTextColor(getResources().getColor(R.color.red));
      rtv_1_3.setStrokeWidth(0);
    }
  }
}
