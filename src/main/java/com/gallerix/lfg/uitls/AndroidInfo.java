package com.gallerix.lfg.uitls;

import android.content.Context;
import android.os.Build;

/**
 * Holds the one AndroidData the app reuses for every listen point; the device part is filled
 * once at app start.
 */
public class AndroidInfo {
    private static final AndroidInfo INSTANCE = new AndroidInfo();
    /**
     * Public and shared. Every listen point writes into this one object, so a field set for one
     * point stays until it is overwritten.
     */
    public AndroidData androidData = new AndroidData();

    public static AndroidInfo getInstance() {
        return INSTANCE;
    }

    public void initAppInfo(Context context) {
        androidData.setDevice(Build.MANUFACTURER + " " + Build.MODEL);
        androidData.setSystem("android " + Build.VERSION.RELEASE);
        try {
            androidData.setVersion(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
