/*
 * Stand-in for AMap's RouteSearch (search SDK), which plans routes on AMap's server; this one plans a
 * ride as one path along the great circle between the two points: its distance is the haversine
 * distance and its duration that distance at 15 km/h. Missing points fail with AMapException
 * (code 1901). calculateRideRouteAsyn answers later, on the main thread, with code 1000 or the
 * failure's code and no result.
 */
package com.amap.api.services.route;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Place;

import java.util.Collections;

public class RouteSearch {

    public static final int RIDING_DEFAULT = 0;

    private static final double RIDING_METRES_PER_SECOND = 15 / 3.6;
    private static final int INVALID_PARAMETER = 1901;

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int rCode);

        void onDriveRouteSearched(DriveRouteResult result, int rCode);

        void onWalkRouteSearched(WalkRouteResult result, int rCode);

        void onRideRouteSearched(RideRouteResult result, int rCode);
    }

    public static class FromAndTo {
        final LatLonPoint from;
        final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class RideRouteQuery {
        final FromAndTo fromAndTo;

        public RideRouteQuery(FromAndTo fromAndTo, int mode) {
            this.fromAndTo = fromAndTo;
        }
    }

    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public RideRouteResult calculateRideRoute(RideRouteQuery query) throws AMapException {
        FromAndTo ft = query == null ? null : query.fromAndTo;
        if (ft == null || ft.from == null || ft.to == null) {
            throw new AMapException("invalid parameter: start and end points are needed", INVALID_PARAMETER);
        }
        double metres = Place.distance(ft.from, ft.to);
        RidePath path = new RidePath((float) metres, Math.round(metres / RIDING_METRES_PER_SECOND));
        return new RideRouteResult(Collections.singletonList(path), ft.from, ft.to);
    }

    public void calculateRideRouteAsyn(RideRouteQuery query) {
        Place.answer(() -> {
            RideRouteResult result = null;
            int code = AMapException.CODE_AMAP_SUCCESS;
            try {
                result = calculateRideRoute(query);
            } catch (AMapException e) {
                code = e.getErrorCode();
            }
            if (listener != null) listener.onRideRouteSearched(result, code);
        });
    }
}
