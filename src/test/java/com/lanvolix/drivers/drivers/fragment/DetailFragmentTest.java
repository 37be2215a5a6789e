/*
 * Exercises the news page, which is the first cached page of MainActivity's pager. It covers the
 * article list, a header ticker that advances over time, a carousel, paging by pulling up and
 * refreshing by pulling down. Gestures are synthetic MotionEvents sent through drag, and pullUp
 * scrolls to the end before dragging upward. ApiServer is stopped and started to check that failed
 * pulls show a toast and end the refreshing state. The second test also checks that the ticker
 * stops once the activity is destroyed.
 */
package com.lanvolix.drivers.drivers.fragment;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvolix.drivers.R;
import com.lanvolix.drivers.drivers.AppTest;
import com.lanvolix.drivers.drivers.activity.*;
import com.lanvolix.drivers.drivers.adapter.ProViewPagerAdapter;
import com.lanvolix.drivers.stub.ApiServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class DetailFragmentTest extends AppTest
{
    /**
     * Sends DOWN, three MOVEs and UP at x 10, with times 0, 5 and 9. For a drag from 300 to -600,
     * d is -1, so the moves are at 240, 230 and -600.
     */
    static void drag(View v, float from, float to)
    {
        float d = Math.signum(to - from);
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, from, 0));
        for (float y : new float[]{from + d * 60, from + d * 70, to})
            v.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_MOVE, 10, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, 10, to, 0));
    }

    static void pullUp(PullToRefreshListView ptr)
    {
        // Twenty 300-pixel scrolls, 6000 pixels in all, bring the list to its end before the
        // upward drag.
        for (int i = 0; i < 20; i++) ptr.getRefreshableView().scrollListBy(300);
        drag(ptr, 300, -600);
    }

    @Test
    public void newsPageShowsCarouselTickerAndPagedArticles()
    {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        ViewPager pager = main.findViewById(R.id.vp_main_main);
        waitFor(() -> pager.getAdapter() != null);
        View page = ((ProViewPagerAdapter) pager.getAdapter()).getCacheItem(0).getView();
        PullToRefreshListView ptr = page.findViewById(R.id.lv_frag_detail_article);
        ListView list = ptr.getRefreshableView();
        waitFor(() -> list.getAdapter() != null);
        // The first page has 13 rows. One pull-up brings it to 15, and the next finds nothing
        // more.
        assertEquals(13, list.getAdapter().getCount());
        ViewPager ticker = page.findViewById(R.id.vvp_header);
        assertEquals(3, ticker.getAdapter().getCount());
        // Two seconds of looper time move the ticker from item 0 to item 1.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(1, ticker.getCurrentItem());
        ViewGroup carousel = (ViewGroup) ((ViewGroup) page.findViewById(R.id.ii_frag_detail_hot)).getChildAt(0);
        carousel.getChildAt(1).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://api.shop.example/shop/activity", web.getStringExtra("url"));

        pullUp(ptr);
        waitFor(() -> list.getAdapter().getCount() == 15);
        pullUp(ptr);
        waitFor(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(15, list.getAdapter().getCount());
        // Rows open in three ways: row 2 starts ArticleHtmlActivity with an article_id, row 6
        // sends a url extra, and row 11 sends the url as intent data.
        list.performItemClick(null, 2, 2);
        Intent art = shadowOf(main).getNextStartedActivity();
        assertEquals(ArticleHtmlActivity.class.getName(), art.getComponent().getClassName());
        assertEquals("1", art.getStringExtra("article_id"));
        list.performItemClick(null, 6, 6);
        assertEquals("http://api.shop.example/shop/news/5", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
        list.performItemClick(null, 11, 11);
        assertEquals("http://api.shop.example/shop/news/10", shadowOf(main).getNextStartedActivity().getDataString());
        // Scrolling back to the top and dragging down refreshes the list, dropping it from 15 to
        // 13.
        for (int i = 0; i < 20; i++) list.scrollListBy(-300);
        drag(ptr, 10, 900);
        waitFor(() -> list.getAdapter().getCount() == 13);
    }

    @Test
    public void failedPullsEndWithAMessageAndTheTickerStopsWithTheScreen()
    {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        ViewPager pager = c.get().findViewById(R.id.vp_main_main);
        waitFor(() -> pager.getAdapter() != null);
        View page = ((ProViewPagerAdapter) pager.getAdapter()).getCacheItem(0).getView();
        PullToRefreshListView ptr = page.findViewById(R.id.lv_frag_detail_article);
        ListView list = ptr.getRefreshableView();
        waitFor(() -> list.getAdapter() != null);
        ApiServer.stop();
        pullUp(ptr);
        // Also waiting for isRefreshing to turn false shows the failed pull ended its spinner.
        waitFor(() -> "加载失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()) && !ptr.isRefreshing());
        // After the failure, the same pull-up succeeds and reaches 15.
        ApiServer.start();
        pullUp(ptr);
        waitFor(() -> list.getAdapter().getCount() == 15);
        ApiServer.stop();
        ShadowToast.reset();
        for (int i = 0; i < 20; i++) list.scrollListBy(-300);
        drag(ptr, 10, 900);
        waitFor(() -> "加载失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()) && !ptr.isRefreshing());

        ViewPager ticker = page.findViewById(R.id.vvp_header);
        // After destroy, four seconds of looper time leave the ticker on the same item.
        c.pause().stop().destroy();
        int item = ticker.getCurrentItem();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(item, ticker.getCurrentItem());
    }
}
