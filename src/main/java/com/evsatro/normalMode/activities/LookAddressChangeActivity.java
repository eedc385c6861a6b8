/*
 * Shows an abnormal order's address correction: the old and new locations of either the pickup
 * ("get") or the customer address, chosen by the intent's flag. Each appears as a marker on an
 * AMap map and as text. The BaseActivity hooks are overridden here. initVariables reads the log
 * and flag, picks the icon set and obtains the AMap. fetchData then parses each stored
 * "longitude,latitude" tag and marks it. The camera centres on the new point.
 */
package com.evsatro.normalMode.activities;

import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.jiuyi.distributor.R;
import com.evsatro.base.BaseActivity;
import com.evsatro.normalMode.model.Abnormal_order_log;
import com.umeng.analytics.MobclickAgent;

//查看修改地址：地图上用两个marker分别标出旧地址和新地址
public class LookAddressChangeActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton btnBack;
    private TextView tvTitle, tvAddressOld, tvAddressNew;
    private MapView mapView;
    private AMap aMap;
    /**
     * Each point stays null when its tag is missing or has no comma, and then no marker is drawn
     * for it.
     */
    private LatLonPoint oldPoint = null;
    private LatLonPoint newPoint = null;

    private Abnormal_order_log data;
    private BitmapDescriptor markerOld, markerNew;
    private Drawable drawableOld, drawableNew;

    /**
     * Expected to be "customer" or "get"; it selects which pair of address fields and icons every
     * method uses.
     */
    private String flag = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mapView is assigned only in initView, so initView must have run before this line.
        mapView.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_look_address_change);

        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        tvTitle = findViewById(R.id.tv_title);
        mapView = findViewById(R.id.map_view);

        tvAddressOld = findViewById(R.id.tv_address_old);
        tvAddressNew = findViewById(R.id.tv_address_new);

        tvTitle.setText("纠正地址");
    }

    @Override
    protected void initVariables() {
        data = (Abnormal_order_log) getIntent().getSerializableExtra("abnormal_order_log");
        flag = getIntent().getStringExtra("flag");
        // The intent must carry a non-null flag. Customer addresses use end-marker icons and
        // pickup addresses use start-marker icons; only these two values set the drawables used
        // below.
        if (flag.equals("customer")) {
            markerOld = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.end_marker_old));
            markerNew = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.end_marker_new));

            drawableOld = getResources().getDrawable(R.drawable.end_point);
            drawableNew = getResources().getDrawable(R.drawable.end_point_red);

        } else if (flag.equals("get")) {
            markerOld = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.start_marker_old));
            markerNew = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.start_marker_new));

            drawableOld = getResources().getDrawable(R.drawable.start_point);
            drawableNew = getResources().getDrawable(R.drawable.start_point_red);

        }

        // setCompoundDrawables draws nothing without bounds, so each drawable is sized to its
        // minimum width and height.
        drawableOld.setBounds(0, 0, drawableOld.getMinimumWidth(), drawableOld.getMinimumHeight());
        drawableNew.setBounds(0, 0, drawableNew.getMinimumWidth(), drawableNew.getMinimumHeight());
        tvAddressOld.setCompoundDrawables(drawableOld, null, null, null);
        tvAddressNew.setCompoundDrawables(drawableNew, null, null, null);

        // aMap must exist before fetchData places markers.
        if (aMap == null) {
            aMap = mapView.getMap();
        }
    }

    @Override
    protected void fetchData() {
        // Old is marked before new, so the camera move in markNewPoint is the last one applied.
        getOldPoint();
        getNewPoint();

        if (flag.equals("customer")) {
            tvAddressOld.setText(data.getOld_customer_address());
            tvAddressNew.setText(data.getNew_customer_address());
        } else if (flag.equals("get")) {
            tvAddressOld.setText(data.getOld_get_address());
            tvAddressNew.setText(data.getNew_get_address());
        }
    }

    private void getOldPoint() {
        String point = "";
        if (flag.equals("customer")) {
            point = data.getOld_customer_tag();
        } else if (flag.equals("get")) {
            point = data.getOld_get_tag();
        }

        if (point != null && !point.isEmpty() && point.contains(",")) {
            // Tags are "longitude,latitude": "120.1,30.2" gives LatLonPoint(30.2, 120.1).
            oldPoint = new LatLonPoint(Double.parseDouble(point.split(",")[1]), Double.parseDouble(point.split(",")[0]));
            markOldPoint();
        }
    }

    private void getNewPoint() {
        String point = "";
        if (flag.equals("customer")) {
            point = data.getNew_customer_tag();
        } else if (flag.equals("get")) {
            point = data.getNew_get_tag();
        }

        if (point != null && !point.isEmpty() && point.contains(",")) {
            // Same longitude-first parsing as getOldPoint.
            newPoint = new LatLonPoint(Double.parseDouble(point.split(",")[1]), Double.parseDouble(point.split(",")[0]));
            markNewPoint();
        }
    }

    private void markOldPoint() {
        LatLng latLng = new LatLng(oldPoint.getLatitude(), oldPoint.getLongitude());
        MarkerOptions markerOption = new MarkerOptions()
                .position(latLng)
                .icon(markerOld);
        aMap.addMarker(markerOption);
    }

    private void markNewPoint() {
        LatLng latLng = new LatLng(newPoint.getLatitude(), newPoint.getLongitude());

        // Centres on the new point at zoom 15 with no tilt or bearing; the old point is only
        // marked, so it may lie off screen.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 15f, 0.0f, 0.0f));
        aMap.moveCamera(cameraUpdate);

        MarkerOptions markerOption = new MarkerOptions()
                .position(latLng)
                .icon(markerNew);
        aMap.addMarker(markerOption);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view gets the activity's lifecycle forwarded, and the screen is reported to
        // Umeng under its name string.
        mapView.onResume();

        MobclickAgent.onPageStart("LookAddressChangeActivity");
        MobclickAgent.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        MobclickAgent.onPageEnd("LookAddressChangeActivity");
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

}
