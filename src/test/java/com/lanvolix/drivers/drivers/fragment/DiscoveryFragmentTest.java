/*
 * Checks the discovery tab's shop grid. After tab 3 opens, the adapter holds 4 items, with hidden
 * shops left out. Tapping position 3 starts DisMallActivity with that shop's name and url extras.
 */
package com.lanvolix.drivers.drivers.fragment;

import android.content.Intent;
import android.widget.GridView;

import com.lanvolix.drivers.R;
import com.lanvolix.drivers.drivers.AppTest;
import com.lanvolix.drivers.drivers.activity.DisMallActivity;
import com.lanvolix.drivers.drivers.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class DiscoveryFragmentTest extends AppTest
{
    @Test
    public void gridLeavesOutHiddenShopsAndOpensTheTappedOne()
    {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.relative_main_bottom3);
        GridView grid = main.findViewById(R.id.gv_dis_main);
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(4, grid.getAdapter().getCount());

        // Position 3 is the last of the four shown shops.
        grid.performItemClick(null, 3, 3);
        Intent shop = shadowOf(main).getNextStartedActivity();
        assertEquals(DisMallActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("加油优惠", shop.getStringExtra("name"));
        assertEquals("http://api.shop.example/shop/fuel", shop.getStringExtra("url"));
    }
}
