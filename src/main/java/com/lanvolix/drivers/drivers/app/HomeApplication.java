/*
 * Starts app-wide services when the process starts. It keeps the application context in a static
 * field, prepares the Volley request queue, xUtils, the Baidu map SDK and a LocationService, and
 * registers for Umeng push with PushIntentService handling messages. It also builds a per-device
 * value from ANDROID_ID plus an install id stored in UserData, cached after the first build.
 */
package com.lanvolix.drivers.drivers.app;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;

import com.lanvolix.drivers.drivers.config.UserData;
import com.lanvolix.drivers.drivers.nets.VolleyRequest;
import com.lanvolix.drivers.drivers.service.PushIntentService;
import com.lanvolix.drivers.drivers.tools.LocationService;
import com.lanvolix.drivers.drivers.tools.Utils;
import com.baidu.mapapi.SDKInitializer;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import java.util.UUID;

import org.xutils.x;

/**
 * 应用入口，初始化各个组件
 */
public class HomeApplication extends Application {
    /**
     * Set in onCreate; the static getters return null before that.
     */
    private static Context context;
    /**
     * Built lazily on the first getDeviceValue call and reused afterwards.
     */
    private static String deviceValue;

    /**
     * A public instance field, reached through the Application object.
     */
    public LocationService locationService;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        VolleyRequest.getInstance().initRequestQueue();
        x.Ext.init(this);
        // Initialized with the application context here, before any screen can create map views.
        SDKInitializer.initialize(getApplicationContext());
        locationService = new LocationService(getApplicationContext());
        //推送：注册设备，消息交给PushIntentService处理
        PushAgent pushAgent = PushAgent.getInstance(this);
        pushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                Utils.o("推送注册成功：" + deviceToken);
            }

            @Override
            public void onFailure(String code, String message) {
                Utils.o("推送注册失败：" + code + " " + message);
            }
        });
        pushAgent.setPushIntentServiceClass(PushIntentService.class);
    }

    public static Context getAppcontext() {
        return context;
    }

    /**
     * 设备标识：ANDROID_ID加上本次安装生成的id
     */
    public static synchronized String getDeviceValue() {
        // The method is synchronized, so two threads can't both generate and store different
        // install ids.
        if (deviceValue == null) {
            String installId = UserData.getInstance().getStringByKey("install_id");
            // On a fresh install no id is stored yet, so a random UUID is generated and saved for
            // later launches to reuse.
            if (installId.isEmpty()) {
                installId = UUID.randomUUID().toString();
                UserData.getInstance().writeString("install_id", installId);
            }
            // Reads the static context, so onCreate must have run first.
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // e.g. androidId "abc" and install id "u1" give "abc-u1". A null ANDROID_ID leaves
            // only "-u1".
            deviceValue = (androidId == null ? "" : androidId) + "-" + installId;
        }
        return deviceValue;
    }
}
