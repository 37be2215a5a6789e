/*
 * Stand-in for Umeng's share/sign-in SDK (a sign-in service, not served on Maven Central): the
 * entry point SignLoginActivity uses to sign in with WeChat or QQ. No platform app is behind
 * it: a platform signs in only with an account a test gave it through
 * setAccount(SHARE_MEDIA, Map); otherwise the user is taken to have backed out (onCancel).
 * Like the real SDK it answers asynchronously: onStart, then onComplete (with the test's
 * account map, e.g. uid, name, iconurl) or onCancel, each posted to the main looper.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

public class UMShareAPI {

    /** The action numbers passed to the listener: authorisation, profile request. */
    private static final int ACTION_AUTHORIZE = 0;
    private static final int ACTION_GET_PROFILE = 2;

    private static final Object LOCK = new Object();
    private static final Map<SHARE_MEDIA, Map<String, String>> ACCOUNTS =
            new EnumMap<SHARE_MEDIA, Map<String, String>>(SHARE_MEDIA.class);
    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new UMShareAPI();
            }
            return instance;
        }
    }

    /**
     * Test hook: the account the platform signs in as (the map handed to onComplete), or null
     * for none (the platform then answers cancel).
     */
    public static void setAccount(SHARE_MEDIA platform, Map<String, String> account) {
        synchronized (LOCK) {
            if (account == null) {
                ACCOUNTS.remove(platform);
            } else {
                ACCOUNTS.put(platform, account);
            }
        }
    }

    /** Asks the platform to authorise this app for the signed-in account. */
    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, ACTION_AUTHORIZE, listener);
    }

    /** Asks the platform for the signed-in account's profile (uid, name, iconurl, ...). */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, ACTION_GET_PROFILE, listener);
    }

    /**
     * The real SDK hands the result of the platform app's screen on here. This stand-in never
     * leaves the app's screen (it answers in-process), so there is never a result to hand on.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * The real SDK saves a sign-in in progress here, for an activity re-created while the
     * platform app is in front. This stand-in's sign-ins never leave the app: nothing to save.
     */
    public void onSaveInstanceState(Bundle outState) {
    }

    private void answer(final SHARE_MEDIA platform, final int action,
                        final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        final Map<String, String> account;
        synchronized (LOCK) {
            account = platform == null ? null : ACCOUNTS.get(platform);
        }
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (account != null) {
                            listener.onComplete(platform, action, account);
                        } else {
                            listener.onCancel(platform, action);
                        }
                    }
                });
            }
        });
    }
}
