/*
 * Stand-in for Umeng's share/sign-in SDK (a sign-in service, not served on Maven Central): the
 * callbacks of a sign-in (authorisation or profile request), as SignLoginActivity implements
 * them; UMShareAPI calls them on the main thread.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public interface UMAuthListener {

    void onStart(SHARE_MEDIA platform);

    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

    void onError(SHARE_MEDIA platform, int action, Throwable t);

    void onCancel(SHARE_MEDIA platform, int action);
}
