/*
 * Stand-in for AMap's AMap controller (3D map SDK), obtained from MapView.getMap(): keeps the
 * markers, the camera and the listeners of one map view and draws the markers on it.
 * - Camera moves (moveCamera, animateCamera) take effect at once; the camera listener hears of
 *   them on the next turn of the main looper, as after a finished animation.
 * - My location reports the position set with DevicePosition.set, on the main thread.
 * - A run simulates a tap on the map with simulateMapClick(LatLng), which calls the map click
 *   listener as the SDK does on a tap.
 */
package com.amap.api.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public class AMap {

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final View view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 10, 0, 0);
    private boolean myLocationEnabled;
    private boolean fixPending;
    private OnMyLocationChangeListener myLocationListener;
    private OnCameraChangeListener cameraListener;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private InfoWindowAdapter infoWindowAdapter;

    AMap(View view) {
        this.view = view;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        DevicePosition.watch(this, enabled);
        reportFix();
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationListener = listener;
        reportFix();
    }

    /** Reports the device position, if there is one, once on the next turn of the main looper. */
    void reportFix() {
        if (fixPending) return;
        fixPending = true;
        main.post(() -> {
            fixPending = false;
            Location fix = DevicePosition.get();
            if (myLocationEnabled && myLocationListener != null && fix != null) {
                myLocationListener.onMyLocationChange(fix);
            }
        });
    }

    public void moveCamera(CameraUpdate update) {
        changeCamera(update.position);
    }

    public void animateCamera(CameraUpdate update) {
        changeCamera(update.position);
    }

    private void changeCamera(CameraPosition position) {
        camera = position;
        view.invalidate();
        main.post(() -> {
            if (cameraListener != null) {
                cameraListener.onCameraChange(position);
                cameraListener.onCameraChangeFinish(position);
            }
        });
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Projection getProjection() {
        return new Projection(view, camera);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers, view);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    /** The markers whose spot lies inside the map view, in a list of their own. */
    public List<Marker> getMapScreenMarkers() {
        List<Marker> onScreen = new ArrayList<>();
        for (Marker marker : markers) {
            Point p = screenPoint(marker);
            if (p != null && p.x >= 0 && p.y >= 0 && p.x <= view.getWidth() && p.y <= view.getHeight()) {
                onScreen.add(marker);
            }
        }
        return onScreen;
    }

    public void clear() {
        markers.clear();
        view.invalidate();
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    /** For runs and tests: a tap on the map at latLng, handed to the map click listener. */
    public void simulateMapClick(LatLng latLng) {
        if (mapClickListener != null) {
            mapClickListener.onMapClick(latLng);
        }
    }

    private Point screenPoint(Marker marker) {
        if (marker.getPixels() != null) return marker.getPixels();
        return marker.getPosition() == null ? null : getProjection().toScreenLocation(marker.getPosition());
    }

    void draw(Canvas canvas) {
        for (Marker marker : markers) {
            Point p = screenPoint(marker);
            if (p != null) marker.draw(canvas, p);
        }
    }

    /** The view is gone: no more fixes or camera callbacks. */
    void destroy() {
        myLocationEnabled = false;
        DevicePosition.watch(this, false);
        main.removeCallbacksAndMessages(null);
    }
}
