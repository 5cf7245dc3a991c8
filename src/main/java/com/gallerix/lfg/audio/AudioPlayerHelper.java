/*
 * Keeps one process-wide MediaPlayer and drives it through play, pause, seek, stop and release,
 * recording its own view of the player's state in mStatusEnum. play requests audio focus, resets
 * or creates the player and calls prepareAsync. onPrepared and focus changes both go through
 * configMediaPlayerState, which starts the player or seeks to mPausePosition when mPlayOnFocusGain
 * marks a pending start. Status, buffering, seek and error changes go out as local broadcasts to
 * AudioPlaybackStatusReceiver, and a one-second Timer posts progress through TimerHandler. Once a
 * player is created, the proximity sensor switches output between speaker and earpiece through
 * delayed Handler messages and a screen-off wake lock.
 */
package com.gallerix.lfg.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;

import com.gallerix.lfg.audio.audioservice.AudioPlaybackStatusReceiver;
import com.gallerix.lfg.base.BaseApplication;
import com.gallerix.lfg.uitls.LogUtils;
import com.gallerix.lfg.uitls.PreferenceUtils;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 音频播放总助手
 * 功能：音频播放状态参数标识;本地、网络音频播放;各种回调监听;耳机、听筒、扬声器模式切换
 */
public class AudioPlayerHelper implements AudioManager.OnAudioFocusChangeListener {
    /**
     * Also used as the tag of the proximity screen-off wake lock.
     */
    public final static String TAG = LogUtils.makeLogTag(AudioPlayerHelper.class);

    /**
     * Player volume, as a fraction of full scale, used while focus is lost but ducking is allowed.
     */
    public static final float VOLUME_DUCK = 0.2f;

    /**
     * Player volume restored on a full focus gain when the earpiece route is not active; the
     * earpiece volume messages pass twice this value.
     */
    public static final float VOLUME_NORMAL = 1.0f;


