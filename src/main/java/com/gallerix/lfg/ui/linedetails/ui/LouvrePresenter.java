/*
 * Drives a line's detail screen by joining three sources: line data loaded by
 * AudioPlayFragSourceModel, a bound AudioService that plays audio, and download and playback
 * broadcasts that report progress. start binds the service and loads the line. Both the load
 * callback and onServiceConnected call initAudioServiceSource, which does nothing until both are
 * ready, then either keeps the service's playlist or rebuilds it from the playable records. The
 * view and mCheckedPos use record positions, while the service uses playlist indices; listIndex
 * and recordIndex convert between them. onResume and onPause register and clear the receiver
 * callbacks, and detach stops playback and unbinds.
 */
package com.gallerix.lfg.ui.linedetails.ui;

import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.util.Log;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.request.ImageRequest;
import com.gallerix.lfg.R;
import com.gallerix.lfg.audio.AudioInfo;
import com.gallerix.lfg.audio.AudioPlayerHelper;
import com.gallerix.lfg.audio.audioservice.AudioPlaybackStatusReceiver;
import com.gallerix.lfg.audio.audioservice.AudioService;
import com.gallerix.lfg.audio.audioservice.BinderToContext;
import com.gallerix.lfg.base.BaseApplication;
import com.gallerix.lfg.db.RecordContract;
import com.gallerix.lfg.db.RouteContract;
import com.gallerix.lfg.download.AssetsLineDataHelper;
import com.gallerix.lfg.download.AudioDownloadManager;
import com.gallerix.lfg.download.DownloadStatusReceiver;
import com.gallerix.lfg.old.networkutil.basehttp.NormalFailed;
import com.gallerix.lfg.old.networkutil.basehttp.NormalResult;
import com.gallerix.lfg.old.networkutil.realhttp.RealCallback;
import com.gallerix.lfg.old.networkutil.realhttp.RealHttpInstance;
import com.gallerix.lfg.uitls.ArrayUtils;
import com.gallerix.lfg.uitls.LogUtils;
import com.gallerix.lfg.uitls.NetStatusUtils;
import com.gallerix.lfg.uitls.PreferenceUtils;
import com.gallerix.lfg.uitls.StringUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Acts as its own service connection callback and playback listener, so BinderToContext and
 * AudioPlaybackStatusReceiver call back into this object directly.
 */
public class LouvrePresenter implements LouvreContract.Presenter, BinderToContext.AudioServiceConnection, AudioPlaybackStatusReceiver.OnAudioStatusChangeListener {
    protected AudioService mAudioService;
    public static final String TAG = LogUtils.makeLogTag(LouvrePresenter.class);
    LouvreContract.View mView;
    public BinderToContext mBinder;
    protected LineBean mLineBean;
    /**
     * Stays -1 until the line loads; onSucceed then sets 0 when the line's type string is "1" and
     * 1 for any other type.
     */
    protected int mLineType = -1;
    protected String mRecordSetId;
    /**
     * Set by initData once a non-null line arrives; initAudioServiceSource returns early until
     * this flag is true and the service is connected.
     */
    protected boolean isDataPrepared = false;
    /**
     * A position in mLineBean's record list, not a playlist index; convert it with listIndex
     * before passing it to the service.
     */
    int mCheckedPos = 0;
    /**
     * Stays -1 until updateDurationUI runs, so the remaining time shown before then is computed
     * from -1.
     */
    private int mTotalTime = -1;
    /**
     * Filled in start and used by updateDLStatus to look up the local file of a finished download.
     */
    protected SQLiteDatabase mDB;
    protected AudioPlayFragSourceModel mModel;

    LouvrePresenter(LouvreContract.View view) {
        this.mView = view ;
    }

    protected boolean isServiceConnected() {
        return mAudioService != null;
    }

    /**
     * Selects and shows a record without starting playback; out-of-range positions are ignored,
     * and an unplayable record is still shown but also gets a purchase toast.
     */
    public void checkNewSource(int position) {
        if (mLineBean == null || mLineBean.getRecords() == null) return;
        if (position < 0 || position >= mLineBean.getRecords().size()) return;
        this.mCheckedPos = position;
        RecordBean record = mLineBean.getRecords().get(position);
        updateAudioUI(record, mCheckedPos);
        if(!record.isCanplay()){
            mView.showToast("请购买后试听");
        }
    }

