/*
 * Stand-in for AMap's PoiSearch (search SDK), which asks AMap's server; this one answers from the
 * places file (see com.amap.api.services.core.Place): the places whose name or street contains the
 * keyword (an empty keyword takes all) in the query's city, within the bound's radius, nearest to
 * its centre first, one page of them (pages count from 1). The answer comes later, on the main
 * thread, with code 1000.
 */
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Place;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        final String keyword;
        final String city;
        int pageSize = 20;
        int pageNum = 1;

        public Query(String keyword, String category, String city) {
            this.keyword = keyword;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        final LatLonPoint center;
        final int radius;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radius = radiusInMeters;
        }
    }

    private final Context context;
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.context = context.getApplicationContext();
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        Place.answer(() -> {
            String keyword = query.keyword == null ? "" : query.keyword.trim();
            List<Place> found = new ArrayList<>();
            for (Place p : Place.all(context)) {
                if (p.inCity(query.city) && (p.name.contains(keyword) || p.address.contains(keyword))
                        && (bound == null || Place.distance(bound.center, p.point) <= bound.radius)) {
                    found.add(p);
                }
            }
            if (bound != null) Collections.sort(found, (a, b) ->
                    Double.compare(Place.distance(bound.center, a.point), Place.distance(bound.center, b.point)));
            ArrayList<PoiItem> page = new ArrayList<>();
            int from = Math.max(query.pageNum - 1, 0) * query.pageSize;
            for (int i = from; i < found.size() && i < from + query.pageSize; i++) {
                Place p = found.get(i);
                page.add(new PoiItem(p.point, p.name, p.address));
            }
            if (listener != null) listener.onPoiSearched(new PoiResult(page), AMapException.CODE_AMAP_SUCCESS);
        });
    }
}
