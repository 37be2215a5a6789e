/*
 * Checks what the user center does when the server no longer knows the session on a user-info
 * request. It posts a LOG_OUT LoginEvent on the default EventBus and blanks the is_login, user_id
 * and session_id keys. The test class subscribes itself to collect those events.
 */
package com.lanvolix.drivers.drivers.bean;

import com.lanvolix.drivers.drivers.AppTest;
import com.lanvolix.drivers.drivers.config.UserData;
import com.lanvolix.drivers.drivers.nets.event.LoginEvent;
import com.lanvolix.drivers.stub.ApiServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

public class UserCenterTest extends AppTest
{
    private final List<LoginEvent> events = new ArrayList<>();

    @Subscribe
    public void on(LoginEvent event)
    {
        events.add(event);
    }

    @Test
    public void aSessionTheServerNoLongerKnowsLogsOut()
    {
        signIn("wx-4111");
        // Resetting the server after sign-in drops its record of this session.
        ApiServer.reset();
        // Registered after signIn, so only events caused by requestUserInfo are collected.
        EventBus.getDefault().register(this);
        UserCenter.getInstance().requestUserInfo();
        waitFor(() -> !events.isEmpty());
        assertEquals(LoginEvent.EventCode.LOG_OUT, events.get(0).getEventCode());
        assertFalse(UserCenter.getInstance().isLogin());
        for (String key : new String[]{"is_login", "user_id", "session_id"})
            assertEquals("", UserData.getInstance().getStringByKey(key));
    }
}
