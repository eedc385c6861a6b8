/*
 * Lets a courier correct the coordinate, and optionally the text, of an order's delivery or pickup
 * address on an AMap map, then sends the change to the server. The order and a flag ("customer" or
 * "get") come from the launching Intent. initVariables picks icons, shows the stored address and
 * plots the stored coordinate parsed from the order's tag, or centres on the device position when
 * none is stored. Tapping the map moves a single new-point marker and records it in newPoint. The
 * submit button posts that point and/or the typed address with the order id, and on success
 * requests a detail refresh and returns to the order detail screen.
 */
package com.evsatro.normalMode.activities;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.jiuyi.distributor.R;
import com.evsatro.application.RunFastApplication;
import com.evsatro.base.BaseActivity;
import com.evsatro.model.MessageEvent;
import com.evsatro.model.Order;
import com.evsatro.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 文件描述：纠正地址坐标（收货地址或取货地址）
 */
public class CorrectAddressActivity  extends BaseActivity implements View.OnClickListener{

    //获取控件
    private MapView mapView;
    private ImageButton btnBack;
    private TextView tvTitle;
    private TextView tvAddressOld;
    private EditText etAddressNew;
    private Button btnUpdateTag;

    //变量
    private Order order = null;

    /**
     * Stored coordinate of the address being corrected; stays null when the order's tag holds
     * none, which disables recentring from the old-address label.
     */
    private LatLonPoint oldPoint = null;

    /**
     * Starts at (0,0), which updateAddress reads as "no new point marked"; the map click listener
     * overwrites it in place, so the same object is always reused.
     */
    private LatLonPoint newPoint = new LatLonPoint(0,0);
    /**
     * Kept so the previous new-point marker can be removed on each tap, leaving at most one on the
     * map.
     */
    private Marker newMarker = null;

    private AMap aMap;
    /**
     * Map icons for the stored and the newly tapped point; which pair is loaded depends on flag.
     */
    private BitmapDescriptor markerOld;
    private BitmapDescriptor markerNew;

    /**
     * Icons drawn to the left of the old-address label and the new-address input.
     */
    private Drawable drawableOld;
    private Drawable drawableNew;
    /**
     * "customer" selects the delivery address and "get" the pickup address; the order fields read
     * and the request sent both depend on it.
     */
    private String flag = "";


    @Override
    protected void initView() {
        // Only finds views and wires click listeners; map and order setup happen in initVariables.
        setContentView(R.layout.activity_correct_address);

        //1.获取控件
        mapView = (MapView) findViewById(R.id.map_view);
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);

        tvAddressOld  = (TextView) findViewById(R.id.tv_address_old);
        tvAddressOld.setOnClickListener(this);
        etAddressNew = (EditText) findViewById(R.id.et_address_new);
        btnUpdateTag = (Button) findViewById(R.id.btn_update_tag);
        btnUpdateTag.setOnClickListener(this);

