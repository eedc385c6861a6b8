package com.evsatro.views.FlowLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.Iterator;

/**
 * 可选择的标签流式布局：点击标签即选中（View.setSelected），最多选中 maxSelectCount 个，
 * 单选时点击另一个标签会替换之前的选中
 */
public class TagFlowLayout extends FlowLayout {
    private TagAdapter adapter;
    private int maxSelectCount = -1;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxSelectCount(int count) {
        maxSelectCount = count;
    }

    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        adapter.layout = this;
        render();
    }

    @SuppressWarnings("unchecked")
    void render() {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tag = adapter.getView(this, i, adapter.getItem(i));
            tag.setSelected(adapter.selected.contains(i));
            final int position = i;
            tag.setOnClickListener(v -> onTagClick(position, v));
            addView(tag);
        }
    }

    private void onTagClick(int position, View tag) {
        if (adapter.selected.contains(position)) {
            return;
        }
        if (maxSelectCount == 1) {
            for (Iterator<Integer> it = adapter.selected.iterator(); it.hasNext(); ) {
                getChildAt(it.next()).setSelected(false);
                it.remove();
            }
        } else if (maxSelectCount > 0 && adapter.selected.size() >= maxSelectCount) {
            return;
        }
        adapter.selected.add(position);
        tag.setSelected(true);
        adapter.onSelected(position, tag);
    }
}
