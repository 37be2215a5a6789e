/*
 * Horizontal scrolling row of text tabs kept in step with a ViewPager, with one tab per adapter
 * page titled by getPageTitle. Tapping a tab moves the pager, and the pager's page-selected
 * callback recolors the tabs and scrolls the chosen one toward the middle, so both directions end
 * in selectTab. Tabs are built only in setViewPager, so pages added to the adapter later need
 * another call.
 */
package com.lanvolix.drivers.drivers.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 分类标签栏，跟随ViewPager切换
 */
public class CategoryTabStrip extends HorizontalScrollView {
    private static final int COLOR_NORMAL = Color.parseColor("#333333");
    private static final int COLOR_SELECTED = Color.parseColor("#f1942e");

    private LinearLayout tabsContainer;
    private ViewPager viewPager;

    /**
     * A single kept listener lets setViewPager remove it from the previous pager; a fresh listener
     * on each call would leave old pagers still driving this strip.
     */
    private ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }
    };

    public CategoryTabStrip(Context context) {
        this(context, null);
    }

    public CategoryTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CategoryTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        // Stretches the tab row to the full width when the tabs together are narrower than the
        // view.
        setFillViewport(true);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);
    }

    /**
     * 绑定ViewPager，每页一个标签
     */
    public void setViewPager(ViewPager pager) {
        // Detaching from the old pager first stops its page changes from moving this strip after
        // rebinding.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = pager;
        viewPager.addOnPageChangeListener(pageListener);
        // Old tabs are removed before rebuilding, so calling again with a changed adapter does not
        // duplicate them.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                addTab(i, adapter.getPageTitle(i));
            }
        }
        // Selects the current page right away, because onPageSelected is not called for the page
        // already shown.
        selectTab(pager.getCurrentItem());
    }

    private void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        tab.setPadding(padding, 0, padding, 0);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the pager at click time, so a tab always drives the pager from the most
                // recent setViewPager call.
                viewPager.setCurrentItem(position);
            }
        });
        tabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            // The cast holds because only addTab adds children to the container, and it always
            // adds a TextView.
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
        }
        scrollToTab(position);
    }

    //将选中的标签滚动到中间
    private void scrollToTab(int position) {
        final View tab = tabsContainer.getChildAt(position);
        if (tab == null) {
            return;
        }
        // Posted so the tab has been laid out; right after setViewPager the new tabs would still
        // report zero positions and widths.
        post(new Runnable() {
            @Override
            public void run() {
                // Centers the tab: a 100 px tab at left 400 in a 300 px wide strip gives 400 -
                // (300 - 100) / 2 = 300. The value is clamped at 0 so the first tabs never ask for
                // a negative scroll.
                int scrollX = tab.getLeft() - (getWidth() - tab.getWidth()) / 2;
                smoothScrollTo(Math.max(scrollX, 0), 0);
            }
        });
    }
}
