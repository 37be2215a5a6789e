package com.lanvolix.drivers.drivers.activity;

import com.lanvolix.drivers.drivers.AppTest;
import com.lanvolix.drivers.drivers.bean.UserCenter;
import com.lanvolix.drivers.drivers.config.UserData;
import com.lanvolix.drivers.stub.ApiServer;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SignLoginActivityTest extends AppTest
{
    @Test
    public void weChatSignInStoresTheSessionAndLoadsTheUser()
    {
        signIn("wx-14");

        UserCenter center = UserCenter.getInstance();
        assertTrue(center.isLogin());
        assertEquals("司机wx-14", center.getUserBean().getNickname());
        String userId = UserData.getInstance().getStringByKey("user_id");
        assertEquals(ApiServer.sessionOf(userId), UserData.getInstance().getStringByKey("session_id"));
    }
}
