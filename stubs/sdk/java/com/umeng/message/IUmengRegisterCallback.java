/*
 * Stand-in for Umeng's push SDK (see PushAgent): how PushAgent.register answers the app.
 */
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}
