/*
 * Base for the app's screens. onCreate makes the status bar transparent or translucent, fixes
 * portrait below Android O, sets light status-bar mode and starts the swipe-back delegate. It then
 * calls the subclass hooks initContentView and initOnCreate, in that order, and finally binds to
 * AudioService. Playback status events from the shared receiver become calls on an optional
 * OnTryListenStatusUpdate listener. onResume registers with that receiver and records this
 * activity as the application's current one, and onPause clears that record.
 */
package com.gallerix.lfg.base;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.gallerix.lfg.audio.AudioPlayerHelper;
import com.gallerix.lfg.audio.audioservice.AudioPlaybackStatusReceiver;
import com.gallerix.lfg.audio.audioservice.AudioService;
import com.gallerix.lfg.audio.audioservice.BinderToContext;
import com.gallerix.lfg.uitls.StatusBarUtilKt;

import me.yokeyword.fragmentation_swipeback.SwipeBackActivity;
import me.yokeyword.fragmentation_swipeback.core.SwipeBackActivityDelegate;

public abstract class BaseActivity extends SwipeBackActivity implements
        AudioPlaybackStatusReceiver.OnAudioStatusChangeListener {


    private SwipeBackActivityDelegate mBackActivityDelegate = new SwipeBackActivityDelegate(this);

    public AudioService mAudioService;
    public BinderToContext mMusicServiceBinder;
    private OnTryListenStatusUpdate mOnTryListenStatusListener;

    /**
     * Returns null until the binding reports a connection, and always returns null when a subclass
     * turns binding off.
     */
    public AudioService getAudioService() {
        if (isNeedBindAudioService && isServiceConnected) {
            return mAudioService;
        }
        return null;
    }

    /**
     * Read at the end of onCreate, after both subclass hooks have run, so a subclass can set it to
     * false in initContentView or initOnCreate to skip binding and receiver registration.
     */
    protected boolean isNeedBindAudioService = true;
    protected boolean isServiceConnected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // API 21 and later can draw behind a transparent status bar; API 19 and 20 can only make
        // it translucent.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        StatusBarUtilKt.statusBarLightMode(this);
        mBackActivityDelegate.onCreate(savedInstanceState);
        initContentView(savedInstanceState);
        initOnCreate();

        bindAudioService();
    }


    protected void bindAudioService() {
        if (!isNeedBindAudioService) return;
        mMusicServiceBinder = new BinderToContext(this, new BinderToContext.AudioServiceConnection() {
            @Override
            public void onServiceConnected() {
                mAudioService = mMusicServiceBinder.mService;
                // getAudioService checks this flag, so the service is exposed only from this point
                // on.
                isServiceConnected = true;
            }

            @Override
            public void onErrorDisconnection() {

            }
        });
        mMusicServiceBinder.bind();
    }


    public abstract void initContentView(Bundle savedInstanceState);

    public abstract void initOnCreate();


    @Override
    public void onPlaybackComplete(String songId, int playMode) {
        if (mOnTryListenStatusListener != null)
            mOnTryListenStatusListener.onPlayComplete(songId);
    }

    @Override
    public void onPlaybackError(String songId, int what, int extra) {
        if (mOnTryListenStatusListener != null)
            mOnTryListenStatusListener.onPlayFailed(songId);
    }

    @Override
    public void onSeekComplete(String songId, int totalDuration, int currentDuration) {

    }

    @Override
    public void onPlayingProgressUpdate(String songId, int totalDuration, int currentDuration) {
        Log.i("PlayHelper", "start22223");
        if (mOnTryListenStatusListener != null) {
            mOnTryListenStatusListener.onPlayProgressUpdate(songId, totalDuration, currentDuration);
        }
    }

    @Override
    public void onPlaybackPrepared(String songId, int duration) {

    }

    @Override
    public void onPlaybackBufferingUpdate(String songId, int percentage) {

    }

    @Override
    public void onPlaybackStatusChanged(String songId, AudioPlayerHelper.MediaPlayerStatusEnum
            status) {
        // Only STARTED and PAUSED are forwarded; every other status is dropped.
        if (status == AudioPlayerHelper.MediaPlayerStatusEnum.STARTED) {
            if (mOnTryListenStatusListener != null)
                mOnTryListenStatusListener.onPlayStart(songId);
        } else if (status == AudioPlayerHelper.MediaPlayerStatusEnum.PAUSED) {
            if (mOnTryListenStatusListener != null)
                mOnTryListenStatusListener.onPlayPaused(songId);
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Points the application at the foreground activity; onPause clears it again before
        // calling super.
        BaseApplication.getINSTANCE().mCurrActivityContext = this;
        if (isNeedBindAudioService)
            AudioPlaybackStatusReceiver.getInstance().setOnAudioStatusChangeListener(this, this);
    }

    @Override
    protected void onPause() {
        BaseApplication.getINSTANCE().mCurrActivityContext = null;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isNeedBindAudioService || mMusicServiceBinder != null) {
            mMusicServiceBinder.unBind();
            mMusicServiceBinder.destroy();
            mMusicServiceBinder = null;

        }
    }

    /**
     * Only one listener is kept: a later call replaces it, and null stops forwarding.
     */
    public void setOnTryListenStatusListener(OnTryListenStatusUpdate listener) {
        this.mOnTryListenStatusListener = listener;
    }

    public interface OnTryListenStatusUpdate {
        void onPlayComplete(String songId);

        void onPlayProgressUpdate(String songId, int totalDuration, int
                currentDuration);

        void onPlayStart(String songId);

        void onPlayPaused(String songId);

        void onPlayFailed(String songId);
    }
}
