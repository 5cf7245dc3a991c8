/*
 * Shows a full-screen music control page over the keyguard with a clock, the current track's title
 * and album art, and previous, play/pause and next buttons. onCreate sets the window flags, wires
 * the views, starts a clock runnable that reposts itself, and binds to AudioService. Once the
 * service is bound, the activity reads the playlist and fills the UI for the track being played.
 * Playback events from the shared status receiver swap the play button's icon and refresh the
 * track info on prepare, and button taps go straight to the service. The static
 * BaseApplication.isLockScreenShowing flag is set on create and cleared on destroy, so the
 * screen-off receiver does not open a second copy.
 */
package com.gallerix.lfg.audio.lockscreeen;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gallerix.lfg.R;
import com.gallerix.lfg.audio.AudioInfo;
import com.gallerix.lfg.audio.AudioPlayerHelper;
import com.gallerix.lfg.audio.audioservice.AudioPlaybackStatusReceiver;
import com.gallerix.lfg.audio.audioservice.AudioService;
import com.gallerix.lfg.audio.audioservice.BinderToContext;
import com.gallerix.lfg.base.BaseApplication;
import com.gallerix.lfg.weight.SlidingFinishLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LockScreenActivity extends AppCompatActivity implements
        AudioPlaybackStatusReceiver.OnAudioStatusChangeListener, View.OnClickListener{

    /**
     * Playlist fetched from the service once it is bound; initUI searches it by link and does
     * nothing while it is null or empty.
     */
    private List<AudioInfo> mPlaySource;
    private BinderToContext mBinder;
    /**
     * Stays null until the binding reports a connection, so onClick ignores taps before then.
     */
    private AudioService mAudioService;
    private TextView mTime;
    private TextView mDate;
    private Handler mHandler;
    private TextView mMusicName;
    private TextView mMusicArtsit;
    private TextView mLrc;
    private ImageView pre;
    private ImageView play;
    private ImageView next;
    private SlidingFinishLayout mView;
    private SimpleDraweeView mIvBg;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.O_MR1)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before anything else so a screen-off broadcast arriving during creation already sees
        // the lock screen as showing; onDestroy resets it.
        BaseApplication.isLockScreenShowing = true;
        super.onCreate(savedInstanceState);


        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | //解锁
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED); //显示在锁屏上

        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION); //隐藏导航栏

        // setSystemUiVisibility replaces the previous value rather than adding to it, so this
        // second call is the one that takes effect; it repeats HIDE_NAVIGATION so the navigation
        // bar stays hidden.
        getWindow().getDecorView().setSystemUiVisibility(
                //布局占满整个View
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE | //保持整个View稳定的布局
                        View.SYSTEM_UI_FLAG_FULLSCREEN |//全屏标志   不会隐藏或调整系统ui  直接占满整个屏幕
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |//隐藏导航栏
                        View.SYSTEM_UI_FLAG_IMMERSIVE);

        // On API 27 and later these Activity methods show the window over the keyguard and wake
        // the screen when the activity starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);
        }

        setContentView(R.layout.activity_lock);

        mTime = findViewById(R.id.lock_time);
        mDate = findViewById(R.id.lock_date);
        mMusicName = findViewById(R.id.lock_music_name);
        mMusicArtsit = findViewById(R.id.lock_music_artsit);
        mLrc = findViewById(R.id.lock_music_lrc);
        pre = findViewById(R.id.lock_music_pre);
        pre.setOnClickListener(this);
        play = findViewById(R.id.lock_music_play);
        play.setOnClickListener(this);
        next = findViewById(R.id.lock_music_next);
        next.setOnClickListener(this);
        mView = findViewById(R.id.lock_root);
        mIvBg = findViewById(R.id.lock_background);

        // A completed swipe on the root layout dismisses the lock screen by finishing the
        // activity.
        mView.setOnSildingFinishListener(new SlidingFinishLayout.OnSildingFinishListener() {
            @Override
            public void onSildingFinish() {
                LockScreenActivity.this.finish();
            }
        });
        mView.setTouchView(getWindow().getDecorView());

        mHandler = HandlerUtil.getInstance(this);


        // Starts the clock loop at once; the runnable reposts itself until onDestroy removes it.
        mHandler.post(updateRunnable);

        mBinder = new BinderToContext(this, new BinderToContext.AudioServiceConnection() {
            @Override
            public void onServiceConnected() {
                mAudioService = mBinder.mService;
                mPlaySource = mAudioService.getPlayList();
                // With no playlist the callback returns before initUI and before registering for
                // status changes.
                if (mPlaySource == null) return;
                AudioInfo audioInfo = mAudioService.getAudioHelper().getmAudioInfo();
                initUI(audioInfo.getmLink());
                AudioPlaybackStatusReceiver.getInstance().setOnAudioStatusChangeListener(LockScreenActivity.this, this);
            }

            @Override
            public void onErrorDisconnection() {

            }
        });
        mBinder.bind();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers with the shared status receiver each time the activity comes to the
        // foreground; onPause makes the matching call with null in place of the activity.
        AudioPlaybackStatusReceiver.getInstance().setOnAudioStatusChangeListener(this, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AudioPlaybackStatusReceiver.getInstance().setOnAudioStatusChangeListener(null, this);
    }

    /**
     * Finds the first playlist entry whose link equals url, skipping null entries and empty links,
     * and shows its title and first album image. With no match the views keep their content. For
     * an album URL of "a.jpg,b.jpg" only "a.jpg" is loaded.
     */
    private void initUI(String url){
        if (url == null||mPlaySource==null||mPlaySource.isEmpty()) return;
        for (AudioInfo audioInfo:mPlaySource){
            if (audioInfo==null||TextUtils.isEmpty(audioInfo.getmLink()))continue;
            if (url.equals(audioInfo.getmLink())){
                if (audioInfo.getAlbumUrl()!=null){
                    String firstUrl = audioInfo.getAlbumUrl().split(",")[0];
                    mIvBg.setImageURI(Uri.parse(firstUrl));
                }
                mMusicName.setText(audioInfo.getAudioTitle());
                break;
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds and releases the service connection, then nulls it so a repeated call does
        // nothing.
        if (mBinder != null) {
            mBinder.unBind();
            mBinder.destroy();
            mBinder = null;
        }
        mHandler.removeCallbacks(updateRunnable);
        BaseApplication.isLockScreenShowing = false;
    }

    Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            // The pattern puts a hyphen between the 12-hour hours:minutes part and the month, day
            // and weekday part. Splitting on "-" therefore yields the time at index 0 and the date
            // at index 1, and the Chinese locale gives the weekday in Chinese.
            SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm-MM月dd日 E", Locale.CHINESE);
            String timeString = timeFormat.format(new Date());
            mTime.setText(timeString.split("-")[0]);
            mDate.setText(timeString.split("-")[1]);

            // Reposting every 300 ms keeps the minute display at most a fraction of a second
            // behind the clock.
            mHandler.postDelayed(updateRunnable, 300);
        }
    };

    @Override
    public void onPlaybackComplete(String path, int duration) {
        // Finished playback leaves the button showing the play image, as do errors and completed
        // seeks below.
        if(play!=null)play.setImageResource(R.drawable.lock_btn_play);
    }

    @Override
    public void onPlaybackError(String path, int what, int extra) {
        if(play!=null)play.setImageResource(R.drawable.lock_btn_play);
    }

    @Override
    public void onPlayingProgressUpdate(String path, int currentTime, int totalTime) {

    }

    @Override
    public void onSeekComplete(String path, int currentTime, int totalTime) {
        if(play!=null)play.setImageResource(R.drawable.lock_btn_play);
    }

    @Override
    public void onPlaybackPrepared(String path, int duration) {
        // The prepared event passes the playing path, and it is matched against each entry's link.
        initUI(path);
    }

    @Override
    public void onPlaybackBufferingUpdate(String path, int percentage) {

    }

    @Override
    public void onPlaybackStatusChanged(String path, AudioPlayerHelper.MediaPlayerStatusEnum status) {
        // Only PAUSED and STARTED change the icon: paused shows the play image and started shows
        // the pause image; other states leave it as it is.
        if (status == AudioPlayerHelper.MediaPlayerStatusEnum.PAUSED) {
            if(play!=null)play.setImageResource(R.drawable.lock_btn_play);
        }
        if (status == AudioPlayerHelper.MediaPlayerStatusEnum.STARTED) {
            if(play!=null)play.setImageResource(R.drawable.lock_btn_pause);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that arrive before the service is bound are dropped.
        if (mAudioService == null) return;
        switch (v.getId()){
            case R.id.lock_music_next:
                mAudioService.playNext();
                break;
            case R.id.lock_music_play:
                mAudioService.playOrPause();
                break;
            case R.id.lock_music_pre:
                mAudioService.playPrevious();
                break;
        }
    }
}
