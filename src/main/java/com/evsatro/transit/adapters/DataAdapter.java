package com.evsatro.transit.adapters;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/** 以一个数据列表为内容的 ListView 适配器 */
public abstract class DataAdapter<T> extends BaseAdapter {

    protected List<T> datas = new ArrayList<>();

    public void setDatas(List<T> datas) {
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
