package com.lanvolix.drivers.drivers.service;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.lanvolix.drivers.drivers.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.Collections;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PushIntentServiceTest extends AppTest
{
    private static void push(String topic)
    {
        Intent intent = new Intent().putExtra("body", "{\"body\":{\"custom\":\"{\\\"topic\\\":\\\"appName:" + topic + "\\\"}\"}}");
        PushIntentService service = Robolectric.buildService(PushIntentService.class, intent).create().get();
        service.onMessage(service, intent);
    }

    @Test
    public void topicsStartAndStopTheNotificationService()
    {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadow = shadowOf(app);
        push("startService");
        assertEquals(NotificationServices.class.getName(), shadow.getNextStartedService().getComponent().getClassName());
        push("stopService");
        assertNull(shadow.getNextStoppedService());

        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, NotificationServices.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        push("startService");
        assertNull(shadow.getNextStartedService());
        push("stopService");
        assertEquals(NotificationServices.class.getName(), shadow.getNextStoppedService().getComponent().getClassName());
    }
}
