/*
 * Listens for screen-off broadcasts on behalf of a context. When that context is the AudioService,
 * it is playing and no lock screen is showing, the receiver opens LockScreenActivity. Callers
 * create it with the static factory, call registerReceiver, and call unregisterReceiver on the
 * same instance when done.
 */
package com.gallerix.lfg.audio.lockscreeen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.gallerix.lfg.audio.audioservice.AudioService;
import com.gallerix.lfg.base.BaseApplication;

public class LockScreenEventReceiver extends BroadcastReceiver{
    private Context mContext;

    public static LockScreenEventReceiver getLockScreenEventReceiver(Context context){
        // Returns null for a null context, so callers must check the result.
        if (context == null) return null;
        return new LockScreenEventReceiver(context);
    }
    private LockScreenEventReceiver(Context context){
        this.mContext = context;
    }

    /**
     * register receiver
     */
    public void registerReceiver(){
        // Without a context there is nothing to register with, so the call returns silently.
        if (mContext == null)return;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        mContext.registerReceiver(this, intentFilter);
    }

    /**
     * unregister receiver
     */
    public void unregisterReceiver(){
        if (mContext == null)return;
        mContext.unregisterReceiver(this);
    }

    public Context getContext(){
        return mContext;
    }
    public void setContext(Context context){
        this.mContext = context;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        // Only screen-off broadcasts are registered for; while the service plays and no lock screen
        // shows, it opens one.
        if (intent == null||intent.getAction() == null)return;
        if (mContext == null)return;
        if (!Intent.ACTION_SCREEN_OFF.equals(intent.getAction()) || BaseApplication.isLockScreenShowing) return;
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service context
        // rather than from an activity.
        if (mContext instanceof AudioService && ((AudioService) mContext).isPlaying())
            mContext.startActivity(new Intent(mContext, LockScreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

    }
}
