/*
 * Lists the orders of one group passed in the intent, with pull-to-refresh, page-by-page loading
 * on scroll, a once-a-second countdown tick, and order grabbing. initView and initVariables build
 * the views and adapter, and fetchData starts with onRefresh. Every list or grab request returns
 * through onHttpRequest, which fills orders, advances mPage and starts the timer. The isRefresh,
 * isLoading and isNoMore flags are shared by onRefresh, the scroll listener and onHttpRequest.
 * They decide whether a response replaces or extends the list and whether more pages are
 * requested.
 */
package com.evsatro.normalMode.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jiuyi.distributor.R;
import com.evsatro.application.RunFastApplication;
import com.evsatro.base.BaseActivity;
import com.evsatro.http.HttpMethod;
import com.evsatro.listener.EndlessRecyclerOnScrollListener;
import com.evsatro.model.Groups;
import com.evsatro.model.Order;
import com.evsatro.normalMode.adapters.OrderAdapter;
import com.evsatro.normalMode.views.OrderDialog;
import com.evsatro.util.CommonUtils;
import com.evsatro.util.LoadMoreWrapper;
import com.evsatro.util.RecyclerViewNoBugLinearLayoutManager;
import com.evsatro.views.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 订单组详情
 */
public class GroupActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
		OrderAdapter.IOrderViewsClick, OrderDialog.IOrderDialogClick {
	/**
	 * 头
	 */
	private ImageButton btnBack;
	private TextView tvTitle;

	private RecyclerView mRecyclerView;
	private SwipeRefreshLayout mRefreshLayout;
	private LinearLayout llNoOrder;

	/**
	 * The adapter holds this same list, so every change to it is followed by a
	 * notifyDataSetChanged on the wrapper.
	 */
	private List<Order> orders = new ArrayList<>();
	private OrderAdapter orderAdapter;
	private LoadMoreWrapper loadMoreWrapper;

	/**
	 * The next page to request; onRefresh resets it to 1, and it advances only after a non-empty
	 * page arrives.
	 */
	private int mPage = 1;
	private boolean isLoading = false;
	private boolean isRefresh = true;
	private boolean isNoMore = false;
	private boolean isLoadedComplete = false;

	private Groups group;

	/**
	 * Request codes that onHttpRequest switches on to tell list responses from grab responses.
	 */
	private final int GET_APPOINT_GROUP_ORDERS = 1;
	private final int GRAB_ORDER = 8;
	private TimerTask timerTask;
	private Timer timer = new Timer();
	/**
	 * Guards the single timerTask, because Timer.schedule throws IllegalStateException for a task
	 * that is already scheduled.
	 */
	private boolean isTiming = false;
	private OrderDialog orderDialog;

	@Override
	protected void showProgressDialog() {
		// The dialog cannot be cancelled by touch or back, so the user waits for the response,
		// which dismisses it in onHttpRequest.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this, R.style.loading_dialog);
		}
		loadingDialog.show();
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setCancelable(false);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_group);
		btnBack = findViewById(R.id.btn_back);
		btnBack.setOnClickListener(v -> {
			finish();
		});
		tvTitle = findViewById(R.id.tv_title);
		mRecyclerView = findViewById(R.id.recycler_view);
		mRefreshLayout = findViewById(R.id.refresh_layout);
		llNoOrder = findViewById(R.id.ll_no_order);
		llNoOrder.setOnClickListener(v -> {
			onRefresh();
		});

		mRecyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(this));
		//设置下拉刷新的按钮的颜色
		mRefreshLayout.setColorSchemeColors(Color.BLUE, Color.GREEN, Color.RED, Color.YELLOW);
		mRefreshLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		//设置手动触发下拉刷新
		mRefreshLayout.setOnRefreshListener(this);
	}

	@Override
	protected void initVariables() {
		// 获取组
		group = (Groups) getIntent().getSerializableExtra("group");
		// 列表
		orderAdapter = new OrderAdapter(orders, this);
		orderAdapter.setOnOrderViewsClick(this);
		loadMoreWrapper = new LoadMoreWrapper(orderAdapter);
		mRecyclerView.setAdapter(loadMoreWrapper);
		mRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {

			@Override
			public void onLoadMore() {
				// 加载更多
				if (!isNoMore && !isLoading) {
					// isRefresh is cleared before load so the response appends to the list instead
					// of replacing it.
					loadMoreWrapper.setLoadState(LoadMoreWrapper.LOADING);// 加载中
					isRefresh = false;
					load();
					isLoading = true;
				}
			}

		});
		// 计时器
		timerTask = new TimerTask() {
			@Override
			public void run() {
				changeAdapter();
			}
		};

		// tvTitle and mRecyclerView are used here, so initView must have run before this method.
		tvTitle.setText(group.getGroup_name());
	}

	@Override
	protected void fetchData() {
		onRefresh();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timer is cancelled and nulled so a response arriving after destruction cannot
		// schedule on it; onHttpRequest checks for null.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * 计时器改变
	 */
	private void changeAdapter() {
		// The tick is posted only when the wrapper counts more than one item, and it is posted to
		// the UI thread because this runs on the timer thread.
		if (loadMoreWrapper.getItemCount() - 1 > 0) {
			// 有数据
			runOnUiThread(() -> {
				loadMoreWrapper.countDownTime();
			});
		}
	}

	@Override
	protected void onHttpRequest(int requestType, JSONObject json) {
		dismissProgressDialog();
		mRefreshLayout.setRefreshing(false);
		isLoadedComplete = true;
		// A failed list request clears isLoading and resets a load-more footer before the early
		// returns below, so scrolling can retry the same page.
		if (requestType == GET_APPOINT_GROUP_ORDERS && (json == null || json.getIntValue("code") != 200)) {
			isLoading = false;
			if (!isRefresh) {
				loadMoreWrapper.setLoadState(LoadMoreWrapper.LOADING_COMPLETE);
			}
		}
		if (json == null) {
			CommonUtils.toast("网络异常");
			return;
		}
		int code = json.getIntValue("code");
		if (code != 200) {
			CommonUtils.toast(json.getString("message"));
			return;
		}
		switch (requestType) {
			case GET_APPOINT_GROUP_ORDERS: {
				isLoading = false;
				// 数据获取
				List<Order> newOrders = JSON.parseArray(json.getString("data"), Order.class);
				// 判断是否刷新成功
				if (isRefresh) {
					orders.clear();
					loadMoreWrapper.notifyDataSetChanged();
				}
				// An empty page 1 shows the no-order view. An empty later page marks the end:
				// isNoMore blocks further onLoadMore calls until the next refresh loads a
				// non-empty page.
				if (isRefresh && newOrders.size() == 0) {
					llNoOrder.setVisibility(View.VISIBLE);
				} else {
					llNoOrder.setVisibility(View.GONE);
					if (newOrders.size() == 0) {
						loadMoreWrapper.setLoadState(LoadMoreWrapper.LOADING_END);// 没有更多
						isNoMore = true;
					} else {
						// Orders equal to incoming ones, as Order.equals decides, are removed
						// first, so an order fetched again moves to the end rather than appearing
						// twice.
						orders.removeAll(newOrders);
						orders.addAll(newOrders);
						loadMoreWrapper.notifyDataSetChanged();

						loadMoreWrapper.setLoadState(LoadMoreWrapper.LOADING_COMPLETE);// 加载完成
						mPage++;
						isNoMore = false;
						if (!isTiming && timer != null) {
							timer.schedule(timerTask, 1000, 1000);
							isTiming = true;
						}
					}
				}

			}
			break;
			case GRAB_ORDER: {
				if (orderDialog != null && orderDialog.isVisible()) {
					orderDialog.dismiss();
				}
				CommonUtils.toast("抢单成功");
				onRefresh();
				// onRefresh only sends a request, so this flag is cleared now and set again when
				// that refresh's response reaches this method.
				isLoadedComplete = false;
			}
			break;
			default:
				break;
		}
	}

	/**
	 * 获取数据
	 */
	private void load() {
		HashMap<String, String> mapData = new HashMap<>();
		mapData.put("page", String.valueOf(mPage));// 页码
		// The courier's position is sent as "longitude,latitude" from the application-wide values.
		mapData.put("courier_tag", String.valueOf(RunFastApplication.longitude) + "," + RunFastApplication.latitude);// 经纬度
		mapData.put("group_id", group.getGroup_id());
		doHttp(GET_APPOINT_GROUP_ORDERS, HttpMethod.GET, "https://api.courier-service.example/courier/order/getAppointGroupOrders", mapData, GroupActivity.class);
	}

	/**
	 * 刷新监听
	 */
	@Override
	public void onRefresh() {
		// 重置
		mRefreshLayout.setRefreshing(true);
		mPage = 1;
		isRefresh = true;
		load();
	}

	@Override
	public void onClickContent(int position) {
		// A stale position triggers a refresh instead of an index error; for example, with 3
		// orders, position 3 gives 2 < 3.
		if (orders.size() - 1 < position) {
			onRefresh();
			return;
		}
		// 弹出订单详情
		orderDialog = new OrderDialog();
		orderDialog.setOnOrderDialogClick(this);
		Bundle bundle = new Bundle();
		bundle.putSerializable("order", orders.get(position));
		orderDialog.setArguments(bundle);
		// The dialog reports a delay time back into the order, which onGrabOrder later compares
		// with the user's setting.
		orderDialog.setDelayTime(delayTime -> {// 接口回调时间
			orders.get(position).setDelayTime(delayTime);
		});
		orderDialog.show(getSupportFragmentManager(), "OrderDetailsDialog");
	}

	@Override
	public void onGrabOrder(int position) {
		if (orders.size() - 1 < position) {
			onRefresh();
			return;
		}
		// The order is grabbed directly only when its stored delay time equals the user's
		// delayed_grab_order value; otherwise the detail dialog opens instead.
		if (RunFastApplication.mUser.getDelayed_grab_order() == orders.get(position).getDelayTime()) {
			showProgressDialog();
			HashMap<String, String> bodyMap = new HashMap<>();
			bodyMap.put("order_id", orders.get(position).getOrder_id());
			doHttp(GRAB_ORDER, HttpMethod.POST, "https://api.courier-service.example/api/courierOrder/grabOrder", bodyMap, GroupActivity.class);
		} else {
			orderDialog = new OrderDialog();
			orderDialog.setOnOrderDialogClick(this);
			Bundle bundle = new Bundle();
			bundle.putSerializable("order", orders.get(position));
			orderDialog.setArguments(bundle);
			//接受回调时间
			orderDialog.setDelayTime(delayTime -> {
				orders.get(position).setDelayTime(delayTime);
			});
			orderDialog.show(getSupportFragmentManager(), "OrderDetailsDialog");
		}
	}

	@Override
	public void onLookAddress(int position) {
		if (orders.size() - 1 < position) {
			onRefresh();
			return;
		}
		Intent intent = new Intent(this, LookAddressActivity.class);
		intent.putExtra("order", orders.get(position));
		startActivity(intent);
	}

	@Override
	public void onNavigateStart(Order order) {
		//导航到取货点
		String tag = order.getGet_tag();
		Intent intent = new Intent(this, DaoHangActivity.class);
		// When the tag is missing or unparsable, no lo/ln extras are put and DaoHangActivity
		// geocodes the address passed below.
		DaoHangActivity.putPosition(intent, tag);
		// A value of 1 keeps DaoHangActivity's default button text, while onNavigateEnd passes 2
		// to switch it to the delivery wording.
		intent.putExtra("isgetorder", 1);
		intent.putExtra("address", order.getGet_address());
		startActivity(intent);
	}

	@Override
	public void onNavigateEnd(Order order) {
		//导航到送货点
		String tag = order.getCustomer_tag();
		Intent intent = new Intent(this, DaoHangActivity.class);
		DaoHangActivity.putPosition(intent, tag);
		intent.putExtra("isgetorder", 2);
		intent.putExtra("address", order.getCustomer_address());
		intent.putExtra("isgetorder", 2);
		startActivity(intent);
	}

	@Override
	public void onContact(int position) {

	}

	@Override
	public void onSendMessage(int position) {

	}

	@Override
	public void onIntoOrderDetails(int position) {

	}

	@Override
	public void onAcceptOrder(int position) {

	}

	@Override
	public void onDenyOrder(int position) {

	}

	@Override
	public void onLeaveSendOrder(int position) {

	}

	@Override
	public void onArriveOrder(int position) {

	}

	@Override
	public void onOverOrder(int position) {

	}

	@Override
	public void onImageBrowser() {

	}

	@Override
	public void onShowReceiptMoneyQR(Order order) {

	}

	@Override
	public void onClose() {
		// This assumes orderDialog was set by onClickContent or onGrabOrder before the dialog
		// could call back.
		orderDialog.dismiss();
	}

	@Override
	public void onDialogGrab(Order order) {
		// The grab request goes through onHttpRequest's GRAB_ORDER case, which closes the dialog
		// and refreshes the list.
		showProgressDialog();
		HashMap<String, String> bodyMap = new HashMap<>();
		bodyMap.put("order_id", order.getOrder_id());
		doHttp(GRAB_ORDER, HttpMethod.POST, "https://api.courier-service.example/api/courierOrder/grabOrder", bodyMap, GroupActivity.class);
	}

	@Override
	public void onDialogAccept(Order order) {

	}

	@Override
	public void onDialogImageBrowser() {

	}

}
