package com.evsatro.transit.adapters;

import android.content.Context;

import com.evsatro.transit.model.Station;
import com.jiuyi.distributor.R;

/** 可分拣的中转站 */
public class SortingAdapter extends NameCountAdapter<Station> {

    public SortingAdapter(Context context) {
        super(context, R.drawable.transit_station);
    }

    @Override
    String name(Station item) {
        return item.getStation_name();
    }

    @Override
    String count(Station item) {
        return "";
    }
}
