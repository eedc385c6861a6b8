/*
 * Stand-in for AMap's BitmapDescriptor (3D map SDK): a marker icon, kept as a bitmap or a drawable
 * resource id.
 */
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptor {

    final Bitmap bitmap;
    final int resId;

    BitmapDescriptor(Bitmap bitmap, int resId) {
        this.bitmap = bitmap;
        this.resId = resId;
    }
}
