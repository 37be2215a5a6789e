/*
 * Stand-in for Baidu's location SDK (a device, not served on Maven Central): the location client
 * that the app's LocationService drives. There is no positioning hardware behind it: the only
 * fix it ever reports is the one a test gives it through setFix(BDLocation). setFix keeps that
 * fix and delivers it, on the main looper, to the listeners of every started client; start()
 * delivers the kept fix, if there is one, to that client's listeners. No fix, no callback.
 *
 * The clients and the kept fix belong to one run of the app (one Application object, as one
 * process on a device): when the host has made a new Application since, they are dropped.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class LocationClient {

    private static final Object LOCK = new Object();
    /** Every client made in this run of the app. */
    private static final List<LocationClient> CLIENTS = new ArrayList<LocationClient>();
    /** The fix a test has given, or null. */
    private static BDLocation fix;
    /** The Application of the run the state above belongs to. */
    private static Object owner;

    private final List<BDAbstractLocationListener> listeners =
            new ArrayList<BDAbstractLocationListener>();
    private boolean started;

    public LocationClient(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context can not be null");
        }
        synchronized (LOCK) {
            syncOwner();
            CLIENTS.add(this);
        }
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener == null) {
            throw new IllegalStateException("please set a non-null listener");
        }
        synchronized (LOCK) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        synchronized (LOCK) {
            listeners.remove(listener);
        }
    }

    /** Starts locating; the kept fix, if any, is delivered to this client's listeners. */
    public void start() {
        BDLocation current;
        synchronized (LOCK) {
            syncOwner();
            if (started) {
                return;
            }
            started = true;
            current = fix;
        }
        if (current != null) {
            List<LocationClient> one = new ArrayList<LocationClient>();
            one.add(this);
            deliver(current, one);
        }
    }

    public void stop() {
        synchronized (LOCK) {
            started = false;
        }
    }

    public boolean isStarted() {
        synchronized (LOCK) {
            return started;
        }
    }

    /**
     * Test hook: the device's fix. Keeps it and delivers it to the listeners of every started
     * client (on the main looper); null forgets the kept fix and delivers nothing.
     */
    public static void setFix(BDLocation location) {
        List<LocationClient> targets;
        synchronized (LOCK) {
            syncOwner();
            fix = location;
            if (location == null) {
                return;
            }
            targets = new ArrayList<LocationClient>(CLIENTS);
        }
        deliver(location, targets);
    }

    /** Posts the fix to the main looper; there it goes to the clients still started then. */
    private static void deliver(final BDLocation location, final List<LocationClient> targets) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<BDAbstractLocationListener> calls = new ArrayList<BDAbstractLocationListener>();
                synchronized (LOCK) {
                    for (LocationClient client : targets) {
                        if (client.started && CLIENTS.contains(client)) {
                            calls.addAll(client.listeners);
                        }
                    }
                }
                for (BDAbstractLocationListener listener : calls) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    /** Drops the clients and fix of an earlier run of the app. Call holding LOCK. */
    private static void syncOwner() {
        Object app = currentApplication();
        if (app != owner) {
            for (LocationClient client : CLIENTS) {
                client.started = false;
            }
            CLIENTS.clear();
            fix = null;
            owner = app;
        }
    }

    /** The process's Application (framework's ActivityThread), or null if it cannot be read. */
    private static Object currentApplication() {
        try {
            Method m = Class.forName("android.app.ActivityThread").getMethod("currentApplication");
            return m.invoke(null);
        } catch (Throwable t) {
            return null;
        }
    }
}
