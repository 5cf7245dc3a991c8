/*
 * A single process-wide receiver that turns local broadcasts from AudioDownloadRunnable into calls
 * on one DownloadStatusCallback. Each intent carries a status code under UPDATE_DOWNLOAD_STATUS,
 * the AudioInfo, and for some statuses a progress value, and onReceive picks the callback method
 * by that code. Register and unregister calls are counted, and the callback is dropped only when
 * the count falls back to zero, so several screens can share the instance but only the last
 * callback set receives events.
 */
package com.gallerix.lfg.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.gallerix.lfg.audio.AudioInfo;
import com.gallerix.lfg.base.BaseApplication;
import com.gallerix.lfg.uitls.LogUtils;

public class DownloadStatusReceiver extends BroadcastReceiver {

  public static final String TAG = LogUtils.makeLogTag(DownloadStatusReceiver.class);

  public static final int DOWLOAD_INTASK = 1007;

  public static final int DOWNLOAD_COMPLETE = 1002;
  public static final int DOWNLOAD_PROGRESS_UPDATE = 1001;
  public static final int DOWNLOAD_FAILED = 1003;
  public static final int DOWNLOAD_CANCELED = 1004;
  public static final int DOWNLOAD_PAUSED = 1005;
  public static final int DOWNLOAD_START = 1006;

  public static final String PROGRESS_VALUE = "progress_value";
  public static final String UPDATE_DOWNLOAD_STATUS = "update_download_status";
  //指导的广播
  public static final String ACTION_DOWNLOAD_STATUS_BROADCAST_RECEIVER =
      "com.gallerix.imguider.downloadstatus";
  public static final String AUDIOINFO_INTENT_KEY = "audioinfo_intent_key";
  private static DownloadStatusReceiver mInstance;
  private DownloadStatusCallback mCallback;
  /**
   * Number of registerReceiver calls not yet matched by unregisterReceiver.
   */
  private volatile int registerCount = 0;

  private DownloadStatusReceiver() {
  }

  /**
   * Creates the shared instance lazily; synchronized so concurrent first calls get the same
   * object.
   */
  public static synchronized DownloadStatusReceiver getInstance() {
    if (mInstance == null) {
      mInstance = new DownloadStatusReceiver();
    }
    return mInstance;
  }

  public void registerReceiver() {
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(ACTION_DOWNLOAD_STATUS_BROADCAST_RECEIVER);
    LocalBroadcastManager.getInstance(BaseApplication.getINSTANCE())
        .registerReceiver(mInstance, intentFilter);
    registerCount++;
  }

  public void unregisterReceiver() {
    LocalBroadcastManager.getInstance(BaseApplication.getINSTANCE()).unregisterReceiver(mInstance);
    registerCount--;
    if (registerCount == 0) {

      LogUtils.loggerDebug(TAG, "取消监听，释放内存");
      mCallback = null;
    }
  }

  /**
   * 回调
   */
  public void setDownloadStatusCallback(DownloadStatusCallback callback) {
    // Replaces any earlier callback, so only one listener is served at a time.
    mCallback = callback;
  }

  @Override
  public void onReceive(Context context, Intent intent) {

    final String action = intent.getAction();
    if (action.equals(ACTION_DOWNLOAD_STATUS_BROADCAST_RECEIVER)) {
      LogUtils.loggerDebug(TAG, "接收到消息了");
      // Gives -1 when the status is missing, which matches no case, so such an intent is ignored.
      int status = intent.getIntExtra(UPDATE_DOWNLOAD_STATUS, -1);
      Bundle bundle = intent.getExtras();
      AudioInfo audioInfo = intent.getParcelableExtra(AUDIOINFO_INTENT_KEY);

      // With no callback set, the event is dropped after being logged.
      if (mCallback == null) {
        return;
      }

      switch (status) {
        case DOWNLOAD_COMPLETE:
          int progress;
          if (bundle != null) {
            progress = bundle.getInt(PROGRESS_VALUE);
          } else {
            // A completion without a bundle reports progress -1, the same value the sender uses
            // for an unknown route percentage.
            progress = -1;
          }
          mCallback.onDownloadComplete(audioInfo, progress);
          LogUtils.loggerDebug(TAG, "下载完成");
          break;

        case DOWNLOAD_PROGRESS_UPDATE:

          if (bundle == null) {
            //更新进度出错了
            return;
          }

          // Here the value is the single file's download percentage, whereas on completion it is
          // the whole route's.
          int progress_value = bundle.getInt(PROGRESS_VALUE);
          mCallback.onDownloadProgressUpdate(audioInfo, progress_value);
          LogUtils.loggerDebug(TAG, "进度更新" + progress_value);
          break;


        case DOWNLOAD_FAILED:
          mCallback.onDownloadFailure(audioInfo);
          LogUtils.loggerDebug(TAG, "下载失败");
          break;

        case DOWNLOAD_CANCELED:
          mCallback.onDownloadCanceled(audioInfo);
          LogUtils.loggerDebug(TAG, "下载被取消");
          break;

        case DOWNLOAD_PAUSED:
          mCallback.onDownloadPaused(audioInfo);
          LogUtils.loggerDebug(TAG, "下载被暂停");
          break;


        case DOWNLOAD_START:
          mCallback.onDownloadStart(audioInfo);
          LogUtils.loggerDebug(TAG, "开始下载");
          break;

      }
    }

  }

  /**
   * LocalBroadcastManager delivers broadcasts on the main thread, so these methods run there.
   */
  public interface DownloadStatusCallback {
    void onDownloadStart(AudioInfo audioInfo);

    void onDownloadComplete(AudioInfo audioInfo, int progress);

    void onDownloadFailure(AudioInfo audioInfo);

    void onDownloadCanceled(AudioInfo audioInfo);

    void onDownloadPaused(AudioInfo audioInfo);

    void onDownloadProgressUpdate(AudioInfo audioInfo, int progress);


  }
}
