package com.evsatro.transit.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evsatro.transit.model.Abnormal_log;
import com.jiuyi.distributor.R;

/** 订单详情里的转单异常记录：时间、联系人、电话、说明 */
public class ExceptionTransAdapter extends DataAdapter<Abnormal_log> {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_exception_trans, parent, false);
        }
        Abnormal_log log = datas.get(position);
        ((TextView) view.findViewById(R.id.tv_time)).setText(log.getCreate_time());
        ((TextView) view.findViewById(R.id.tv_name)).setText(log.getContact_name());
        ((TextView) view.findViewById(R.id.tv_tel)).setText(log.getContact_tel());
        ((TextView) view.findViewById(R.id.tv_description)).setText(log.getDesc());
        return view;
    }
}
