/*
 * Tracks open activities in one shared instance so that AppExit can finish all of them at once.
 * Activities must be registered with addActivity to be closed later, and the weak set lets
 * destroyed ones drop out without explicit removal.
 */
package com.lanvolix.drivers.drivers.tools;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 记录打开的Activity，退出应用时统一关闭
 */
public class AppManager {
    private static AppManager instance;
    //弱引用保存，已销毁的Activity会被回收
    private Set<Activity> activities = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());

    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * 关闭所有记录的Activity
     */
    public void AppExit(Context context) {
        // Iterates over a copy, so the loop is not disturbed if the weak map drops collected
        // entries while it runs.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Clearing forgets the finished activities at once instead of waiting for garbage
        // collection.
        activities.clear();
    }
}
