/*
 * Gets one route's details for the playback screen and decides which LineBean the screen receives.
 * It requests the route from the server with the saved user token, then falls back to the
 * downloaded database copy and then to bundled assets data before it reports failure. Bought
 * routes are reconciled with downloaded files through AudioDownloadManager, which also serves the
 * download, pause, resume and retry calls. Any result passes through succeed or failed before it
 * reaches APModelCallback. finish() clears the callback and the manager, so HTTP callbacks that
 * arrive later do nothing.
 */
package com.gallerix.lfg.ui.linedetails.ui;

import com.alibaba.fastjson.JSON;
import com.gallerix.lfg.db.RouteContract;
import com.gallerix.lfg.download.AssetsLineDataHelper;
import com.gallerix.lfg.download.AudioDownloadManager;
import com.gallerix.lfg.old.networkutil.basehttp.NormalFailed;
import com.gallerix.lfg.old.networkutil.basehttp.NormalResult;
import com.gallerix.lfg.old.networkutil.realhttp.RealCallback;
import com.gallerix.lfg.old.networkutil.realhttp.RealHttpInstance;
import com.gallerix.lfg.ui.login.UserBean;
import com.gallerix.lfg.uitls.LogUtils;
import com.gallerix.lfg.uitls.PreferenceUtils;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 *@Description: 播放页面网络请求，本地数据准备处理器
 */

public class AudioPlayFragSourceModel {
    public static final String TAG = LogUtils.makeLogTag(AudioPlayFragSourceModel.class);

    private APModelCallback mCallback;
    /**
     * volatile so that a value written inside the HTTP callback is visible to any thread that
     * calls isBought().
     */
    private volatile boolean isBought = false;
    private AudioDownloadManager mDownloadManager;
    private String mRouteId;

    /**
     * The id keys the server request, the download manager and the assets fallback; lineTyepe is
     * passed on to the download manager.
     */
    public AudioPlayFragSourceModel(String id, int lineTyepe, APModelCallback callback) {
        mCallback = callback;
        mRouteId = id;
        mDownloadManager = new AudioDownloadManager(id);
        mDownloadManager.setLineTyepe(lineTyepe);
    }

