package com.evsatro.util;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RidePath;
import com.jiuyi.distributor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 骑行路线图层：在地图上标出路线的起点和终点，并让镜头同时看到两点。
 * kind：1 当前位置到取货点，2 当前位置到送货点，3 取货点到送货点（终点红色的是要去的点）。
 */
public class RideRouteOverlay {

    private final AMap aMap;
    private final RidePath ridePath;
    private final LatLng start;
    private final LatLng end;
    private final int kind;
    private final List<Marker> markers = new ArrayList<>();

    public RideRouteOverlay(Context context, AMap aMap, RidePath ridePath, LatLonPoint start, LatLonPoint end, int kind) {
        this.aMap = aMap;
        this.ridePath = ridePath;
        this.start = new LatLng(start.getLatitude(), start.getLongitude());
        this.end = new LatLng(end.getLatitude(), end.getLongitude());
        this.kind = kind;
    }

    public void addToMap() {
        markers.add(aMap.addMarker(new MarkerOptions().position(start)
                .icon(BitmapDescriptorFactory.fromResource(kind == 3 ? R.drawable.start_point : R.drawable.start_point_red))));
        markers.add(aMap.addMarker(new MarkerOptions().position(end)
                .icon(BitmapDescriptorFactory.fromResource(kind == 1 ? R.drawable.start_point : R.drawable.end_point))));
    }

    public void removeFromMap() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
    }

    /** 镜头移到两点中间，缩放级别按路线长短取（每远一倍少一级） */
    public void zoomToSpan() {
        LatLng center = new LatLng((start.latitude + end.latitude) / 2, (start.longitude + end.longitude) / 2);
        double km = Math.max(ridePath.getDistance() / 1000.0, 0.1);
        float zoom = (float) Math.max(3, Math.min(18, 15 - Math.log(km) / Math.log(2)));
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(center, zoom, 0, 0)));
    }
}
