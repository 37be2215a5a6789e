/*
 * Tests the splash screen: the opening image and link it fetches and caches in UserData, tapping
 * the image to open the link in a WebView, the skip and back buttons, the five-second timer that
 * moves on to MainActivity, and the cached fallback when the ApiServer is down. assertMainStarted
 * checks that MainActivity was the next activity started and that the splash is finishing.
 */
package com.lanvolix.drivers.drivers.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.lanvolix.drivers.R;
import com.lanvolix.drivers.drivers.AppTest;
import com.lanvolix.drivers.drivers.config.UserData;
import com.lanvolix.drivers.stub.ApiServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class StartActivityTest extends AppTest
{
    private static StartActivity start()
    {
        return Robolectric.buildActivity(StartActivity.class, new Intent()).setup().get();
    }

    private static void assertMainStarted(StartActivity a)
    {
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    private static void tapImage(StartActivity a, String url)
    {
        click(a, R.id.iv_start_open);
        // Tapping the image loads the link into the WebView and shows it together with its title
        // bar.
        assertEquals(url, shadowOf((WebView) a.findViewById(R.id.wv_start_main)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, a.findViewById(R.id.wv_start_main).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.relative_start_title).getVisibility());
    }

    @Test
    public void imageOpensItsUrlAndSkipOrTimerGoesToMain()
    {
        StartActivity a = start();
        // The link is written to UserData only once the answer has arrived.
        waitFor(() -> !UserData.getInstance().getStringByKey("open_url").isEmpty());
        assertEquals("http://api.service.example/img/open.png", UserData.getInstance().getStringByKey("open_img"));
        tapImage(a, "http://api.shop.example/shop/activity");
        // While the WebView is open, even 6 seconds do not start MainActivity, and only the back
        // button leaves.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertNull(shadowOf(a).getNextStartedActivity());
        click(a, R.id.iv_startAct_back);
        assertMainStarted(a);

        a = start();
        click(a, R.id.iv_start_jump);
        assertMainStarted(a);

        a = start();
        // Left alone, the splash moves on once 5 seconds have passed.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertMainStarted(a);
    }

    @Test
    public void tapBeforeTheAnswerKeepsTheSplashAndTimerGoesToMain()
    {
        // Only create() runs, so the answer hasn't been handled yet; the tap leaves the WebView
        // hidden and the timer still moves on.
        StartActivity a = Robolectric.buildActivity(StartActivity.class, new Intent()).create().get();
        click(a, R.id.iv_start_open);
        assertEquals(View.GONE, a.findViewById(R.id.wv_start_main).getVisibility());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertMainStarted(a);
    }

    @Test
    public void cachedImageIsUsedWhenTheServerFails()
    {
        // The cache is filled before the ApiServer stops, so the screen can only get its image and
        // link from it.
        UserData.getInstance().writeString("open_img", "http://api.service.example/img/old.png");
        UserData.getInstance().writeString("open_url", "http://api.shop.example/shop/old");
        ApiServer.stop();
        try
        {
            StartActivity a = start();
            waitFor(() -> {
                try
                {
                    // Reads the private openScreenBean field by reflection to know when the cached
                    // values have been loaded, so renaming that field breaks this test.
                    java.lang.reflect.Field f = StartActivity.class.getDeclaredField("openScreenBean");
                    f.setAccessible(true);
                    return f.get(a) != null;
                } catch (ReflectiveOperationException e)
                {
                    throw new AssertionError(e);
                }
            });
            tapImage(a, "http://api.shop.example/shop/old");
        } finally
        {
            // Restarts the ApiServer even if an assertion fails, so later tests find it running.
            ApiServer.start();
        }
    }
}
