/*
 * Pairs a View interface, the callbacks a screen implements to show playback time, seek-bar
 * progress, play rate, download state, loading and errors for a line and its records, with a
 * Presenter interface the screen calls to attach, play, seek, change rate and download. Only the
 * two interfaces are declared, so the order of calls and the threading are left to the
 * implementing classes.
 */
package com.gallerix.lfg.ui.linedetails.ui;

import android.content.Context;

public class LouvreContract {
    public interface View {
        void setSeekBarMax(int total);

        void setDurationTimeText(String duration);

        /**
         * Takes the same position and playing-flag pair as
         * ImageRecyclerAdapter.notifyItemPlayStatusChanged.
         */
        void updatePlayStatus(int position, boolean playStatus);

        void updateDownloadBtnIcon(int status);

        void uiInitLine(LineBean bean);

        Context getContext();

        void updateMax(int total);

        void pageInitFailed();

        void setCurrentTimeText(String time);

        void setAudioLeftTime(String time);

        void updatePlayingProgress(int position);

        void updatePlayRate(float rate);

        /**
         * 显示或隐藏评分菜单
         */
        void showOrHideRatingMenu(boolean bValue);

        void updateRouteDLProgress(int percentage);

        /**
         * 更新二级进度条
         */
        void updateSecondaryProgress(int progress);

        /**
         * 更新下载进度
         */
        void updateDownloadProgress(int position);

        /**
         * 设置进度位置
         */
        void setSeekBarProgress(int progress);

        /**
         * 显示message
         */
        void showToast(String message);

        /**
         * 隐藏loading动画
         */
        void hideLoading();

        void uiInitRecord(RecordBean bean, int i);

        /**
         * 显示播放错误信息
         */
        void showPlayErrorMsg(String msg);

        /**
         * 显示加载提示
         *
         * @param msg      显示文字
         * @param loadType 显示类型
         */
        void showLoading(String msg, int loadType);

        /**
         * 显示下载是否进行提示
         */
        void showDownDialog();
    }

    public interface Presenter {
        void onPause();

        void attach();

        void detach();

        void play(int position);

        void playBtn();

        /**
         * 播放下一个记录
         */
        void playNext();

        /**
         * 播放上一个记录
         */
        void playPrevious();

        /**
         * 拖动进度条执行的方法
         */
        void seekTo(int progress);

        void onResume();

        /**
         * 设置播放速度
         */
        float setPlayRate();

        /**
         * 获取当前播放速度
         */
        float getPlayRate();

        int getCheckedPosition();


        LineBean getLineBean();

        void download();

        /**
         * Accepts any Object, so the type of the argument is checked only by the implementation.
         */
        void start(Object o);


    }
}
