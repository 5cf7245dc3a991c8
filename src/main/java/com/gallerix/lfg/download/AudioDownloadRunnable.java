/*
 * Downloads one audio record on a worker thread and reports each step both to the database and as
 * local broadcasts. run checks the route's state, skips records whose stored path already points
 * to a local file, then fetches the link synchronously and streams the body to a file named by the
 * record id. The streaming callbacks decide the ending: success writes the file path, marks the
 * record complete and recomputes the route percentage, while failure marks both the record and its
 * whole route failed. Every broadcast carries the AudioInfo and a status code that
 * DownloadStatusReceiver turns into callbacks.
 */
package com.gallerix.lfg.download;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.gallerix.lfg.audio.AudioInfo;
import com.gallerix.lfg.base.BaseApplication;
import com.gallerix.lfg.db.ImGuiderSQLiteOpenHelper;
import com.gallerix.lfg.db.RecordContract;
import com.gallerix.lfg.db.RouteContract;
import com.gallerix.lfg.old.networkutil.realhttp.FileDownloader;
import com.gallerix.lfg.uitls.FileUtil;
import com.gallerix.lfg.uitls.LogUtils;

import java.io.File;
import java.util.List;

import okhttp3.Response;

public class AudioDownloadRunnable implements Runnable {

    public static final String TAG = LogUtils.makeLogTag(AudioDownloadRunnable.class);
    /**
     * The record being fetched: its record id keys the record row and names the target file, and
     * its line id keys the route row.
     */
    private final AudioInfo mAudioInfo;
    private final LocalBroadcastManager mLocalBroadcastManager;
    /**
     * Database handle opened lazily: hasDownload and updateFilepath take the helper's writable
     * database when it is null, and checkDB also replaces a closed handle with the application's
     * shared one.
     */
    private SQLiteDatabase mDB;
    /**
     * Set just before streaming starts; updateFilepath reads it, so it is only valid from the
     * streaming callbacks on.
     */
    private File mTargetFile;

    public AudioDownloadRunnable(AudioInfo audioInfo) {
        mAudioInfo = audioInfo;
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(BaseApplication.getINSTANCE());
    }

    @Override
    public void run() {

        // Without the route table helper no status can be checked or written, so the task ends
        // silently with no broadcast.
        if (RouteContract.getInstance() == null) {
            return;
        }


        // Cancel and pause are checked before the already-downloaded test; a paused route reports
        // paused only for records not yet downloaded, so completed records keep their status.
        if (isCanceled()) {
            //线路被取消
            updateDLStatus(DownloadStatusReceiver.DOWNLOAD_CANCELED);
            sendBroadcast(DownloadStatusReceiver.DOWNLOAD_CANCELED, null);
            return;
        }

        if (isPaused() && !hasDownload()) {
            //线路被暂停

            LogUtils.loggerDebug(TAG, "has paused ==   ");
            updateDLStatus(DownloadStatusReceiver.DOWNLOAD_PAUSED);
            sendBroadcast(DownloadStatusReceiver.DOWNLOAD_PAUSED, null);
            return;
        }

        if (hasDownload()) {
            //已经下载
            return;
        }

        // START is sent before the request, so listeners see it even when the request then fails.
        sendBroadcast(DownloadStatusReceiver.DOWNLOAD_START, null);
        // Blocks this worker thread until the response arrives; a null response is treated as a
        // failure.
        Response response = FileDownloader.syncDownLoadRequest(mAudioInfo.getmLink());
        if (response == null || mAudioInfo == null) {
            downloadFailed();
            return;
        }

        // OkHttp reports -1 when the server sends no length; the value is passed on to the
        // streaming helper as is.
        long contentLength = response.body().contentLength();
        LogUtils.loggerDebug(TAG, "contentLength: " + contentLength);
        mTargetFile = new File(FileUtil.getInternalFileDir(BaseApplication.getINSTANCE(),
                "img_audio_test"), mAudioInfo.getRecordId());

        // The callbacks below run while the body is copied, and onFinish decides the record's
        // final status.
        FileDownloader.inStreamToFile(contentLength, response.body().byteStream(), mTargetFile, new FileDownloader
                .DownProgressCallback() {
            @Override
            public void onPrepare() {
                LogUtils.loggerDebug(TAG, "文件下载开始" + mAudioInfo.getRecordId() + "  thread" +
                        Thread.currentThread().getName());

            }

            @Override
            public void onProgress(int progress) {

                Bundle bundle = new Bundle();
                bundle.putInt(DownloadStatusReceiver.PROGRESS_VALUE, progress);
                // This is the single file's percentage from the streaming helper, unlike the route
                // percentage sent on completion.
                sendBroadcast(DownloadStatusReceiver.DOWNLOAD_PROGRESS_UPDATE, bundle);

                LogUtils.loggerDebug(TAG, "文件下载" + progress + " id" + mAudioInfo.getRecordId() + "  thread" +
                        Thread.currentThread().getName());


            }

            @Override
            public void onFinish(boolean success) {

                if (success) {
                    downloadSuccess();
                } else {
                    downloadFailed();
                }


                LogUtils.loggerDebug(TAG, "文件下载 结束");
            }
        });


    }

