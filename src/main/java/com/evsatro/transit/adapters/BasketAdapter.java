package com.evsatro.transit.adapters;

import android.content.Context;

import com.evsatro.transit.model.Basket;
import com.jiuyi.distributor.R;

/** 站点的中转筐及筐中待接收订单数 */
public class BasketAdapter extends NameCountAdapter<Basket> {

    public BasketAdapter(Context context) {
        super(context, R.drawable.transit_basket);
    }

    @Override
    String name(Basket item) {
        return item.getKep_name();
    }

    @Override
    String count(Basket item) {
        return item.getOrder_total() + "单";
    }
}
