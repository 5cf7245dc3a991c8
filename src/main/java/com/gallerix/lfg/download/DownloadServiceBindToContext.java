/*
 * Binds a context to DownloadService and forwards the connection events to a
 * DownloadServiceConnection, passing on the service object itself. bind and unbind must be paired
 * on the same instance, and isBound guards unbind so that it calls unbindService at most once per
 * bind.
 */
package com.gallerix.lfg.download;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.gallerix.lfg.uitls.LogUtils;

public class DownloadServiceBindToContext implements ServiceConnection {


    public static final String TAG = LogUtils.makeLogTag(DownloadServiceBindToContext.class);
    private final Context mContext;
    private boolean isBound = false;
    private DownloadServiceConnection mConnector;


    public interface DownloadServiceConnection {
        void onServiceConnected(DownloadService mService);

        void onServiceDisconnected();

    }
    public DownloadServiceBindToContext(Context context, DownloadServiceConnection connection) {
        mContext = context;
        this.mConnector = connection;
    }

    public void bind() {
        if (mContext == null) {
            return;
        }
        Intent intent = new Intent(mContext, DownloadService.class);
        mContext.bindService(intent, this, Context.BIND_AUTO_CREATE);
        // Set as soon as the request is made, before onServiceConnected, so unbind works even if
        // the connection never completes.
        isBound = true;
        LogUtils.loggerDebug(TAG, "bind service");
    }

    public void unbind() {

        if (mContext == null || !isBound) {
            return;
        }
        mContext.unbindService(this);
        isBound = false;
        LogUtils.loggerDebug(TAG, "unbind service");
    }


    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {

        // Works only for a binder from DownloadService in this process; any other binder makes
        // this cast throw.
        DownloadBinder binder = (DownloadBinder) iBinder;
        isBound = true;

        if (mConnector != null) {
            mConnector.onServiceConnected(binder.getDownloadService());
        }
        LogUtils.loggerDebug(TAG, "service connected");
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        // After a disconnect the flag is false, so a later unbind returns without calling
        // unbindService.
        isBound = false;
        if (mConnector != null) {
            mConnector.onServiceDisconnected();
        }
        LogUtils.loggerDebug(TAG, "error service disconnected");
    }
}
