/*
 * Started service that does no work of its own beyond logging its start and stop through Utils.o.
 */
package com.lanvolix.drivers.drivers.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lanvolix.drivers.drivers.tools.Utils;

/**
 * 推送通知常驻服务，由PushIntentService按推送主题启动和停止
 */
public class NotificationServices extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Utils.o("通知服务启动");
        //被系统回收后重新启动，直到收到停止的推送
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Utils.o("通知服务停止");
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so the service is driven only by start and stop
        // requests.
        return null;
    }
}
