/*
 * Covers SearchActivity's result paging, opening a detail page, search history and failures.
 * search types a key, starts the search with the given view (the cancel text or the search icon)
 * and waits for the loading dialog to close; loadMore scrolls the PullToRefreshListView toward its
 * end and sends a down/up touch pair to request the next page, then waits the same way. History
 * outlives the screen through UserData, so a new SearchActivity shows the terms searched in an
 * earlier one.
 */
package com.lanvolix.drivers.drivers.activity;

import android.content.Intent;
import android.view.*;
import android.widget.*;

import com.lanvolix.drivers.R;
import com.lanvolix.drivers.drivers.AppTest;
import com.lanvolix.drivers.drivers.config.UserData;
import com.lanvolix.drivers.drivers.view.PullToRefreshListView;
import com.lanvolix.drivers.stub.ApiServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SearchActivityTest extends AppTest
{
    static void search(SearchActivity s, String key, int id)
    {
        ((EditText) s.findViewById(R.id.et_search_search)).setText(key);
        click(s, id);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    static void loadMore(PullToRefreshListView list)
    {
        // Twenty scrolls of 300 pixels are used to reach the end of the list before the gesture.
        for (int i = 0; i < 20; i++) list.scrollListBy(300);
        // A touch down at y 300 followed 9 ms later by a touch up at y 0 is an upward drag at the
        // bottom, which asks for the next page.
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, 10, 0, 0));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void searchPagesOpensDetailsAndKeepsHistory()
    {
        ActivityController<SearchActivity> c = Robolectric.buildActivity(SearchActivity.class).setup();
        SearchActivity s = c.get();
        search(s, "车", R.id.tv_search_cancel);
        PullToRefreshListView list = s.findViewById(R.id.ptrlv_search_main);
        assertEquals(View.VISIBLE, list.getVisibility());
        // The first page gives 11 rows, the second adds 2 for 13, and a third load adds nothing,
        // so the results end there.
        assertEquals(11, list.getCount());
        loadMore(list);
        assertEquals(13, list.getCount());
        loadMore(list);
        assertEquals(13, list.getCount());
        // Position 11 exists only after the second page, and its item opens DetailsActivity with
        // num_iid 60025.
        list.performItemClick(null, 11, 11);
        Intent next = shadowOf(s).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("60025", next.getStringExtra("num_iid"));
        // A new key replaces the rows instead of appending to them.
        search(s, "支架", R.id.tv_search_cancel);
        assertEquals(2, list.getCount());
        search(s, "车", R.id.iv_search_search);
        loadMore(list);
        EditText et = s.findViewById(R.id.et_search_search);
        et.setText("支架");
        // The Enter key starts a search too, without a click.
        et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, list.getCount());
        search(s, "车", R.id.iv_search_search);
        // The full teardown lets the history be read back by the next instance.
        c.pause().stop().destroy();

        s = Robolectric.buildActivity(SearchActivity.class).setup().get();
        GridView grid = s.findViewById(R.id.gv_search_history);
        // Several searches for the same two keys leave only two history entries.
        assertEquals(2, grid.getCount());
        // The history order isn't fixed here, so the index of the first key is looked up.
        int car = "车".equals(grid.getItemAtPosition(0)) ? 0 : 1;
        grid.performItemClick(null, car, car);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        PullToRefreshListView results = s.findViewById(R.id.ptrlv_search_main);
        loadMore(results);
        // Switching keys after loading more shows only the new key's 2 rows.
        grid.performItemClick(null, 1 - car, 1 - car);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, results.getCount());
        click(s, R.id.iv_search_delete_history);
        assertEquals(0, grid.getCount());
        assertEquals("历史记录已删除~", ShadowToast.getTextOfLatestToast());
        // Clearing empties both the grid and the stored history set.
        assertTrue(UserData.getInstance().getSetString("history").isEmpty());
    }

    @Test
    public void failedSearchOrPageClosesTheDialogSaysSoAndTheSamePageLoadsNext()
    {
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class).setup().get();
        search(s, "车", R.id.tv_search_cancel);
        PullToRefreshListView list = s.findViewById(R.id.ptrlv_search_main);
        ApiServer.stop();
        // A page request that fails shows the failure toast without moving the page on, so after
        // the restart the next load returns the same second page and the count becomes 13.
        loadMore(list);
        assertEquals("搜索失败，请检查网络", ShadowToast.getTextOfLatestToast());
        ApiServer.start();
        loadMore(list);
        assertEquals(13, list.getCount());
        // Clears the earlier failure toast so the final assertion can only match a new one.
        ShadowToast.reset();
        ApiServer.stop();
        search(s, "支架", R.id.tv_search_cancel);
        assertEquals("搜索失败，请检查网络", ShadowToast.getTextOfLatestToast());
    }
}