        tvTitle.setText("纠正坐标");
    }

    @Override
    protected void initVariables() {
        // Both extras are read without checks, so the caller must supply an order and a flag.
        order = (Order) getIntent().getSerializableExtra("order");
        flag = getIntent().getStringExtra("flag");
        // Each branch loads a matching pair of marker bitmaps and label icons and fills the
        // old-address label, using an empty string when the order has no address.
        if (flag.equals("customer")){
            markerOld = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(this.getResources(),
                    R.drawable.end_marker_old));
            markerNew = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(this.getResources(),
                    R.drawable.end_marker_new));

            drawableOld = getResources().getDrawable(R.drawable.end_point);
            drawableNew = getResources().getDrawable(R.drawable.end_point_red);
            tvAddressOld.setText(TextUtils.isEmpty(order.getCustomer_address()) ? "" : order.getCustomer_address());
        }else if (flag.equals("get")){
            markerOld = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(this.getResources(),
                    R.drawable.start_marker_old));
            markerNew = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(this.getResources(),
                    R.drawable.start_marker_new));
            drawableOld = getResources().getDrawable(R.drawable.start_point);
            drawableNew = getResources().getDrawable(R.drawable.start_point_red);
            tvAddressOld.setText(TextUtils.isEmpty(order.getGet_address()) ? "" : order.getGet_address());
        }

        // setCompoundDrawables draws a drawable within its bounds, so they are set to the minimum
        // size first; without this the icons would not show.
        drawableOld.setBounds(0,0,drawableOld.getMinimumWidth(),drawableOld.getMinimumHeight());
        drawableNew.setBounds(0,0,drawableNew.getMinimumWidth(),drawableNew.getMinimumHeight());

        tvAddressOld.setCompoundDrawables(drawableOld,null,null ,null);
        etAddressNew.setCompoundDrawables(drawableNew,null,null ,null);


        // The map is fetched once from the MapView and reused by every later marker and camera
        // call.
        if (aMap == null){
            aMap = mapView.getMap();
        }

        // Runs after aMap and markerOld are set, because plotting the old point needs both.
        getOldPoint();

        // Each tap removes the previous new marker, adds one at the tapped spot and copies its
        // latitude and longitude into newPoint for submission.
        aMap.setOnMapClickListener(lng -> {
            if (newMarker != null){
                newMarker.remove();
            }
            newMarker = aMap.addMarker(new MarkerOptions().position(lng).icon(markerNew));
            newPoint.setLatitude(lng.latitude);
            newPoint.setLongitude(lng.longitude);
        });
    }

    public void getOldPoint(){
        String oldTag = "";
        if (flag.equals("customer")){
            oldTag = order.getCustomer_tag();
        }else if (flag.equals("get")){
            oldTag = order.getGet_tag();
        }

        // A tag that is null, empty or has no comma leaves oldPoint null, so nothing is plotted.
        if (oldTag == null || oldTag.isEmpty() || !oldTag.contains(",")){
        }else {
            // The tag is read as "longitude,latitude": "116.4,39.9" gives latitude 39.9 and
            // longitude 116.4, the same order updateAddress writes.
            oldPoint = new LatLonPoint(Double.parseDouble(oldTag.split(",")[1]),Double.parseDouble(oldTag.split(",")[0]));
            markOldPoint();
        }
        // Without a stored point the camera centres on the position held in RunFastApplication at
        // zoom 16, with no tilt or rotation.
        if (oldPoint == null){
            //获取不到原坐标，以我的位置作为中心
            LatLng latLng = new LatLng(RunFastApplication.latitude,RunFastApplication.longitude);
            CameraUpdate center = CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng,16,0,0));
            aMap.moveCamera(center);
        }
    }

    /**
     * Geocodes the order's customer address within the user's city and plots the first match as
     * the old point; the result arrives asynchronously in the listener.
     */
    private void getOldLatLngFromAddress(){
        //根据收货地址和所在城市查询原坐标
        String address = RunFastApplication.mUser.getCity();
        // The city bounds the geocode query, so an empty city stops the lookup with a toast.
        if (address == null || address.isEmpty()){
            CommonUtils.toast("没有原坐标");
        }else {//按正常地址查找
            if (order.getCustomer_address() != null && order.getCustomer_address().length()>0){
                GeocodeSearch geocodeSearch = new GeocodeSearch(this);
                geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                    @Override
                    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                    }
                    @Override
                    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
                        // Only result code 1000 with a non-empty address list counts as found;
                        // every other outcome shows the same "no original coordinate" toast.
                        if (i == AMapException.CODE_AMAP_SUCCESS){
                            if (geocodeResult != null && geocodeResult.getGeocodeAddressList() != null &&
                                    geocodeResult.getGeocodeAddressList().size() > 0){
                                GeocodeAddress address = geocodeResult.getGeocodeAddressList().get(0);
                                oldPoint = address.getLatLonPoint();
                                markOldPoint();
                            }else {
                                CommonUtils.toast("没有原坐标");
                            }
                        }else {
                            CommonUtils.toast("没有原坐标");
                        }
                    }
                });
                GeocodeQuery query = new GeocodeQuery(order.getCustomer_address(),address);
                geocodeSearch.getFromLocationNameAsyn(query);
            }else {
                CommonUtils.toast("没有原坐标");
            }
        }
    }

    /**
     * Requires oldPoint to be set. Each call adds another old marker without keeping a reference,
     * so it cannot be removed later.
     */
    private void markOldPoint(){
        LatLng latLng1 = new LatLng(oldPoint.getLatitude(),oldPoint.getLongitude());
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng1,16,0,0));
        aMap.moveCamera(cameraUpdate);
        aMap.addMarker(new MarkerOptions().position(latLng1).icon(markerOld));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_update_tag:
                updateAddress();
                break;
            case R.id.tv_address_old:
                // Tapping the old-address label recentres on the stored point, and does nothing
                // when it is unknown.
                if (oldPoint != null){
                    LatLng latLng1 = new LatLng(oldPoint.getLatitude(),oldPoint.getLongitude());
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng1,16,0,0));
                    aMap.moveCamera(cameraUpdate);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void fetchData() {

    }

    //纠正坐标——此处只检查是否标记了新坐标或填写了新地址，地址的具体表达是否正常由后台检查
    private void updateAddress() {
        if (flag.equals("customer")){
            // Rejects the request only when no point was tapped and the new address is blank;
            // either one alone is enough to submit.
            if ((newPoint.getLatitude() == 0 && newPoint.getLongitude() == 0) && etAddressNew.getText().toString().trim().isEmpty()){
                CommonUtils.toast("请标记新坐标或者填写新地址");
                return;
            }

            Map<String,String> params = new HashMap<>();
            // The tag is sent only when both coordinates are non-zero, written as
            // "longitude,latitude", for example "116.4,39.9".
            if (newPoint.getLatitude() != 0 && newPoint.getLongitude() != 0){
                params.put("new_customer_tag",newPoint.getLongitude() + "," + newPoint.getLatitude());
            }
            if (!etAddressNew.getText().toString().trim().isEmpty()){
                params.put("new_customer_address",etAddressNew.getText().toString().trim());
            }
            // The order id is always sent; the tag and address keys are added only when present.
            params.put("order_id",order.getOrder_id());
            // The dialog is dismissed in both onError and onResponse, so every path closes it.
            showProgressDialog();

            OkHttpUtils
                    .post()
                    .url("https://api.courier.example/courier/abnormalOrder/updateDestination")//坐标纠正
                    .headers(CommonUtils.getHeader())
                    .params(params)
                    .tag(CorrectAddressActivity.class)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            dismissProgressDialog();
                            CommonUtils.toast("网络异常");
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            dismissProgressDialog();
                            // A body whose code is not 200 is reported with the server's message
                            // and the screen stays open for another try.
                            JSONObject parseObject = JSON.parseObject(response);
                            //code为200才算成功，否则提示错误信息
                            if (parseObject.getIntValue("code") != 200) {
                                CommonUtils.toast(parseObject.getString("message"));
                                return;
                            }
                            CommonUtils.toast("修改成功");
                            // The detail screen is told to reload, so it shows the corrected
                            // address.
                            EventBus.getDefault().post(new MessageEvent("OrderInfoNorFragment.refreshOrderDetail"));
                            Intent intent = new Intent(CorrectAddressActivity.this,OrderDetailNorActivity.class);
                            // CLEAR_TOP brings back an order detail screen already in the task and
                            // closes the screens above it, including this one.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    });
        }else if (flag.equals("get")){
            // Same checks and flow as the customer branch, but with the pickup parameter names and
            // the pickup endpoint.
            if ((newPoint.getLatitude() == 0 && newPoint.getLongitude() == 0) && etAddressNew.getText().toString().trim().isEmpty()){
                CommonUtils.toast("请标记新坐标或者填写新地址");
                return;
            }
            Map<String,String> params = new HashMap<>();
            // Builds the pickup tag in the same "longitude,latitude" order.
            if (newPoint.getLatitude() != 0 && newPoint.getLongitude() != 0){
                params.put("new_get_tag",newPoint.getLongitude() + "," + newPoint.getLatitude());
            }
            if (!etAddressNew.getText().toString().trim().isEmpty()){
                params.put("new_get_address",etAddressNew.getText().toString().trim());
            }
            params.put("order_id",order.getOrder_id());
            showProgressDialog();

            OkHttpUtils
                    .post()
                    .url("https://api.courier.example/courier/abnormalOrder/updateWithdrawal")//坐标纠正
                    .headers(CommonUtils.getHeader())
                    .params(params)
                    .tag(CorrectAddressActivity.class)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            dismissProgressDialog();
                            CommonUtils.toast("网络异常");
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            dismissProgressDialog();
                            JSONObject parseObject = JSON.parseObject(response);
                            //code为200才算成功，否则提示错误信息
                            if (parseObject.getIntValue("code") != 200) {
                                CommonUtils.toast(parseObject.getString("message"));
                                return;
                            }
                            CommonUtils.toast("修改成功");
                            EventBus.getDefault().post(new MessageEvent("OrderInfoNorFragment.refreshOrderDetail"));
                            Intent intent = new Intent(CorrectAddressActivity.this,OrderDetailNorActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView must receive the host's lifecycle calls to resume and pause its rendering.
        mapView.onResume();
        MobclickAgent.onPageStart("CorrectAddressActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // Page start and end calls for analytics are paired across onResume and onPause.
        MobclickAgent.onPageEnd("CorrectAddressActivity");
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
        // Lets the map save its own state into the same Bundle the activity saves.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mapView is used right after super.onCreate, so it must already be set by the time that
        // call returns.
        mapView.onCreate(savedInstanceState);
    }

}
