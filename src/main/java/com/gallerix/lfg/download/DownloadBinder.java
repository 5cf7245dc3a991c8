/*
 * Hands a bound client the DownloadService instance itself, so calls on it are plain in-process
 * method calls.
 */
package com.gallerix.lfg.download;

import android.os.Binder;

import com.gallerix.lfg.uitls.LogUtils;

public class DownloadBinder extends Binder {

    public static final String TAG = LogUtils.makeLogTag(DownloadBinder.class);

    public DownloadService mService;

    public DownloadBinder(DownloadService service) {
        LogUtils.loggerDebug(TAG, "binder create");
        mService = service;
    }

    public DownloadService getDownloadService() {
        return mService;
    }
}
