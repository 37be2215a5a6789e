/*
 * Checks the user tab in MainActivity before and after sign-in. Logged out, the avatar, settings,
 * wallet and logout rows each open SignLoginActivity. Signed in, the name and a loaded avatar
 * appear. Confirming logout clears the name, restores the default avatar and resets the logout
 * label. The second test checks that destroying the activity unregisters the tab fragments from
 * the default EventBus.
 */
package com.lanvolix.drivers.drivers.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvolix.drivers.R;
import com.lanvolix.drivers.drivers.AppTest;
import com.lanvolix.drivers.drivers.activity.MainActivity;
import com.lanvolix.drivers.drivers.activity.SignLoginActivity;
import com.lanvolix.drivers.drivers.bean.UserCenter;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class Page4MyFragmentTest extends AppTest
{
    @Test
    public void loggedOutGoesToSignInThenShowsTheUserAndLogsOutAfterConfirming()
    {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.relative_main_bottom4);
        TextView name = main.findViewById(R.id.tv_frag4_name);
        TextView logout = main.findViewById(R.id.tv_frag4_logout);
        ImageView avatar = main.findViewById(R.id.riv_frag4_avatar);
        // Waiting until the wallet row is visible lets the tab finish its first update before the
        // logged-out label is read.
        waitFor(() -> main.findViewById(R.id.linear_frag4_wallet).getVisibility() == View.VISIBLE);
        assertEquals("点击登录", logout.getText().toString());
        for (int id : new int[]{R.id.riv_frag4_avatar, R.id.linear_frag4_setting, R.id.linear_frag4_wallet, R.id.relative_frag_logout})
        {
            click(main, id);
            assertEquals(SignLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        signIn("wx-13");
        // The avatar counts as loaded only when it is a bitmap that was not made from the default
        // user mipmap.
        waitFor(() -> "司机wx-13".equals(name.getText().toString()) && avatar.getDrawable() instanceof BitmapDrawable
                && shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.mipmap.user);
        assertEquals("退出账号", logout.getText().toString());

        click(main, R.id.relative_frag_logout);
        // Logout asks first, and the positive button of the latest dialog confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_myAlert_pos).performClick();
        assertFalse(UserCenter.getInstance().isLogin());
        assertEquals("", name.getText().toString());
        assertEquals("点击登录", logout.getText().toString());
        assertEquals(R.mipmap.user, shadowOf(avatar.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aClosedScreenLeavesNoTabOnTheEventBus()
    {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        click(c.get(), R.id.relative_main_bottom4);
        // The list is copied before destroy, since the manager's own list changes as fragments are
        // removed. After opening tab 4 it holds two fragments.
        List<Fragment> tabs = new ArrayList<>(c.get().getSupportFragmentManager().getFragments());
        assertEquals(2, tabs.size());
        c.pause().stop().destroy();
        for (Fragment tab : tabs)
            assertFalse(EventBus.getDefault().isRegistered(tab));
    }
}
