/*
 * Stand-in for AMap's Marker (3D map SDK): a marker on the stand-in map, placed at a coordinate or
 * fixed at a screen pixel; remove() takes it off the map.
 */
package com.amap.api.maps.model;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.List;

public class Marker {

    private final List<Marker> owner;
    private final View view;
    private final MarkerOptions options;
    private LatLng position;
    private Point pixels;

    /** Made by the stand-in AMap.addMarker, which keeps it in owner and draws it on view. */
    public Marker(MarkerOptions options, List<Marker> owner, View view) {
        this.options = options;
        this.position = options.position;
        this.owner = owner;
        this.view = view;
    }

    public void remove() {
        owner.remove(this);
        view.invalidate();
    }

    public void setPosition(LatLng position) {
        this.position = position;
        pixels = null;
        view.invalidate();
    }

    public void setPositionByPixels(int x, int y) {
        pixels = new Point(x, y);
        view.invalidate();
    }

    public LatLng getPosition() {
        return position;
    }

    /** The screen pixel the marker is fixed at by setPositionByPixels, or null. */
    public Point getPixels() {
        return pixels;
    }

    /** Draws the icon (a 24dp placeholder when it has no size) with its anchor at the pixel at. */
    public void draw(Canvas canvas, Point at) {
        BitmapDescriptor icon = options.icon;
        Drawable d = icon == null ? null : icon.bitmap != null ? new BitmapDrawable(view.getResources(), icon.bitmap)
                : icon.resId != 0 ? view.getContext().getDrawable(icon.resId) : null;
        if (d == null) return;
        int size = (int) (24 * view.getResources().getDisplayMetrics().density);
        int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : size;
        int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : size;
        int left = at.x - (int) (w * options.anchorU), top = at.y - (int) (h * options.anchorV);
        d.setBounds(new Rect(left, top, left + w, top + h));
        d.draw(canvas);
    }
}
