/*
 * Receives push messages from the Umeng SDK and uses their custom payload to start or stop
 * NotificationServices. onMessage parses the intent's body extra into a UMessage, reads the topic
 * field from the message's custom JSON and reports the message to UTrack as clicked. For the topic
 * appName:startService it starts the service only if isServiceRunning does not find it, and for
 * appName:stopService it stops the service only if found. Any parsing failure, such as a missing
 * body or a custom string without a topic, is caught and printed, so that message causes no
 * action.
 */
package com.lanvolix.drivers.drivers.service;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lanvolix.drivers.drivers.app.HomeApplication;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageService;
import com.umeng.message.entity.UMessage;

import java.util.List;

import org.json.JSONObject;

public class PushIntentService extends UmengMessageService {


    @Override
    public void onMessage(Context context, Intent intent) {
        try {

            //消息体在 body 中
            String message = intent.getStringExtra("body");
            UMessage msg = new UMessage(new JSONObject(message));

            System.out.println("message:" + message);
            System.out.println("uMessage:" + msg);
            // msg.custom must itself be JSON text, otherwise this constructor throws and the
            // message is dropped.
            JSONObject jsonObject = new JSONObject(msg.custom);

            boolean isClick = true;
            // getString throws JSONException when topic is absent, so such a message ends in the
            // catch before any tracking.
            String topic = jsonObject.getString("topic");
            System.out.println("接受消息：" + topic);
            if (isClick) {
                UTrack.getInstance(HomeApplication.getAppcontext()).trackMsgClick(msg);
                System.out.println("点击了消息：：：" + isClick);
            }
            else {
                UTrack.getInstance(HomeApplication.getAppcontext()).trackMsgDismissed(msg);
                System.out.println("未点击了消息：：：" + isClick);
            }
            if(topic!=null&&topic.equals("appName:startService"))
            {
                // Checking first means a repeated start push does not deliver another start
                // command to a service already running.
                boolean serviceRunning=isServiceRunning(context, NotificationServices.class.getName());
                if(!serviceRunning)
                {
                    Intent i = new Intent();
                    i.setClass(context, NotificationServices.class);
                    context.startService(i);
                }
            }else if(topic!=null&&topic.equals("appName:stopService"))
            {
                boolean serviceRunning=isServiceRunning(context, NotificationServices.class.getName());
                if(serviceRunning)
                {
                    Intent i = new Intent();
                    i.setClass(context, NotificationServices.class);
                    context.stopService(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Scans the running services for an entry whose class name equals className and whose package
     * equals this app's, so a same-named class in another app does not count; Integer.MAX_VALUE
     * asks for every entry.
     */
    public static boolean isServiceRunning(Context mContext,String className) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager)
                mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList
                = activityManager.getRunningServices(Integer.MAX_VALUE);
        // A null or empty list means nothing matches, so the answer is false without scanning.
        if (serviceList == null || !(serviceList.size()>0)) {
            return false;
        }
        for (int i=0; i<serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(className)
                    && TextUtils.equals(serviceList.get(i).service.getPackageName(), mContext.getPackageName())) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }
}
