/*
 * Checks that an article screen opened by article id lists the article's blocks in a ListView,
 * each block type showing only its own section, and that an unknown id ends with the server's
 * message as a toast.
 */
package com.lanvolix.drivers.drivers.activity;

import android.content.Intent;
import android.view.View;
import android.widget.*;

import com.lanvolix.drivers.R;
import com.lanvolix.drivers.drivers.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;

public class ArticleHtmlActivityTest extends AppTest
{
    static ArticleHtmlActivity open(String id)
    {
        return Robolectric.buildActivity(ArticleHtmlActivity.class, new Intent().putExtra("article_id", id).putExtra("classid", "0")).setup().get();
    }

    @Test
    public void showsTextSubtitleAndImageBlocks()
    {
        ArticleHtmlActivity a = open("1");
        ListView list = a.findViewById(R.id.lv_article_main);
        // Waits until the adapter exists, which the test takes as the article having loaded.
        waitFor(() -> list.getAdapter() != null);
        assertEquals("春运返程 高速出行提示", ((TextView) a.findViewById(R.id.tv_articleAct_top_title)).getText().toString());
        assertEquals(5, list.getCount());
        ListAdapter ad = list.getAdapter();
        View row = ad.getView(0, null, list);
        assertEquals("错峰出行", ((TextView) row.findViewById(R.id.tv_item_art_detail_title2)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.linear_item_art_detail_type0).getVisibility());
        // Each call passes the previous row back as the recycled view, so the checks also prove
        // that the adapter hides sections left over from the previous block's type.
        row = ad.getView(1, row, list);
        assertEquals("　　返程高峰集中在假期最后两天的午后，建议提前或推迟半天出发。", ((TextView) row.findViewById(R.id.tv_item_art_detail_content)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.linear_item_art_detail_type1).getVisibility());
        row = ad.getView(2, row, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.linear_item_art_detail_type2).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_item_art_detail_pic).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.linear_item_art_detail_type0).getVisibility());
    }

    @Test
    public void unknownArticleShowsTheServersMessage()
    {
        open("999");
        // Waiting on the toast text covers the asynchronous reply; the wait fails after ten
        // seconds if the message never appears.
        waitFor(() -> "文章不存在".equals(ShadowToast.getTextOfLatestToast()));
    }
}
