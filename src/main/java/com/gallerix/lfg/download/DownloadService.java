/*
 * Android service that exists so clients can bind and reach it through DownloadBinder; its
 * lifecycle methods only log and defer to the base class.
 */
package com.gallerix.lfg.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.gallerix.lfg.uitls.LogUtils;

/**
 * 负责下载的service
 */
public class DownloadService extends Service {


    public static final String TAG = LogUtils.makeLogTag(DownloadService.class);


    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.loggerDebug(TAG, "service created");
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.loggerDebug(TAG, " onBind ");
        // Each onBind call builds a new binder wrapping this instance, and the cast in
        // DownloadServiceBindToContext requires the client to run in the same process.
        return new DownloadBinder(this);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.loggerDebug(TAG, "onStartCommand ");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtils.loggerDebug(TAG, "onUnbind ");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {

        LogUtils.loggerDebug(TAG, "onDestroy");
        super.onDestroy();
    }
}
