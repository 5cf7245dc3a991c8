// Stand-in for the Umeng share SDK (not served by any registry; a sign-in service, not rebuilt):
// keeps the WeChat app keys the app configures.
package com.umeng.socialize;

public class PlatformConfig {
    static String weixinAppId, weixinAppSecret;

    public static void setWeixin(String appId, String appSecret) {
        weixinAppId = appId;
        weixinAppSecret = appSecret;
    }
}
