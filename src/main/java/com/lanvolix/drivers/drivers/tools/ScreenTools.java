/*
 * Screen helpers: a static status bar tint for one activity, and a screen width read from the
 * application context. getScreenWidth is an instance method reached through the shared instance
 * from getInstance, and it returns pixels.
 */
package com.lanvolix.drivers.drivers.tools;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.lanvolix.drivers.drivers.app.HomeApplication;

/**
 * 屏幕相关工具
 */
public class ScreenTools {
    private static ScreenTools instance;

    public static synchronized ScreenTools getInstance() {
        if (instance == null) {
            instance = new ScreenTools();
        }
        return instance;
    }

    /**
     * 设置状态栏颜色，5.0以下不处理
     */
    public static void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // The translucent flag must be cleared and the system-bar-background flag set, or
            // setStatusBarColor has no visible effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    /**
     * 屏幕宽度，单位px
     */
    public int getScreenWidth() {
        return HomeApplication.getAppcontext().getResources().getDisplayMetrics().widthPixels;
    }
}
