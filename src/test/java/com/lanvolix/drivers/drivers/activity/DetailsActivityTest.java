/*
 * Checks the product details screen for one product id: the shown fields, the recommendation list,
 * coupon and buy links, copying on long press, sharing, and opening a recommended product; an
 * unknown id must toast the server's error.
 */
package com.lanvolix.drivers.drivers.activity;

import android.content.*;
import android.widget.*;

import com.lanvolix.drivers.R;
import com.lanvolix.drivers.drivers.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class DetailsActivityTest extends AppTest
{
    @Test
    public void showsProductAndRecommendationsAndOpensLinks()
    {
        DetailsActivity d = Robolectric.buildActivity(DetailsActivity.class, new Intent().putExtra("num_iid", "60002")).setup().get();
        ListView rec = d.findViewById(R.id.lv_details_recommend);
        TextView title = d.findViewById(R.id.tv_detailsAct_description);
        // The recommendations and the title arrive separately, so the wait covers both.
        waitFor(() -> rec.getAdapter() != null && title.length() > 0);
        assertEquals("　汽车座椅腰靠 记忆棉", title.getText().toString());
        assertEquals("¥  33.90", ((TextView) d.findViewById(R.id.tv_detailsAct_pro_price)).getText().toString());
        assertEquals("15", ((TextView) d.findViewById(R.id.tv_detailsAct_cou)).getText().toString());
        assertEquals(10, rec.getCount());
        // The coupon text and the buy area both open WebActivity with the same coupon address.
        click(d, R.id.tv_detailsAct_cou);
        Intent web = shadowOf(d).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://api.shop.example/shop/coupon/60002", web.getStringExtra("url"));
        click(d, R.id.relative_detail_buys);
        assertEquals("http://api.shop.example/shop/coupon/60002", shadowOf(d).getNextStartedActivity().getStringExtra("url"));
        // A long press copies the title as shown, leading full-width space included.
        title.performLongClick();
        assertEquals("　汽车座椅腰靠 记忆棉", ((ClipboardManager) d.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
        click(d, R.id.relative_detail_share);
        // The started intent wraps the actual share intent in its EXTRA_INTENT extra.
        Intent share = shadowOf(d).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("分享标题", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared text uses the title without the leading space, followed by a download
        // address.
        assertEquals("汽车座椅腰靠 记忆棉 http://www.share.example/uploads/testapp.apk", share.getStringExtra(Intent.EXTRA_TEXT));
        // Position 2 of the recommendations is expected to open product 60003.
        rec.performItemClick(null, 2, 2);
        assertEquals("60003", shadowOf(d).getNextStartedActivity().getStringExtra("num_iid"));
    }

    @Test
    public void unknownProductShowsTheError()
    {
        Robolectric.buildActivity(DetailsActivity.class, new Intent().putExtra("num_iid", "1")).setup();
        waitFor(() -> "错误：商品不存在".equals(ShadowToast.getTextOfLatestToast()));
    }
}
