/*
 * Stand-in for Umeng's share/sign-in SDK (a sign-in service, not served on Maven Central): the
 * platforms SignLoginActivity signs in with.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * Only these two platforms; Umeng's enum lists many more.
     */
    QQ,
    WEIXIN
}
