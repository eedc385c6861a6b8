// Stand-in for FlycoTabLayout's SlidingTabLayout (com.flyco.tablayout), which no registry serves:
// equal-width tabs titled from the ViewPager's adapter, an indicator line that follows the pages,
// a tap that switches pages, and a MsgView badge on each tab for counts.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.widget.MsgView;

import java.util.ArrayList;
import java.util.List;

public class SlidingTabLayout extends LinearLayout {
    private static final int COLOR_TEXT = 0xFF555555;
    private static final int COLOR_SELECTED = 0xFF0F8FFF;

    private final List<TextView> titles = new ArrayList<>();
    private final List<MsgView> badges = new ArrayList<>();
    private final Paint indicator = new Paint();
    private final float density;
    private ViewPager pager;
    private int currentTab;
    private float pageOffset;
    private int tabPadding;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        density = getResources().getDisplayMetrics().density;
        indicator.setColor(COLOR_SELECTED);
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        removeAllViews();
        titles.clear();
        badges.clear();
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            FrameLayout tab = new FrameLayout(getContext());
            TextView title = new TextView(getContext());
            title.setText(adapter.getPageTitle(i));
            title.setGravity(Gravity.CENTER);
            title.setPadding(tabPadding, 0, tabPadding, 0);
            tab.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            MsgView badge = new MsgView(getContext());
            badge.setVisibility(GONE);
            tab.addView(badge, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            final int position = i;
            tab.setOnClickListener(v -> setCurrentTab(position));
            addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            titles.add(title);
            badges.add(badge);
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                currentTab = position;
                pageOffset = offset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                markSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        currentTab = viewPager.getCurrentItem();
        markSelected(currentTab);
    }

    private void markSelected(int position) {
        for (int i = 0; i < titles.size(); i++) {
            titles.get(i).setSelected(i == position);
            titles.get(i).setTextColor(i == position ? COLOR_SELECTED : COLOR_TEXT);
        }
        invalidate();
    }

    /** Horizontal padding of each tab's title, in dp. */
    public void setTabPadding(float padding) {
        tabPadding = (int) (padding * density);
        for (TextView title : titles) {
            title.setPadding(tabPadding, 0, tabPadding, 0);
        }
    }

    public void setCurrentTab(int position) {
        currentTab = position;
        pageOffset = 0;
        if (pager != null) {
            pager.setCurrentItem(position);
        }
        markSelected(position);
    }

    public int getCurrentTab() {
        return pager == null ? currentTab : pager.getCurrentItem();
    }

    /** Shows the badge of a tab: the count, "99+" above 99, or a plain dot for 0 or less. */
    public void showMsg(int position, int num) {
        MsgView badge = badges.get(position);
        badge.setText(num <= 0 ? "" : num > 99 ? "99+" : String.valueOf(num));
        int size = (int) ((num <= 0 ? 8 : 16) * density);
        badge.setMinWidth(size);
        badge.setMinHeight(size);
        badge.setPadding(num > 9 ? size / 4 : 0, 0, num > 9 ? size / 4 : 0, 0);
        badge.setVisibility(VISIBLE);
    }

    public void hideMsg(int position) {
        badges.get(position).setVisibility(GONE);
    }

    /**
     * Places a tab's badge as the library does for equal tabs: leftPadding dp after the tab's padding
     * and title text width (the app's numbers allow for the title being centred), fromTop dp down.
     */
    public void setMsgMargin(int position, float leftPadding, float fromTop) {
        TextView title = titles.get(position);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) badges.get(position).getLayoutParams();
        lp.gravity = Gravity.TOP | Gravity.START;
        lp.leftMargin = (int) (tabPadding + title.getPaint().measureText(title.getText().toString()) + leftPadding * density);
        lp.topMargin = (int) (fromTop * density);
        badges.get(position).setLayoutParams(lp);
    }

    public MsgView getMsgView(int position) {
        return badges.get(position);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = getChildAt(currentTab);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft() + tab.getWidth() * pageOffset;
        float height = 2 * density;
        canvas.drawRect(left, getHeight() - height, left + tab.getWidth(), getHeight(), indicator);
    }
}
