// Stand-in for the Umeng share SDK (not served by any registry; a sign-in service, not rebuilt):
// the platforms the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * Only WEIXIN here; the real enum also lists other platforms such as QQ.
     */
    WEIXIN
}
