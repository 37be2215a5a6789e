/*
 * Stand-in for Umeng's push SDK (see UmengMessageService): the agent the app starts push with.
 * There is no push server behind it: register() gives the device a token made here, and a test
 * takes the server's place with deliver(String), which starts the service class the app named in
 * setPushIntentServiceClass with the message JSON as its "body" extra, as the SDK hands a message
 * on. Before the app has registered and named its service, nothing is delivered.
 */
package com.umeng.message;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;

    private final Context context;
    private boolean registered;
    private Class<? extends UmengMessageService> serviceClass;

    private PushAgent(Context context) {
        this.context = context;
    }

    /** One agent a run of the app (its Application context). */
    public static synchronized PushAgent getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new PushAgent(app);
        }
        return instance;
    }

    public synchronized void register(IUmengRegisterCallback callback) {
        registered = true;
        // The callback runs on the caller's thread before register returns, while Umeng's agent
        // answers later, once its server has replied.
        callback.onSuccess(UUID.randomUUID().toString().replace("-", ""));
    }

    public synchronized void setPushIntentServiceClass(Class<? extends UmengMessageService> serviceClass) {
        this.serviceClass = serviceClass;
    }

    /** Test hook, in the push server's place: pushes one message to the registered app. */
    public static void deliver(String message) {
        PushAgent agent;
        synchronized (PushAgent.class) {
            agent = instance;
        }
        if (agent == null) {
            return;
        }
        synchronized (agent) {
            if (!agent.registered || agent.serviceClass == null) {
                return;
            }
            agent.context.startService(new Intent(agent.context, agent.serviceClass).putExtra("body", message));
        }
    }
}
