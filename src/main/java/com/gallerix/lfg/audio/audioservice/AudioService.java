/*
 * Runs audio playback as an Android service that keeps a playlist and a current index and drives a
 * shared AudioPlayerHelper. Clients bind through AudioBinder, hand over a list with setPlayList,
 * then call playOrPause, playNext or playPrevious. Index-based calls are checked by indexIsLegal,
 * then passed to the private playOrPause. That method asks for confirmation before streaming an
 * http link on some networks, and hands off to rePlayOrPause, which loads, pauses or resumes
 * according to the player's status. The service listens to AudioPlaybackStatusReceiver from
 * onCreate to onDestroy: a completion can advance the list, and a prepare re-applies the chosen
 * playback rate.
 */
package com.gallerix.lfg.audio.audioservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.gallerix.lfg.R;
import com.gallerix.lfg.audio.AudioInfo;
import com.gallerix.lfg.audio.AudioPlayerHelper;
import com.gallerix.lfg.audio.lockscreeen.LockScreenEventReceiver;
import com.gallerix.lfg.base.BaseApplication;
import com.gallerix.lfg.uitls.LogUtils;
import com.gallerix.lfg.uitls.NetStatusUtils;
import com.gallerix.lfg.uitls.PreferenceUtils;

import java.util.List;

