/*
 * Passes audio playback updates, sent as local broadcasts, on to up to two listeners: a UI
 * listener and a service listener. A sender puts a PlaybackStatusMessage under MESSAGE_KEY and one
 * of four type codes under MESSAGE_TYPE into an intent with the playback action. onReceive reads
 * both and routes the update by type. Progress, buffering and seek updates go only to the UI
 * listener, while status updates are mapped to a player status enum and reach both listeners. The
 * single instance comes from getInstance and must be registered before it receives anything.
 */
package com.gallerix.lfg.audio.audioservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.gallerix.lfg.audio.AudioPlayerHelper;
import com.gallerix.lfg.base.BaseApplication;
import com.gallerix.lfg.uitls.LogUtils;

/**
 * 广播接收，用于接收音频状态改变
 */

public class AudioPlaybackStatusReceiver extends BroadcastReceiver {
    /**
     * Progress, seek and buffering callbacks reach only the UI listener; the other four are driven
     * by status messages and reach both listeners. Each path is passed on exactly as the sender
     * put it in the message.
     */
    public interface OnAudioStatusChangeListener {
        void onPlayingProgressUpdate(String path, int currentTime, int totalTime);
        void onSeekComplete(String path, int currentTime, int totalTime);
        void onPlaybackStatusChanged(String path, AudioPlayerHelper.MediaPlayerStatusEnum status);
        void onPlaybackComplete(String path, int duration);
        void onPlaybackError(String path, int what, int extra);
        void onPlaybackPrepared(String path, int duration);

        void onPlaybackBufferingUpdate(String path, int percent);
    }

    /**
     * The receiver filters on this action; a sender must use it with the same local broadcast
     * manager for the intent to arrive.
     */
    public final static String ACTION_PLAYBACK_STATUS_BROADCAST_RECEIVER = "com.gallerix.imguider.playbackstatus";
    /**
     * Extra key for the int message type; when the extra is missing it reads as -1 and the
     * broadcast is dropped.
     */
    public final static String MESSAGE_TYPE = "message_type";
    /**
     * Type codes carried under MESSAGE_TYPE. Any other value of 0 or more passes the gate in
     * onReceive but matches no case and is ignored.
     */
    final public static int UPDATE_PLAYBACK_STATUS_KEY = 1;
    final public static int UPDATE_PLAYBACK_PROGRESS_KEY = 2;
    final public static int UPDATE_PLAYBACK_BUFFERING_KEY = 3;
    final public static int UPDATE_PLAYBACK_SEEK_KEY = 4;
    /**
     * Extra key under which the Parcelable PlaybackStatusMessage travels.
     */
    final public static String MESSAGE_KEY = "message_key";
    public static final String TAG = LogUtils.makeLogTag(AudioPlaybackStatusReceiver.class);

    /**
     * Carries one update, and which fields matter depends on its type: progress and duration for
     * progress and seek, buffering for buffering, and status, duration, error and error_extra for
     * status updates. The fields are package-visible, so classes in this package can set them
     * directly.
     */
    public static class PlaybackStatusMessage implements Parcelable {
        String playPath;

        public String getPlayPath() {
            return playPath;
        }

        public void setPlayPath(String playPath) {
            this.playPath = playPath;
        }

        public PlaybackStatusMessage() {
        }

        /**
         * updateStatus matches this number against MediaPlayerStatusEnum.mCode; a code that
         * matches nothing drops the whole update.
         */
        int status;
        int playProgress;
        int buffering;
        int duration;
        int error;
        int error_extra;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getPlayProgress() {
            return playProgress;
        }

        public void setPlayProgress(int playProgress) {
            this.playProgress = playProgress;
        }

        public int getBuffering() {
            return buffering;
        }

