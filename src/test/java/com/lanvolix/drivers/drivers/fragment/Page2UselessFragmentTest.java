/*
 * Checks that the web fragment loads the url given to newInstance. After sign-in, the WebView
 * should receive that url as a signed post, which the PostingWebView shadow from
 * DisMallActivityTest checks. The fragment is added into MainActivity's content container with
 * commitNow, so its view exists at once. Other links load in place through the WebViewClient, and
 * the back button sends the signed post again.
 */
package com.lanvolix.drivers.drivers.fragment;

import android.webkit.WebView;

import com.lanvolix.drivers.R;
import com.lanvolix.drivers.drivers.AppTest;
import com.lanvolix.drivers.drivers.activity.DisMallActivityTest.PostingWebView;
import com.lanvolix.drivers.drivers.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@Config(shadows = PostingWebView.class)
public class Page2UselessFragmentTest extends AppTest
{
    @Test
    public void loadsItsUrlAndPostsItSignedOnceSignedIn() throws Exception
    {
        String url = "http://api.shop.example/shop/";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getSupportFragmentManager().beginTransaction()
                .add(R.id.linear_Main_show, Page2UselessFragment.newInstance(url)).commitNow();
        WebView web = main.findViewById(R.id.wv_frag2_main);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        signIn("shop-23");
        PostingWebView.assertSigned(web, url);
        // Loading in place makes the other link the last loaded url, until back posts the signed
        // url again.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://other.example/");
        assertEquals("http://other.example/", shadowOf(web).getLastLoadedUrl());
        click(main, R.id.iv_frag2Act_back);
        PostingWebView.assertSigned(web, url);
    }
}
