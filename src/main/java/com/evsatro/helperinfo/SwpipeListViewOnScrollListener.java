/*
 * Wraps a list's scroll listener so a SwipeRefreshLayout can start a pull-to-refresh only while
 * the list sits at its very top, passing every scroll callback on to an optional second listener.
 */
package com.evsatro.helperinfo;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;

public class SwpipeListViewOnScrollListener implements AbsListView.OnScrollListener {
	private AbsListView.OnScrollListener mOnScrollListener;
	private SwipeRefreshLayout mSwipeView;
	public SwpipeListViewOnScrollListener(SwipeRefreshLayout swipeView) {
		this.mSwipeView = swipeView;
	}

	public SwpipeListViewOnScrollListener(SwipeRefreshLayout swipeView, AbsListView.OnScrollListener onScrollListener) {
		this.mSwipeView = swipeView;
		this.mOnScrollListener = onScrollListener;
	}

	@Override
	public void onScroll(AbsListView listView, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {
		// 获取listview的第一个item，为0时则刷新效果可用
		View topView = listView.getChildAt(firstVisibleItem);
		// Refresh is enabled only when item 0 is first visible and its top edge is at 0, or no
		// child exists yet, as in an empty list; any partial scroll disables it.
		if (firstVisibleItem == 0 && (topView == null || topView.getTop() == 0)) {
			mSwipeView.setEnabled(true);
		} else {
			mSwipeView.setEnabled(false);
		}
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(listView, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mOnScrollListener != null) {
			mOnScrollListener.onScrollStateChanged(view, scrollState);
		}
	}
}