    public void start() {
        // Without a callback nothing is requested, because no result could be delivered.
        if (mCallback == null) {
            return;
        }

        String userToken;
        UserBean userInfo = PreferenceUtils.INSTANCE.getUserInfo();
        // With no saved user the request is still sent, carrying a null token.
        if (userInfo == null) {
            userToken = null;
        } else {
            userToken = userInfo.getToken();
        }


        RealHttpInstance.getLineDetailData(mRouteId, userToken, new RealCallback() {
            @Override
            public void onSuccess(NormalResult<Call, Response> result) {
                // 已调用 finish()，不再回调
                if (mCallback == null || mDownloadManager == null) {
                    return;
                }
                String json = result.getData();
                LineBean bean = null;
                try {
                    bean = JSON.parseObject(json, LineBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 请求数据获取失败
                if (bean == null){
                    // If the response cannot be parsed, a downloaded route is served from the
                    // database; otherwise failed(0) still tries the assets data.
                    if (mDownloadManager.isDownloaded()){
                        //下载过
                        succeed(mDownloadManager.getPreparedDBLineBean());
                    }else{
                        failed(0);
                    }
                    return;
                }


                isBought = bean.isBought();
                // route_id is copied from lineid so that code keyed on route_id matches the line.
                bean.setRoute_id(bean.getLineid());
                // 没购买数据，是网络数据
                if (!isBought) {
                    succeed(bean);
                    return;
                }

                // 购买了, 检查下载情况, 校正数据(若有下载文件)
                LineBean newBean = mDownloadManager.checkRouteUpdate(bean);
                // For a bought route the bean from checkRouteUpdate replaces the server bean, so
                // downloaded data can correct it.
                succeed(newBean);
            }

            @Override
            public void onFailure(NormalFailed<Call> failed) {
                // 已调用 finish()，不再回调
                if (mCallback == null || mDownloadManager == null) {
                    return;
                }
                NormalFailed.ErrorType errorType = failed.getErrorType();
                if (errorType == NormalFailed.ErrorType.AUTHENTICATE_FAILED) {
                    // 权限验证失败
                }

                LogUtils.loggerDebug(TAG,"请求结果：" + failed.toString());
                //网络故障，加载本地数据
                LogUtils.loggerDebug(TAG,"onFailure 展示失败UI");
                // On any request failure the database copy is preferred; only when it is absent
                // does failed(0) run.
                LineBean localLineBean = mDownloadManager.getPreparedDBLineBean();
                if (localLineBean != null){
                    LogUtils.loggerDebug(TAG,"准备数据，本地");
                    succeed(localLineBean);
                }else {
                    LogUtils.loggerDebug(TAG,"onFailure 展示失败UI");
                    failed(0);
                }
            }
        });
    }

    private void succeed(LineBean bean) {
        // For a line bundled in assets, the bean is replaced by the assets-prepared one when that
        // is not null, and the route status is set to succeeded with save=false.
        AssetsLineDataHelper helper = new AssetsLineDataHelper(bean.getLineid(), bean);
        if (helper.isLocalLine()) {
            LineBean finalBean = helper.prepare();
            // assets 本地准备好了数据
            if (finalBean != null) {
                bean = finalBean;
            }
            mDownloadManager.updateRouteStatus(RouteContract.SUCCEED_ROUTE_DL_STATUS, false);
        }
        mCallback.onSucceed(bean);
    }

    /**
     * code is passed unchanged to onFailed; every call shown here passes 0. Assets data found by
     * mRouteId turns the failure into onSucceed.
     */
    private void failed(int code) {
        // 如果是本地数据，直接准备本地数据
        AssetsLineDataHelper helper = new AssetsLineDataHelper(mRouteId, null);
        if (helper.isLocalLine()) {
            // 如果本地数据OK，就无需失败提示
            LineBean localPreparedBean = helper.prepare();
            if (localPreparedBean != null) {
                mCallback.onSucceed(localPreparedBean);
                return;
            }
        }
        // 本地数据获取失败/或者非本地数据，启动失败流程
        mCallback.onFailed(code);
    }

    public boolean isBought() {
        return isBought;
    }

    /**
     * Receives exactly one outcome per successful start(), unless finish() clears the callback
     * first.
     */
    public interface APModelCallback {
        void onSucceed(LineBean bean);

        void onFailed(int code);
    }

    /**
     * 开始单个线路下载
     */
    public void download(LineBean bean, List<RecordBean> list) {
        // The route record is handed to the manager before its audio records.
        mDownloadManager.downloadRoute(bean);
        mDownloadManager.downloadRecords(list);
    }

    /**
     * 开始某个线路的音频下载
     */
    public void downloadAudioOnly(List<RecordBean> list) {
        mDownloadManager.downloadRecords(list);
    }

    /**
     * 暂停下载
     */
    public void pauseDownload() {
        mDownloadManager.pauseDownload();
    }

    /**
     * 下载恢复
     */
    public void resumeDownload(List<RecordBean> allRecords) {
        mDownloadManager.resumeDownload(allRecords);
    }

    /**
     * 失败重试
     */
    public void retryOrUpdate(List<RecordBean> allRecords) {
        mDownloadManager.retry(allRecords);
    }

    /**
     * 更新线路下载状态
     */
    public void updateRouteStatus(int state, boolean save) {
        mDownloadManager.updateRouteStatus(state, save);
    }

    public int getRouteStatus() {
        return mDownloadManager.getRouteStatus();
    }

    public void setOnRouteStatusChangeListener(AudioDownloadManager.RouteDownloadStatusChangeListener listener) {
        if (mDownloadManager == null) {
            return;
        }

        mDownloadManager.setOnRouteStatusChangeListener(listener);
    }

    /**
     * Afterwards both guarded HTTP callbacks return early, and setOnRouteStatusChangeListener
     * ignores new listeners.
     */
    public void finish() {
        mCallback = null;
        mDownloadManager = null;
    }
}
