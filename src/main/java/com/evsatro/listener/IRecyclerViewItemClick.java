package com.evsatro.listener;

/**
 * 列表项点击
 */
public interface IRecyclerViewItemClick {
    void onItemClick(int position);
}