    public void playNewSource(int position) {
        if (mLineBean == null || mLineBean.getRecords() == null) return;
        if (position < 0 || position >= mLineBean.getRecords().size()) return;
        play(position);
    }

    /**
     * 判断播放器当前播放内容是否属于本线路
     */
    private boolean isBelongThis() {
        // Playback belongs to this line only when the service holds audio info of type 1 whose
        // link equals some record's playpath; any exception counts as not belonging.
        try {
            if (!isServiceConnected()) return false;
            if (mAudioService == null || mAudioService.getAudioHelper() == null) return false;
            AudioInfo audioInfo = mAudioService.getAudioHelper().getmAudioInfo();
            if (audioInfo == null) return false;
            if (audioInfo.getType() != 1) return false;
            String link = audioInfo.getmLink();
            for (RecordBean record : mLineBean.getRecords()) {
                if (record == null) continue;
                String playpath = record.getPlaypath();
                if (playpath == null) continue;
                if (playpath.equals(link)) return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void initData(LineBean lineBean) {
        if (lineBean == null) return;
        this.mLineBean = lineBean;
        isDataPrepared = true;
        List<RecordBean> records = lineBean.getRecords();
        if (records == null || records.isEmpty()) return;
        // Listened record ids are kept as one concatenated preference string, so each record is
        // marked when its id occurs anywhere inside that string.
        String listenedString = PreferenceUtils.INSTANCE.getString("have_listened_lfg", null);
        for (int i = 0; i < records.size(); i++) {
            RecordBean record = records.get(i);
            if (listenedString != null && listenedString.contains(record.getId()))
                record.setListened(true);
        }
        LogUtils.loggerDebug("audio", lineBean.toString());
        mView.uiInitLine(lineBean);
        if (lineBean.isBought()) {
            mView.showOrHideRatingMenu(true);
        } else {
            mView.showOrHideRatingMenu(false);
        }
    }

    /**
     * 更新某个内容的播放界面
     *
     * @param record
     */
    public void updateAudioUI(RecordBean record, int position) {
        // Does nothing until the service is connected, because duration, position, rate and player
        // status all come from it.
        if (mAudioService == null) return;
        mView.uiInitRecord(record, mCheckedPos);
        mView.updateMax(mAudioService.getDuration());
        mView.updatePlayRate(mAudioService.getPlayRate());
        //获取总时长
        int duration = mAudioService.getDuration();
        if (duration != -1)
            updateDurationUI(duration);
        //获取当前播放位置
        int currentTime = mAudioService.getCurrentTime();
        updateCurrentlyPlayingTime(currentTime);
        updateSeekbar(currentTime);
        updatePlayBtnIconByStatus(position, mAudioService.checkPlayerStatus());
        // Showing a record in the player also marks it as listened, both in the preference string
        // and on the bean.
        saveListenStatus(record);
    }

    /**
     * 保存已经听过这个内容
     *
     * @param record
     */
    public static void saveListenStatus(RecordBean record) {
        //保存已经听过这个故事
        String listenedString = PreferenceUtils.INSTANCE.getString("have_listened_lfg", null);
        // The id is appended with no separator, and only when the stored string does not already
        // contain it, so showing a record twice adds it once.
        StringBuffer listenedIds = listenedString == null ? new StringBuffer() : new StringBuffer(listenedString);
        if (listenedString == null || !listenedString.contains(record.getId())) {
            listenedIds.append(record.getId());
            PreferenceUtils.INSTANCE.saveString("have_listened_lfg", listenedIds.toString());
        }
        record.setListened(true);
    }

    /**
     * 绑定服务连接控制类
     */
    private void bindService() {
        // Binding is asynchronous; onServiceConnected fires later and only then is mAudioService
        // set.
        mBinder = new BinderToContext(mView.getContext(), this);
        mBinder.bind();
    }

    public AudioService getAudioService() {
        return this.mAudioService;
    }

    public int getPlayingPosition() {
        if (mAudioService == null)
            return -1;
        // The service reports a playlist index, converted here to a record position; -1 comes back
        // when the service is absent or no playable record matches.
        return recordIndex(mAudioService.getCurrIndex());
    }

    /**
     * The playlist holds only the records that can play, in record order, so a record position and
     * a playlist index differ by the unplayable records before it. Gives the playlist index of a
     * record position.
     */
    private int listIndex(int position) {
        // Counts playable records before the position; with records [playable, unplayable,
        // playable, playable], position 3 gives index 2, and position equal to the list size gives
        // the total playable count.
        if (position < 0 || mLineBean == null || mLineBean.getRecords() == null) return position;
        int index = 0;
        for (int i = 0; i < position && i < mLineBean.getRecords().size(); i++)
            if (mLineBean.getRecords().get(i).isCanplay()) index++;
        return index;
    }

    /**
     * Gives the record position of a playlist index, -1 when there is none.
     */
    private int recordIndex(int index) {
        if (mLineBean == null || mLineBean.getRecords() == null) return index;
        for (int i = 0; i < mLineBean.getRecords().size(); i++)
            if (mLineBean.getRecords().get(i).isCanplay() && index-- == 0) return i;
        return -1;
    }


    private void checkSource(String link) {
        if (link == null || mView == null) return;
        if (mLineBean == null || mLineBean.getRecords() == null || mLineBean.getRecords().isEmpty())
            return;
        List<RecordBean> records = mLineBean.getRecords();
        for (int i = 0; i < records.size(); i++) {
            RecordBean record = records.get(i);
            if (record == null) continue;
            if (record.getPlaypath() == null) continue;
            // The loop does not stop at a match, so if several records share a playpath the last
            // one becomes the checked record.
            if (link.equals(record.getPlaypath())) {
                mCheckedPos = i;
                updateAudioUI(record, mCheckedPos);
            }
        }
    }

    /**
     * 同步service和持有的数据源
     */
    private void initAudioServiceSource() {
        if (!isDataPrepared || !isServiceConnected())
            return;
        if (mLineBean.getRecords() == null || mLineBean.getRecords().isEmpty())
            return;
        // Reuse the service's current playlist only if it is already playing audio of this line
        // and the list is null or has one entry per playable record. Otherwise playback is stopped
        // and the list is rebuilt.
        if (isBelongThis() && (mAudioService.getPlayList() == null || mAudioService.getPlayList().size() == listIndex(mLineBean.getRecords().size()))) {
            // Converts the service's current playlist index back to a record position, falling
            // back to 0 when the service holds no audio info.
            mCheckedPos = recordIndex(mAudioService.getCurrIndex());
            if (mAudioService.getAudioHelper().getmAudioInfo() == null)
                mCheckedPos = 0;
            RecordBean record = mLineBean.getRecords().get(mCheckedPos);
            if (mView != null)
                updateAudioUI(record, mCheckedPos);
        } else {
            //当前没有播放这个内容
            try {
                mAudioService.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only playable records are added, so the playlist starts at index 0; listIndex and
            // recordIndex convert between playlist indices and record positions.
            List<AudioInfo> list = new ArrayList<>();
            for (RecordBean record : mLineBean.getRecords()) {
                if(!record.isCanplay())continue;
                // Each playable record contributes its own AudioInfo, tagged with this line's id.
                AudioInfo audioInfo = record.getAudioInfo(mLineBean.getLineid(), 1, 0);
                list.add(audioInfo);
            }
            // Passes 0 as the starting index, so the rebuilt list begins at the first playable
            // record.
            mAudioService.setPlayList(list, 0);
        }
    }

    @Override
    public void attach() {

    }

    /**
     * 更新下载状态
     *
     * @param status
     * @param progress
     */
    private void updateDLStatus(AudioInfo audioInfo, int status, int progress) {
        if (mLineBean == null || audioInfo == null || mView == null || mLineBean.getRecords() == null)
            return;
        //通过recordId判断线路中是否有这个文件
        String id = audioInfo.getRecordId();
        for (int i = 0; i < mLineBean.getRecords().size(); i++) {
            //如果有变，更新状态和数据
            RecordBean record = mLineBean.getRecords().get(i);
            if (id == null || record == null) continue;
            // Download events are matched to records by record id rather than by playpath, so they
            // still find records whose playpath has changed.
            if (record.getId().equals(id)) {
                switch (status) {
                    case DownloadStatusReceiver.DOWNLOAD_PROGRESS_UPDATE:
                        record.setDownloadProgress(progress);
                        break;
                    case DownloadStatusReceiver.DOWNLOAD_COMPLETE:
                        // On completion the record's playpath is switched to the local file found
                        // in the database, so later playpath matches in isBelongThis, checkSource
                        // and updatePlayStatus use that path.
                        String downloadFile = RecordContract.getInstance().getFilePathByRecordId(id, mDB);
                        if (downloadFile != null)
                            record.setPlaypath(downloadFile);
                        break;
                    default:
                        break;
                }
                if (status == DownloadStatusReceiver.DOWNLOAD_PAUSED) {
                    LogUtils.loggerDebug(TAG, "被暂停");
                }
                // Every matching event stores its status on the record and redraws that row,
                // including paused and failed events, which change nothing else.
                record.setDownloadStatus(status);
                mView.updateDownloadProgress(i);
            }
        }
    }


    /**
     * 更新播放状态
     *
     * @param playpath
     */

    private void updatePlayStatus(String playpath, int status, int percent, int duration) {
        if (mLineBean == null || mLineBean.getRecords() == null || playpath == null || mView == null)
            return;
        LogUtils.loggerDebug("ImageRecyclerAdapter", "原始进度=" + percent);
        for (int i = 0; i < mLineBean.getRecords().size(); i++) {
            RecordBean record = mLineBean.getRecords().get(i);
            if (record == null) continue;
            if (record.getPlaypath() == null) continue;
            //如果有变，更新状态和数据
            if (record.getPlaypath().equals(playpath)) {
                record.setPlayProgress(percent);
                LogUtils.loggerDebug("ImageRecyclerAdapter", "position=" + i);
                mView.updatePlayingProgress(i);
            }
        }
    }

    /**
     * 播放控制
     */
    private void changeToPlay(int position) {
        if (mAudioService == null) return;
        if (mLineBean == null || mLineBean.getRecords() == null) return;
        List<RecordBean> records = mLineBean.getRecords();
        if (position < 0 || position >= records.size()) {
            mView.showToast("没有了");
            return;
        }
        RecordBean trackBean = records.get(position);
        // Only playable records reach the service, at their playlist index; an unplayable one
        // leaves mCheckedPos unchanged.
        if (trackBean.isCanplay()) {
            mAudioService.playOrPause(listIndex(position));
            mCheckedPos = position;
        }
        // The listen-count request is sent for any in-range record, playable or not, and its
        // failure is ignored.
        RealHttpInstance.countAlbumListenTimes(trackBean.getId(), new RealCallback(){
            @Override
            public void onSuccess(NormalResult<Call, Response> result) {
                Log.d(TAG, "onSuccess: 收听统计成功");
            }
            @Override
            public void onFailure(NormalFailed<Call> result) {
            }
        });
    }

    /**
     * 更新UI当前播放时间
     *
     * @param progress
     */
    private void updateCurrentlyPlayingTime(int progress) {
        if (mView == null)
            return;
        if (progress == -1)
            progress = 0;
        // Remaining time is total minus played; with a total of 90000 and progress 30000 the left
        // label shows 60000 formatted, and -1 progress is treated as 0.
        mView.setAudioLeftTime(StringUtil.timeMSFormat(mTotalTime - progress));
        mView.setCurrentTimeText(StringUtil.timeMSFormat(progress));
    }

    private void updatePlayBtnIconByStatus(int position, AudioPlayerHelper.MediaPlayerStatusEnum statusEnum) {
        // Only STARTED shows the playing icon; every other status shows the paused icon.
        switch (statusEnum) {
            case STARTED:
                updatePlayBtnIcon(position, true);
                break;
            case PLAYBACKCOMPLETED:
                updatePlayBtnIcon(position, false);
                break;
            case PAUSED:
                updatePlayBtnIcon(position, false);
                break;
            default:
                updatePlayBtnIcon(position, false);
        }
    }

    private void updatePlayBtnIcon(int position, boolean isPlay) {
        if (mView != null)
            mView.updatePlayStatus(position, isPlay);
    }

    /**
     * 获取播放的是列表中哪个position
     *
     * @param link
     * @return
     */
    public int checkPlayPosition(String link) {
        if (link == null) return -1;
        int position = -1;
        if (mLineBean == null || mLineBean.getRecords() == null || mLineBean.getRecords().isEmpty())
            return position;
        for (int i = 0; i < mLineBean.getRecords().size(); i++) {
            if (mLineBean.getRecords().get(i) == null) continue;
            if (mLineBean.getRecords().get(i).getPlaypath() == null) continue;
            // Returns the first record whose playpath equals the link, or -1 when none matches or
            // the list is empty.
            if (link.equals(mLineBean.getRecords().get(i).getPlaypath())) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * 预取线路及各内容的图片到本地磁盘缓存
     *
     * @param lineBean
     */
    private void cacheLineImage(LineBean lineBean) {
        if (lineBean == null) return;
        List<String> list = new ArrayList<>();
        // Collects the line's split picture string, each record's map and its split spot pictures
        // into one list of URIs.
        ArrayUtils.addSplitedStringToList(lineBean.getPictures(), list);
        List<RecordBean> records = lineBean.getRecords();
        if (records != null && !records.isEmpty()) {
            for (RecordBean record : records) {
                if (record == null) continue;
                if (record.getMap() != null && !record.getMap().isEmpty()) {
                    list.add(record.getMap());
                }
                ArrayUtils.addSplitedStringToList(record.getSpotpictures(), list);
            }
        }
        if (list != null && !list.isEmpty()) {
            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            for (String s : list) {
                // Each URI is prefetched into Fresco's disk cache with a null caller context;
                // results are not awaited.
                imagePipeline.prefetchToDiskCache(ImageRequest.fromUri(s), null);
            }
        }
    }

    /**
     * 更新seek bar进度
     *
     * @param progress
     */
    private void updateSeekbar(int progress) {
        if (mView == null)
            return;
        if (progress == -1)
            progress = 0;
        mView.setSeekBarProgress(progress);
    }

    /**
     * 设置总时长ui
     *
     * @param totalTime
     */
    private void updateDurationUI(int totalTime) {
        if (mView == null)
            return;
        // Kept so updateCurrentlyPlayingTime can compute the remaining time from later progress
        // updates.
        mTotalTime = totalTime;
        mView.setSeekBarMax(totalTime);
        mView.setDurationTimeText(StringUtil.timeMSFormat(totalTime));
    }

    @Override
    public void play(int position) {
        // -1 means play the record currently checked, otherwise the given record position.
        if (position == -1) {
            changeToPlay(mCheckedPos);
        } else {
            changeToPlay(position);
        }
    }

    @Override
    public void seekTo(int position) {
        if (mAudioService != null) {
            mAudioService.seekTo(position);
        }
    }

    @Override
    public void download() {
        if (mView == null) return;
        // When getNetType returns 1 or -1 the download starts at once; any other value needs the
        // confirmation dialog unless it was accepted before.
        if (NetStatusUtils.getNetType(mView.getContext()) == 1            ||            NetStatusUtils.getNetType(mView.getContext()) == -1) {
            reDownload();
            return;
        }
        boolean md_confirmed = PreferenceUtils.INSTANCE.getBoolean("mobile_net_download_key_lfg", false);
        if (!md_confirmed) {
            new MaterialDialog.Builder(mView.getContext())
                    .title(R.string.tips)
                    .content(R.string.using_mobile_work_dowload)
                    .negativeText(R.string.cancle)
                    .canceledOnTouchOutside(false)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    }).positiveText(R.string.ensure).onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    reDownload();
                    // Accepting stores the flag, so the dialog appears only until it is confirmed
                    // once.
                    PreferenceUtils.INSTANCE.saveBoolean("mobile_net_download_key_lfg",true);
                }
            }).build().show();
        } else {
            reDownload();
        }
    }

    /**
     * 重新下载
     */
    private void reDownload() {
        if (mModel == null || mView == null || mLineBean == null || mLineBean.getRecords() == null)
            return;
        if (!mLineBean.isBought()) {
            mView.showToast("请购买后进行下载");
            return;
        }
        // The button icon is set from the status read before the switch acts on it.
        mView.updateDownloadBtnIcon(mModel.getRouteStatus());
        // Acts as a toggle on the route's download status: downloading pauses, paused resumes, not
        // downloaded starts and prefetches images, and needs-update or failed retries.
        switch (mModel.getRouteStatus()) {
            case RouteContract.DOWNLOADING_ROUTE_DL_STATUS:
                mModel.pauseDownload();
                break;
            case RouteContract.PAUSED_ROUTE_DL_STATUS:
                mModel.resumeDownload(mLineBean.getRecords());
                break;
            case RouteContract.NOT_DOWNLOAD_ROUTE_DL_STATUS:
                mModel.download(mLineBean, mLineBean.getRecords());
                cacheLineImage(mLineBean);
                mView.showToast("开始下载");
                break;
            case RouteContract.NEEDUPDATE_ROUTE_DL_STATUS:
                mModel.retryOrUpdate(mLineBean.getRecords());
                break;
            case RouteContract.FAILED_ROUTE_DL_STATUS:
                mModel.retryOrUpdate(mLineBean.getRecords());
                break;
            default:
                break;
        }
    }

    /**
     * Re-syncs the service playlist and re-registers the playback and download callbacks each time
     * the screen returns.
     */
    @Override
    public void onResume() {
        //音频播放相关重绑定
        initAudioServiceSource();
        AudioPlaybackStatusReceiver.getInstance().setOnAudioStatusChangeListener(this, this);
        //重新绑定下载
        setDownloadBroadcastCallback();
    }

    @Override
    public void onPause() {
        // Clearing both callbacks stops broadcasts from updating the view while it is paused.
        DownloadStatusReceiver.getInstance().setDownloadStatusCallback(null);
        AudioPlaybackStatusReceiver.getInstance().setOnAudioStatusChangeListener(null, this);
    }

    @Override
    public void playNext() {
        // The service returns the new playlist index, which is turned back into a record position.
        if (mAudioService != null)
            mCheckedPos = recordIndex(mAudioService.playNext());
    }

    @Override
    public void playBtn() {
        if (mAudioService != null) {
            // Toggles the checked record, converted to its playlist index for the service.
            mAudioService.playOrPause(listIndex(mCheckedPos));
        }
    }

    @Override
    public void playPrevious() {
        if (mAudioService != null)
            mCheckedPos = recordIndex(mAudioService.playPrevious());
    }

    @Override
    public LineBean getLineBean() {
        return mLineBean;
    }

    /**
     * 切换倍速
     */
    @Override
    public float setPlayRate() {
        if (mAudioService == null) return 1.0f;
        return mAudioService.setPlayRate();
    }

    /**
     * 获取当前倍速
     */
    @Override
    public float getPlayRate() {
        if (mAudioService == null) return 1.0f;
        return mAudioService.getPlayRate();
    }

    @Override
    public int getCheckedPosition() {
        return mCheckedPos;
    }

    @Override
    public void start(Object param) {
        // The id is stored before the null check; with a null parameter nothing is bound or
        // loaded.
        mRecordSetId = (String) param;
        if (param == null)
            return;
        if (mView != null)
            mView.showLoading(null, 0);
        AssetsLineDataHelper.writeAudioFileToDisk(mView.getContext());
        bindService();
        mDB = BaseApplication.getINSTANCE().getDBInstance();
        // Loading runs through the model's callback, so onSucceed may come before or after
        // onServiceConnected; both then call initAudioServiceSource.
        mModel = new AudioPlayFragSourceModel(mRecordSetId, 1, new AudioPlayFragSourceModel.APModelCallback() {
            @Override
            public void onFailed(int code) {
                mView.hideLoading();
                mView.pageInitFailed();
            }

            @Override
            public void onSucceed(LineBean lineBean) {
                String jsonString = JSON.toJSONString(lineBean);
                // The whole line is kept as JSON in preferences under the search key.
                PreferenceUtils.INSTANCE.saveString("line_data_for_search", jsonString);
                if (lineBean.getType().equals("1"))
                    mLineType = 0;
                else
                    mLineType = 1;
                mView.updateDownloadBtnIcon(lineBean.getStatus());
                initData(lineBean);
                initAudioServiceSource();
                // A line that is in room and not yet downloaded shows the download dialog and
                // starts downloading at once.
                if (lineBean.isInroom() && lineBean.getStatus() == RouteContract.NOT_DOWNLOAD_ROUTE_DL_STATUS) {
                    mView.showDownDialog();
                    reDownload();
                }
                if (mView != null)
                    mView.hideLoading();
            }
        });
        mModel.start();
        // Route status changes from the download manager only refresh the download button icon.
        mModel.setOnRouteStatusChangeListener(new AudioDownloadManager.RouteDownloadStatusChangeListener() {
            @Override
            public void onStatusChanged(String route, int status) {
                mView.updateDownloadBtnIcon(status);
            }
        });
    }

    @Override
    public void detach() {
        // Stops playback before unbinding; afterwards mAudioService and mModel are null, so
        // isServiceConnected and reDownload return early.
        if (mAudioService != null)
            mAudioService.stop();
        if (mBinder != null) {
            mBinder.unBind();
            mBinder.destroy();
            mBinder = null;
        }
        this.mAudioService = null;
        this.mModel = null;
    }

    @Override
    public void onServiceConnected() {
        // The service comes from the binder set in bindService, then the playlist is synced and
        // this presenter registers for playback events.
        mAudioService = mBinder.mService;
        initAudioServiceSource();
        AudioPlaybackStatusReceiver.getInstance().setOnAudioStatusChangeListener(this, this);
    }

    @Override
    public void onErrorDisconnection() {

    }

    @Override
    public void onPlaybackComplete(String link, int code) {
        LogUtils.loggerDebug(TAG, code + "onComplete");
        // Resets the icon of the record whose playpath matches the finished link, or of position
        // -1 when none does.
        updatePlayBtnIcon(checkPlayPosition(link), false);
    }

    @Override
    public void onPlaybackError(String link, int what, int extra) {
        if (mView == null)
            return;
        updatePlayBtnIcon(checkPlayPosition(link), false);
        mView.showPlayErrorMsg(what + " , " + extra);
    }

    @Override
    public void onPlaybackBufferingUpdate(String link, int percent) {
        if (mView == null)
            return;
        mView.updateSecondaryProgress(percent);
        LogUtils.loggerDebug("===", "缓冲进度" + percent);
    }

    @Override
    public void onPlayingProgressUpdate(String link, int playedProgress, int duration) {
        updateCurrentlyPlayingTime(playedProgress);
        updateSeekbar(playedProgress);
        // The percent passed on is played times 100 divided by duration, plus one; 30000 played of
        // 60000 gives 51.
        updatePlayStatus(link, 0, ((playedProgress * 100) / duration+1), duration);
        LogUtils.loggerDebug("timer", "UI receiver 更新消息已收到" + playedProgress);
    }

    @Override
    public void onPlaybackStatusChanged(String link, AudioPlayerHelper.MediaPlayerStatusEnum statusEnum) {
        LogUtils.loggerDebug("AudioPlayerHelper", statusEnum.mCode + " status");
        updatePlayBtnIconByStatus(mCheckedPos, statusEnum);
        if (statusEnum == null)
            return;
        // Only the status whose ordinal is 5 moves the checked record to the one matching the
        // playing link.
        switch (statusEnum.ordinal()) {
            case 5:
                checkSource(link);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPlaybackPrepared(String link, int totalTime) {

    }

    @Override
    public void onSeekComplete(String link, int completedTime, int totalTime) {

    }

    /**
     * 注册下载广播，进行下载内容的播放入口更新
     */
    private void setDownloadBroadcastCallback() {
        DownloadStatusReceiver.getInstance().setDownloadStatusCallback(new DownloadStatusReceiver.DownloadStatusCallback() {
            @Override
            public void onDownloadStart(AudioInfo audioInfo) {
            }

            @Override
            public void onDownloadProgressUpdate(AudioInfo audioInfo, int progress) {
                updateDLStatus(audioInfo, DownloadStatusReceiver.DOWNLOAD_PROGRESS_UPDATE, progress);
                LogUtils.loggerDebug(TAG, "进度更新完成");
            }

            @Override
            public void onDownloadComplete(AudioInfo audioInfo, int size) {
                LogUtils.loggerDebug(TAG, "线路的下在进度" + size);
                if (mView != null) {
                    mView.updateRouteDLProgress(size);
                }
                // A route progress of 100 marks the whole route as downloaded, then the single
                // record is updated.
                if (size == 100 && mModel != null) {
                    mModel.updateRouteStatus(RouteContract.SUCCEED_ROUTE_DL_STATUS, false);
                }
                updateDLStatus(audioInfo, DownloadStatusReceiver.DOWNLOAD_COMPLETE, -1);
            }

            @Override
            public void onDownloadPaused(AudioInfo audioInfo) {
                updateDLStatus(audioInfo, DownloadStatusReceiver.DOWNLOAD_PAUSED, -1);
            }

            @Override
            public void onDownloadCanceled(AudioInfo audioInfo) {

            }

            @Override
            public void onDownloadFailure(AudioInfo audioInfo) {
                // A failure of any file marks the whole route as failed, which reDownload later
                // treats as retry.
                mModel.updateRouteStatus(RouteContract.FAILED_ROUTE_DL_STATUS, false);
                updateDLStatus(audioInfo, DownloadStatusReceiver.DOWNLOAD_FAILED, -1);
            }
        });
    }
}
