/*
 * Stand-in for AMap's Inputtips (search SDK), which asks AMap's server; this one answers from the
 * places file (see com.amap.api.services.core.Place): the places whose name or street contains the
 * keyword, only those of the query's city when it is city-limited, in file order. The answer comes
 * later, on the main thread, with code 1000.
 */
package com.amap.api.services.help;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.Place;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }

    private final Context context;
    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.context = context.getApplicationContext();
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        Place.answer(() -> {
            String keyword = query.keyword == null ? "" : query.keyword.trim();
            List<Tip> tips = new ArrayList<>();
            for (Place p : Place.all(context)) {
                if (!keyword.isEmpty() && (!query.cityLimit || p.inCity(query.city))
                        && (p.name.contains(keyword) || p.address.contains(keyword))) {
                    tips.add(new Tip(p.name, p.district, p.address, p.point));
                }
            }
            if (listener != null) listener.onGetInputtips(tips, AMapException.CODE_AMAP_SUCCESS);
        });
    }
}
