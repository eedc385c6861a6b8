/*
 * Shows a delivery order's pickup (start) and customer (end) addresses and draws a riding route
 * between them on an AMap map. onCreate reads the Order from the intent. getStartAndEndPoint then
 * parses each stored "longitude,latitude" tag; a point that is missing is geocoded asynchronously
 * from its address text and written back into the order's tag. The two exists flags are shared
 * state: whichever step resolves the last point, synchronous or asynchronous, starts the ride
 * route search, and its callback draws the overlay. Separately, every device location update runs
 * a blocking ride search from the start point to the current position on a worker thread and shows
 * its distance.
 */
package com.evsatro.normalMode.activities;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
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
import com.evsatro.model.Order;
import com.evsatro.util.RideRouteOverlay;
import com.umeng.analytics.MobclickAgent;

public class LookAddressActivity extends AppCompatActivity implements RouteSearch.OnRouteSearchListener, View.OnClickListener,
        AMap.OnMyLocationChangeListener {

    private TextView tvTitle, tvStartAddres, tvEndAddress,
            tvLookStartRoute, tvLookEndRoute;
    private ImageButton btnBack;
    private String startAddress, endAddress;

    private MapView mapView;
    private AMap aMap;

    private TextView tvDistanceS2m;//起点到商家的距离
    private TextView tvDistanceS2e;//起点到终点的距离

    private RouteSearch mRouteSearch;
    private RideRouteResult mRideRouteResult;
    /**
     * Pickup point. It is parsed from the order's get_tag or geocoded from get_address, and stays
     * null until one of these succeeds.
     */
    private LatLonPoint mStartPoint = null;
    /**
     * Customer point, taken from customer_tag or geocoded from customer_address.
     */
    private LatLonPoint mEndPoint = null;

    /**
     * The only route type searchRouteResult acts on; any other value makes it do nothing.
     */
    private final int ROUTE_TYPE_RIDE = 4;
    private Order order = new Order();

    /**
     * Set true once the matching point is known. Both flags must be true before the route search
     * is issued, so the synchronous parse and the two async geocode callbacks can finish in any
     * order.
     */
    private boolean startPointExists = false;
    private boolean endPointExists = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_address);

        initView();

        // Read before loadInfo and getStartAndEndPoint, which both dereference order; the default
        // new Order() is replaced here.
        order = (Order) getIntent().getSerializableExtra("order");

        // The MapView must receive onCreate before initMap asks it for its AMap.
        mapView.onCreate(savedInstanceState);
        initMap();
        loadInfo();

        getStartAndEndPoint();

    }

    private void initView() {
        mapView = findViewById(R.id.map_view);
        tvDistanceS2m = findViewById(R.id.tv_distance_s2m);
        tvDistanceS2e = findViewById(R.id.tv_distance_s2e);
        tvStartAddres = findViewById(R.id.tv_start_addres);
        tvLookStartRoute = findViewById(R.id.tv_look_start_route);
        tvLookStartRoute.setOnClickListener(this);
        tvEndAddress = findViewById(R.id.tv_end_address);
        tvLookEndRoute = findViewById(R.id.tv_look_end_route);
        tvLookEndRoute.setOnClickListener(this);
        btnBack = findViewById(R.id.btn_back);
        tvTitle = findViewById(R.id.tv_title);

        btnBack.setOnClickListener(this);
    }

    private void initMap() {
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
        // Registering this listener makes onMyLocationChange, and so a new ride search, run on
        // each location fix.
        aMap.setOnMyLocationChangeListener(this);

        mRouteSearch = new RouteSearch(this);//路径规划的初始化，必不可少
        mRouteSearch.setRouteSearchListener(this);
    }

    private void getStartAndEndPoint() {
        // customer_tag feeds mEndPoint and get_tag feeds mStartPoint. Both tags hold
        // "longitude,latitude", so index 0 is the longitude: "120.1,30.2" gives
        // LatLonPoint(30.2, 120.1).
        String customerTag = order.getCustomer_tag();
        String getTag = order.getGet_tag();

        if (customerTag != null && !customerTag.isEmpty() && customerTag.contains(",")) {
            try {
                double lo = Double.parseDouble(customerTag.split(",")[0]);
                double la = Double.parseDouble(customerTag.split(",")[1]);

                mEndPoint = new LatLonPoint(la, lo);
            } catch (Exception e) {
                // A malformed number leaves the point null, which sends it down the geocoding path
                // below.
                e.printStackTrace();
            }

        }

        if (getTag != null && !getTag.isEmpty() && getTag.contains(",")) {
            try {
                double lo = Double.parseDouble(getTag.split(",")[0]);
                double la = Double.parseDouble(getTag.split(",")[1]);
                mStartPoint = new LatLonPoint(la, lo);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // If the start point needs geocoding, its callback issues the search once the end point is
        // also set.
        if (mStartPoint == null) {
            startPointExists = false;
            getStartLatlngFromAddress();
        } else {
            startPointExists = true;
        }

        if (mEndPoint == null) {
            endPointExists = false;
            getEndLatlngFromAddress();
        } else {
            endPointExists = true;
            // Reached synchronously only when both tags parsed; otherwise a pending geocode
            // callback issues the search.
            if (startPointExists && endPointExists) {
                searchRouteResult(ROUTE_TYPE_RIDE, RouteSearch.RIDING_DEFAULT);
            }
        }
    }

    private void getStartLatlngFromAddress() {
        {
            // A missing city or address hides the map entirely, and no route is drawn. The geocode
            // query is scoped to the user's city.
            String city = RunFastApplication.mUser.getCity();
            if (city == null || city.isEmpty()) {
                mapView.setVisibility(View.GONE);
                return;
            }
            if (order.getGet_address() == null || order.getGet_address().length() <= 0) {
                mapView.setVisibility(View.GONE);
                return;
            }
            GeocodeSearch search = new GeocodeSearch(this);
            search.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

                }

                @Override
                public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
                    if (i == AMapException.CODE_AMAP_SUCCESS) {// 返回结果成功
                        if (geocodeResult == null || geocodeResult.getGeocodeAddressList() == null
                                || geocodeResult.getGeocodeAddressList().size() <= 0) {
                            mapView.setVisibility(View.GONE);
                        } else {
                            // Takes the first geocode match and stores it back as a
                            // "longitude,latitude" tag, so the start-route link in onClick can
                            // pass coordinates on.
                            mStartPoint = geocodeResult.getGeocodeAddressList().get(0).getLatLonPoint();
                            order.setGet_tag(mStartPoint.getLongitude() + "," + mStartPoint.getLatitude());
                            startPointExists = true;
                            if (startPointExists && endPointExists) {
                                searchRouteResult(ROUTE_TYPE_RIDE, RouteSearch.RIDING_DEFAULT);
                            }
                        }
                    } else {
                        // Any non-success status hides the map; the search is never issued for
                        // this order.
                        mapView.setVisibility(View.GONE);
                    }
                }
            });
            GeocodeQuery query = new GeocodeQuery(order.getGet_address(), city);
            search.getFromLocationNameAsyn(query);// 异步地理编码请求
        }
    }

    private void getEndLatlngFromAddress() {
        {
            // Same flow as getStartLatlngFromAddress, but for the customer address and mEndPoint.
            String city = RunFastApplication.mUser.getCity();
            if (city == null || city.isEmpty()) {
                mapView.setVisibility(View.GONE);
                return;
            }
            if (order.getCustomer_address() == null || order.getCustomer_address().length() <= 0) {
                mapView.setVisibility(View.GONE);
                return;
            }
            GeocodeSearch search = new GeocodeSearch(this);
            search.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

                }

                @Override
                public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
                    if (i == AMapException.CODE_AMAP_SUCCESS) {// 返回结果成功
                        if (geocodeResult == null || geocodeResult.getGeocodeAddressList() == null
                                || geocodeResult.getGeocodeAddressList().size() <= 0) {
                            mapView.setVisibility(View.GONE);
                        } else {
                            mEndPoint = geocodeResult.getGeocodeAddressList().get(0).getLatLonPoint();
                            // Written back in the same longitude-first format that
                            // getStartAndEndPoint parses.
                            order.setCustomer_tag(mEndPoint.getLongitude() + "," + mEndPoint.getLatitude());
                            endPointExists = true;
                            if (startPointExists && endPointExists) {
                                searchRouteResult(ROUTE_TYPE_RIDE, RouteSearch.RIDING_DEFAULT);
                            }
                        }
                    } else {
                        mapView.setVisibility(View.GONE);
                    }
                }
            });
            GeocodeQuery query = new GeocodeQuery(order.getCustomer_address(), city);
            search.getFromLocationNameAsyn(query);// 异步地理编码请求
        }
    }

    public void searchRouteResult(int routeType, int mode) {
        // Guards against being called before both points resolve; the result arrives in
        // onRideRouteSearched.
        if (mStartPoint == null) {
            Toast.makeText(this, "没有获取到起点位置", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mEndPoint == null) {
            Toast.makeText(this, "没有获取到终点位置", Toast.LENGTH_SHORT).show();
            return;
        }
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(mStartPoint, mEndPoint);
        if (routeType == ROUTE_TYPE_RIDE) {// 骑行路径规划
            RouteSearch.RideRouteQuery query = new RouteSearch.RideRouteQuery(fromAndTo, mode);
            mRouteSearch.calculateRideRouteAsyn(query);// 异步路径规划骑行模式查询
        }
    }

    private void loadInfo() {
        tvTitle.setText("配送路线");

        // A null address is taken as an empty string, so the length checks below skip it.
        startAddress = order.getGet_address() == null ? "" : order.getGet_address();
        endAddress = order.getCustomer_address() == null ? "" : order.getCustomer_address();

        if (startAddress.length() > 0) {
            tvStartAddres.setText(String.format("起点地址：%s", startAddress));
        }
        if (endAddress.length() > 0) {
            tvEndAddress.setText(String.format("终点地址：%s", endAddress));
        }

        // A distance of "-1" means unknown; any other value is shown as it is, with a km suffix.
        tvDistanceS2e.setText(order.getDistance().equals("-1") ?
                "订单：未知" : order.getDistance() + "km");
    }

    //加载距离起点到终点的信息
    private void loadDistanceS2E(float distance) {
        // Rounds to two decimals by scaling by 100. For example, 512.345 m becomes 512.35m, and
        // 1234.567 m is divided to 1.234567 km and shown as 1.23km.
        if (distance < 1000) {
            String s = String.valueOf((Math.round(distance * 100) / 100.0f));
            tvDistanceS2e.setText(String.format("%sm", String.valueOf(s)));
        } else {
            float km = distance / 1000;
            String s = String.valueOf((Math.round(km * 100) / 100.0f));
            tvDistanceS2e.setText(String.format("%skm", s));
        }
    }

    //加载距离起点到商家的信息
    private void loadDistanceS2M(float distance) {
        // Same formatting as loadDistanceS2E, but writes to tvDistanceS2m.
        if (distance < 1000) {
            String s = String.valueOf((Math.round(distance * 100) / 100.0f));
            tvDistanceS2m.setText(String.format("%sm", String.valueOf(s)));
        } else {
            float km = distance / 1000;
            String s = String.valueOf((Math.round(km * 100) / 100.0f));
            tvDistanceS2m.setText(String.format("%skm", s));
        }
    }

    /**
     * Computes a ride route from mStartPoint to the given point with a fresh local RouteSearch. It
     * calls the blocking calculateRideRoute on a new thread and posts only the first path's
     * distance back through runOnUiThread, because views may only be touched on the UI thread. It
     * also overwrites mRideRouteResult, which onRideRouteSearched shares.
     */
    private void RouteSearch(final LatLonPoint endPoint) {
        RouteSearch mRouteSearch = new RouteSearch(this);
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(mStartPoint, endPoint);
        final RouteSearch.RideRouteQuery query = new RouteSearch.RideRouteQuery(fromAndTo, RouteSearch.RIDING_DEFAULT);

        new Thread(() -> {
            try {
                RideRouteResult result = mRouteSearch.calculateRideRoute(query);
                if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {
                    mRideRouteResult = result;
                    final float distance = result.getPaths().get(0).getDistance();
                    //更新ui
                    runOnUiThread(() -> loadDistanceS2M(distance));
                }
            } catch (AMapException e) {
                e.printStackTrace();
            }
        }).start();

    }


    @Override
    public void onClick(View view) {
        Intent intent;
        // Both route links open DaoHangActivity. isgetorder is 1 for the pickup and 2 for the
        // customer address. Coordinates are sent as lo and ln only when the order has a tag, which
        // geocoding may have filled in.
        switch (view.getId()) {
            case R.id.tv_look_start_route:
                if (startAddress != null && !startAddress.isEmpty()) {
                    String tag = order.getGet_tag();
                    intent = new Intent(LookAddressActivity.this, DaoHangActivity.class);
                    DaoHangActivity.putPosition(intent, tag);
                    intent.putExtra("isgetorder", 1);
                    intent.putExtra("address", order.getGet_address());
                    startActivity(intent);
                }
                break;
            case R.id.tv_look_end_route:
                if (endAddress != null && !endAddress.isEmpty()) {
                    String tag = order.getCustomer_tag();
                    intent = new Intent(LookAddressActivity.this, DaoHangActivity.class);
                    DaoHangActivity.putPosition(intent, tag);
                    intent.putExtra("isgetorder", 2);
                    intent.putExtra("address", order.getCustomer_address());
                    intent.putExtra("isgetorder", 2);
                    startActivity(intent);
                }
                break;
            case R.id.btn_back:
                finish();
                break;
        }
    }

    /**
     * Only riding searches are issued here, so the bus, drive and walk callbacks are left empty.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int resultCode) {
        // Clears earlier overlays so that repeated results do not stack on the map.
        aMap.clear();// 清理地图上的所有覆盖物
        if (resultCode == AMapException.CODE_AMAP_SUCCESS) {
            if (rideRouteResult != null && rideRouteResult.getPaths() != null) {
                if (rideRouteResult.getPaths().size() > 0) {
                    mRideRouteResult = rideRouteResult;
                    final RidePath ridePath = rideRouteResult.getPaths().get(0);
                    // Draws the first path between the result's start and target positions;
                    // zoomToSpan then fits the camera to the route.
                    RideRouteOverlay rideRouteOverlay = new RideRouteOverlay(
                            this, aMap, ridePath, rideRouteResult.getStartPos(),
                            rideRouteResult.getTargetPos(), 3);
                    rideRouteOverlay.removeFromMap();
                    rideRouteOverlay.addToMap();
                    rideRouteOverlay.zoomToSpan();
                } else if (rideRouteResult.getPaths().size() == 0) {
                    Toast.makeText(this, "没有搜索到相关数据", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "没有搜索到相关数据", Toast.LENGTH_SHORT).show();
            }
        } else {
            aMap.clear();// 清理地图上的所有覆盖物
            // Any non-success code hides the map and tells the user the addresses have no
            // coordinates.
            mapView.setVisibility(View.GONE);
            Toast.makeText(this, "由于地址未定位坐标，无法提供地图路线规划", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView needs these lifecycle calls forwarded to render and release correctly. The
        // Umeng calls track this screen by its name string.
        mapView.onResume();

        //友盟统计start
        MobclickAgent.onPageStart("LookAddressActivity");
        MobclickAgent.onResume(this);
        //友盟统计end

    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();

        //友盟统计start
        MobclickAgent.onPageEnd("LookAddressActivity");
        MobclickAgent.onPause(this);
        //友盟统计end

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
    public void onMyLocationChange(Location location) {
        // Runs with whatever mStartPoint holds at this moment, which may still be null while
        // geocoding is pending.
        LatLonPoint la = new LatLonPoint(location.getLatitude(), location.getLongitude());
        RouteSearch(la);
    }
}
