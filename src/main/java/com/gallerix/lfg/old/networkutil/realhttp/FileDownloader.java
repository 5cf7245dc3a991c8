/*
 * Downloads a response body to a file. A request goes through a Sender wrapping
 * OkHttpNormalRequest on the shared OkHttp client. FileDownloadCallback turns the result into
 * onSuccess or onFailure on OkHttp's callback thread. On success, inStreamToFile copies the body
 * to disk in 2 KB chunks and reports percent progress through DownProgressCallback. The instance
 * methods use the description and target set in the constructor; the static helpers build a plain
 * GET for a URL, and syncDownLoadRequest blocks and returns the open response.
 */
package com.gallerix.lfg.old.networkutil.realhttp;

import android.os.Environment;

import com.gallerix.lfg.old.networkutil.basehttp.CallMethod;
import com.gallerix.lfg.old.networkutil.basehttp.NormalFailed;
import com.gallerix.lfg.old.networkutil.basehttp.NormalResult;
import com.gallerix.lfg.old.networkutil.basehttp.ParamDescription;
import com.gallerix.lfg.old.networkutil.okhttputil.OkHttpNormalRequest;
import com.gallerix.lfg.old.networkutil.okhttputil.OkHttpUtils;
import com.gallerix.lfg.uitls.FileUtil;
import com.gallerix.lfg.uitls.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 下载动作, 需要放置在子线程中做
 */

public class FileDownloader {
    public static final String TAG = LogUtils.makeLogTag(FileDownloader.class);
    private boolean cancelled;
    private ParamDescription mParemDisc;
    private File mTargetFileDirectory;
    private String mFileName;

