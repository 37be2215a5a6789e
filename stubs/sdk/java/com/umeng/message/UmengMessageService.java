/*
 * Stand-in for Umeng's push SDK (a push service; the real com.umeng.sdk:push 4.2.0 is built on
 * com.umeng.commonsdk, which fails verification under Robolectric, see MobclickAgent). A pushed
 * message reaches the service as an intent whose "body" extra is the message JSON, and goes to
 * onMessage as the real service hands it on.
 */
package com.umeng.message;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class UmengMessageService extends IntentService {

    public UmengMessageService() {
        super("UmengMessageService");
    }

    public abstract void onMessage(Context context, Intent intent);

    @Override
    protected void onHandleIntent(Intent intent) {
        onMessage(this, intent);
    }
}
