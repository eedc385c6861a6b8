package com.evsatro.transit.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evsatro.transit.model.FrameOptionBean;
import com.jiuyi.distributor.R;

/** 按钮网格：选中的选项蓝底白字，其余灰框 */
public class FrameButtonAdapter extends DataAdapter<FrameOptionBean> {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) convertView;
        if (view == null) {
            view = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_frame_button, parent, false);
        }
        boolean selected = datas.get(position).getIsSelected() == 1;
        view.setText(datas.get(position).getText());
        view.setBackgroundResource(selected ? R.drawable.bg_corner_3dp_blue : R.drawable.bg_corner_3dp_stroke_grey);
        view.setTextColor(parent.getResources().getColor(selected ? R.color.white : R.color.text_grey2));
        return view;
    }
}
