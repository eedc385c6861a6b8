package com.evsatro.views.FlowLayout;

import android.view.View;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * TagFlowLayout 的数据适配器：为每个数据项生成标签 View，并记录选中的位置
 */
public abstract class TagAdapter<T> {
    private final List<T> mDatas;
    final Set<Integer> selected = new LinkedHashSet<>();
    TagFlowLayout layout;

    public TagAdapter(List<T> datas) {
        mDatas = datas;
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    /** 某个标签被选中（点击或 setSelectedList）后调用 */
    public void onSelected(int position, View view) {
    }

    /** 数据变化后重建标签，之前的选中作废 */
    public void notifyDataChanged() {
        selected.clear();
        if (layout != null) {
            layout.render();
        }
    }

    /** 选中这些位置，并为每个位置调用 onSelected */
    public void setSelectedList(int... positions) {
        selected.clear();
        for (int position : positions) {
            if (position >= 0 && position < getCount()) {
                selected.add(position);
            }
        }
        if (layout != null) {
            layout.render();
            for (int position : new ArrayList<>(selected)) {
                onSelected(position, layout.getChildAt(position));
            }
        }
    }

    int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    T getItem(int position) {
        return mDatas.get(position);
    }
}
