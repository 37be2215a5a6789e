/*
 * Submits a road-condition report and checks what follows: the report screen closes, the road
 * tab's location service is started again, and a rejected session logs the user out. open passes a
 * road name and a "lat,long" extra, stores the kind RadioGroup in the kinds field and waits until
 * all five options have been added, since they arrive after setup.
 */
package com.lanvolix.drivers.drivers.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanvolix.drivers.R;
import com.lanvolix.drivers.drivers.AppTest;
import com.lanvolix.drivers.drivers.app.HomeApplication;
import com.lanvolix.drivers.drivers.bean.UserCenter;
import com.lanvolix.drivers.drivers.tools.LocationService;
import com.lanvolix.drivers.stub.ApiServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RoadAccidentActivityTest extends AppTest
{
    /**
     * Set by open, so each test must call open before touching it.
     */
    private RadioGroup kinds;

    private RoadAccidentActivity open()
    {
        Intent intent = new Intent().putExtra("road", "世纪大道").putExtra("lanlong", "31.2,121.5");
        RoadAccidentActivity acc = Robolectric.buildActivity(RoadAccidentActivity.class, intent).setup().get();
        kinds = acc.findViewById(R.id.rg_roadAcc_type);
        waitFor(() -> kinds.getChildCount() == 5);
        return acc;
    }

    @Test
    public void reportIsSentAndTheRoadTabRelocates()
    {
        signIn("acc-10");
        // The road tab is opened and the main screen paused, which leaves the location service
        // stopped, so the later isStart check shows that the report started it again.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        click(main.get(), R.id.relative_main_bottom2);
        main.pause();
        LocationService location = ((HomeApplication) main.get().getApplication()).locationService;
        assertFalse(location.isStart());
        RoadAccidentActivity acc = open();
        assertEquals("世纪大道", ((TextView) acc.findViewById(R.id.tv_roadAcc_address)).getText().toString());
        // The third option is the congestion kind, which is checked by its label before it is
        // used.
        RadioButton jam = (RadioButton) kinds.getChildAt(2);
        assertEquals("拥堵", jam.getText().toString());
        jam.performClick();
        ((EditText) acc.findViewById(R.id.et_roadAcc_content)).setText("两车道排队");
        click(acc, R.id.tv_roadAcc_submit);
        waitFor(acc::isFinishing);
        // showedToast looks at every toast shown, because the success toast is followed by the
        // relocating toast, which is the latest.
        assertTrue(ShadowToast.showedToast("上报成功"));
        assertEquals("正在重新获取位置", ShadowToast.getTextOfLatestToast());
        assertTrue(location.isStart());
    }

    @Test
    public void noKindIsRefusedAndAnInvalidSessionLogsOut()
    {
        signIn("acc-4111");
        RoadAccidentActivity acc = open();
        // Submitting without a kind is refused at once and the screen stays open.
        click(acc, R.id.tv_roadAcc_submit);
        assertEquals("请选择路况类型", ShadowToast.getTextOfLatestToast());
        assertFalse(acc.isFinishing());

        // After ApiServer.reset the submit is answered with the reply that finishes the screen,
        // shows the re-login toast and signs the user out.
        ApiServer.reset();
        kinds.getChildAt(0).performClick();
        click(acc, R.id.tv_roadAcc_submit);
        waitFor(acc::isFinishing);
        assertEquals("数据错误，请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(UserCenter.getInstance().isLogin());
    }
}
