/*
 * Lets a courier complete a photo-placed order by setting the delivery location, checking the fee
 * and marking the order delivered. Each location fix goes to getWeiZhi, which stores latLng,
 * starts a reverse geocode in getAddress and re-centres a pin on the map. A successful geocode
 * fills address and tag and calls calcOrderFee, which posts order_id, tag and the typed price,
 * then shows pay fee and distance. Editing the price reruns that call once typing has paused for
 * one second. The confirm button, sometimes after a photo-proof dialog, posts the delivery, and a
 * receipt-code dialog drives a second try through onConfirm and onSendVoice.
 */
package com.evsatro.normalMode.activities;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.jiuyi.distributor.R;
import com.evsatro.application.RunFastApplication;
import com.evsatro.base.BaseActivity;
import com.evsatro.http.JSONCallBack;
import com.evsatro.normalMode.views.PicCertificateDialog;
import com.evsatro.util.CommonUtils;
import com.evsatro.views.ReceiptCodeDialog;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.Call;

/**
 * Implements ReceiptCodeDialog.IReceiptCodeClick so that the dialog opened after a rejected
 * delivery can call back into onConfirm and onSendVoice on this activity.
 */
public class AddOrderInfoActivity extends BaseActivity implements View.OnClickListener, ReceiptCodeDialog.IReceiptCodeClick {
    private RelativeLayout rlHeader;
    private ImageButton btnBack;
    private TextView tvTitle;
    private ImageButton btnInfo;
    private TextView tvGetAddress;
    private TextView tvAddress;
    private MapView mapView;
    private LinearLayout llCustomerAddress;
    private EditText etOrderRealPrice;
    private LinearLayout llOrderRealPrice;
    private EditText etOrderFirstPrice;
    private LinearLayout llOrderFirstOrder;
    private TextView tvPayFee;
    private TextView tvDistance;
    private Button btnConfirm;

    private String city = "";
    /**
     * Customer coordinate in the form "longitude,latitude". It is set only by a successful reverse
     * geocode and stays empty until then, so a fee request caused by a price edit before any fix
     * posts an empty customer_tag.
     */
    private String tag = "";
    /**
     * Formatted address from the last successful reverse geocode, posted as customer_address when
     * the order is marked delivered.
     */
    private String address = "";
    /**
     * Read from the intent in initVariables and sent with every request on this screen.
     */
    private String order_id = "";
    /**
     * Price passed in the intent; it is used only to prefill etOrderRealPrice.
     */
    private String order_price = "";

    private PicCertificateDialog picCertificateDialog;

    private AMap aMap;
    /**
     * Most recent location fix. getAddress does nothing while it is null, and the geocode callback
     * drops a result whose point has since been replaced by a newer fix.
     */
    private LatLng latLng;
    // 地图中心标记点
    Marker screenMarker = null;

