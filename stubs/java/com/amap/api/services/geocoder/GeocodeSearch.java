/*
 * Stand-in for AMap's GeocodeSearch (search SDK), which asks AMap's server; this one answers from
 * the places file (see com.amap.api.services.core.Place), later, on the main thread, with code 1000.
 * - Address to point: the places of the query's city whose name or street the address names, or
 *   whose full address or name contains it, in file order (none: an empty list).
 * - Point to address: the full address of the nearest place within the query's radius ("" if none).
 */
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.Place;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {

    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Context context;
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationNameAsyn(GeocodeQuery query) {
        Place.answer(() -> {
            String name = query.locationName == null ? "" : query.locationName.trim();
            List<GeocodeAddress> found = new ArrayList<>();
            for (Place p : Place.all(context)) {
                if (!name.isEmpty() && p.inCity(query.city) && (name.contains(p.name) || name.contains(p.address)
                        || p.formatAddress().contains(name) || p.name.contains(name))) {
                    found.add(new GeocodeAddress(p.point));
                }
            }
            if (listener != null) listener.onGeocodeSearched(new GeocodeResult(found), AMapException.CODE_AMAP_SUCCESS);
        });
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        Place.answer(() -> {
            Place nearest = null;
            double best = query.radius;
            for (Place p : Place.all(context)) {
                double d = Place.distance(query.point, p.point);
                if (d <= best) {
                    best = d;
                    nearest = p;
                }
            }
            RegeocodeAddress address = new RegeocodeAddress(nearest == null ? "" : nearest.formatAddress());
            if (listener != null) listener.onRegeocodeSearched(new RegeocodeResult(address), AMapException.CODE_AMAP_SUCCESS);
        });
    }
}
