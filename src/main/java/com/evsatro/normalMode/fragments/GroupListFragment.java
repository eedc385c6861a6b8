/*
 * Shows the courier's group orders in one of two list styles chosen by the "group_list_style"
 * preference: style 0 is a paged order list with load-more, a once-per-second countdown and
 * grab-order actions, and style 1 is a list of groups with order counts that opens a group screen.
 * onRefresh resets paging and calls load, which sends the request for the current style;
 * onHttpRequest routes each response by its action code and updates the lists, paging flags and
 * tab-badge events. The flags mPage, isRefresh, isLoading and isNoMore are shared by the scroll
 * listener, refresh and response handling. When the stored "state" is not "0", refresh clears
 * everything and shows the resting view instead of requesting. The fragment registers with
 * EventBus in initViews; onDestroy unregisters it, cancels tagged requests, stops the timer and
 * releases the media player.
 */
package com.evsatro.normalMode.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jiuyi.distributor.R;
import com.evsatro.application.RunFastApplication;
import com.evsatro.base.BaseFragment;
import com.evsatro.http.HttpMethod;
import com.evsatro.listener.EndlessRecyclerOnScrollListener;
import com.evsatro.model.Groups;
import com.evsatro.model.MessageEvent;
import com.evsatro.model.Order;
import com.evsatro.normalMode.activities.DaoHangActivity;
import com.evsatro.normalMode.activities.GroupActivity;
import com.evsatro.normalMode.activities.LookAddressActivity;
import com.evsatro.normalMode.adapters.OrderAdapter;
import com.evsatro.normalMode.views.OrderDialog;
import com.evsatro.util.CommonUtils;
import com.evsatro.util.LoadMoreWrapper;
import com.evsatro.util.RecyclerViewNoBugLinearLayoutManager;
import com.evsatro.util.SharedPreferenceUtil;
import com.evsatro.views.LoadingDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 分组订单列表Fragment
 */