        public void setBuffering(int buffering) {
            this.buffering = buffering;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public int getError() {
            return error;
        }

        public void setError(int error) {
            this.error = error;
        }

        public int getError_extra() {
            return error_extra;
        }

        public void setError_extra(int error_extra) {
            this.error_extra = error_extra;
        }

        @Override
        public String toString() {
            return "PlaybackStatusMessage{" +
                    "playPath='" + playPath + '\'' +
                    ", status=" + status +
                    ", playProgress=" + playProgress +
                    ", buffering=" + buffering +
                    ", duration=" + duration +
                    ", error=" + error +
                    ", error_extra=" + error_extra +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order here must match the Parcel constructor below: the path first, then the six
            // ints in field order. Reordering either side corrupts every field read after the
            // change.
            dest.writeString(this.playPath);
            dest.writeInt(this.status);
            dest.writeInt(this.playProgress);
            dest.writeInt(this.buffering);
            dest.writeInt(this.duration);
            dest.writeInt(this.error);
            dest.writeInt(this.error_extra);
        }

        protected PlaybackStatusMessage(Parcel in) {
            this.playPath = in.readString();
            this.status = in.readInt();
            this.playProgress = in.readInt();
            this.buffering = in.readInt();
            this.duration = in.readInt();
            this.error = in.readInt();
            this.error_extra = in.readInt();
        }

        public static final Creator<PlaybackStatusMessage> CREATOR = new Creator<PlaybackStatusMessage>() {
            @Override
            public PlaybackStatusMessage createFromParcel(Parcel source) {
                return new PlaybackStatusMessage(source);
            }

            @Override
            public PlaybackStatusMessage[] newArray(int size) {
                return new PlaybackStatusMessage[size];
            }
        };
    }


    /**
     * Created lazily. Because the constructor is private, this is the only object that
     * registerReceiver and unregisterReceiver hand to the broadcast manager.
     */
    private static AudioPlaybackStatusReceiver mInstance;
    private volatile int registerCount = 0;
    private OnAudioStatusChangeListener mStatusListener;
    private OnAudioStatusChangeListener mServiceStatusListener;

    private AudioPlaybackStatusReceiver() {
    }
    /**
     * Synchronized so that concurrent first calls create only one receiver.
     */
    public static synchronized AudioPlaybackStatusReceiver getInstance() {
        if (mInstance == null) {
            mInstance = new AudioPlaybackStatusReceiver();
        }
        return mInstance;
    }

