package com.evsatro.transit.adapters;

import android.content.Context;

import com.evsatro.transit.model.TransMerchant;
import com.jiuyi.distributor.R;

/** 发单商户，常用商户标出 */
public class SortingMerchantAdapter extends NameCountAdapter<TransMerchant> {

    public SortingMerchantAdapter(Context context) {
        super(context, R.drawable.billing_merchant);
    }

    @Override
    String name(TransMerchant item) {
        return item.getMerchant_name();
    }

    @Override
    String count(TransMerchant item) {
        return item.getMark() == 1 ? "常用" : "";
    }
}
