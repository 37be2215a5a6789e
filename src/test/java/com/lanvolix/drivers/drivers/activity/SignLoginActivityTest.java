/*
 * Checks WeChat sign-in through UMShareAPI: a success stores the user and the session the
 * ApiServer issued, and each of three failures keeps the sign-in screen open with its loading
 * dialog closed. failsWith builds a fresh screen, taps the WeChat button, waits for the expected
 * toast and checks the dialog and the screen.
 */
package com.lanvolix.drivers.drivers.activity;

import android.content.Intent;

import com.lanvolix.drivers.R;
import com.lanvolix.drivers.drivers.AppTest;
import com.lanvolix.drivers.drivers.bean.UserCenter;
import com.lanvolix.drivers.drivers.config.UserData;
import com.lanvolix.drivers.stub.ApiServer;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SignLoginActivityTest extends AppTest
{
    @Test
    public void weChatSignInStoresTheSessionAndLoadsTheUser()
    {
        signIn("wx-14");

        UserCenter center = UserCenter.getInstance();
        assertTrue(center.isLogin());
        // The nickname comes from the server's user record for the signed-in id.
        assertEquals("司机wx-14", center.getUserBean().getNickname());
        String userId = UserData.getInstance().getStringByKey("user_id");
        // The stored session must be the one the ApiServer issued for the stored user id.
        assertEquals(ApiServer.sessionOf(userId), UserData.getInstance().getStringByKey("session_id"));
    }

    private static void failsWith(String toast)
    {
        SignLoginActivity sign = Robolectric.buildActivity(SignLoginActivity.class, new Intent()).setup().get();
        click(sign, R.id.riv_login_weixin);
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(sign.isFinishing());
    }

    @Test
    public void cancelledRefusedOrFailedSignInClosesTheDialogAndSaysSo()
    {
        // Before any account is set, the tap ends with the cancelled toast.
        failsWith("登录已取消");
        // An account with an empty uid is refused with the parameter error.
        UMShareAPI.setAccount(SHARE_MEDIA.WEIXIN, Map.of("uid", "", "name", "司机", "iconurl", ""));
        failsWith("参数错误");
        UMShareAPI.setAccount(SHARE_MEDIA.WEIXIN, Map.of("uid", "wx-net", "name", "司机", "iconurl", ""));
        // With a valid account but the ApiServer stopped, the sign-in request itself fails.
        ApiServer.stop();
        failsWith("登录失败，请检查网络");
    }
}