    /**
     * Registers with the process-local LocalBroadcastManager, so only broadcasts sent through that
     * manager with the playback action arrive here.
     */
    public void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_PLAYBACK_STATUS_BROADCAST_RECEIVER);
        LocalBroadcastManager.getInstance(BaseApplication.getINSTANCE()).registerReceiver(mInstance, filter);
        registerCount++;
    }

    /**
     * Pairs with registerReceiver; registerCount goes down whether or not a registration was
     * active.
     */
    public void unregisterReceiver() {
        LocalBroadcastManager.getInstance(BaseApplication.getINSTANCE()).unregisterReceiver(mInstance);
        registerCount--;
    }

    /**
     * Replaces the UI listener, and passing null stops every update except status changes. The
     * second argument is used only to log its class and must be non-null, because getClass is
     * called on it in both branches.
     */
    public void setOnAudioStatusChangeListener(OnAudioStatusChangeListener listener, Object o) {

        if (listener != null) {
            LogUtils.loggerDebug(TAG, listener.getClass() +" ：监听器类型" + o.getClass());
        } else {
            LogUtils.loggerDebug(TAG, "null ：监听器类型" + o.getClass());
        }

        this.mStatusListener = listener;
    }

    public OnAudioStatusChangeListener getStatusListener() {
        return mStatusListener;
    }

    public OnAudioStatusChangeListener getServiceStatusListener() {
        return mServiceStatusListener;
    }

    /**
     * The service listener gets only status, prepared, complete and error callbacks, and gets them
     * even while the UI listener is null.
     */
    public void setServiceStatusListener(OnAudioStatusChangeListener listener) {
        this.mServiceStatusListener = listener;
    }

    /**
     * Nothing is dispatched unless the message and a type of 0 or more are present; while the UI
     * listener is null only status changes go on, to the service listener.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        PlaybackStatusMessage message = intent.getParcelableExtra(MESSAGE_KEY);
        // A missing type reads as -1, so the type < 0 check below rejects it.
        int type = intent.getIntExtra(MESSAGE_TYPE, -1);

        if (null == mStatusListener) {
            LogUtils.loggerDebug(TAG, "listener == null");
        }

        if (type < 0) {
            LogUtils.loggerDebug(TAG, "type == null");
        }

        if (message == null) {
            LogUtils.loggerDebug(TAG, "message == null");
        }
        // After this gate, the progress, buffering and seek handlers can call mStatusListener
        // without a null check, because those types return here when it is null.
        if (message == null || type < 0 || (mStatusListener == null && type != UPDATE_PLAYBACK_STATUS_KEY)) {
            return;
        }
        // Types other than the four codes fall through without calling anything.
        switch (type) {
            case UPDATE_PLAYBACK_STATUS_KEY:
                Log.i("PlayHelper", "start222234");
                updateStatus(message);
                break;
            case UPDATE_PLAYBACK_PROGRESS_KEY:
                updatePlayProgress(message);
                break;
            case UPDATE_PLAYBACK_BUFFERING_KEY:
                updateBuffering(message);
                break;
            case UPDATE_PLAYBACK_SEEK_KEY:
                updateSeek(message);
                break;
        }
    }

    /**
     * Reports the position a seek reached, together with the track duration, both as the sender
     * supplied them.
     */
    private void updateSeek(PlaybackStatusMessage message) {
        int progress = message.getPlayProgress();
        int duration = message.getDuration();
        mStatusListener.onSeekComplete(message.getPlayPath(), progress, duration);
    }

    private void updateBuffering(PlaybackStatusMessage message) {

        int buffering = message.getBuffering();
        mStatusListener.onPlaybackBufferingUpdate(message.getPlayPath(), buffering);
    }

    private void updatePlayProgress(PlaybackStatusMessage message) {
        int progress = message.getPlayProgress();
        int duration = message.getDuration();
        mStatusListener.onPlayingProgressUpdate(message.getPlayPath(), progress, duration);
    }

    /**
     * Translates the status code, tells both listeners about the change, then sends one extra
     * callback for PREPARED, PLAYBACKCOMPLETED or ERROR; any other state gets only the general
     * change call.
     */
    private void updateStatus(PlaybackStatusMessage message) {
        int statusCode = message.getStatus();
        int duration = message.getDuration();
        int error = message.getError();
        int error_extra = message.getError_extra();
        String path = message.getPlayPath();
        AudioPlayerHelper.MediaPlayerStatusEnum statusEnum = null;
        // The scan runs over all values without breaking, so the result is the last constant whose
        // mCode equals statusCode.
        for (AudioPlayerHelper.MediaPlayerStatusEnum mpse : AudioPlayerHelper.MediaPlayerStatusEnum.values()) {
            if (mpse.mCode == statusCode) {
                statusEnum = mpse;
            }
        }

        // A code that matches no constant is dropped silently, and no listener is called.
        if (statusEnum == null) {
            return;
        }
        // Each listener is checked separately because either may be null, and in every branch the
        // UI listener is called before the service listener.
        if (mStatusListener != null) {
            mStatusListener.onPlaybackStatusChanged(path, statusEnum);
        }
        if (mServiceStatusListener != null) {
            mServiceStatusListener.onPlaybackStatusChanged(path, statusEnum);
        }
        switch (statusEnum) {
            case PREPARED:
                if (mStatusListener != null) {
                    mStatusListener.onPlaybackPrepared(path, duration);
                }
                if (mServiceStatusListener != null) {
                    mServiceStatusListener.onPlaybackPrepared(path, duration);
                }
                break;
            case PLAYBACKCOMPLETED:
                if (mStatusListener != null) {
                    mStatusListener.onPlaybackComplete(path, duration);
                }
                if (mServiceStatusListener != null) {
                    mServiceStatusListener.onPlaybackComplete(path, duration);
                }
                break;
            case ERROR:
                if (mStatusListener != null) {
                    mStatusListener.onPlaybackError(path, error, error_extra);
                }
                if (mServiceStatusListener != null) {
                    mServiceStatusListener.onPlaybackError(path, error, error_extra);
                }
                break;
        }
    }
}
