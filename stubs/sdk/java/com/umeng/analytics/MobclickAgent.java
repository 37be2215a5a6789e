/*
 * Stand-in for Umeng's analytics SDK (an analytics service). The real com.umeng.sdk:analytics
 * 7.5.3 cannot run under Robolectric: its com.umeng.commonsdk classes carry old bytecode that
 * fails verification once instrumented (VerifyError in UMConfigure). Only the members the app
 * calls; it reports nothing anywhere.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
