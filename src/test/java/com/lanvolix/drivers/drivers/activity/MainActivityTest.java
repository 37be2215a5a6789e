/*
 * Checks MainActivity's bottom tab bar, the home refresh, back-twice-to-exit, EventBus cleanup and
 * the version update dialog. The five arrays are index-aligned by tab number 0 to 3, and assertTab
 * uses them to check that only the chosen tab's label has the highlight color, that its icon is
 * the yellow resource, and that FactoryFragment's current fragment has the expected class and is
 * not hidden. versionDialog writes a modified copy of the data file named by the stub.data
 * property, resets the ApiServer while the property points at that copy, then restores the
 * property and launches the screen to capture its dialog.
 */
package com.lanvolix.drivers.drivers.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvolix.drivers.R;
import com.lanvolix.drivers.drivers.AppTest;
import com.lanvolix.drivers.drivers.factory.FactoryFragment;
import com.lanvolix.drivers.drivers.fragment.*;
import com.lanvolix.drivers.stub.ApiServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest
{
    private static final int[] TABS = {R.id.relative_main_bottom1, R.id.relative_main_bottom2, R.id.relative_main_bottom3, R.id.relative_main_bottom4};
    private static final int[] TEXTS = {R.id.tv_main_bottom1, R.id.tv_main_bottom2, R.id.tv_main_bottom3, R.id.tv_main_bottom4};
    private static final int[] IVS = {R.id.iv_main_bottom1, R.id.iv_main_bottom2, R.id.iv_main_bottom3, R.id.iv_main_bottom4};
    private static final int[] ICONS = {R.mipmap.ico_yellow_home_2x, R.mipmap.ico_yellow_road_2x, R.mipmap.ico_yellow_find_2x, R.mipmap.ico_yellow_my_2x};
    private static final Class<?>[] FRAGS = {MainFragment.class, RoadFragment.class, DiscoveryFragment.class, Page4MyFragment.class};

    private static MainActivity launch()
    {
        return Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
    }

    private static void assertTab(MainActivity a, int tab)
    {
        for (int i = 0; i < 4; i++)
        {
            // The selected tab's label is #f1942e and every other label is #999999.
            assertEquals(Color.parseColor(i == tab ? "#f1942e" : "#999999"), ((TextView) a.findViewById(TEXTS[i])).getCurrentTextColor());
        }
        // Only the selected tab's icon is checked against the yellow resource.
        assertEquals(ICONS[tab], shadowOf(((ImageView) a.findViewById(IVS[tab])).getDrawable()).getCreatedFromResId());
        assertTrue(FRAGS[tab].isInstance(FactoryFragment.getInstacne().getCurrentFragment()));
        assertFalse(FactoryFragment.getInstacne().getCurrentFragment().isHidden());
    }

    @Test
    public void tabsSwitchHomeRefreshesBackTwiceLeavesAndUserSignsInAtStart()
    {
        signIn("wx-main");
        MainActivity a = launch();
        // The main screen signs the stored user in on start, which shows the success toast.
        waitFor(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTab(a, 0);
        ViewPager pager = a.findViewById(R.id.vp_main_main);
        waitFor(() -> pager.getAdapter() != null);
        // Tapping home while already on home swaps in a new pager adapter, which is detected by
        // identity.
        Object first = pager.getAdapter();
        click(a, TABS[0]);
        waitFor(() -> pager.getAdapter() != first);
        // The order 1, 2, 3, 0 enters each tab from another one and ends back on home.
        for (int tab : new int[]{1, 2, 3, 0})
        {
            click(a, TABS[tab]);
            assertTab(a, tab);
        }
        // The first back press only warns with a toast, and the second one finishes the screen.
        a.onBackPressed();
        assertEquals("再点一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void closedMainScreenLeavesTheEventBus()
    {
        // destroy() runs the screen's teardown, after which EventBus must no longer hold the
        // activity as a subscriber.
        MainActivity a = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().destroy().get();
        assertFalse(EventBus.getDefault().isRegistered(a));
    }

    private static Dialog versionDialog(String version, String ismust) throws Exception
    {
        String data = Files.readString(Paths.get(System.getProperty("stub.data")));
        Path file = Files.createTempFile("data", ".json");
        // The replacements match the exact text "version": "1.0" and "ismust": "0" including the
        // space, so if the file is formatted differently nothing is replaced and the defaults are
        // served.
        Files.writeString(file, data.replace("\"version\": \"1.0\"", "\"version\": \"" + version + "\"").replace("\"ismust\": \"0\"", "\"ismust\": \"" + ismust + "\""));
        // setProperty returns the previous value, which is put back right after the reset so later
        // resets read the original file.
        String old = System.setProperty("stub.data", file.toString());
        ApiServer.reset();
        System.setProperty("stub.data", old);
        // Clears the previous dialog so the wait below only sees the one from the new launch.
        ShadowDialog.reset();
        launch();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void newerVersionOffersUpdateAndForcedOneDownloadsEitherWay() throws Exception
    {
        // Version 1.0.1 with ismust 0 offers an optional update, and cancelling it closes the
        // dialog without a download toast.
        Dialog d = versionDialog("1.0.1", "0");
        assertEquals("更新版本至:1.0.1", ((TextView) d.findViewById(R.id.tv_myAlert_title)).getText().toString());
        assertEquals("更新内容：\n修复已知问题\n优化首页加载\n", ((TextView) d.findViewById(R.id.tv_myAlert_msg)).getText().toString());
        d.findViewById(R.id.btn_myAlert_neg).performClick();
        assertFalse(d.isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());

        // With ismust 1 the update is forced even for version 1.0, and the negative button starts
        // the download instead of dismissing.
        d = versionDialog("1.0", "1");
        assertEquals("当前版本已不支持，请必须更新至:1.0", ((TextView) d.findViewById(R.id.tv_myAlert_title)).getText().toString());
        d.findViewById(R.id.btn_myAlert_neg).performClick();
        assertEquals("正在下载新版本", ShadowToast.getTextOfLatestToast());
        // Resets again so later tests get the unmodified data.
        ApiServer.reset();
    }
}
