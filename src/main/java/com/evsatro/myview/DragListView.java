package com.evsatro.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的列表：在顶部下拉松手刷新，滑到底部（或点底部栏）加载更多
 */
public class DragListView extends ListView implements AbsListView.OnScrollListener {

    private static final int PULL_DISTANCE = 80;

    private OnRefreshLoadingMoreListener listener;
    private TextView header;
    private TextView footer;
    private boolean refreshing = false;
    private boolean loadingMore = false;
    private boolean noMore = false;
    private float downY = -1;

    public DragListView(Context context) {
        this(context, null);
    }

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = newBar(context, "");
        footer = newBar(context, "");
        footer.setOnClickListener(v -> loadMore());
        addHeaderView(header, null, false);
        addFooterView(footer, null, false);
        setOnScrollListener(this);
    }

    private TextView newBar(Context context, String text) {
        TextView bar = new TextView(context);
        bar.setGravity(Gravity.CENTER);
        bar.setPadding(0, 20, 0, 20);
        bar.setText(text);
        return bar;
    }

    public void setOnRefreshListener(OnRefreshLoadingMoreListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (downY >= 0 && !refreshing) {
                    header.setText(ev.getY() - downY > PULL_DISTANCE ? "松开刷新" : "下拉刷新");
                }
                break;
            case MotionEvent.ACTION_UP:
                if (downY >= 0 && ev.getY() - downY > PULL_DISTANCE) {
                    refresh();
                } else if (!refreshing) {
                    header.setText("");
                }
                downY = -1;
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void refresh() {
        if (refreshing || listener == null) {
            return;
        }
        refreshing = true;
        header.setText("正在刷新...");
        listener.onRefresh();
    }

    private void loadMore() {
        if (noMore || loadingMore || refreshing || listener == null) {
            return;
        }
        loadingMore = true;
        footer.setText("正在加载...");
        listener.onLoadMore();
    }

    /** 刷新结束 */
    public void onRefreshComplete() {
        refreshing = false;
        header.setText("");
    }

    /** 加载结束，noMore 为 true 表示没有更多数据 */
    public void onLoadMoreComplete(boolean noMore) {
        this.noMore = noMore;
        loadingMore = false;
        footer.setText(noMore ? "没有更多了" : "点击加载更多");
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1
                && getFirstVisiblePosition() > 0) {
            loadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public interface OnRefreshLoadingMoreListener {
        void onRefresh();

        void onLoadMore();
    }
}
