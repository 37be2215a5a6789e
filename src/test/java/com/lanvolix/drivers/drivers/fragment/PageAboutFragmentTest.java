/*
 * Adds the about fragment into MainActivity with commitNow and checks the version label. It checks
 * a three-row list whose rows open WebActivity with a name and url, and the share row. Sharing
 * starts an intent that wraps another under EXTRA_INTENT. The wrapped intent carries the app name
 * as subject and a download link as text.
 */
package com.lanvolix.drivers.drivers.fragment;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvolix.drivers.R;
import com.lanvolix.drivers.drivers.AppTest;
import com.lanvolix.drivers.drivers.activity.MainActivity;
import com.lanvolix.drivers.drivers.activity.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PageAboutFragmentTest extends AppTest
{
    @Test
    public void showsTheVersionOpensAboutPagesAndShares()
    {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getSupportFragmentManager().beginTransaction().add(R.id.linear_Main_show, new PageAboutFragment()).commitNow();
        assertEquals("当前版本:1.0", ((TextView) main.findViewById(R.id.tv_frag3_version)).getText().toString());
        ListView list = main.findViewById(R.id.lv_frag3_discovery);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());

        // Position 1 is the user agreement row.
        list.performItemClick(null, 1, 1);
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("用户协议", web.getStringExtra("name"));
        assertEquals("http://api.shop.example/shop/agreement", web.getStringExtra("url"));

        click(main, R.id.linear_frag3_share);
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("GoGo券", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("这个app应用很好玩，点击下载 http://downloads.example/uploads/testapp.apk", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
