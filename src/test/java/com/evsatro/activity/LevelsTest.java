package com.evsatro.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evsatro.AppTest;

/** Helpers of the level, reward/punish and appeal tests. */
abstract class LevelsTest extends AppTest {

    /** The view a list shows at a position, bound by its adapter. */
    @SuppressWarnings("unchecked")
    static View item(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }
}
