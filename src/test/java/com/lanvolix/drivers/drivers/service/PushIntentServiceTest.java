/*
 * Tests that a push message carrying a topic makes PushIntentService start or stop
 * NotificationServices, depending on whether the ActivityManager lists NotificationServices as
 * running. The helper push delivers the message through PushAgent.deliver and checks that
 * PushIntentService was started. It then runs that service under Robolectric and drains its looper
 * before destroying it. The test reads the application's shadow queues of started and stopped
 * services after each push.
 */
package com.lanvolix.drivers.drivers.service;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.lanvolix.drivers.drivers.AppTest;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PushIntentServiceTest extends AppTest
{
    /** The push stand-in delivers the topic; the service it starts runs as the device would run it. */
    private static void push(String topic)
    {
        // The custom field is a JSON string inside the JSON body, so its quotes are escaped twice;
        // push("other") sends the topic "appName:other".
        PushAgent.deliver("{\"body\":{\"custom\":\"{\\\"topic\\\":\\\"appName:" + topic + "\\\"}\"}}");
        // A delivery that started no service gives null here, and the test fails with a
        // NullPointerException on the next line.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PushIntentService.class.getName(), intent.getComponent().getClassName());
        // Runs onCreate, then onStartCommand with flags 0 and start id 1.
        ServiceController<PushIntentService> service = Robolectric.buildService(PushIntentService.class, intent).create().startCommand(0, 1);
        // The looper is read from the service's mServiceLooper field by reflection; idling it runs
        // the work queued there, so the service's start or stop request is recorded before the
        // caller asserts.
        shadowOf((Looper) ReflectionHelpers.getField(service.get(), "mServiceLooper")).idle();
        // Ends this instance, so each push builds a fresh service.
        service.destroy();
    }

    @Test
    public void topicsStartAndStopTheNotificationService()
    {
        Application app = RuntimeEnvironment.getApplication();
        // The getNext calls take entries off the shadow's queues, so each assertion sees only what
        // the latest push added.
        ShadowApplication shadow = shadowOf(app);
        push("startService");
        assertEquals(NotificationServices.class.getName(), shadow.getNextStartedService().getComponent().getClassName());
        push("stopService");
        // While NotificationServices is not listed as running, stopService stops nothing.
        assertNull(shadow.getNextStoppedService());

        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, NotificationServices.class);
        // From here the ActivityManager reports NotificationServices as running, and the same
        // topics must give the opposite results.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        push("startService");
        assertNull(shadow.getNextStartedService());
        push("stopService");
        assertEquals(NotificationServices.class.getName(), shadow.getNextStoppedService().getComponent().getClassName());
        // Any other topic neither starts nor stops a service.
        push("other");
        assertNull(shadow.getNextStartedService());
        assertNull(shadow.getNextStoppedService());
    }
}
