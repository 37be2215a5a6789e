/*
 * Tests the in-app shop web screen. A custom WebView shadow records postUrl calls, so the test can
 * tell when a page is posted with the signed-in user's id and session rather than plainly loaded.
 * The flow opens the shop, asks for login, signs in, follows an outside link and a shop link, goes
 * back and quits; a second test checks that a destroyed screen leaves the EventBus.
 */
package com.lanvolix.drivers.drivers.activity;

import android.content.Intent;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanvolix.drivers.R;
import com.lanvolix.drivers.drivers.AppTest;
import com.lanvolix.drivers.drivers.config.UserData;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Registering the shadow here replaces the standard WebView shadow for this class's tests only.
 */
@Config(shadows = DisMallActivityTest.PostingWebView.class)
public class DisMallActivityTest extends AppTest
{
    /** ShadowWebView keeps no postUrl; this one keeps the last post. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView
    {
        public String postedUrl;
        private String body;

        @Implementation
        protected void postUrl(String url, byte[] data)
        {
            postedUrl = url;
            // The body is decoded with the platform's default charset.
            body = new String(data);
        }

        /** Checks that the last post carried the signed-in user's id and session. */
        public static void assertSigned(WebView view, String url) throws Exception
        {
            PostingWebView shadow = Shadow.extract(view);
            assertEquals(url, shadow.postedUrl);
            // Clearing it lets a later assertNull show that no new post happened.
            shadow.postedUrl = null;
            // The body is made of form-style pairs; the param pair holds Base64 JSON, and
            // substring(6) drops the param= prefix.
            for (String pair : shadow.body.split("&"))
            {
                if (pair.startsWith("param="))
                {
                    JSONObject param = new JSONObject(new String(Base64.decode(pair.substring(6), Base64.DEFAULT)));
                    assertEquals(UserData.getInstance().getStringByKey("user_id"), param.getString("userid"));
                    assertEquals(UserData.getInstance().getStringByKey("session_id"), param.getString("sessionid"));
                    return;
                }
            }
            // Reached only when no pair starts with param=.
            throw new AssertionError("no param in " + shadow.body);
        }
    }

    @Test
    public void loadsTheShopPostsSignedOnceSignedInAndReturnsToItsMainUrl() throws Exception
    {
        String url = "http://api.shop.example/shop/car";
        Intent intent = new Intent().putExtra("url", url).putExtra("name", "车品商城");
        DisMallActivity mall = Robolectric.buildActivity(DisMallActivity.class, intent).setup().get();
        WebView web = mall.findViewById(R.id.wv_disMall_main);
        assertEquals("车品商城", ((TextView) mall.findViewById(R.id.tv_disMall_top_title)).getText().toString());
        // Before sign-in the shop address is loaded plainly.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        mall.shop_login();
        assertEquals(SignLoginActivity.class.getName(), shadowOf(mall).getNextStartedActivity().getComponent().getClassName());
        signIn("mall-12");
        // Signing in makes the open shop page post its address again with the session.
        PostingWebView.assertSigned(web, url);

        // A link outside the shop address is loaded plainly, with no post.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://other.example/page");
        assertEquals("http://other.example/page", shadowOf(web).getLastLoadedUrl());
        assertNull(((PostingWebView) Shadow.extract(web)).postedUrl);
        // A shop link is posted with the session instead.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://api.shop.example/shop/item/60001");
        PostingWebView.assertSigned(web, "http://api.shop.example/shop/item/60001");

        // Back returns to the shop's start address, posted signed again.
        click(mall, R.id.relative_disMall_back);
        PostingWebView.assertSigned(web, url);
        click(mall, R.id.iv_disMall_quit);
        assertTrue(mall.isFinishing());
    }

    @Test
    public void closedShopLeavesTheEventBus()
    {
        Intent intent = new Intent().putExtra("url", "http://api.shop.example/shop/car");
        // Destroy runs right after setup, so unregistering has to happen on the teardown path.
        DisMallActivity mall = Robolectric.buildActivity(DisMallActivity.class, intent).setup().destroy().get();
        assertFalse(EventBus.getDefault().isRegistered(mall));
    }
}
