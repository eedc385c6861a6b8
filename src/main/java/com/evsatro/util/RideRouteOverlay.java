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
 * 骑行路线覆盖物：在地图上标出路线的起点和终点，并把镜头移到能看到整条路线的位置。
 * kind：1 去取件点，2 去送货点，3 取件点到送货点
 */
public class RideRouteOverlay {
    private final AMap aMap;
    private final RidePath path;
    private final LatLng start;
    private final LatLng end;
    private final int kind;
    private final List<Marker> markers = new ArrayList<>();

    public RideRouteOverlay(Context context, AMap aMap, RidePath path, LatLonPoint start, LatLonPoint end, int kind) {
        this.aMap = aMap;
        this.path = path;
        this.start = new LatLng(start.getLatitude(), start.getLongitude());
        this.end = new LatLng(end.getLatitude(), end.getLongitude());
        this.kind = kind;
    }

    public void addToMap() {
        markers.add(aMap.addMarker(new MarkerOptions().position(start)
                .icon(BitmapDescriptorFactory.fromResource(kind == 3 ? R.drawable.route_pickup : R.drawable.route_start))));
        markers.add(aMap.addMarker(new MarkerOptions().position(end)
                .icon(BitmapDescriptorFactory.fromResource(kind == 1 ? R.drawable.route_pickup : R.drawable.route_end))));
    }

    public void removeFromMap() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
    }

    /** 镜头移到起终点中间，缩放到路线长度（路线越长，级别越小） */
    public void zoomToSpan() {
        LatLng center = new LatLng((start.latitude + end.latitude) / 2, (start.longitude + end.longitude) / 2);
        double km = Math.max(path.getDistance() / 1000.0, 0.1);
        float zoom = (float) Math.max(3, Math.min(19, 16 - Math.log(km) / Math.log(2)));
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(center, zoom, 0, 0)));
    }
}
