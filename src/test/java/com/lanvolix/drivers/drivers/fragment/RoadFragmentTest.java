/*
 * Checks the road tab's map and report upload, with locations fed through LocationClient's static
 * setFix. A fix centres the map on its point at zoom 18, and a pause and resume picks up a newer
 * fix. Once signed in, upload opens RoadAccidentActivity with the place text and a
 * latitude,longitude string; before sign-in it opens SignLoginActivity. With location mode off,
 * the tab shows a toast and a dialog leading to the location settings, and upload says no fix is
 * known. A destroyed screen's map must receive no later fix.
 */
package com.lanvolix.drivers.drivers.fragment;

import android.content.Intent;
import android.provider.Settings;

import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.lanvolix.drivers.R;
import com.lanvolix.drivers.drivers.AppTest;
import com.lanvolix.drivers.drivers.activity.MainActivity;
import com.lanvolix.drivers.drivers.activity.RoadAccidentActivity;
import com.lanvolix.drivers.drivers.activity.SignLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class RoadFragmentTest extends AppTest
{
    /**
     * Only the coordinates vary between calls. The address and description are the same for each
     * fix, and upload joins them into the road extra.
     */
    private static BDLocation fix(double lat, double lon)
    {
        BDLocation fix = new BDLocation();
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setRadius(30);
        fix.setAddr(new Address("上海市世纪大道"));
        fix.setLocationDescribe("在东方明珠附近");
        return fix;
    }

    @Test
    public void fixShowsOnTheMapAndUploadOpensTheReport()
    {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        click(main, R.id.relative_main_bottom2);
        click(main, R.id.iv_frag_road_upload);
        assertEquals(SignLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The fix is set after the tab opens, so the map is expected to pick it up in time.
        LocationClient.setFix(fix(31.2, 121.5));
        BaiduMap map = ((TextureMapView) main.findViewById(R.id.mv_road_fragmeng_road)).getMap();
        waitFor(() -> map.getLocationData() != null);
        // LatLng is compared by coordinates, and zoom with zero tolerance.
        assertEquals(new LatLng(31.2, 121.5), map.getMapStatus().target);
        assertEquals(18f, map.getMapStatus().zoom, 0);

        // The newer fix is set while paused, so it reaches the map only after resume.
        controller.pause();
        LocationClient.setFix(fix(31.3, 121.6));
        controller.resume();
        waitFor(() -> map.getLocationData().latitude == 31.3);
        // With location on and a fix held, the relocate button shows this toast; the next test
        // gets a different one after location was off.
        click(main, R.id.iv_road_fragment_dingwei);
        assertEquals("正在定位", ShadowToast.getTextOfLatestToast());

        signIn("road-9");
        click(main, R.id.iv_frag_road_upload);
        Intent report = shadowOf(main).getNextStartedActivity();
        assertEquals(RoadAccidentActivity.class.getName(), report.getComponent().getClassName());
        // The road extra is the address followed by the description. lanlong joins latitude and
        // longitude with a comma, so 31.3 and 121.6 give 31.3,121.6.
        assertEquals("上海市世纪大道在东方明珠附近", report.getStringExtra("road"));
        assertEquals("31.3,121.6", report.getStringExtra("lanlong"));
    }

    @Test
    public void locationOffOffersTheSettingsAndUploadWaitsForAFix()
    {
        signIn("road-off");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Location mode is switched off after setup but before the road tab is first opened, so
        // the check runs when the tab opens.
        Settings.Secure.putInt(main.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
        click(main, R.id.relative_main_bottom2);
        assertEquals("请打开定位服务", ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_myAlert_pos).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        click(main, R.id.iv_frag_road_upload);
        assertEquals("未获取定位数据", ShadowToast.getTextOfLatestToast());
        // With location back on but still no fix, the relocate button shows its retry toast.
        Settings.Secure.putInt(main.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        click(main, R.id.iv_road_fragment_dingwei);
        assertEquals("正在重新获取位置", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aClosedScreenGetsNoMoreFixes()
    {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        click(first.get(), R.id.relative_main_bottom2);
        BaiduMap old = ((TextureMapView) first.get().findViewById(R.id.mv_road_fragmeng_road)).getMap();
        // The first screen is destroyed before the second one opens, and both are fed by the same
        // static setFix.
        first.pause().stop().destroy();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.relative_main_bottom2);
        BaiduMap map = ((TextureMapView) main.findViewById(R.id.mv_road_fragmeng_road)).getMap();
        LocationClient.setFix(fix(31.2, 121.5));
        waitFor(() -> map.getLocationData() != null);
        // The old map staying empty shows that the destroyed tab no longer receives fixes.
        assertNull(old.getLocationData());
    }
}