    /**
     * Builds one intent for every status: the AudioInfo and the status code are always attached,
     * and the bundle is merged only for COMPLETE and PROGRESS_UPDATE, so other statuses drop any
     * bundle passed in.
     */
    private void sendBroadcast(int status, Bundle bundle) {

        if (mLocalBroadcastManager == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(DownloadStatusReceiver.AUDIOINFO_INTENT_KEY, mAudioInfo);
        intent.setAction(DownloadStatusReceiver.ACTION_DOWNLOAD_STATUS_BROADCAST_RECEIVER);
        switch (status) {
            case DownloadStatusReceiver.DOWNLOAD_COMPLETE:
                if (bundle != null) {
                    intent.putExtras(bundle);
                    LogUtils.loggerDebug(TAG, "发送消息，下载完成");
                }
                break;
            case DownloadStatusReceiver.DOWNLOAD_FAILED:
                LogUtils.loggerDebug(TAG, "发送消息，下载失败");
                break;
            case DownloadStatusReceiver.DOWNLOAD_CANCELED:
                LogUtils.loggerDebug(TAG, "发送消息，已经取消");
                break;

            case DownloadStatusReceiver.DOWNLOAD_PAUSED:
                LogUtils.loggerDebug(TAG, "发送消息，已经暂停");
                break;

            case DownloadStatusReceiver.DOWNLOAD_START:
                LogUtils.loggerDebug(TAG, "发送消息，开始下载");
                break;


            case DownloadStatusReceiver.DOWNLOAD_PROGRESS_UPDATE:
                if (bundle != null) {
                    intent.putExtras(bundle);
                    LogUtils.loggerDebug(TAG, "发送消息，更新进度");
                }
                break;


        }
        //发出广播，更新ui
        mLocalBroadcastManager.sendBroadcast(intent.putExtra(DownloadStatusReceiver.UPDATE_DOWNLOAD_STATUS, status));
    }

    /**
     * One failed record marks the whole route failed first, then the record row, and then notifies
     * listeners.
     */
    private void downloadFailed() {
        RouteContract instance = RouteContract.getInstance();
        checkDB();
        instance.updateRouteStatus(mAudioInfo.getLineId(), RouteContract.FAILED_ROUTE_DL_STATUS, mDB);
        updateDLStatus(DownloadStatusReceiver.DOWNLOAD_FAILED);
        sendBroadcast(DownloadStatusReceiver.DOWNLOAD_FAILED, null);
    }

    /**
     * Order matters: the record must be marked complete before updateRouteDLProgress counts
     * completed records, or the route could never reach 100.
     */
    private void downloadSuccess() {
        updateFilepath();
        updateDLStatus(DownloadStatusReceiver.DOWNLOAD_COMPLETE);
        int progress = updateRouteDLProgress();
        Bundle bundle = new Bundle();
        bundle.putInt(DownloadStatusReceiver.PROGRESS_VALUE, progress);
        // The bundle carries the route percentage, for example 37 when 3 of 8 records are
        // complete, or -1 when it cannot be computed.
        sendBroadcast(DownloadStatusReceiver.DOWNLOAD_COMPLETE, bundle);
        LogUtils.loggerDebug(TAG, "文件下载 结束");
    }

    private void updateFilepath() {
        if (mDB == null) {
            mDB = ImGuiderSQLiteOpenHelper.getInstance(BaseApplication.getINSTANCE()).getWritableDatabase();
        }

        // Replaces the stored path with the local absolute path, which makes hasDownload true on
        // later runs for this record.
        int updateRow = RecordContract.getInstance().updateFilePath(mAudioInfo.getRecordId(), mTargetFile.getAbsolutePath
                (), mDB);
        LogUtils.loggerDebug(TAG, "更新的行：" + updateRow + "文件" + mTargetFile.getAbsolutePath());
    }

    /**
     * 线路是否已经暂停
     */
    private boolean isPaused() {

        // Without a line id there is no route to look up, so the record counts as not paused.
        if (mAudioInfo != null && mAudioInfo.getLineId() != null) {

            RouteContract instance = RouteContract.getInstance();
            int status = instance.getRouteStatusByRouteId(mAudioInfo.getLineId(),
                    BaseApplication.getINSTANCE().getDBInstance());
            return status == RouteContract.PAUSED_ROUTE_DL_STATUS;
        }
        return false;
    }

    /**
     * 线路被取消
     */
    private boolean isCanceled() {
        return false;
    }

    /**
     * Judges by the stored path alone: an empty path or one starting with http means the audio is
     * still remote, and anything else counts as downloaded without checking that the file exists.
     */
    private boolean hasDownload() {
        if (mDB == null) {
            mDB = ImGuiderSQLiteOpenHelper.getInstance(BaseApplication.getINSTANCE()).getWritableDatabase();
        }
        String audioPath = RecordContract.getInstance().getFilePathByRecordId(mAudioInfo.getRecordId(), mDB);

        if (TextUtils.isEmpty(audioPath)) {
            return false;
        }

        return !audioPath.startsWith("http");
    }


    private void updateDLStatus(int status) {
        checkDB();
        RecordContract.getInstance().updateRecordStatus(mAudioInfo.getRecordId(), status, mDB);
    }

    /**
     * Returns the route percentage from getRouteProgress and marks the route succeeded only at
     * exactly 100; -1 means no usable data.
     */
    private int updateRouteDLProgress() {

        if (mAudioInfo == null) {
            LogUtils.loggerDebug(TAG, "AudioInfo == null");
            return -1;
        }

        int progress = getRouteProgress(mAudioInfo.getLineId());
        if (progress == 100) {
            //下载完毕更新Route 表中的状态
            RouteContract instance = RouteContract.getInstance();
            checkDB();
            instance.updateRouteStatus(mAudioInfo.getLineId(), RouteContract.SUCCEED_ROUTE_DL_STATUS, mDB);
        }
        return progress;
    }

    /**
     * Integer percentage of a route's records whose status is DOWNLOAD_COMPLETE, rounded down: 3
     * complete of 8 gives 300 / 8 = 37. It returns -1 rather than 0 when no record is complete,
     * and also -1 for a null id or a route with no records.
     */
    public static int getRouteProgress(String routeId) {

        if (routeId == null) {
            return -1;
        }
        RecordContract instance = RecordContract.getInstance();
        List<String> recordIDs = instance.getRecordIDsBySetID(routeId, BaseApplication.getINSTANCE().getDBInstance());
        List<String> successRecordIDs = instance.getRecordIDsBySetIdAndStatus(routeId,
                DownloadStatusReceiver.DOWNLOAD_COMPLETE, BaseApplication.getINSTANCE().getDBInstance());
        if (recordIDs == null || recordIDs.isEmpty() || successRecordIDs == null || successRecordIDs.isEmpty()) {
            return -1;
        }
        return successRecordIDs.size() * 100 / recordIDs.size();
    }

    /**
     * Reopens through the application's database instance when the handle is missing or closed, so
     * writes after a close still go through.
     */
    private void checkDB() {
        if (mDB == null || !mDB.isOpen()) {
            mDB = BaseApplication.getINSTANCE().getDBInstance();
        }
    }

}