    /**
     * configMediaPlayerState compares it with the player's position to choose between start and
     * seekTo; onCompletion sets it back to 0.
     */
    private volatile int mPausePosition; // 最后播放的位置，暂停或seekBar滑动时记录
    /**
     * After a load it holds the space-encoded form, since the else branch of play rewrites it
     * before setDataSource.
     */
    private volatile String mPauseCurrentPath; // 播放的音频的路径，若和此值不一样说明是播放新的音频
    /**
     * Supplies the path reported in each broadcast; onStatusListener sends nothing while it or its
     * link is null.
     */
    private AudioInfo mAudioInfo;
    // 可重用变量
    private MediaPlayer mMediaPlayer;
    // 音频焦点状态
    private int mAudioFocus = AUDIO_NO_FOCUS_NO_DUCK;
    /**
     * Matches the system broadcast sent when output is about to move to the built-in speaker, for
     * example when headphones are unplugged.
     */
    private final IntentFilter mAudioNoisyIntentFilter =
            new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
    //耳机插口处理监听
    private final BroadcastReceiver mAudioNoisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                // isPlaying also counts a pending start, so a track still loading is paused too,
                // and that drops the pending start.
                if (isPlaying()) {
                    LogUtils.loggerDebug(TAG, "noisy receiver");
                    pause();
                }
            }
        }
    };
    private AudioManager mAudioManager;
    /**
     * Guards both directions so each receiver call happens once per state; unregisterReceiver on a
     * receiver that is not registered throws IllegalArgumentException.
     */
    private volatile boolean mAudioNoisyReceiverRegistered;
    //Context
    private Context mContext;

    /**
     * Updated by each control method and player listener; isPrepared, isInitialized, pause and the
     * focus logic all decide from it.
     */
    private volatile MediaPlayerStatusEnum mStatusEnum = MediaPlayerStatusEnum.IDLE;
    /**
     * do we have audio foucs
     */
    private static final int AUDIO_NO_FOCUS_NO_DUCK = 0;
    private static final int AUDIO_NO_FOCUS_CAN_DUCK = 1;
    private static final int AUDIO_FOCUSED = 2;

    /**
     * Cleared by releaseMusicPlayer, so the next getInstance builds a fresh helper with a new
     * Timer.
     */
    private static AudioPlayerHelper mInstance;
    /**
     * Runs the once-per-second progress task that update schedules from the constructor.
     */
    private final Timer mTimer;
    /**
     * Receives the timer's ticks and builds the progress broadcasts on the thread that created the
     * helper.
     */
    private TimerHandler mHandler;

    /**
     * Set by play before preparation finishes and by a focus loss while STARTED;
     * configMediaPlayerState consumes and clears it, and pause before start, errors and IO
     * failures clear it too.
     */
    private boolean mPlayOnFocusGain;

    /**
     * Delay in ms before a proximity reading takes effect; the delayed message does nothing if a
     * later reading has flipped mEarPieceComfirm in the meantime.
     */
    private static final int WAITE_TIME = 1000;

    private WifiManager.WifiLock mWifiLock;

    /**
     * Message code the timer task sends to TimerHandler.
     */
    private static final int WHAT_PROGRESS_UPDATE = 0;


    /**
     * Message codes for mSpeakerHandler: switch to speaker, switch to earpiece, and the two
     * delayed volume boosts that follow entering earpiece mode (one below API 21, one for 21 and
     * up).
     */
    private static final int SPEAKER = 0;

    private static final int EARPIECE = 1;

    private static final int EARPIECE_VOLUME = 2;

    private static final int EARPIECE_VOLUME_H = 3;


    /**
     * 传感器和电源管理
     */
    private SensorManager mSensorManager;
    /**
     * Looked up again each time registerSensor runs; a reading at its maximum range counts as far.
     */
    private Sensor mSensor;
    /**
     * Proximity screen-off lock held while in earpiece mode; created on demand and set back to
     * null by setScreenOn.
     */
    private PowerManager.WakeLock mWakeLock;
    private PowerManager mPowerManager;
    /**
     * True while the latest proximity reading during playback was near; the delayed route messages
     * and the volume boosts act only while it still agrees, and configMediaPlayerState keeps the
     * boosted player volume while it is set.
     */
    private boolean mEarPieceComfirm = false;
    // STREAM_MUSIC level from before the earpiece raised it; -1 while it is not raised
    private int mMusicVolume = -1;

    /**
     * Picks the output route on each proximity reading; with a wired headset the route is left
     * alone.
     */
    private final SensorEventListener mSensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (mAudioManager.isWiredHeadsetOn()) {
                LogUtils.loggerDebug("sensor==", "耳机已插入");
                return;
            }

            if (!isPlaying()) {
                LogUtils.loggerDebug("sensor==", "当前未在播放");
                // Once playback has paused or ended, the earpiece mode is left for the speaker.
                if (mEarPieceComfirm) {
                    mEarPieceComfirm = false;
                    changeToSpeaker();
                }
                return;
            }
            // The preference defaults to true; when it is false the speaker message is sent at
            // once, with no delay and without touching mEarPieceComfirm.
            boolean speakerMode = PreferenceUtils.INSTANCE.getBoolean("earpiece_mode_key_lfg", true);
            // 扬声器开关 直接返回
            if (!speakerMode) {
                mSpeakerHandler.sendEmptyMessage(SPEAKER);
                return;
            }
            // values[0] is the distance in centimetres; only a reading at the sensor's maximum
            // counts as far, so with a range of 5.0 a reading of 5.0 goes to speaker and anything
            // lower, such as 0.0, goes to earpiece.
            float distance = event.values[0];
            LogUtils.loggerDebug(
                    "sensor==", distance + " ：最后的值 == :" + mSensor.getMaximumRange());
            if (distance >= mSensor.getMaximumRange()) {
                // The flag changes now but the route a second later; the handler re-checks the
                // flag, so only the reading that is still current when the message arrives takes
                // effect.
                mEarPieceComfirm = false;
                // 默认为扬声器
                mSpeakerHandler.sendEmptyMessageDelayed(SPEAKER, WAITE_TIME);
            } else {
                mEarPieceComfirm = true;
                mSpeakerHandler.sendEmptyMessageDelayed(EARPIECE, WAITE_TIME);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    /**
     * Created in a field initializer, so it runs on the looper of the thread that first called
     * getInstance; the SPEAKER and EARPIECE cases re-check mEarPieceComfirm so stale delayed
     * messages do nothing.
     */
    private final Handler mSpeakerHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                case SPEAKER:
                    if (!mEarPieceComfirm) {
                        changeToSpeaker();
                    }
                    break;

                case EARPIECE:
                    if (mEarPieceComfirm) {
                        changeToEarpiece();
                    }
                    break;
                // Sent two seconds after entering MODE_IN_CALL; returns early if the route has
                // gone back to speaker meanwhile, then raises the player and the voice-call
                // stream.
                case EARPIECE_VOLUME:
                    if (!mEarPieceComfirm) {
                        return;
                    }
                    if (mMediaPlayer != null)
                        mMediaPlayer.setVolume(VOLUME_NORMAL * 2, VOLUME_NORMAL * 2);
                    mAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, mAudioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL) * 2, 0);
                    break;
                // Sent two seconds after entering MODE_IN_COMMUNICATION; the STREAM_MUSIC level is
                // saved only if none is saved yet, so repeated boosts keep the first level for
                // setSpeakerPhoneOn(true) to restore.
                case EARPIECE_VOLUME_H:
                    if (!mEarPieceComfirm) {
                        return;
                    }
                    if (mMediaPlayer != null)
                        mMediaPlayer.setVolume(VOLUME_NORMAL * 2, VOLUME_NORMAL * 2);
                    if (mMusicVolume < 0)
                        mMusicVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 2, 0);
                    break;
            }
        }
    };



    /**
     * 切换到扬声器模式
     */
    private void changeToSpeaker() {

        setSpeakerPhoneOn(true);
        setScreenOn();

    }

    /**
     * 切换到听筒模式
     */
    private void changeToEarpiece() {

        setSpeakerPhoneOn(false);
        setScreenOff();
    }

    /**
     * Called by createMediaPlayerIfNeeded whenever a new MediaPlayer is made; does nothing if the
     * audio or sensor service could not be obtained.
     */
    public void registerSensor() {
        if (mAudioManager != null && mSensorManager != null && mSensorEventListener != null) {
            mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            mSensorManager.registerListener(mSensorEventListener, mSensor, SensorManager.SENSOR_DELAY_NORMAL);

        }
    }

    /**
     * Called from relaxResources(true) when the player is released; unregisterListener with only a
     * listener removes it from every sensor.
     */
    public void unregisterSensor() {
        if (mSensorManager != null && mSensorEventListener != null) {
            mSensorManager.unregisterListener(mSensorEventListener);
        }
    }

    /**
     * 辅助设置切换扬声器模式
     *
     * @param on
     */
    private void setSpeakerPhoneOn(boolean on) {

        if (on) {
            mAudioManager.setSpeakerphoneOn(true);
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
            // Puts STREAM_MUSIC back to its level from before the earpiece raised it, or keeps
            // its current level.
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    mMusicVolume < 0 ? mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) : mMusicVolume,
                    0);
            mMusicVolume = -1;
        } else {
            mAudioManager.setSpeakerphoneOn(false);
            // API 21 and up use MODE_IN_COMMUNICATION and boost STREAM_MUSIC, older versions use
            // MODE_IN_CALL and boost the voice-call stream; either boost is dropped if the route
            // is back on speaker when it arrives.
            if (Build.VERSION.SDK_INT >= 21) {
                mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                //2s延迟增加音量
                mSpeakerHandler.sendEmptyMessageDelayed(EARPIECE_VOLUME_H, 2000);
            } else {
                mAudioManager.setMode(AudioManager.MODE_IN_CALL);
                //2s延迟增加音量
                mSpeakerHandler.sendEmptyMessageDelayed(EARPIECE_VOLUME, 2000);
            }
        }

    }

    /**
     * 调节屏幕休眠锁，手机旁屏幕关闭
     */
    private void setScreenOff() {

        if (mWakeLock == null) {
            mWakeLock = mPowerManager.newWakeLock(
                    PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, TAG);

        }
        // Called on each switch to the earpiece; the lock is reference counted by default, so
        // repeated acquires stack up until setScreenOn.
        mWakeLock.acquire();

    }

    /**
     * 设置系统屏幕正常唤醒
     */
    private void setScreenOn() {

        if (mWakeLock != null) {
            // Counting is turned off first so a single release frees the lock even after several
            // acquires in setScreenOff.
            mWakeLock.setReferenceCounted(false);
            mWakeLock.release();
            mWakeLock = null;
        }

    }

    /**
     * 返回播放器状态
     *
     * @return
     */
    public MediaPlayerStatusEnum getAudioPlayStatus() {
        return mStatusEnum;
    }

    /**
     * 单例模式
     *
     * @param context
     * @return
     */
    public static AudioPlayerHelper getInstance(Context context) {
        // Not synchronized: callers are expected to use it from one thread. The first context
        // passed is kept until releaseMusicPlayer.
        if (mInstance == null) {
            mInstance = new AudioPlayerHelper(context);
        }
        return mInstance;
    }

    /**
     * 构造方法
     *
     * @param context
     */
    private AudioPlayerHelper(Context context) {
        super();
        this.mContext = context;
        // TimerHandler uses the calling thread's looper, so progress broadcasts are built on that
        // thread.
        mHandler = new TimerHandler(this);
        // A Timer starts its own background thread as soon as it is created.
        mTimer = new Timer();
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mPowerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // The Wi-Fi lock keeps streaming from stalling while the screen is off; it is acquired in
        // play after prepareAsync and released with the player.
        mWifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, "im_guider_audio_lock");
        mWifiLock.setReferenceCounted(false);
        // Starts the progress task at once; it keeps ticking for the life of this instance.
        update();
    }

    /**
     * Player states sent to receivers as mCode; the codes do not follow declaration order
     * (BUFFERING is declared fifth but has code 10), so parcels carry the code rather than the
     * ordinal.
     */
    public enum MediaPlayerStatusEnum implements Parcelable {
        IDLE(0),
        INITIALIZED(1),
        PREPARING(2),
        PREPARED(3),
        BUFFERING(10),
        STARTED(4),
        PAUSED(5),
        PLAYBACKCOMPLETED(6),
        STOPPED(7),
        ERROR(8),
        END(9);

        /**
         * The value written to parcels and passed to PlaybackStatusMessage.setStatus.
         */
        public int mCode;

        MediaPlayerStatusEnum(int code) {
            this.mCode = code;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(mCode);
        }

        public static final Parcelable.Creator<MediaPlayerStatusEnum> CREATOR = new Parcelable.Creator<MediaPlayerStatusEnum>() {
            public MediaPlayerStatusEnum createFromParcel(Parcel parcel) {
                // Example: STARTED is written as 4; reading 4 as an ordinal would give BUFFERING,
                // the fifth constant, so the loop matches on mCode instead.
                int code = parcel.readInt();
                // 写入的是mCode而不是序号，按mCode查找
                for (MediaPlayerStatusEnum status : MediaPlayerStatusEnum.values()) {
                    if (status.mCode == code) {
                        return status;
                    }
                }
                return MediaPlayerStatusEnum.values()[code];
            }

            public MediaPlayerStatusEnum[] newArray(int size) {
                return new MediaPlayerStatusEnum[size];
            }
        };
    }

    /**
     * 播放器已经准备好了.设置了资源src之后，没有准备好，不可以在这个阶段播放。
     *
     * @return
     */
    public boolean isPrepared() {
        // Only PREPARED, STARTED, PAUSED and PLAYBACKCOMPLETED count; BUFFERING, set while loading
        // or seeking, reaches default and returns false, which holds back getTotalTime,
        // setPlayRate and the progress broadcast in that state.
        if (mStatusEnum == null)
            return false;
        switch (mStatusEnum) {
            case IDLE:
                return false;
            case INITIALIZED:
                return false;
            case PREPARING:
                return false;
            case PREPARED:
                return true;
            case STARTED:
                return true;
            case PAUSED://播放暂停
                return true;
            case PLAYBACKCOMPLETED:
                return true;
            case STOPPED:
                return false;
            case ERROR:
                return false;
            case END:
                return false;
            default:
                return false;
        }
    }

    public boolean isInitialized() {
        // True once a data source is set, STOPPED included; IDLE, ERROR, END and BUFFERING (via
        // default) give false.
        switch (mStatusEnum) {
            case IDLE:
                return false;
            case INITIALIZED:
                return true;
            case PREPARING:
                return true;
            case PREPARED:
                return true;
            case STARTED:
                return true;
            case PAUSED://播放暂停
                return true;
            case PLAYBACKCOMPLETED:
                return true;
            case STOPPED:
                return true;
            case ERROR:
                return false;
            case END:
                return false;
            default:
                return false;
        }
    }

    public boolean isPaused() {
        return mStatusEnum == MediaPlayerStatusEnum.PAUSED;
    }

    public AudioInfo getmAudioInfo() {
        return mAudioInfo;
    }

    /**
     * Storing a new AudioInfo starts playing its link immediately; a null info or link is stored
     * but nothing plays.
     */
    public void setmAudioInfo(AudioInfo mAudioInfo) {
        this.mAudioInfo = mAudioInfo;
        playWithNewAudioInfo();
    }

    /**
     * 新的播放内容
     */
    private void playWithNewAudioInfo() {
        if (mAudioInfo == null || mAudioInfo.getmLink() == null) {
            return;
        }
        // Every form, and a missing one, leads to the same setNewDataSource call with the link.
        if (mAudioInfo.getmForm() == null) {
            setNewDataSource(mAudioInfo.getmLink());
        } else {
            switch (mAudioInfo.getmForm()) {
                case NET:
                    setNewDataSource(mAudioInfo.getmLink());
                    break;
                case LOCAL:
                    setNewDataSource(mAudioInfo.getmLink());
                    break;
                default:
                    setNewDataSource(mAudioInfo.getmLink());
                    break;
            }
        }
    }

    /**
     * 开始播放
     */
    public synchronized void setNewDataSource(String audioPath) {
        // Synchronized on the helper, like relaxResources and the timer's check, so a new load
        // cannot overlap a release or a progress tick.
        play(audioPath);
    }

    /**
     * 初始化状态
     */
    public void reset() {
        // Returns the MediaPlayer to its idle state but leaves mStatusEnum unchanged; skipped with
        // no player or while the status is IDLE.
        if (mMediaPlayer == null || mStatusEnum == MediaPlayerStatusEnum.IDLE) {
            return;
        }
        mMediaPlayer.reset();
    }

    /**
     * 获取当前的播放时间
     *
     * @return 播放时间 (ms)
     */
    public int getCurrentTime() {
        // Returns -1 with no player or in ERROR, and also when getCurrentPosition throws.
        if (mMediaPlayer == null || mStatusEnum == MediaPlayerStatusEnum.ERROR) {
            return -1;
        }
        try {
            return mMediaPlayer.getCurrentPosition();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public void startFromStopped() {
        // Acts only when a player exists and the status is STOPPED; the prepared listener then
        // decides whether playback starts.
        if (mMediaPlayer == null || mStatusEnum != MediaPlayerStatusEnum.STOPPED) {
            return;
        }
        asyncPrepare();
    }

    /**
     * 播放重复模式
     *
     * @param isLooping
     */
    public void setLooping(boolean isLooping) {
        // Skipped with no player or in ERROR; otherwise the looping flag is passed straight to the
        // player.
        if (mMediaPlayer == null || mStatusEnum == MediaPlayerStatusEnum.ERROR) {
            return;
        }
        mMediaPlayer.setLooping(isLooping);
    }


    /**
     * 异步准备--准备完成才可以播放
     */
    private void asyncPrepare() {
        // The status is set before prepareAsync so the broadcast right after already carries
        // PREPARING.
        mStatusEnum = MediaPlayerStatusEnum.PREPARING;
        mMediaPlayer.prepareAsync();
        onStatusListener(mStatusEnum);
    }

    /**
     * 暂停
     */
    public void pause() {
        // The player is only paused when it is actually STARTED, but the status is set to PAUSED
        // and broadcast in every case, also when nothing was playing yet.
        if (mStatusEnum == MediaPlayerStatusEnum.STARTED) {
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                // The position is read after pausing, so configMediaPlayerState later finds it
                // equal to the player's position and resumes with start rather than seekTo.
                mPausePosition = mMediaPlayer.getCurrentPosition();
            }
            // relaxResources(false) releases nothing; the player, sensor and Wi-Fi lock stay held
            // while paused.
            relaxResources(false);
        } else {
            // Not started yet (e.g. still preparing): the pending start is cancelled too.
            mPlayOnFocusGain = false;
        }

        mStatusEnum = MediaPlayerStatusEnum.PAUSED;
        onStatusListener(mStatusEnum);
        // The noisy receiver is dropped while paused and registered again by play, seekTo or
        // configMediaPlayerState.
        unregisterAudioNoisyReceiver();
    }

    public boolean isPlaying() {
        // Also true while a start is pending, so the noisy receiver and the proximity listener
        // treat a loading track as playing.
        return mPlayOnFocusGain || (mMediaPlayer != null && mMediaPlayer.isPlaying());
    }

    /**
     * 新的播放请求
     *
     * @param audioPath
     */
    public void play(String audioPath) {
        // The link goes to TimerHandler, which reports it with each progress tick.
        if (null != mHandler)
            mHandler.setmLink(audioPath);
        // Marks a start as wanted; configMediaPlayerState performs it once the player is prepared
        // or resumed.
        mPlayOnFocusGain = true;
        // Focus is requested before the player is touched; if it is refused, mAudioFocus stays at
        // none and configMediaPlayerState will not start playback while that lasts.
        tryToGetAudioFocus();
        registerAudioNoisyReceiver();

        // 是否改变
        boolean hasChanged = mPauseCurrentPath == null || !mPauseCurrentPath.equals(audioPath.replaceAll(" ", "%20"));
        if (hasChanged) {
            LogUtils.loggerDebug(TAG, "has changed " + hasChanged);
            mPausePosition = 0;
            mPauseCurrentPath = audioPath;
        }
        //处理暂停状态新的播放请求，不改变url
        if (mStatusEnum == MediaPlayerStatusEnum.PAUSED && !hasChanged && mMediaPlayer != null) {
            LogUtils.loggerDebug(TAG, " configMediaPlayerState ===暂停状态来的");
            configMediaPlayerState();
        } else {
            // Otherwise the track is loaded from scratch: STOPPED first, then BUFFERING once a
            // player is ready, and onPrepared carries on from there.
            mStatusEnum = MediaPlayerStatusEnum.STOPPED;
            relaxResources(false); // 不释放MediaPlayer，也不动WifiLock
            // URL中的空格，要编码处理
            if (mPauseCurrentPath != null) {
                // Spaces are encoded before setDataSource; for example "a b.mp3" becomes
                // "a%20b.mp3". The encoded form is stored, so the equals() check in play encodes
                // the requested path the same way.
                mPauseCurrentPath = mPauseCurrentPath.replaceAll(" ", "%20");
            }
            try {
                // Resets an existing player to idle, or creates a new one with its listeners and
                // the proximity sensor.
                createMediaPlayerIfNeeded();
                mStatusEnum = MediaPlayerStatusEnum.BUFFERING;
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mMediaPlayer.setDataSource(mPauseCurrentPath);
                mMediaPlayer.prepareAsync();
                try {
                    // Reference counting is off for this lock, so acquires repeated across tracks
                    // are all undone by the one release in relaxResources(true).
                    mWifiLock.acquire();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                onStatusListener(mStatusEnum);
            } catch (IOException ex) {
                // On an IOException from setDataSource the pending start is dropped and ERROR is
                // broadcast; the player is kept for the next play.
                mPlayOnFocusGain = false;
                mStatusEnum = MediaPlayerStatusEnum.ERROR;
                onStatusListener(mStatusEnum);
            }

        }

    }

    private void createMediaPlayerIfNeeded() {
        if (mMediaPlayer == null) {
            registerSensor();
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // The partial wake lock, held by MediaPlayer while it plays, keeps the CPU running
            // with the screen off.
            mMediaPlayer.setWakeMode(mContext.getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE);
            setMediaPlayerListener();
        } else {
            // Reuse goes through reset, which returns the player to idle so setDataSource is
            // allowed again.
            mMediaPlayer.reset();
        }
    }

    /**
     * 再次播放--相同url
     */
    public void startOnPrepared() {
        // Replays the stored, already encoded path; with status PAUSED and a live player this
        // resumes instead of reloading.
        play(mPauseCurrentPath);
    }

    /**
     * 停止播放
     */
    public void stop() {
        mStatusEnum = MediaPlayerStatusEnum.STOPPED;
        // The position is saved before relaxResources(true) releases the player, while
        // getCurrentStreamPosition can still ask it.
        mPausePosition = getCurrentStreamPosition();
        giveUpAudioFocus();
        unregisterAudioNoisyReceiver();
        // Unlike pause, this releases the player, the sensor and the Wi-Fi lock; the next play
        // creates a new player.
        relaxResources(true);
        onStatusListener(mStatusEnum);
    }

    public int getCurrentStreamPosition() {
        // Falls back to the last saved position when no player exists, as after stop.
        return mMediaPlayer != null ? mMediaPlayer.getCurrentPosition() : mPausePosition;
    }

    /**
     * 释放MediaPlayer
     */
    private synchronized void relaxResources(boolean releaseMediaPlayer) {
        // Does nothing when releaseMediaPlayer is false; pause and play pass false to keep the
        // player and its locks.
        if (releaseMediaPlayer && mMediaPlayer != null) {
            unregisterSensor();
            // No sensor event will come any more to leave the earpiece mode.
            if (mEarPieceComfirm) {
                mEarPieceComfirm = false;
                changeToSpeaker();
            }
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            // Counting is off for this lock, so one release undoes every acquire made by play.
            mWifiLock.release();
        }
    }

    /**
     * 总时长
     *
     * @return
     */
    public int getTotalTime() {
        // -1 with no player or outside the prepared states listed in isPrepared, so getDuration is
        // only asked in those states.
        return mMediaPlayer == null || !isPrepared() ? -1 : mMediaPlayer.getDuration();
    }

    /**
     * seekTo播放位置
     *
     * @param position
     */
    public void seekTo(int position) {
        if (mMediaPlayer == null) {
            // If we do not have a current media player, simply update the
            // current position
            mPausePosition = position;
        } else {
            // A seek while playing sets BUFFERING so onSeekComplete starts the player again; a
            // seek while paused keeps PAUSED and only moves the position.
            if (mMediaPlayer.isPlaying()) {
                mStatusEnum = MediaPlayerStatusEnum.BUFFERING;
            }
            registerAudioNoisyReceiver();
            mMediaPlayer.seekTo(position);
            onStatusListener(mStatusEnum);
        }
    }

    /**
     * 为mMediaPlayer设置各种监听，通过广播发送播放状态
     */
    private void setMediaPlayerListener() {
        if (mMediaPlayer == null) {
            return;
        }
        // Each listener reports through sendStatusMessage, using mAudioInfo's link as the path.
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // PREPARED and the duration are broadcast, but mStatusEnum is not set to PREPARED;
                // configMediaPlayerState then starts the player (STARTED) or seeks (BUFFERING) if
                // a start is pending.
                AudioPlaybackStatusReceiver.PlaybackStatusMessage status = new AudioPlaybackStatusReceiver.PlaybackStatusMessage();
                status.setStatus(MediaPlayerStatusEnum.PREPARED.mCode);
                status.setDuration(mp.getDuration());
                status.setPlayPath(mAudioInfo.getmLink());
                sendStatusMessage(AudioPlaybackStatusReceiver.UPDATE_PLAYBACK_STATUS_KEY, status);
                configMediaPlayerState();

            }
        });
        mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                LogUtils.loggerDebug("audio", "缓冲监听：" +
                        "播放进度=" + mp.getCurrentPosition() +
                        "；  缓冲进度=" + percent);
                AudioPlaybackStatusReceiver.PlaybackStatusMessage status = new AudioPlaybackStatusReceiver.PlaybackStatusMessage();
                // percent is the share of the stream downloaded so far, from 0 to 100.
                status.setBuffering(percent);
                status.setPlayPath(mAudioInfo.getmLink());
                sendStatusMessage(AudioPlaybackStatusReceiver.UPDATE_PLAYBACK_BUFFERING_KEY, status);

            }
        });
        mMediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                // Records where the seek actually landed, so the next configMediaPlayerState
                // compares against that position.
                mPausePosition = mp.getCurrentPosition();
                // Only seeks made during playback or by configMediaPlayerState leave BUFFERING,
                // and those resume here; a seek while paused stays paused.
                if (mStatusEnum == MediaPlayerStatusEnum.BUFFERING) {
                    registerAudioNoisyReceiver();
                    mMediaPlayer.start();
                    mStatusEnum = MediaPlayerStatusEnum.STARTED;
                }
                onStatusListener(mStatusEnum);
                LogUtils.loggerDebug("audio", "播放跳转监听：" +
                        "seek Complete，位置=" + mp.getCurrentPosition());

                AudioPlaybackStatusReceiver.PlaybackStatusMessage status = new AudioPlaybackStatusReceiver.PlaybackStatusMessage();
                status.setDuration(mp.getDuration());
                status.setPlayProgress(mp.getCurrentPosition());
                status.setPlayPath(mAudioInfo.getmLink());
                sendStatusMessage(AudioPlaybackStatusReceiver.UPDATE_PLAYBACK_SEEK_KEY, status);
            }
        });
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LogUtils.loggerDebug("audio", "播放异常监听：" +
                        "what=" + what + "; extra=" + extra);
                // Returning true below marks the error as handled, so MediaPlayer does not also
                // call onCompletion. A start still pending (an error while loading) is dropped.
                mPlayOnFocusGain = false;
                mStatusEnum = MediaPlayerStatusEnum.ERROR;
                AudioPlaybackStatusReceiver.PlaybackStatusMessage status = new AudioPlaybackStatusReceiver.PlaybackStatusMessage();
                status.setStatus(mStatusEnum.mCode);
                status.setError(what);
                status.setError_extra(extra);
                status.setPlayPath(mAudioInfo.getmLink());
                sendStatusMessage(AudioPlaybackStatusReceiver.UPDATE_PLAYBACK_STATUS_KEY, status);
                return true;
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                LogUtils.loggerDebug(TAG, "播放完毕!");
                // The player, focus and locks are all kept on completion; mPausePosition goes back
                // to 0 after the broadcast.
                mStatusEnum = MediaPlayerStatusEnum.PLAYBACKCOMPLETED;
                AudioPlaybackStatusReceiver.PlaybackStatusMessage status = new AudioPlaybackStatusReceiver.PlaybackStatusMessage();
                status.setStatus(mStatusEnum.mCode);
                status.setPlayPath(mAudioInfo.getmLink());
                status.setDuration(mp.getDuration());
                sendStatusMessage(AudioPlaybackStatusReceiver.UPDATE_PLAYBACK_STATUS_KEY, status);
                mPausePosition = 0;
            }
        });
    }

    /**
     * 焦点的放弃
     */
    private void giveUpAudioFocus() {
        // mAudioFocus changes only if the system grants the abandon request.
        if (mAudioManager.abandonAudioFocus(this) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            mAudioFocus = AUDIO_NO_FOCUS_NO_DUCK;
        }
    }

    /**
     * 获取焦点
     */
    private void tryToGetAudioFocus() {

        // Asks for lasting focus on the music stream; a refusal leaves mAudioFocus at none, and
        // configMediaPlayerState then will not start playback.
        if (mAudioManager.requestAudioFocus(
                this, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            mAudioFocus = AUDIO_FOCUSED;

        } else {
            mAudioFocus = AUDIO_NO_FOCUS_NO_DUCK;
        }
    }

    /**
     * With a player, END is broadcast after releasing it; focus, the noisy receiver and the timer
     * are given up in every case, and the singleton reference is cleared last.
     */
    public void releaseMusicPlayer() {
        if (mMediaPlayer != null) {
            mStatusEnum = MediaPlayerStatusEnum.END;
            relaxResources(true);
            onStatusListener(mStatusEnum);
        }
        giveUpAudioFocus();
        unregisterAudioNoisyReceiver();
        // 释放时，停止计时任务
        if (null != mTimer) {
            // A cancelled timer cannot run again, so the next getInstance builds a new helper.
            mTimer.cancel();
        }
        mInstance = null;
    }

    public void update() {
        // Called once from the constructor; the first tick is immediate, then every 1000 ms, and
        // each further call adds another task ticking alongside. A cancelled Timer rejects new
        // tasks with IllegalStateException.
        mTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // The timer thread only posts to the Handler, so the progress broadcast is built
                // on the Handler's thread.
                // Locked like relaxResources, so the player is not released during the check.
                synchronized (AudioPlayerHelper.this) {
                    if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                        if (null != mHandler) {
                            // The handler keeps its own reference to the player, refreshed on
                            // every tick.
                            mHandler.setMediaPlayer(mMediaPlayer);
                            mHandler.sendEmptyMessage(WHAT_PROGRESS_UPDATE);
                            LogUtils.loggerDebug("timer", "Handler ! 消息已经发送");
                        }
                    }
                }
            }
        }, 0, 1000);
    }


    private void onStatusListener(AudioPlayerHelper.MediaPlayerStatusEnum status) {
        AudioPlaybackStatusReceiver.PlaybackStatusMessage statusMsg = new AudioPlaybackStatusReceiver.PlaybackStatusMessage();
        // Nothing is sent while mAudioInfo or its link is null, so a status change before
        // setmAudioInfo reaches no receiver.
        if (null == mAudioInfo || mAudioInfo.getmLink() == null) {
            return;
        }
        statusMsg.setPlayPath(mAudioInfo.getmLink());
        statusMsg.setStatus(status.mCode);

        sendStatusMessage(AudioPlaybackStatusReceiver.UPDATE_PLAYBACK_STATUS_KEY, statusMsg);
    }


    /**
     * Static so TimerHandler can call it; LocalBroadcastManager delivers only to receivers in this
     * process, and type (status, buffering, seek or progress key) tells them which fields of the
     * message were filled.
     */
    private static void sendStatusMessage(int type, AudioPlaybackStatusReceiver.PlaybackStatusMessage message) {
        Intent intent = new Intent(AudioPlaybackStatusReceiver.ACTION_PLAYBACK_STATUS_BROADCAST_RECEIVER);
        intent.putExtra(AudioPlaybackStatusReceiver.MESSAGE_TYPE, type);
        intent.putExtra(AudioPlaybackStatusReceiver.MESSAGE_KEY, message);

        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(BaseApplication.getINSTANCE());
        lbm.sendBroadcast(intent);
        LogUtils.loggerDebug(TAG, "broadcast message//////");
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Gain maps to focused, a transient loss that allows ducking maps to can-duck, and any
        // other loss to none; other codes keep the level but still rerun configMediaPlayerState.
        if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            mAudioFocus = AUDIO_FOCUSED;
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS ||
                focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT ||
                focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
            boolean canDuck = focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK;
            mAudioFocus = canDuck ? AUDIO_NO_FOCUS_CAN_DUCK : AUDIO_NO_FOCUS_NO_DUCK;

            // If we are playing, we need to reset media player by calling configMediaPlayerState
            // so that mPlayOnFocusGain is used by configMediaPlayerState to decide whether player
            // needs to stop
            if (mStatusEnum == MediaPlayerStatusEnum.STARTED && mAudioFocus == AUDIO_NO_FOCUS_NO_DUCK) {
                // Example: another app takes focus while STARTED, so the flag is set,
                // configMediaPlayerState pauses and stores the position, and the next gain resumes
                // from there.
                mPlayOnFocusGain = true;
            }
        }
        configMediaPlayerState();

    }

    /**
     * mediaplayer状态处理
     */
    private void configMediaPlayerState() {
        // Reached from onPrepared, from play when resuming a paused track, and from every focus
        // change.
        if (mAudioFocus == AUDIO_NO_FOCUS_NO_DUCK) {
            LogUtils.loggerDebug(TAG, "has changed AUDIO_NO_FOCUS_NO_DUCK");
            //没有焦点
            if (mStatusEnum == MediaPlayerStatusEnum.STARTED) {
                //暂停,不释放资源
                pause();
            }
        } else { // we have audio focus:
            // With any focus held, the noisy receiver is registered so unplugging headphones
            // pauses playback.
            registerAudioNoisyReceiver();
            //声音变小
            if (mAudioFocus == AUDIO_NO_FOCUS_CAN_DUCK) {
                LogUtils.loggerDebug(TAG, "has changed AUDIO_NO_FOCUS_CAN_DUCK");
                // Ducking lowers the player to 0.2; the next full gain restores 1.0 unless the
                // earpiece route is active.
                mMediaPlayer.setVolume(VOLUME_DUCK, VOLUME_DUCK); // we'll be relatively quiet
            } else { //还原声音
                if (mMediaPlayer != null) {
                    LogUtils.loggerDebug(TAG, "正常音量播放 ");
                    // Skipped in earpiece mode so the boosted earpiece volume is kept.
                    if (!mEarPieceComfirm)
                        mMediaPlayer.setVolume(VOLUME_NORMAL, VOLUME_NORMAL); // we can be loud again
                }
            }
            if (mPlayOnFocusGain) { //失去焦点前是播放的,恢复播放状态
                LogUtils.loggerDebug(TAG, "mPlayOnFocusGain 恢复 正常音量播放 ");
                if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
                    // Equal positions mean the player is still where it was paused, so start is
                    // enough; otherwise it seeks and onSeekComplete starts it. Example: paused at
                    // 42000 ms with the player at 42000 gives start; after a reload the player is
                    // at 0, so it seeks to 42000.
                    if (mPausePosition == mMediaPlayer.getCurrentPosition()) {
                        LogUtils.loggerDebug(TAG, "位置相同直接播放 ");
                        //当前位置相同直接播放
                        mMediaPlayer.start();
                        mStatusEnum = MediaPlayerStatusEnum.STARTED;
                    } else {
                        //seekTo 参数
                        LogUtils.loggerDebug(TAG, "位置不同跳转播放 ");
                        mMediaPlayer.seekTo(mPausePosition);
                        mStatusEnum = MediaPlayerStatusEnum.BUFFERING;
                    }
                }
                // The pending start is consumed even when the player is missing or already
                // playing.
                mPlayOnFocusGain = false;
            }
        }
        // The resulting status is broadcast on every path, including after the pause branch, where
        // pause has already sent PAUSED.
        onStatusListener(mStatusEnum);
    }


    /**
     * 注册插头处理的广播
     */
    private void registerAudioNoisyReceiver() {
        if (!mAudioNoisyReceiverRegistered) {
            mContext.registerReceiver(mAudioNoisyReceiver, mAudioNoisyIntentFilter);
            mAudioNoisyReceiverRegistered = true;
        }
    }

    private void unregisterAudioNoisyReceiver() {
        if (mAudioNoisyReceiverRegistered) {
            mContext.unregisterReceiver(mAudioNoisyReceiver);
            mAudioNoisyReceiverRegistered = false;
        }
    }

    /**
     * Static nested handler holding the helper, the player handed over on each tick and the
     * current link; it turns ticks into progress broadcasts.
     */
    public static class TimerHandler extends Handler {
        private AudioPlayerHelper mHelper;
        private MediaPlayer mMediaPlayer;
        /**
         * Set by play and reported with every progress broadcast.
         */
        private String mLink;

        public TimerHandler(AudioPlayerHelper helper) {
            mHelper = helper;
        }

        public String getmLink() {
            return mLink;
        }

        public void setmLink(String mLink) {
            this.mLink = mLink;
        }

        public MediaPlayer getMdiaPlayer() {
            return mMediaPlayer;
        }

        public void setMediaPlayer(MediaPlayer mediaPlayer) {
            mMediaPlayer = mediaPlayer;

        }


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == WHAT_PROGRESS_UPDATE) {
                AudioPlaybackStatusReceiver.PlaybackStatusMessage statusMsg = new AudioPlaybackStatusReceiver.PlaybackStatusMessage();
                try {
                    // Position and duration are read inside a try block; a failure is only logged
                    // and leaves those fields unset in the message.
                    statusMsg.setPlayProgress(mMediaPlayer.getCurrentPosition());
                    statusMsg.setDuration(mMediaPlayer.getDuration());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                statusMsg.setPlayPath(mLink);

                // Sent only while the helper counts as prepared and the player is playing, so
                // ticks queued before a pause or seek broadcast nothing.
                if (mHelper.isPrepared() && mMediaPlayer.isPlaying()) {
                    sendStatusMessage(AudioPlaybackStatusReceiver.UPDATE_PLAYBACK_PROGRESS_KEY, statusMsg);
                }
            }
        }
    }

    /**
     * 设置倍速播放
     *
     * @param rate 正常速度为1
     */
    public void setPlayRate(float rate) {
        // Needs API 23, where PlaybackParams exists, and a prepared state; otherwise the call is
        // ignored. Example: 1.5 plays half again as fast, and any exception from setPlaybackParams
        // is only logged.
        if (Build.VERSION.SDK_INT >= 23 && isPrepared()) {
            PlaybackParams p = mMediaPlayer.getPlaybackParams();
            try {
                mMediaPlayer.setPlaybackParams(p.setSpeed(rate));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public float getPlayRate() {
        // Returns -1 below API 23, with no player, or when reading the params throws; otherwise
        // the current speed, where 1 is normal.
        if (Build.VERSION.SDK_INT >= 23 && mMediaPlayer != null) {
            PlaybackParams p;
            try {
                p = mMediaPlayer.getPlaybackParams();
                return p.getSpeed();
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        } else {
            return -1;
        }
    }
}