public class AudioService extends Service
  implements AudioPlaybackStatusReceiver.OnAudioStatusChangeListener
{
  public static float PLAY_RATE_100;
  public static float PLAY_RATE_125;
  public static float PLAY_RATE_150 = 1.5F;
  public static final String START_WITH_AUDIO_INFO = "start_with_audio_info";
  private AudioPlayerHelper mAudioHelper;
  private int mCurrIndex = 0;
  private LockScreenEventReceiver mLSEReceiver;
  private List<AudioInfo> mPlayList = null;
  /**
   * Rate chosen through setPlayRate; setPlayList resets it to 1.0, and onPlaybackPrepared pushes
   * it to the helper so each newly prepared source starts at this rate.
   */
  private float mPlayRate = PLAY_RATE_100;

  static
  {
    PLAY_RATE_125 = 1.25F;
    PLAY_RATE_100 = 1.0F;
  }

  /**
   * Compares links only, so a completion event for a source started outside the list, for example
   * through onStartCommand, never triggers auto-advance unless the same link is also in the list.
   */
  private boolean isBelongToCurrPlayList(String link)
  {
    if ((link == null) || (this.mPlayList == null) || (this.mPlayList.isEmpty()))
      return false;
    for (int i = 0; i < this.mPlayList.size(); i++)
    {
      AudioInfo info = this.mPlayList.get(i);
      if ((info != null) && (!TextUtils.isEmpty(info.getmLink())) && (info.getmLink().equals(link)))
        return true;
    }
    return false;
  }

  /**
   * onDestroy nulls the helper, so methods that call this fetch the shared instance again instead
   * of using a null field.
   */
  private void checkAudioHelper()
  {
    if (this.mAudioHelper == null)
      this.mAudioHelper = AudioPlayerHelper.getInstance(this);
  }

  public AudioPlayerHelper.MediaPlayerStatusEnum checkPlayerStatus()
  {
    return this.mAudioHelper.getAudioPlayStatus();
  }

  public int getCurrIndex()
  {
    return this.mCurrIndex;
  }

  public int getCurrentTime()
  {
    checkAudioHelper();
    return this.mAudioHelper.getCurrentTime();
  }

  public int getDuration()
  {
    checkAudioHelper();
    return this.mAudioHelper.getTotalTime();
  }

  /**
   * The helper returning -1.0 is taken as having no rate, and the stored choice is reported
   * instead; the same fallback applies when no helper exists.
   */
  public float getPlayRate()
  {
    if (this.mAudioHelper == null)
      return this.mPlayRate;
    if (this.mAudioHelper.getPlayRate() == -1.0F)
      return this.mPlayRate;
    return this.mAudioHelper.getPlayRate();
  }

  public List<AudioInfo> getPlayList()
  {
    return this.mPlayList;
  }

  public boolean isInitiallized()
  {
    return this.mAudioHelper.isInitialized();
  }

  public boolean isPlaying()
  {
    checkAudioHelper();
    return this.mAudioHelper.isPlaying();
  }

  public void onCreate()
  {
    super.onCreate();
    this.mAudioHelper = AudioPlayerHelper.getInstance(this);
    LogUtils.loggerDebug("audio_service", "服务create");
    this.mLSEReceiver = LockScreenEventReceiver.getLockScreenEventReceiver(this);
    if (this.mLSEReceiver != null)
      this.mLSEReceiver.registerReceiver();
    // Registers this service so the completion and prepared callbacks below reach it; onDestroy
    // clears the registration with null.
    AudioPlaybackStatusReceiver.getInstance().setServiceStatusListener(this);
  }

  public void onDestroy()
  {
    LogUtils.loggerDebug("audio_service", "服务destroy");
    if (this.mAudioHelper != null)
    {
      // Releasing and nulling here means a later call through checkAudioHelper or getAudioHelper
      // gets a fresh instance.
      this.mAudioHelper.releaseMusicPlayer();
      this.mAudioHelper = null;
    }
    if (this.mLSEReceiver != null)
      this.mLSEReceiver.unregisterReceiver();
    AudioPlaybackStatusReceiver.getInstance().setServiceStatusListener(null);
    super.onDestroy();
  }

  public void onPlaybackBufferingUpdate(String link, int percent)
  {
  }

  public void onPlaybackComplete(String link, int position)
  {
    // Auto-advance needs both a list item and the "continuous_play_key_lfg" preference, which
    // defaults to off.
    if ((isBelongToCurrPlayList(link)) && (PreferenceUtils.INSTANCE.getBoolean("continuous_play_key_lfg", false)))
      playNext();
  }

  public void onPlaybackError(String link, int what, int extra)
  {
  }

  public void onPlaybackPrepared(String link, int duration)
  {
    // Re-applied on every prepare because the rate is only pushed immediately while playing (see
    // setPlayRate).
    this.mAudioHelper.setPlayRate(this.mPlayRate);
  }

  public void onPlaybackStatusChanged(String link, AudioPlayerHelper.MediaPlayerStatusEnum status)
  {
  }

  public void onPlayingProgressUpdate(String link, int current, int total)
  {
  }

  public void onSeekComplete(String link, int current, int total)
  {
  }

  @Nullable
  public IBinder onBind(Intent intent)
  {
    return new AudioBinder(this);
  }

  public void pause()
  {
    checkAudioHelper();
    this.mAudioHelper.pause();
  }

  public void play(AudioInfo info)
  {
    checkAudioHelper();
    this.mAudioHelper.setmAudioInfo(info);
  }

  public void playNewSource(AudioInfo info)
  {
    play(info);
  }

  public void playOrPause()
  {
    checkAudioHelper();
    playOrPause(this.mCurrIndex);
  }

  /**
   * With no list or an out-of-range index, the current index falls back to 0 and nothing plays;
   * for example, index 5 on a 3-item list sets mCurrIndex to 0. A null entry leaves the index as
   * it was.
   */
  public void playOrPause(int index)
  {
    if (!indexIsLegal(index))
    {
      this.mCurrIndex = 0;
      return;
    }
    AudioInfo info = this.mPlayList.get(index);
    if (info == null)
      return;
    this.mCurrIndex = index;
    playOrPause(info, false);
  }

  private void playOrPause(final AudioInfo info, final boolean playNewSource)
  {
    if ((info == null) || (info.getmLink() == null))
      return;
    // Any link containing "http" counts as streamed. It plays at once only when getNetType returns
    // 1 or -1, or when the user has already agreed to mobile playback; otherwise a dialog asks
    // first.
    if (info.getmLink().contains("http"))
    {
      if ((NetStatusUtils.getNetType(this) == 1) || (NetStatusUtils.getNetType(this) == -1)
          || (PreferenceUtils.INSTANCE.getBoolean("mobile_net_play_key_lfg", false)))
      {
        rePlayOrPause(info, playNewSource);
        return;
      }
      // With no current activity the dialog has nothing to attach to, so the request is dropped
      // without playing.
      if (BaseApplication.getINSTANCE().mCurrActivityContext == null)
        return;
      // Ask for confirmation before streaming over mobile data; the answer is remembered
      new MaterialDialog.Builder(BaseApplication.getINSTANCE().mCurrActivityContext).title(R.string.tips).content(R.string.using_moblie_work).negativeText(R.string.cancle).canceledOnTouchOutside(false).onNegative(new MaterialDialog.SingleButtonCallback()
      {
        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action)
        {
          if (dialog != null)
          {
            dialog.dismiss();
            return;
          }
        }
      }).positiveText(R.string.ensure).onPositive(new MaterialDialog.SingleButtonCallback()
      {
        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action)
        {
          AudioService.this.rePlayOrPause(info, playNewSource);
          // Storing the preference makes later streamed links skip the dialog.
          PreferenceUtils.INSTANCE.saveBoolean("mobile_net_play_key_lfg", true);
        }
      }).build().show();
      return;
    }
    rePlayOrPause(info, playNewSource);
  }

  /**
   * Cycles 1.0 → 1.25 → 1.5 → 1.0, and any other stored value goes back to 1.0. With no helper it
   * returns 1.0 and leaves the stored rate unchanged. While paused, the new rate waits for the
   * next onPlaybackPrepared.
   */
  public float setPlayRate()
  {
    if (this.mAudioHelper == null)
      return PLAY_RATE_100;
    if (this.mPlayRate == PLAY_RATE_100)
      this.mPlayRate = PLAY_RATE_125;
    else if (this.mPlayRate == PLAY_RATE_125)
      this.mPlayRate = PLAY_RATE_150;
    else
      this.mPlayRate = PLAY_RATE_100;
    if (this.mAudioHelper.isPlaying())
      this.mAudioHelper.setPlayRate(this.mPlayRate);
    return this.mPlayRate;
  }

  /**
   * Stepping past the end clamps to the last item without playing; for example, with 3 items index
   * 2 becomes 3, fails the check, and 2 is returned. A null list returns -1.
   */
  public synchronized int playNext()
  {
    if (this.mPlayList == null)
      return -1;
    this.mCurrIndex = (1 + this.mCurrIndex);
    if (!indexIsLegal(this.mCurrIndex))
    {
      this.mCurrIndex = (-1 + this.mPlayList.size());
      return this.mCurrIndex;
    }
    playOrPause(this.mCurrIndex);
    return this.mCurrIndex;
  }

  /**
   * Stepping before the start, or having no list, sets the index to 0 without playing.
   */
  public synchronized int playPrevious()
  {
    this.mCurrIndex = (-1 + this.mCurrIndex);
    if (!indexIsLegal(this.mCurrIndex))
    {
      this.mCurrIndex = 0;
      return this.mCurrIndex;
    }
    playOrPause(this.mCurrIndex);
    return this.mCurrIndex;
  }

  public void reset()
  {
    checkAudioHelper();
    this.mAudioHelper.reset();
  }

  public void resume()
  {
    checkAudioHelper();
    this.mAudioHelper.startOnPrepared();
  }

  /**
   * Loads the source when the helper holds none, when the caller forces a new source, or when the
   * links differ. Only for the same link does it toggle by player status.
   */
  private void rePlayOrPause(AudioInfo info, boolean playNewSource)
  {
    if (getAudioHelper().getmAudioInfo() == null)
    {
      play(info);
      return;
    }
    if (playNewSource)
    {
      play(info);
      return;
    }
    if (!getAudioHelper().getmAudioInfo().getmLink().equals(info.getmLink()))
    {
      play(info);
      return;
    }
    // Preparing, prepared and buffering are ignored so a repeated tap does not restart loading. A
    // completed track resumes through startOnPrepared, as a paused one does, and any other status
    // reloads the source.
    switch (checkPlayerStatus())
    {
    case STARTED:
      pause();
      return;
    case PAUSED:
      resume();
      return;
    case PLAYBACKCOMPLETED:
      resume();
      return;
    case PREPARING:
    case PREPARED:
    case BUFFERING:
      return;
    default:
      play(info);
      return;
    }
  }

  public void seekTo(int position)
  {
    checkAudioHelper();
    this.mAudioHelper.seekTo(position);
  }

  public AudioPlayerHelper getAudioHelper()
  {
    if (this.mAudioHelper == null)
      this.mAudioHelper = AudioPlayerHelper.getInstance(this);
    return this.mAudioHelper;
  }

  /**
   * The index is stored unchecked; when play is true, playOrPause(int) resets an illegal value to
   * 0.
   */
  public void setCurrIndex(int index, boolean play)
  {
    this.mCurrIndex = index;
    if (play)
      playOrPause(this.mCurrIndex);
  }

  /**
   * A new list always resets the rate to 1.0; a negative index only stores the list.
   */
  public void setPlayList(List<AudioInfo> playList, int index)
  {
    this.mPlayList = playList;
    this.mPlayRate = PLAY_RATE_100;
    if (index < 0)
      return;
    playOrPause(index);
  }

  public void stop()
  {
    checkAudioHelper();
    this.mAudioHelper.stop();
  }

  private boolean indexIsLegal(int index)
  {
    if ((this.mPlayList == null) || (this.mPlayList.isEmpty()))
      return false;
    return (index >= 0) && (index < this.mPlayList.size());
  }

  /**
   * Only an AudioInfo extra under START_WITH_AUDIO_INFO starts playback. It is loaded as a new
   * source outside the playlist, so mCurrIndex is unchanged.
   */
  public int onStartCommand(Intent intent, int flags, int startId)
  {
    if (intent == null)
      return super.onStartCommand(intent, flags, startId);
    AudioInfo info = intent.getParcelableExtra(START_WITH_AUDIO_INFO);
    if (info != null)
      playNewSource(info);
    return super.onStartCommand(intent, flags, startId);
  }
}
