/*
 * Shows a riding route on an AMap map from the device's current location to a destination passed
 * in the intent, then hands navigation to the external AMap app. onCreate sets up the map and
 * route search, then starts two independent sources. Location updates supply the start point, and
 * the intent's lo/ln extras or a geocoded address supply the end point. Whichever of the two
 * arrives second calls searchRouteResult. Its asynchronous answer lands in onRideRouteSearched,
 * which draws the first path and arms the navigation button.
 */
package com.evsatro.normalMode.activities;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.jiuyi.distributor.R;
import com.evsatro.application.RunFastApplication;
import com.evsatro.runfast.BaseActivity;
import com.evsatro.util.AMapUtil;
import com.evsatro.util.CommonUtils;
import com.evsatro.util.RideRouteOverlay;
import com.umeng.analytics.MobclickAgent;

import java.net.URISyntaxException;

/**
 * Of the interface methods, only onRideRouteSearched does real work; the map, marker, info-window,
 * bus, drive and walk callbacks are empty or return null/false.
 */
public class DaoHangActivity extends BaseActivity implements View.OnClickListener, AMap.OnMapClickListener,
		AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter, RouteSearch.OnRouteSearchListener {
	private AMap aMap;
	private MapView mapView;
	private RouteSearch mRouteSearch;
	private RideRouteResult mRideRouteResult;
	private LatLonPoint mStartPoint = null;//起点
	private LatLonPoint mEndPoint = null;//终点
	/**
	 * The only route type searchRouteResult acts on; every caller in this class passes it.
	 */
	private final int ROUTE_TYPE_RIDE = 4;
	private ProgressDialog progDialog = null;
	private Button daohangButton;
	private Context mContext;
	private ImageButton btnBack;
	private TextView tvTitle;
	/**
	 * Overwritten in init from the "isgetorder" extra, which yields 0 when absent; the value 2
	 * changes the button text, and the value is also handed to RideRouteOverlay.
	 */
	private int isGetOrder = 1;
	/**
	 * Read from the intent in getEndPoint, so it is null when the caller put no "address" extra.
	 */
	private String address = "";//根据address获取坐标

	/**
	 * Each flag is set once its point is known, and every setter checks both, so the route search
	 * starts only when the later of the two arrives.
	 */
	private boolean startPointExists = false;
	private boolean endPointExists = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView; Android throws if they are
		// requested afterwards.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daohang);
		mapView = (MapView) findViewById(R.id.route_map);
		// MapView needs the Activity lifecycle forwarded to it; the matching onResume, onPause,
		// onDestroy and onSaveInstanceState calls are below.
		mapView.onCreate(savedInstanceState);
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("地图坐标位置");
		btnBack.setOnClickListener(v -> {
			finish();
		});
		// init must run first because it assigns aMap and mRouteSearch, which getStartPoint and
		// the later route search use.
		init();
		getStartPoint();
		getEndPoint();
	}

	private void init() {
		mContext = this;
		isGetOrder = getIntent().getIntExtra("isgetorder", 0);
		daohangButton = (Button) findViewById(R.id.daohang_button);
		if (isGetOrder == 2) {
			daohangButton.setText("从当前位置导航到送货点");
		}
		if (aMap == null) {
			aMap = mapView.getMap();
		}
		registerListener();
		mRouteSearch = new RouteSearch(this);
		mRouteSearch.setRouteSearchListener(this);
	}

	/**
	 * 获取起点，当前位置
	 */
	private void getStartPoint() {
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationType(0);
		aMap.setMyLocationStyle(myLocationStyle);
		aMap.setMyLocationEnabled(true);
		// This fires on every location change, not only the first, so once the end point is known
		// each new fix starts another route search.
		aMap.setOnMyLocationChangeListener(location -> {
			mStartPoint = new LatLonPoint(location.getLatitude(), location.getLongitude());
			startPointExists = true;
			if (startPointExists && endPointExists) {//如果起点和终点都确定好了，就去查询路径
				searchRouteResult(ROUTE_TYPE_RIDE, RouteSearch.RIDING_DEFAULT);
			}
		});
	}

	/**
	 * Puts an order's "longitude,latitude" tag into the intent as the extras lo and ln, so ln
	 * carries the latitude. A missing tag, or one that doesn't parse, puts neither, and the
	 * address is looked up instead.
	 */
	public static void putPosition(Intent intent, String tag) {
		if (tag == null || tag.isEmpty()) {
			return;
		}
		try {
			// For a tag like "113.3,23.1", lo becomes 113.3 and ln 23.1. A tag without a comma
			// throws ArrayIndexOutOfBoundsException and a non-number throws NumberFormatException.
			// Both parses happen before either put, so a failure leaves the intent without either
			// extra.
			double lo = Double.parseDouble(tag.split(",")[0]);
			double ln = Double.parseDouble(tag.split(",")[1]);
			intent.putExtra("lo", lo);
			intent.putExtra("ln", ln);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取终点(订单中的坐标，没有坐标时按地址查询)
	 */
	private void getEndPoint() {
		// These defaults act as sentinels: when putPosition put nothing, both getters return
		// exactly these values.
		double targetPosition_longitude = getIntent().getDoubleExtra("lo", 37.102);
		double targetPosition_latitude = getIntent().getDoubleExtra("ln", 102.123);
		address = getIntent().getStringExtra("address");
		// The address is geocoded only when both extras are at their defaults and an address is
		// present; otherwise the two values, whatever they are, become the end point.
		if (targetPosition_longitude == 37.102 && targetPosition_latitude == 102.123 && !TextUtils.isEmpty(address)) {
			getLatlngFromAddress();
		} else {
			// LatLonPoint takes latitude first, which is why ln is passed before lo.
			mEndPoint = new LatLonPoint(targetPosition_latitude, targetPosition_longitude);
			endPointExists = true;
			if (startPointExists && endPointExists) {//如果起点和终点都确定好了，就去查询路径
				searchRouteResult(ROUTE_TYPE_RIDE, RouteSearch.RIDING_DEFAULT);
			}
		}
	}

	/**
	 * 根据地址，获取动态坐标点
	 */
	private void getLatlngFromAddress() {
		// The user's city scopes the geocode query; with no city a toast is shown and mEndPoint
		// stays unset, so no route search ever starts.
		String currentCityName = RunFastApplication.mUser.getCity_name();//当前城市
		if (currentCityName == null || currentCityName.isEmpty()) {
			Toast.makeText(DaoHangActivity.this, "无法搜索地址", Toast.LENGTH_SHORT).show();
			return;
		}
		if (address != null && address.length() > 0) {
			GeocodeSearch geocodeSearch = new GeocodeSearch(this);
			geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
				@Override
				public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {

				}

				@Override
				public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
					if (rCode == AMapException.CODE_AMAP_SUCCESS) {
						if (geocodeResult != null && geocodeResult.getGeocodeAddressList() != null
								&& geocodeResult.getGeocodeAddressList().size() > 0) {
							// Only the first geocode candidate is used, even when the service
							// returns several matches.
							GeocodeAddress geocodeAddress = geocodeResult.getGeocodeAddressList().get(0);
							mEndPoint = geocodeAddress.getLatLonPoint();
							endPointExists = true;
							if (startPointExists && endPointExists) {//如果起点和终点都确定好了，就去查询路径
								searchRouteResult(ROUTE_TYPE_RIDE, RouteSearch.RIDING_DEFAULT);
							}
						} else {
							Toast.makeText(DaoHangActivity.this, "搜索不到相关地址", Toast.LENGTH_SHORT).show();
						}

					} else {
						Toast.makeText(DaoHangActivity.this, "搜索不到相关地址", Toast.LENGTH_SHORT).show();
					}
				}
			});
			GeocodeQuery query = new GeocodeQuery(address, currentCityName);
			// The query runs asynchronously, and its result arrives in onGeocodeSearched above.
			geocodeSearch.getFromLocationNameAsyn(query);
		}
	}

	/**
	 * 注册监听
	 */
	private void registerListener() {
		aMap.setOnMapClickListener(this);
		aMap.setOnMarkerClickListener(this);
		aMap.setOnInfoWindowClickListener(this);
		aMap.setInfoWindowAdapter(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
	}

	/**
	 * 开始搜索路径规划方案
	 */
	public void searchRouteResult(int routeType, int mode) {
		// Either point can still be null here, for example when this is called before location or
		// geocoding has answered; in that case a toast is shown and nothing is queried.
		if (mStartPoint == null) {
			Toast.makeText(this, "没有获取到当前位置,请先开启定位", Toast.LENGTH_SHORT).show();
			return;
		}
		if (mEndPoint == null) {
			Toast.makeText(this, "终点未设置", Toast.LENGTH_SHORT).show();
			return;
		}
		// The dialog shown here is dismissed at the start of onRideRouteSearched.
		showProgressDialog();
		final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
				mStartPoint, mEndPoint);
		if (routeType == ROUTE_TYPE_RIDE) {// 骑行路径规划
			RouteSearch.RideRouteQuery query = new RouteSearch.RideRouteQuery(fromAndTo, mode);
			mRouteSearch.calculateRideRouteAsyn(query);// 异步路径规划骑行模式查询
		}
	}

	/**
	 * 显示进度框
	 */
	private void showProgressDialog() {
		// One dialog instance is created lazily and reused across repeated searches.
		if (progDialog == null)
			progDialog = new ProgressDialog(this);
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(true);
		progDialog.setMessage("正在搜索");
		progDialog.show();
	}

	/**
	 * 隐藏进度框
	 */
	private void dissmissProgressDialog() {
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		// 友盟统计
		MobclickAgent.onPageStart("DaoHangActivity"); // 统计页面
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		// 友盟统计
		MobclickAgent.onPageEnd("DaoHangActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onMapClick(LatLng arg0) {

	}

	@Override
	public void onInfoWindowClick(Marker arg0) {

	}

	@Override
	public View getInfoContents(Marker arg0) {
		return null;
	}

	@Override
	public View getInfoWindow(Marker arg0) {
		return null;
	}

	/**
	 * 骑行路径规划结果回调
	 */
	@Override
	public void onRideRouteSearched(RideRouteResult result, int errorCode) {
		// The dialog is dismissed before any branch, so it closes on success, empty result and
		// error alike.
		dissmissProgressDialog();
		// Clearing first keeps repeated searches, such as those triggered by new location fixes,
		// from stacking several routes on the map.
		aMap.clear();// 清理地图上的所有覆盖物
		if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
			if (result != null && result.getPaths() != null) {
				if (result.getPaths().size() > 0) {
					mRideRouteResult = result;
					// Only the first returned path is drawn and used for navigation.
					final RidePath ridePath = mRideRouteResult.getPaths()
							.get(0);
					RideRouteOverlay rideRouteOverlay = new RideRouteOverlay(
							this, aMap, ridePath,
							mRideRouteResult.getStartPos(),
							mRideRouteResult.getTargetPos(), isGetOrder);
					rideRouteOverlay.removeFromMap();
					rideRouteOverlay.addToMap();
					rideRouteOverlay.zoomToSpan();
					int dis = (int) ridePath.getDistance();
					int dur = (int) ridePath.getDuration();
					String des = AMapUtil.getFriendlyTime(dur) + "(" + AMapUtil.getFriendlyLength(dis) + ")";
					// The click handler is set only here, after a successful search. Each new
					// result replaces it, so it always navigates to the latest result's target
					// position.
					daohangButton.setOnClickListener(v -> {
						startAMapNavi(new LatLng(mRideRouteResult
								.getTargetPos().getLatitude(),
								mRideRouteResult.getTargetPos().getLongitude()));

					});
				} else if (result.getPaths().size() == 0) {
					Toast.makeText(mContext, "没有搜索到相关数据", Toast.LENGTH_SHORT).show();
				}

			} else {
				Toast.makeText(mContext, "没有搜索到相关数据", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(mContext, "没有搜索到相关数据,errorCode: " + errorCode, Toast.LENGTH_SHORT).show();

		}

	}

	/**
	 * 进入高德地图导航
	 */
	public void startAMapNavi(LatLng end) {
		// Navigation is delegated to the installed AMap app; without that package the user is sent
		// to get it instead.
		boolean isInstallAMap = CommonUtils.isAvilible("com.autonavi.minimap");
		if (isInstallAMap) {
			try {
				// Intent.getIntent parses the URI string and throws URISyntaxException if it is
				// malformed; the destination latitude and longitude are inserted from end.
				Intent intent = Intent.getIntent("amapuri://route/plan/?sourceApplication=" + "runfastpeisong" + "&dlat=" + String.valueOf(end.latitude)
						+ "&dlon=" + String.valueOf(end.longitude) + "&dev=0&t=3");
				intent.setAction("android.intent.action.VIEW");
				intent.addCategory("android.intent.category.DEFAULT");
				intent.setPackage("com.autonavi.minimap");
				PackageManager packageManager = getPackageManager();
				// When no activity resolves the intent, nothing is started and no message is
				// shown.
				boolean isIntentSafe = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null;
				if (isIntentSafe) {
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						CommonUtils.toast("请下载最新版高德地图");
					}

				}
			} catch (URISyntaxException e) {

				e.printStackTrace();
				// A URI that cannot be parsed falls back to the same app-download path as a
				// missing install.
				AMapUtils.getLatestAMapApp(this);
			}
		} else {
			AMapUtils.getLatestAMapApp(this);
		}


	}

	@Override
	public void onBusRouteSearched(BusRouteResult busRouteResult, int errorCode) {

	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult driveRouteResult,
									 int errorCode) {

	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult walkRouteResult,
									int errorCode) {

	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;

	}

}