public class GroupListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
    OrderAdapter.IOrderViewsClick, OrderDialog.IOrderDialogClick {

  private RecyclerView mRecyclerView;
  private SwipeRefreshLayout mRefreshLayout;
  private LinearLayout llNoOrder;
  private LinearLayout llResting;

  private OrderAdapter orderAdapter;
  private GroupAdapter groupAdapter = new GroupAdapter();
  private LoadMoreWrapper loadMoreWrapper;

  private List<Groups> groups = new ArrayList<>();
  private List<Order> orders = new ArrayList<>();//数据源列表

  /**
   * Reset to 1 by onRefresh and incremented only after a non-empty order page arrives.
   */
  private int mPage = 1;//当前应该请求第几页的数据
  /**
   * Keeps the scroll listener from starting a second page request while one is pending; cleared
   * whenever a GET_GROUP_ORDERS response, successful or not, comes back.
   */
  private boolean isLoading = false;
  /**
   * True when the next order response should replace the list; the load-more path sets it false so
   * that pages are appended.
   */
  private boolean isRefresh = true;
  /**
   * Set when an appended page comes back empty, which stops load-more until a later non-empty page
   * clears it.
   */
  private boolean isNoMore = false;

  /**
   * Action codes passed to doHttp and matched again in onHttpRequest's switch.
   */
  private final int GET_GROUP_ORDERS = 1;
  private final int GET_GROUP_ORDER_COUNT = 2;
  private final int GRAB_ORDER = 8;

  /**
   * The single timerTask is scheduled on this timer once, guarded by isTiming, because a TimerTask
   * that is already scheduled cannot be scheduled again; onDestroy nulls the timer so later
   * responses skip scheduling.
   */
  private Timer timer = new Timer();
  private TimerTask timerTask;
  private boolean isTiming = false;

  /**
   * Stays -1 until initVariables reads the preference; onVisibleToUserChanged compares it with the
   * stored value to detect a style change.
   */
  private int listStyle = -1;
  /**
   * When false, the next time the fragment becomes visible the refresh is skipped once and the
   * flag is set back to true.
   */
  private boolean isVisibleRefresh = true;

  private OrderDialog orderDialog;//抢单Dialog界面
  private MediaPlayer grabSuccess;//抢单成功语音播报

  public GroupListFragment() {
  }

  @Override
  protected void showProgressDialog() {
    // The dialog is created lazily, reused afterwards, and made non-cancelable so the user cannot
    // dismiss it while a request is running.
    if (loadingDialog == null) {
      loadingDialog = new LoadingDialog(mActivity, R.style.loading_dialog);
    }
    loadingDialog.show();
    loadingDialog.setCanceledOnTouchOutside(false);
    loadingDialog.setCancelable(false);
  }

  @Override
  protected void initViews(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup,
      @Nullable Bundle bundle) {
    view = layoutInflater.inflate(R.layout.fragment_group_list, viewGroup, false);
    EventBus.getDefault().register(this);
    mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
    mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
    llNoOrder = (LinearLayout) view.findViewById(R.id.ll_no_order);
    // Tapping the empty-state view retries by refreshing.
    llNoOrder.setOnClickListener(view -> onRefresh());
    llResting = (LinearLayout) view.findViewById(R.id.ll_resting);
    mRecyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(mActivity));
    mRefreshLayout.setColorSchemeColors(Color.BLUE, Color.GREEN, Color.RED, Color.YELLOW);
    mRefreshLayout.measure(0, 0);
    mRefreshLayout.setOnRefreshListener(this);
  }

  @Override
  protected void initVariables() {
    // Style 0 builds the order adapter with a load-more wrapper; style 1 builds the group adapter;
    // any other value leaves the list without an adapter.
    listStyle = SharedPreferenceUtil.getInt("group_list_style", 0);
    if (listStyle == 0) {
      orderAdapter = new OrderAdapter(orders, mActivity);
      orderAdapter.setOnOrderViewsClick(this);
      loadMoreWrapper = new LoadMoreWrapper(orderAdapter);
      mRecyclerView.setAdapter(loadMoreWrapper);
      mRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadMore() {
          // Requests the next page only when neither a request is pending nor the last page was
          // empty, and switches the footer to its loading state first.
          if (!isNoMore && !isLoading) {
            loadMoreWrapper.setLoadState(LoadMoreWrapper.LOADING);
            isRefresh = false;
            load();
            isLoading = true;
          }
        }
      });
      // The countdown task is created here but is not scheduled until the first non-empty order
      // page arrives.
      timerTask = new TimerTask() {
        @Override
        public void run() {
          countDownAdapterTime();
        }
      };
    } else if (listStyle == 1) {
      llNoOrder.setVisibility(View.GONE);
      groupAdapter = new GroupAdapter();
      mRecyclerView.setAdapter(groupAdapter);
    }
  }

  @Override
  public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
    super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);

    if (isVisibleToUser) {
      // Re-reads the preference each time the fragment becomes visible and rebuilds the adapter
      // setup only when the style has changed.
      if (listStyle != SharedPreferenceUtil.getInt("group_list_style", 0)) {
        listStyle = SharedPreferenceUtil.getInt("group_list_style", 0);
        if (listStyle == 0) {
          orderAdapter = new OrderAdapter(orders, mActivity);
          orderAdapter.setOnOrderViewsClick(GroupListFragment.this);
          loadMoreWrapper = new LoadMoreWrapper(orderAdapter);
          mRecyclerView.setAdapter(loadMoreWrapper);
          mRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
              if (!isNoMore && !isLoading) {
                loadMoreWrapper.setLoadState(LoadMoreWrapper.LOADING);
                isRefresh = false;
                load();
                isLoading = true;
              }
            }
          });
          timerTask = new TimerTask() {
            @Override
            public void run() {
              countDownAdapterTime();
            }
          };
        } else if (listStyle == 1) {
          llNoOrder.setVisibility(View.GONE);
          groupAdapter = new GroupAdapter();
          mRecyclerView.setAdapter(groupAdapter);
        }
      }

      // A refresh happens on every visibility change unless an image browser callback suppressed
      // it once.
      if (isVisibleRefresh) {
        onRefresh();
      } else {
        isVisibleRefresh = true;
      }
    }
  }

  @Override
  protected void fetchData() {

  }

  //递减订单界面中订单等待时间
  private void countDownAdapterTime() {
    // Runs on the Timer thread; it skips the tick when the wrapper reports fewer than two items
    // and posts the update to the UI thread, because views may only be changed there.
    if (loadMoreWrapper.getItemCount() - 1 > 0) {
      mActivity.runOnUiThread(() -> {
        //订单倒计时变化局部刷新
        loadMoreWrapper.countDownTime();
      });
    }
  }

  @Override
  protected void onHttpRequest(int action, JSONObject jsonObject) {
    dismissProgressDialog();
    mRefreshLayout.setRefreshing(false);

    // A failed or empty order response must still clear isLoading and reset the footer, otherwise
    // load-more would stay blocked.
    if (action == GET_GROUP_ORDERS
        && (jsonObject == null || jsonObject.getIntValue("code") != 200)) {
      isLoading = false;
      loadMoreWrapper.setLoadState(LoadMoreWrapper.LOADING_COMPLETE);
    }

    // A null response is treated as a network failure.
    if (jsonObject == null) {
      CommonUtils.toast("网络异常");
      return;
    }

    int code = jsonObject.getIntValue("code");
    if (code != 200) {
      CommonUtils.toast(jsonObject.getString("message"));
      return;
    }

    switch (action) {
      case GET_GROUP_ORDERS:
        isLoading = false;
        // The data object carries an "order_stat" array, whose first two entries are posted as
        // badge counts, and an "orders" array with the page's orders.
        JSONObject object = JSON.parseObject(jsonObject.getString("data"));
        JSONArray jsonArray = JSON.parseArray(object.getString("order_stat"));
        EventBus.getDefault().post(
            new MessageEvent("OpenOrdersFragment.changeDot0", jsonArray.getString(0)));
        EventBus.getDefault().post(
            new MessageEvent("OpenOrdersFragment.changeDot1", jsonArray.getString(1)));
        List<Order> theOrders = JSON.parseArray(object.getString("orders"), Order.class);
        if (isRefresh) {
          orders.clear();
          loadMoreWrapper.notifyDataSetChanged();
        }

        // An empty first page shows the empty-state view and returns without touching isNoMore or
        // mPage.
        if (isRefresh && theOrders.size() == 0) {
          llNoOrder.setVisibility(View.VISIBLE);
          return;
        }
        llNoOrder.setVisibility(View.GONE);

        if (theOrders.size() == 0) {
          loadMoreWrapper.setLoadState(LoadMoreWrapper.LOADING_END);
          isNoMore = true;
          return;
        }
        // Removing the incoming orders before adding them replaces entries that Order.equals
        // matches instead of duplicating them; for example, current [A,B,C] with page [C,D]
        // becomes [A,B,C,D] with C taken from the new page.
        orders.removeAll(theOrders);
        orders.addAll(theOrders);
        loadMoreWrapper.notifyDataSetChanged();
        loadMoreWrapper.setLoadState(LoadMoreWrapper.LOADING_COMPLETE);
        mPage++;
        isNoMore = false;

        //开启定时器
        if (!isTiming && timer != null) {
          timer.schedule(timerTask, 1000, 1000);
          isTiming = true;
        }
        break;
      case GET_GROUP_ORDER_COUNT:
        // The group list is replaced as a whole on every response, with no paging.
        groups.clear();
        groups.addAll(JSON.parseArray(jsonObject.getString("data"), Groups.class));
        groupAdapter.notifyDataSetChanged();
        break;
      case GRAB_ORDER:
        // After a successful grab, the open dialog is closed, a toast and a sound confirm it, and
        // the list reloads so the grabbed order drops out.
        if (orderDialog != null && orderDialog.isVisible()) orderDialog.dismiss();
        CommonUtils.toast("抢单成功");
        playGrabSuccessMedia();
        onRefresh();
        break;
    }
  }

  /**
   * 请求第page页的数据
   */
  private void load() {
    // The style is read again from the preference rather than from listStyle, and the courier
    // position is sent as "longitude,latitude".
    if (SharedPreferenceUtil.getInt("group_list_style", 0) == 0) {
      HashMap<String, String> map = new HashMap<>();
      map.put("page", String.valueOf(mPage));
      map.put("courier_tag", RunFastApplication.longitude + "," + RunFastApplication.latitude);
      doHttp(GET_GROUP_ORDERS, HttpMethod.GET,
          "https://api.delivery-platform.example/courier/order/getGroupOrders", map,
          GroupListFragment.class);
    } else if (SharedPreferenceUtil.getInt("group_list_style", 0) == 1) {
      doHttp(GET_GROUP_ORDER_COUNT, HttpMethod.GET,
          "https://api.delivery-platform.example/courier/order/getGroupOrderCount", null,
          GroupListFragment.class);
    }
  }

  /**
   * 下拉刷新回调方法
   */
  @Override
  public void onRefresh() {
    // Any state other than "0" is treated as resting: both lists are cleared, both badges are set
    // to "0" and no request is sent.
    if (!"0".equals(SharedPreferenceUtil.getString("state"))) {
      llResting.setVisibility(View.VISIBLE);
      orders.clear();
      groups.clear();
      if (loadMoreWrapper != null) loadMoreWrapper.notifyDataSetChanged();
      if (groupAdapter != null) groupAdapter.notifyDataSetChanged();
      llNoOrder.setVisibility(View.GONE);
      EventBus.getDefault().post(new MessageEvent("OpenOrdersFragment.changeDot0", "0"));
      EventBus.getDefault().post(new MessageEvent("OpenOrdersFragment.changeDot1", "0"));
      mRefreshLayout.setRefreshing(false);
    } else {
      llResting.setVisibility(View.GONE);
      mRefreshLayout.setRefreshing(true);
      // A refresh always restarts from page 1 and marks the response as a replacement.
      mPage = 1;
      isRefresh = true;
      load();
    }
  }

  @Override
  public void onIntoOrderDetails(int position) {

  }

  @Override
  public void onClickContent(int position) {
    // A position beyond the current list means the click came from stale rows, so the list is
    // reloaded instead.
    if (orders.size() - 1 < position) {
      onRefresh();
      return;
    }
    orderDialog = new OrderDialog();
    orderDialog.setOnOrderDialogClick(this);
    Bundle bundle = new Bundle();
    bundle.putSerializable("order", orders.get(position));
    orderDialog.setArguments(bundle);
    // The dialog reports a chosen delay back, and it is stored on the order at this position;
    // onGrabOrder compares it later.
    orderDialog.setDelayTime((delayedGrabOrder -> {
      orders.get(position).setDelayTime(delayedGrabOrder);
    }));
    orderDialog.show(getChildFragmentManager(), "OrderDetailsDialog");
  }

  @Override
  public void onGrabOrder(int position) {
    if (orders.size() - 1 < position) {
      onRefresh();
      return;
    }
    // The grab is sent at once only when the order's delay equals the user's delayed_grab_order
    // value (for example both 0); otherwise the detail dialog opens first.
    if (RunFastApplication.mUser.getDelayed_grab_order() == orders.get(position).getDelayTime()) {
      showProgressDialog();
      HashMap<String, String> map2 = new HashMap<>();
      map2.put("order_id", orders.get(position).getOrder_id());
      doHttp(GRAB_ORDER, HttpMethod.POST,
          "https://api.delivery-platform.example/api/courierOrder/grabOrder", map2,
          GroupListFragment.class);
    } else {
      orderDialog = new OrderDialog();
      orderDialog.setOnOrderDialogClick(this);
      Bundle bundle = new Bundle();
      bundle.putSerializable("order", orders.get(position));
      orderDialog.setArguments(bundle);
      orderDialog.setDelayTime((delayedGrabOrder -> {
        orders.get(position).setDelayTime(delayedGrabOrder);
      }));
      orderDialog.show(getChildFragmentManager(), "OrderDetailsDialog");
    }
  }

  @Override
  public void onAcceptOrder(int position) {

  }

  @Override
  public void onDenyOrder(int position) {

  }

  @Override
  public void onArriveOrder(int position) {

  }

  @Override
  public void onLookAddress(int position) {
    if (orders.size() - 1 < position) {
      onRefresh();
      return;
    }
    Intent intent = new Intent(mActivity, LookAddressActivity.class);
    intent.putExtra("order", orders.get(position));
    startActivity(intent);
  }

  @Override
  public void onShowReceiptMoneyQR(Order order) {

  }

  @Override
  public void onOverOrder(int position) {

  }

  /**
   * 联系商户或者用户
   */
  @Override
  public void onContact(int position) {

  }

  @Override
  public void onSendMessage(int position) {

  }

  @Override
  public void onLeaveSendOrder(int position) {

  }

  @Override
  public void onNavigateStart(Order order) {
    // Opens navigation to the pickup point, with isgetorder 1 and the pickup tag and address.
    String get_tag = order.getGet_tag();
    Intent intent = new Intent(mActivity, DaoHangActivity.class);
    DaoHangActivity.putPosition(intent, get_tag);
    intent.putExtra("isgetorder", 1);
    intent.putExtra("address", order.getGet_address());
    startActivity(intent);
  }

  @Override
  public void onNavigateEnd(Order order) {
    // Opens navigation to the customer, with isgetorder 2 and the customer tag and address.
    String customer_tag = order.getCustomer_tag();
    Intent intent = new Intent(mActivity, DaoHangActivity.class);
    DaoHangActivity.putPosition(intent, customer_tag);
    intent.putExtra("isgetorder", 2);
    intent.putExtra("address", order.getCustomer_address());
    intent.putExtra("isgetorder", 2);
    startActivity(intent);
  }

  /**
   * 查看图片或者拍照时回调后不用在刷新
   */
  @Override
  public void onImageBrowser() {
    // Returning from the image browser should not reload the list, so the next visibility refresh
    // is suppressed.
    isVisibleRefresh = false;
  }

  /**
   * 查看图片或者拍照时回调后不用在刷新
   */
  @Override
  public void onDialogImageBrowser() {
    isVisibleRefresh = false;
  }

  @Override
  public void onClose() {
    // Relies on orderDialog having been set by onClickContent or onGrabOrder before this dialog
    // callback fires.
    orderDialog.dismiss();
  }

  @Override
  public void onDialogGrab(Order order) {
    showProgressDialog();
    HashMap<String, String> map = new HashMap<>();
    map.put("order_id", order.getOrder_id());
    doHttp(GRAB_ORDER, HttpMethod.POST,
        "https://api.delivery-platform.example/api/courierOrder/grabOrder", map,
        GroupListFragment.class);
  }

  @Override
  public void onDialogAccept(Order order) {

  }

  /**
   * The player is created once, replayed on each success and released in onDestroy.
   */
  private void playGrabSuccessMedia() {
    if (grabSuccess == null) {
      grabSuccess = MediaPlayer.create(mActivity, R.raw.qiangdanchenggong);
    }
    grabSuccess.start();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void pushRefresh(MessageEvent event) {
    // Only push refreshes whose s1 is one of these three codes reload this list; isVisibleRefresh
    // is set back to true afterwards.
    if (event.action.equals("OrdersFragment.pushRefresh") && ("G1".equals(event.s1)
        || "G2".equals(event.s1) || "C12".equals(event.s1))) {
      onRefresh();
      isVisibleRefresh = true;
    }
  }

  @Override
  public void onDestroy() {
    EventBus.getDefault().unregister(this);
    // Cancels pending requests tagged with this class so their callbacks do not reach a destroyed
    // fragment.
    OkHttpUtils.getInstance().cancelTag(GroupListFragment.class);
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
    if (grabSuccess != null) {
      grabSuccess.release();
      grabSuccess = null;
    }
    super.onDestroy();
  }

  /**
   * Binds the fragment's shared groups list directly, so GET_GROUP_ORDER_COUNT responses only need
   * to call notifyDataSetChanged.
   */
  public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.ViewHolder> {
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int typeViewHolder) {
      return new ViewHolder(
          LayoutInflater.from(mActivity).inflate(R.layout.item_group, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
      Groups group = groups.get(i);
      viewHolder.tvName.setText(group.getGroup_name());
      viewHolder.tvOrderCount.setText(group.getOrder_count());

      // Each row opens GroupActivity with its Groups object as an extra.
      viewHolder.itemView.setOnClickListener(view -> {
        Intent intent = new Intent(mActivity, GroupActivity.class);
        intent.putExtra("group", group);
        startActivity(intent);
      });
    }

    @Override
    public int getItemCount() {
      return groups.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
      TextView tvName;
      TextView tvOrderCount;

      public ViewHolder(@NonNull View itemView) {
        super(itemView);
        tvName = (TextView) itemView.findViewById(R.id.tv_name);
        tvOrderCount = (TextView) itemView.findViewById(R.id.tv_order_count);
      }
    }
  }
}