    /** A download of this request into targetFileDirectory/fileName. */
    public FileDownloader(ParamDescription paramDisc, File targetFileDirectory, String fileName) {
        mParemDisc = paramDisc;
        mTargetFileDirectory = targetFileDirectory;
        mFileName = fileName;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    /*************************************************************************
     * public api for use
     */
    //下载文件
    public void startDownLoad(FileDownloadCallback downloadCallback) {
        // A new Sender is built per call, but all of them share the OkHttpUtils singleton's
        // client.
        Sender<Response,
                FileDownloadCallback,
                OkHttpNormalRequest<FileDownloadCallback>>
                sender = new Sender<Response, FileDownloadCallback, OkHttpNormalRequest<FileDownloadCallback>>(
                new OkHttpNormalRequest<FileDownloadCallback>(OkHttpUtils.getInstance()));
        // Despite the name, the HTTP method comes from mParemDisc, because the request builder
        // dispatches on the description's method.
        sender.doAsyncPost(mParemDisc, downloadCallback);
    }


    /**
     * The file write runs on OkHttp's callback thread, not the caller's. A failed request calls
     * only onFinish(false), with no onPrepare before it.
     */
    public void startDownloadWithCallback(final DownProgressCallback progressCallback) {
        startDownLoad(new FileDownloadCallback() {
            @Override
            public void onSuccess(NormalResult<Call, Response> result) {
                Response response = result.getResponse();
                FileDownloader.inStreamToFile(
                        response.body().contentLength(),
                        response.body().byteStream(),
                        new File(mTargetFileDirectory, mFileName),
                        progressCallback);
            }

            @Override
            public void onFailure(NormalFailed<Call> errorResult) {
                progressCallback.onFinish(false);
            }
        });
    }


    //下载文件
    public static void downLoadRequest(String url, FileDownloadCallback downloadCallback) {
        Sender<Response,
                FileDownloadCallback,
                OkHttpNormalRequest<FileDownloadCallback>>
                sender = new Sender<Response, FileDownloadCallback, OkHttpNormalRequest<FileDownloadCallback>>(
                new OkHttpNormalRequest<FileDownloadCallback>(OkHttpUtils.getInstance()));

        ParamDescription mDiscription = new ParamDescription();
        mDiscription.setmUrl(url);
        mDiscription.setmRequestBean(null);
        mDiscription.setMethod(CallMethod.GET);
        sender.doAsyncPost(mDiscription, downloadCallback);
    }


    //下载文件 同步
    public static Response syncDownLoadRequest(String url) {
        Sender<Response,
                FileDownloadCallback,
                OkHttpNormalRequest<FileDownloadCallback>>
                sender = new Sender<Response, FileDownloadCallback, OkHttpNormalRequest<FileDownloadCallback>>(
                new OkHttpNormalRequest<FileDownloadCallback>(OkHttpUtils.getInstance()));

        ParamDescription mDiscription = new ParamDescription();
        mDiscription.setmUrl(url);
        mDiscription.setmRequestBean(null);
        mDiscription.setMethod(CallMethod.GET);

        Response response = sender.doSyncGet(mDiscription);
        if (response != null && !response.isSuccessful()) {
            response.close();
            return null;
        }
        return response;
    }


    public static void downFileWithProgressCallback(String downUrl, final DownProgressCallback progressCallback) {

        // A null URL returns without calling any progress callback.
        if (downUrl == null) {
            return;
        }

        downLoadRequest(downUrl, new FileDownloadCallback() {
            @Override
            public void onSuccess(NormalResult<Call, Response> result) {
                Response response = result.getResponse();
                long contentLength = response.body().contentLength();
                //先指定下载的目标位置
                File targetFile = new File(FileUtil.getPublicStorageSharedDir(Environment.DIRECTORY_DOWNLOADS, "fortest"), "test.apk");
                FileDownloader.inStreamToFile(contentLength,
                        response.body().byteStream(), targetFile,
                        progressCallback);
            }

            @Override
            public void onFailure(NormalFailed<Call> errorResult) {
                progressCallback.onFinish(false);
            }
        });


    }

    /**
     * Downloads a fixed URL into the same fixed file and only logs progress; a failed request is
     * ignored.
     */
    public static void downloadFile() {
        downLoadRequest("http://download.example/sample_1.0.1.apk", new FileDownloadCallback() {
            @Override
            public void onSuccess(NormalResult<Call, Response> result) {
                Response response = result.getResponse();
                long contentLength = response.body().contentLength();

                //先指定下载的目标位置
                File targetFile = new File(FileUtil.getPublicStorageSharedDir(Environment.DIRECTORY_DOWNLOADS, "fortest"), "test.apk");
                FileDownloader.inStreamToFile(contentLength, response.body().byteStream(), targetFile, new DownProgressCallback() {
                    @Override
                    public void onPrepare() {
                        LogUtils.loggerDebug("audio_service", "文件下载开始");
                    }

                    @Override
                    public void onProgress(int progress) {
                        LogUtils.loggerDebug("audio_service", "文件下载" + progress);
                    }

                    @Override
                    public void onFinish(boolean isSuccess) {
                        LogUtils.loggerDebug("audio_service", "文件下载 结束");
                    }
                });
            }

            @Override
            public void onFailure(NormalFailed<Call> errorResult) {

            }
        });
    }


    /**
     * @param callLength 文件的总长度
     * @param is         文件的原始数据流
     * @param targetFile 目标文件对象
     */
    public static boolean inStreamToFile(long callLength, InputStream is, File targetFile, DownProgressCallback progressCallback) {
        boolean isSuccess = false;
        FileOutputStream os = null;

        // A null target only skips this log; createNewFile then throws, and that is caught below.
        if (targetFile != null) {
            LogUtils.loggerDebug(TAG, "文件总长度：" + callLength + "  路径：" + targetFile.getAbsolutePath());
        }
        try {

            // Returns false if the file already exists; FileOutputStream then truncates it anyway,
            // so old contents are replaced.
            targetFile.createNewFile();
            os = new FileOutputStream(targetFile);
            byte[] buffer = new byte[2 * 1024];

            // Starts at -1, so after n bytes it holds n-1. Example: for callLength 10000, a first
            // read of 2048 gives 2047, so 20 percent is reported as 21. After all 10000 bytes it
            // holds 9999, so 99 is reported as 100.
            long currentLength = -1;
            int lastProgress = -1;
            int progress;

            int len;
            //开始下载回调
            if (callLength >= 1 && progressCallback != null) {
                progressCallback.onPrepare();
            }
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
                currentLength += len;

                //回调下载进度
                if (callLength >= 1 && progressCallback != null) {
                    progress = (int) ((100 * currentLength) / callLength);
                    //向上取一个整数
                    if (progress > lastProgress) {
                        progressCallback.onProgress(Math.min(progress + 1, 100));
                        lastProgress = progress;
                    }
                }
            }
            os.flush();
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //结束下载回调
        if (progressCallback != null) {
            progressCallback.onFinish(isSuccess);
        }
        return isSuccess;
    }


    /**
     * Calls come in order onPrepare, zero or more onProgress values in 1–100, then one onFinish.
     * onPrepare and onProgress are skipped when the length is unknown.
     */
    public interface DownProgressCallback {
        void onPrepare();

        void onProgress(int progress);

        void onFinish(boolean isSuccess);
    }
}
