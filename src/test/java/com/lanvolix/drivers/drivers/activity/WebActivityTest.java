/*
 * Checks that WebActivity loads its url extra and that its WebViewClient keeps https links inside
 * the page but hands other schemes to an installed app. With no app resolving the link, the client
 * returns false, shows a toast and starts nothing. Once a ResolveInfo is registered for a
 * browsable VIEW intent on that link, it returns true and starts an activity with the link as its
 * data.
 */
package com.lanvolix.drivers.drivers.activity;

import android.content.Intent;
import android.content.pm.*;
import android.net.Uri;
import android.webkit.WebView;

import com.lanvolix.drivers.R;
import com.lanvolix.drivers.drivers.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class WebActivityTest extends AppTest
{
    @Test
    public void loadsTheUrlAndHandsAppLinksToAnInstalledApp()
    {
        WebActivity w = Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("url", "http://api.shop.example/shop/item/60001").putExtra("name", "商品")).setup().get();
        WebView web = w.findViewById(R.id.webView);
        assertEquals("http://api.shop.example/shop/item/60001", shadowOf(web).getLastLoadedUrl());
        // False means the WebView loads the page itself.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://api.shop.example/shop/x"));
        String link = "taobao://item.taobao.com/item.htm?id=60001";
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        assertEquals("未检测到淘宝APP,请安装最新版。", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(w).getNextStartedActivity());

        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.taobao.taobao";
        info.activityInfo.name = "Main";
        // Registering the ResolveInfo in the shadow package manager is what makes an app count as
        // installed.
        shadowOf(w.getPackageManager()).addResolveInfoForIntent(view, info);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        assertEquals(link, shadowOf(w).getNextStartedActivity().getDataString());
    }
}
