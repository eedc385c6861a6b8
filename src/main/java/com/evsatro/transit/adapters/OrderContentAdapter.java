package com.evsatro.transit.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evsatro.util.CommonUtils;

/** 订单内容（商品）列表：每行“名称 ×数量”，有价格时加上价格 */
public class OrderContentAdapter extends DataAdapter<JSONObject> {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView == null ? new TextView(parent.getContext()) : (TextView) convertView;
        view.setPadding(0, CommonUtils.dp2px(4), 0, CommonUtils.dp2px(4));
        JSONObject item = datas.get(position);
        String price = item.getString("price");
        view.setText(item.getString("name") + " ×" + item.getString("num") + (price == null ? "" : "  ￥" + price));
        return view;
    }
}
