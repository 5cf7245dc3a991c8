// Stand-in for the Umeng share SDK (not served by any registry; a sign-in service, not rebuilt):
// third-party sign-in is not available, so every sign-in request reports an error.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    private static UMShareAPI sInstance;

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) sInstance = new UMShareAPI();
        return sInstance;
    }

    /** Nothing is ever started for a result here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Posts listener.onError on the main thread. */
    public void doOauthVerify(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (listener == null) return;
        // Always reports an error here, unlike the real SDK, which opens the platform's sign-in
        // instead.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(platform, 0, new Throwable("WeChat sign-in is not available on this device"));
            }
        });
    }
}
