/*
 * Part of the AMap search stand-in, with no counterpart in the SDK. The searches stand in for AMap's
 * server and answer from the places in the app's raw resource amap_places
 * (src/main/res/raw/amap_places.json, read through the app's Resources): a JSON array of
 * {"name", "address" (street and number), "district" (province, city and district), "city",
 * "lat", "lng"}. Also the great-circle distance the searches and the route search use, and the
 * hand-off of answers to the main thread.
 */
package com.amap.api.services.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class Place {

    public final String name, address, district, city;
    public final LatLonPoint point;

    private Place(JSONObject o) throws JSONException {
        name = o.getString("name");
        address = o.getString("address");
        district = o.getString("district");
        city = o.getString("city");
        point = new LatLonPoint(o.getDouble("lat"), o.getDouble("lng"));
    }

    /** The full address, e.g. 湖北省武汉市洪山区 + 珞喻路1号. */
    public String formatAddress() {
        return district + address;
    }

    /** True when city is empty or names this place's city ("武汉" and "武汉市" both do). */
    public boolean inCity(String city) {
        return city == null || city.isEmpty() || this.city.contains(city) || city.contains(this.city);
    }

    public static List<Place> all(Context context) {
        List<Place> places = new ArrayList<>();
        int id = context.getResources().getIdentifier("amap_places", "raw", context.getPackageName());
        if (id == 0) return places;
        try (InputStream in = context.getResources().openRawResource(id)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            JSONArray array = new JSONArray(out.toString("UTF-8"));
            for (int i = 0; i < array.length(); i++) places.add(new Place(array.getJSONObject(i)));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("amap_places.json: " + e.getMessage(), e);
        }
        return places;
    }

    /** Great-circle (haversine) distance in metres. */
    public static double distance(LatLonPoint a, LatLonPoint b) {
        double dLat = Math.toRadians(b.getLatitude() - a.getLatitude());
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a.getLatitude()))
                * Math.cos(Math.toRadians(b.getLatitude())) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371008.8 * Math.asin(Math.sqrt(h));
    }

    /** Runs an answer on the main thread, later, as the SDK delivers its search results. */
    public static void answer(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
