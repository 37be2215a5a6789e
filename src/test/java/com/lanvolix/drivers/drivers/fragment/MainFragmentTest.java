/*
 * Covers the main tab's class strip and its pager of product lists. Tapping a class tab selects it
 * and moves the pager. Each page is the app's own PullToRefreshListView, which the tests drive
 * through onTouchEvent. A list starts at 12; a pull at the bottom loads more to reach 14, and a
 * pull at the top reloads to 12. With ApiServer stopped, both pulls show a failure toast, and
 * later pulls load the same page again.
 */
package com.lanvolix.drivers.drivers.fragment;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.TextView;

import com.lanvolix.drivers.R;
import com.lanvolix.drivers.drivers.AppTest;
import com.lanvolix.drivers.drivers.activity.*;
import com.lanvolix.drivers.drivers.adapter.ProViewPagerAdapter;
import com.lanvolix.drivers.drivers.view.PullToRefreshListView;
import com.lanvolix.drivers.stub.ApiServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MainFragmentTest extends AppTest
{
    /**
     * Calls onTouchEvent directly with a single MOVE, so dispatchTouchEvent and any interception
     * by the view are skipped.
     */
    static void drag(View v, float from, float to)
    {
        v.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, from, 0));
        v.onTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_MOVE, 10, to, 0));
        v.onTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, 10, to, 0));
    }

    /**
     * Casts without checking, so a missing id or a non-TextView throws.
     */
    static String text(View v, int id)
    {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void classTabsOverPagedItemListsThatOpenArticles()
    {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        ViewPager pager = main.findViewById(R.id.vp_main_main);
        waitFor(() -> pager.getAdapter() != null);
        // The strip's first child holds one view per class, 4 in all; index 1 is the second class.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.cts_Main_type)).getChildAt(0);
        assertEquals(4, tabs.getChildCount());
        assertEquals("汽车用品", ((TextView) tabs.getChildAt(1)).getText().toString());
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(1).isSelected() && !tabs.getChildAt(0).isSelected());
        // The list comes from the pager adapter's cached page 1, the page just selected.
        PullToRefreshListView list = ((ProViewPagerAdapter) pager.getAdapter()).getCacheItem(1).getView().findViewById(R.id.ptrlv_main_products);
        waitFor(() -> list.getCount() == 12);
        // A null convertView makes the adapter build a fresh row for position 1.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("车载手机支架 出风口款", text(row, R.id.tv_item_products_title));
        assertEquals("¥ 26.90", text(row, R.id.tv_item_products_price));
        assertEquals("券 10元", text(row, R.id.tv_item_products_coupon));
        // Scrolled to the end, then dragged up from 300 to 0, so the pull loads more: 12 becomes
        // 14.
        for (int i = 0; i < 20; i++) list.scrollListBy(300);
        drag(list, 300, 0);
        waitFor(() -> list.getCount() == 14);
        // Position 13 is the last of 14; its first child is the footer whose visibility shows a
        // load in progress.
        View footer = ((ViewGroup) list.getAdapter().getView(13, null, list)).getChildAt(0);
        // A second pull at the end shows the footer, then hides it without adding entries.
        drag(list, 300, 0);
        assertEquals(View.VISIBLE, footer.getVisibility());
        waitFor(() -> footer.getVisibility() == View.GONE);
        assertEquals(14, list.getCount());
        for (int i = 0; i < 20; i++) list.scrollListBy(-300);
        // A pull at the top reloads the list from 14 back to 12.
        drag(list, 0, 1000);
        waitFor(() -> list.getCount() == 12);
        // Position 2 opens an article with article_id 102 and a classid extra of 1.
        list.performItemClick(null, 2, 2);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ArticleHtmlActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("102", next.getStringExtra("article_id"));
        assertEquals("1", next.getStringExtra("classid"));
        main.findViewById(R.id.tv_mainFrag_search).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedPullsEndWithAMessageAndLoadTheSamePageLater()
    {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        ViewPager pager = main.findViewById(R.id.vp_main_main);
        waitFor(() -> pager.getAdapter() != null);
        PullToRefreshListView list = ((ProViewPagerAdapter) pager.getAdapter()).getCacheItem(1).getView().findViewById(R.id.ptrlv_main_products);
        waitFor(() -> list.getCount() == 12);
        ApiServer.stop();
        for (int i = 0; i < 20; i++) list.scrollListBy(300);
        drag(list, 300, 0);
        waitFor(() -> "加载失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        ApiServer.start();
        drag(list, 300, 0);
        waitFor(() -> list.getCount() == 14);
        ApiServer.stop();
        // Resetting the toast record means the next wait can match only a new failure toast.
        ShadowToast.reset();
        for (int i = 0; i < 20; i++) list.scrollListBy(-300);
        drag(list, 0, 1000);
        list.scrollListBy(300);
        waitFor(() -> "加载失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        // The failed refresh leaves a count of 2, and a refresh after restarting brings it back to
        // 12.
        assertEquals(2, list.getCount());
        ApiServer.start();
        drag(list, 0, 1000);
        waitFor(() -> list.getCount() == 12);
    }
}