    private ReceiptCodeDialog receiptCodeDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_order_info);
        mapView = (MapView) findViewById(R.id.map_view);
        // MapView needs onCreate with the saved state before getMap is called below; the lifecycle
        // overrides at the end forward onResume, onPause, onDestroy and onSaveInstanceState in the
        // same way.
        mapView.onCreate(savedInstanceState);
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        btnInfo = (ImageButton) findViewById(R.id.btn_info);
        btnInfo.setOnClickListener(this);
        rlHeader = (RelativeLayout) findViewById(R.id.rl_header);
        tvGetAddress = (TextView) findViewById(R.id.tv_get_address);
        tvGetAddress.setOnClickListener(this);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        llCustomerAddress = (LinearLayout) findViewById(R.id.ll_customer_address);
        etOrderRealPrice = (EditText) findViewById(R.id.et_order_real_price);
        llOrderRealPrice = (LinearLayout) findViewById(R.id.ll_order_real_price);
        etOrderFirstPrice = (EditText) findViewById(R.id.et_order_first_price);
        llOrderFirstOrder = (LinearLayout) findViewById(R.id.ll_order_first_order);
        tvPayFee = (TextView) findViewById(R.id.tv_pay_fee);
        tvDistance = (TextView) findViewById(R.id.tv_distance);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(this);
        aMap = mapView.getMap();
        // When the user's city name is 市辖区 or 县, the province name is used as the city instead.
        if (RunFastApplication.mUser.getCity_name().equals("市辖区") || RunFastApplication.mUser.getCity_name().equals("县")) {
            city = RunFastApplication.mUser.getProvince_name();
        } else {
            city = RunFastApplication.mUser.getCity_name();
        }

        // 触发定位回调
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // With this style, turning on my-location makes AMap send fixes to the change listener
        // while the blue dot stays hidden. The 202 dialog and the tv_get_address click repeat the
        // same setup to ask for a fresh fix.
        myLocationStyle.showMyLocation(false);
        myLocationStyle.myLocationType(0);
        aMap.setMyLocationStyle(myLocationStyle);

        aMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
        // Every fix calls getWeiZhi, not only the first one, so the pin, address and fee follow
        // the device while location stays on.
        aMap.setOnMyLocationChangeListener(location -> {
                    getWeiZhi(new LatLonPoint(location.getLatitude(), location.getLongitude()));
                }
        );


        // The price is prefilled before the TextWatcher is added, so this setText does not start a
        // fee calculation.
        order_price = getIntent().getStringExtra("order_price");
        etOrderRealPrice.setText(order_price);
        etOrderRealPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty price clears the fee and distance labels instead of asking the server
                // for a fee.
                if (TextUtils.isEmpty(s.toString())) {
                    resetFeeAndDis();
                } else {
                    // Debounce: every edit removes the pending runnable and schedules it again.
                    // Typing 1, 2 and 5 within a second therefore sends a single calcOrderFee with
                    // price 125, one second after the last key.
                    if (runnable != null)
                        handler.removeCallbacks(runnable);

                    handler.postDelayed(runnable, 1000);
                }
            }
        });
    }

    @Override
    protected void initVariables() {
        order_id = getIntent().getStringExtra("order_id");
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void fetchData() {

    }

    /**
     * Reverse-geocodes latLng asynchronously. The result fills tvAddress, address and tag and then
     * asks for the fee.
     */
    private void getAddress() {
        if (latLng != null) {
            final LatLng point = latLng;
            GeocodeSearch geocodeSearch = new GeocodeSearch(this);
            // Searches within a 500 metre radius of the point, using the AMap coordinate system.
            RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(latLng.latitude, latLng.longitude), 500, GeocodeSearch.AMAP);
            geocodeSearch.getFromLocationAsyn(query);
            geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
                    // Any other result code, or a result for a point already replaced by a newer
                    // fix, is ignored without a message, and address, tag and the fee labels keep
                    // their previous values.
                    if (rCode == AMapException.CODE_AMAP_SUCCESS && point == latLng) {
                        tvAddress.setText(regeocodeResult.getRegeocodeAddress().getFormatAddress());
                        address = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                        // Example: a fix at latitude 30.5 and longitude 114.3 gives tag
                        // "114.3,30.5", with longitude first.
                        tag = latLng.longitude + "," + latLng.latitude;

                        // The fee is recalculated only after tag has been updated, so the request
                        // carries the new coordinate.
                        calcOrderFee();
                    }
                }

                @Override
                public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

                }
            });
        }
    }

    private void getWeiZhi(LatLonPoint point) {
        // 获取定位
        latLng = new LatLng(point.getLatitude(), point.getLongitude());
        // The geocode runs asynchronously, so the marker below is placed before the address and
        // fee come back.
        getAddress();


        addMarkerInScreenCenter();
    }

    private void addMarkerInScreenCenter() {
        // Centres on latLng at zoom 16, with no tilt and no bearing.
        final CameraPosition position = new CameraPosition(latLng, 16, 0, 0);
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(position));
        // The marker work runs one second after the camera move. Every marker on screen at that
        // moment, including an earlier pin, is removed first, so repeated fixes do not stack pins
        // in view.
        handler.postDelayed(() -> {
            // 移除所有View到屏幕中央的可视距离中的所有Marker
            for (Marker marker : aMap.getMapScreenMarkers()) {
                marker.remove();
            }
            screenMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(R.drawable.purple_pin)));
            screenMarker.setPosition(latLng);
        }, 1000);
    }

    /**
     * Posts order_id, the coordinate tag and the current price text. A reply with code 200 fills
     * the pay fee and distance labels; a null body, a network error or any other code except 202
     * shows a toast and clears the labels.
     */
    private void calcOrderFee() {
        showProgressDialog();
        PostFormBuilder builder = OkHttpUtils.post().url("https://api.courier-service.example/courier/calc/calcImgOrder");
        builder.headers(CommonUtils.getHeader()).tag(AddOrderInfoActivity.class);
        builder.addParams("order_id", order_id);
        builder.addParams("customer_tag", tag);
        builder.addParams("order_price", etOrderRealPrice.getText().toString());
        builder.build().execute(new JSONCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
                CommonUtils.toast("计算配送费失败");
                resetFeeAndDis();
            }

            @Override
            public void onResponse(JSONObject jsonObject, int id) {
                dismissProgressDialog();
                if (jsonObject == null) {
                    CommonUtils.toast("计算配送费失败");
                    resetFeeAndDis();
                    return;
                } else if (jsonObject.getIntValue("code") == 202) {
                    new AlertDialog.Builder(AddOrderInfoActivity.this).setMessage("定位异常，请重新定位！")
                            .setPositiveButton("确认", (dialog, which) -> {
                                dialog.dismiss();

                                MyLocationStyle myLocationStyle = new MyLocationStyle();
                                myLocationStyle.showMyLocation(false);
                                myLocationStyle.myLocationType(0);
                                aMap.setMyLocationStyle(myLocationStyle);
                                aMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
                                aMap.setOnMyLocationChangeListener(location -> {
                                        getWeiZhi(new LatLonPoint(location.getLatitude(), location.getLongitude()));

                                });
                            }).setNegativeButton("继续送达", (dialog, which) -> {
                        showProgressDialog();
                        // Posts a fixed description for this order. The outer dialog is dismissed
                        // only after a 200 reply; any other reply leaves it open and shows the
                        // server message.
                        PostFormBuilder builder = OkHttpUtils.post().url("https://api.courier-service.example/courier/abnormalOrder/updateAbnormalReson");
                        builder.addParams("order_id", order_id);
                        builder.addParams("desc", "补全信息定位有误");
                        builder.headers(CommonUtils.getHeader()).tag(AddOrderInfoActivity.class).build().execute(new JSONCallBack() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                dismissProgressDialog();
                                CommonUtils.toast("网络异常");
                            }

                            @Override
                            public void onResponse(JSONObject jsonObject, int id) {
                                dismissProgressDialog();
                                if (jsonObject == null) {
                                    CommonUtils.toast("网络异常");
                                    return;
                                }
                                if (jsonObject.getIntValue("code") != 200) {
                                    // 提交失败
                                    CommonUtils.toast(jsonObject.getString("message"));
                                } else {
                                    // 提交成功
                                    dialog.dismiss();
                                    confirm();
                                }
                            }
                        });
                    }).show();

                    // While the dialog is open, the fee and distance from data are still shown.
                    JSONObject object = jsonObject.getJSONObject("data");
                    tvPayFee.setText(String.format("￥%s", object.getString("pay_fee")));
                    tvDistance.setText(String.format("距离：%skm", object.getString("distance")));
                } else if (jsonObject.getIntValue("code") == 200) {
                    JSONObject object = jsonObject.getJSONObject("data");
                    tvPayFee.setText(String.format("￥%s", object.getString("pay_fee")));
                    tvDistance.setText(String.format("距离：%skm", object.getString("distance")));

                } else {
                    // Any other code shows the server message and clears the labels.
                    CommonUtils.toast(jsonObject.getString("message"));
                    resetFeeAndDis();
                }
            }
        });

    }

    /**
     * Empties the fee and keeps only the label prefix for distance.
     */
    private void resetFeeAndDis() {
        tvPayFee.setText("");
        tvDistance.setText("距离：");
    }

    /**
     * When the user's picture_proof is not zero, the photo-proof dialog for this order runs first
     * and calls sendOrder when it is done. Otherwise the order is sent at once.
     */
    private void confirm() {

        if (RunFastApplication.mUser.getPicture_proof() != 0) {
            Bundle bundle = new Bundle();
            bundle.putString("order_id", order_id);
            picCertificateDialog = PicCertificateDialog.newInstance(bundle);
            picCertificateDialog.setIPicCertificate(this::sendOrder);
            picCertificateDialog.show(getSupportFragmentManager(), "PicCertificateDialog");
        } else {
            sendOrder();
        }


    }

    /**
     * Posts the delivery with address, tag and price but no receive code. A 200 reply finishes the
     * activity; any other code shows the message, and 202 also opens the receipt-code dialog.
     */
    private void sendOrder() {

        showProgressDialog();
        PostFormBuilder builder = OkHttpUtils.post().url("https://api.courier-service.example/courier/order/overImgOrder");
        builder.headers(CommonUtils.getHeader()).tag(AddOrderInfoActivity.class);
        builder.addParams("order_id", order_id);

        builder.addParams("customer_address", address);
        builder.addParams("customer_tag", tag);
        builder.addParams("order_price", etOrderRealPrice.getText().toString());
        builder.build().execute(new JSONCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
                CommonUtils.toast("网络异常");
            }

            @Override
            public void onResponse(JSONObject jsonObject, int id) {
                dismissProgressDialog();
                if (jsonObject == null) {
                    CommonUtils.toast("网络异常");
                    return;
                }
                if (jsonObject.getIntValue("code") != 200) {
                    // 提交失败
                    CommonUtils.toast(jsonObject.getString("message"));
                    if (jsonObject.getIntValue("code") == 202) {
                        // 收件码错误
                        Bundle bundle = new Bundle();
                        // The bundle is empty. The dialog reports back only through the two
                        // callbacks implemented by this activity.
                        receiptCodeDialog = ReceiptCodeDialog.newInstance(bundle);
                        receiptCodeDialog.setIReceiptClick(AddOrderInfoActivity.this);
                        receiptCodeDialog.show(getSupportFragmentManager(), "ReceiptCodeDialog");
                    }
                } else {
                    // 提交成功
                    CommonUtils.toast("送达成功");
                    finish();
                }
            }
        });
    }

    /**
     * Sends the same request as sendOrder with receive_code added. Here a non-200 reply only shows
     * the message and does not open the dialog again; dialogFlag is not read.
     */
    @Override
    public void onConfirm(int dialogFlag, String receiveCode) {
        showProgressDialog();
        PostFormBuilder builder = OkHttpUtils.post().url("https://api.courier-service.example/courier/order/overImgOrder");
        builder.headers(CommonUtils.getHeader()).tag(AddOrderInfoActivity.class);
        builder.addParams("order_id", order_id);
        builder.addParams("receive_code", receiveCode);
        builder.addParams("customer_address", address);
        builder.addParams("customer_tag", tag);
        builder.addParams("order_price", etOrderRealPrice.getText().toString());
        builder.build().execute(new JSONCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
                CommonUtils.toast("网络异常");
            }

            @Override
            public void onResponse(JSONObject jsonObject, int id) {
                dismissProgressDialog();
                if (jsonObject == null) {
                    CommonUtils.toast("网络异常");
                    return;
                }
                if (jsonObject.getIntValue("code") != 200) {
                    // 提交失败
                    CommonUtils.toast(jsonObject.getString("message"));
                } else {
                    // 提交成功
                    CommonUtils.toast("送达成功");
                    finish();
                }
            }
        });
    }


    /**
     * Asks the server to send this order's receive code by voice; the reply only produces a toast.
     */
    @Override
    public void onSendVoice(int dialogFlag) {
        showProgressDialog();
        PostFormBuilder builder = OkHttpUtils.post().url("https://api.courier-service.example/courier/sms/sendReceiveCodeVoice");
        builder.headers(CommonUtils.getHeader()).tag(AddOrderInfoActivity.class);
        builder.addParams("order_id", order_id);
        builder.build().execute(new JSONCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
                CommonUtils.toast("网络异常");

            }

            @Override
            public void onResponse(JSONObject jsonObject, int id) {
                dismissProgressDialog();
                if (jsonObject == null) {
                    CommonUtils.toast("网络异常");
                    return;
                }
                if (jsonObject.getIntValue("code") != 200) {
                    CommonUtils.toast(jsonObject.getString("message"));
                } else {
                    CommonUtils.toast("发送成功");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;

            case R.id.btn_info:
                // Explains that photo-placed orders have no delivery coordinate, so distance and
                // fee can only be worked out after the location is filled in here.
                new AlertDialog.Builder(this).setTitle("提示").
                        setMessage("拍照发单的订单因缺少送达坐标，无法获取订单距离。请补全订单信息后，方可按计价方案核算应得配送费。").
                        setPositiveButton("知道了", (dialog, which) -> dialog.dismiss()).show();
                break;

            case R.id.tv_get_address:
                // Starts location again the same way as onCreate; the next fix reruns the geocode,
                // the pin and the fee.
                MyLocationStyle myLocationStyle = new MyLocationStyle();
                myLocationStyle.showMyLocation(false);
                myLocationStyle.myLocationType(0);
                aMap.setMyLocationStyle(myLocationStyle);
                aMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
                aMap.setOnMyLocationChangeListener(location -> {
                    getWeiZhi(new LatLonPoint(location.getLatitude(), location.getLongitude()));
                });

                break;

            case R.id.btn_confirm:
                confirm();
                break;
        }
    }

    /**
     * Main-thread handler and runnable used only to debounce price edits. As field initializers
     * they exist before onCreate adds the TextWatcher.
     */
    private Handler handler = new Handler();
    private Runnable runnable = () -> calcOrderFee();

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        MobclickAgent.onResume(this);
        // Umeng page tracking; the same page name is closed by onPageEnd in onPause.
        MobclickAgent.onPageStart("AddOrderInfoActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("AddOrderInfoActivity");
    }


    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

}
