package com.lanvolix.drivers.drivers.activity;

import android.content.Intent;
import android.widget.TextView;

import com.lanvolix.drivers.R;
import com.lanvolix.drivers.drivers.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class BaseActivityTest extends AppTest
{
    @Test
    public void productShareHandsTitleTextAndUrlToTheShareSheet()
    {
        DetailsActivity a = Robolectric.buildActivity(DetailsActivity.class, new Intent().putExtra("num_iid", "60001")).setup().get();
        TextView title = a.findViewById(R.id.tv_detailsAct_description);
        waitFor(() -> title.getText().length() > 0);
        click(a, R.id.relative_detail_share);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("分享标题", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("车载手机支架 出风口款 http://www.share.example/uploads/testapp.apk", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
