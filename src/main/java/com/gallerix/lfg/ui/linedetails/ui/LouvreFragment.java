/*
 * initData binds the views, routes the taps to this class and starts the presenter with the line
 * id from the arguments. The presenter then calls back this view's methods to fill in the line,
 * the current record, the times, progress, download state and rate. onResume and onPause are
 * passed to the presenter, and detach comes before the base onDestroy. A grid tap, a grid play
 * button and a search result all go through pick. isTracking is shared by the seek bar callbacks
 * and setSeekBarProgress, so a drag is applied once, on release.
 */
package com.gallerix.lfg.ui.linedetails.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gallerix.lfg.R;
import com.gallerix.lfg.base.BaseFragment;
import com.gallerix.lfg.base.StatusBerStyle;
import com.gallerix.lfg.db.RouteContract;
import com.gallerix.lfg.ui.edit_comment.CommentEditManager;
import com.gallerix.lfg.ui.image_scan.ImageScanActivity;
import com.gallerix.lfg.ui.search_record.old.RecordSearchActivity;

/**
 * Player screen of one line: record grid, picture, seek bar and times, previous/play/next, speed,
 * download and rating. It only shows what LouvrePresenter gives it and passes taps back to it.
 */
public class LouvreFragment extends BaseFragment implements LouvreContract.View, View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, ImageRecyclerAdapter.OnItemClickListener {
    /**
     * Built with the field initializers, but start is only called at the end of initData, once
     * every view field is set.
     */
    LouvrePresenter mPresenter = new LouvrePresenter(this);
    /**
     * Null until uiInitLine, which is why each adapter update checks it first.
     */
    ImageRecyclerAdapter mAdapter;
    /**
     * The record last shown by uiInitRecord; until one is set, the picture tap does nothing.
     */
    RecordBean mRecord;
    RecyclerView rv_play_records;
    SimpleDraweeView iv_record_pic;
    SeekBar sb_progress;
    TextView tv_record_name, tv_current_time, tv_left_time, tv_duration, tv_play, tv_rate, tv_download,
            tv_route_progress, tv_rating, tv_page_failed;
    /**
     * True while the user drags the seek bar, so progress broadcasts do not move it under the finger.
     */
    boolean isTracking;

    @Override
    public int setLayout() {
        return R.layout.fragment_louvre_layout;
    }

    @Override
    public StatusBerStyle setStatusBarStyle() {
        return StatusBerStyle.STATUS_BAR;
    }

    @Override
    public void initData(Bundle savedInstanceSate) {
        View v = mContentView;
        rv_play_records = v.findViewById(R.id.rv_play_records);
        rv_play_records.setLayoutManager(new GridLayoutManager(mContext, 3));
        iv_record_pic = v.findViewById(R.id.iv_record_pic);
        sb_progress = v.findViewById(R.id.sb_progress);
        sb_progress.setOnSeekBarChangeListener(this);
        tv_record_name = v.findViewById(R.id.tv_record_name);
        tv_current_time = v.findViewById(R.id.tv_current_time);
        tv_left_time = v.findViewById(R.id.tv_left_time);
        tv_duration = v.findViewById(R.id.tv_duration);
        tv_play = v.findViewById(R.id.tv_play);
        tv_rate = v.findViewById(R.id.tv_rate);
        tv_download = v.findViewById(R.id.tv_download);
        tv_route_progress = v.findViewById(R.id.tv_route_progress);
        tv_rating = v.findViewById(R.id.tv_rating);
        tv_page_failed = v.findViewById(R.id.tv_page_failed);
        // One listener for all these ids; onClick's switch picks the action, and any other id,
        // such as the back button below, falls to default and goes back.
        for (int id : new int[]{R.id.tv_previous, R.id.tv_play, R.id.tv_next, R.id.tv_rate, R.id.tv_download,
                R.id.tv_rating, R.id.tv_search, R.id.iv_record_pic})
            v.findViewById(id).setOnClickListener(this);
        // Back leaves the whole player, not only this root fragment.
        getBtnBackView().setOnClickListener(this);
        // Must stay last, because the presenter's callbacks write to the views bound above; the
        // fragment must be created with arguments that hold the line id.
        mPresenter.start(getArguments().getString("line_id_bundle_key"));
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.onPause();
    }

    @Override
    public void onDestroy() {
        // The presenter lets go of this view before the base class tears down.
        mPresenter.detach();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_previous:
                mPresenter.playPrevious();
                break;
            case R.id.tv_play:
                mPresenter.playBtn();
                break;
            case R.id.tv_next:
                mPresenter.playNext();
                break;
            case R.id.tv_rate:
                // setPlayRate returns the new rate, which is shown at once without waiting for a
                // callback.
                updatePlayRate(mPresenter.setPlayRate());
                break;
            case R.id.tv_download:
                mPresenter.download();
                break;
            case R.id.tv_rating:
                // A successful comment hides the rating button, so the line cannot be rated again
                // from this screen.
                new CommentEditManager(mContext, mPresenter.getLineBean().getLineid(), new CommentEditManager.OnCommentEventListener() {
                    @Override
                    public void onCommentSucceed(float mRateNum) {
                        showOrHideRatingMenu(false);
                    }
                }).showCommentDialog();
                break;
            case R.id.tv_search:
                RecordSearchActivity.startRecordSearchActivityForResult(this, getArguments().getString("line_id_bundle_key"));
                break;
            case R.id.iv_record_pic:
                // spotpictures is a comma-separated list of picture URLs and the scan opens at the
                // first; nothing happens before a record is shown or when it has no pictures.
                if (mRecord != null && mRecord.getSpotpictures() != null)
                    ImageScanActivity.startImageSacanActivity(mRecord.getSpotpictures().split(","), 0, mContext);
                break;
            default:
                // Reached by the back button, whose listener is also this class.
                _mActivity.onBackPressed();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the search screen's own result code counts; a missing extra becomes -1, which is
        // handed to pick as it is.
        if (requestCode == RecordSearchActivity.REQUEST_CODE_SEARCH && resultCode == RecordSearchActivity.RESULT_CODE_SEARCH)
            pick(data.getIntExtra(RecordSearchActivity.DATA_RESULT_KEY_RECORD_SEARCH, -1));
    }

    /**
     * Shows the record (with the "buy first" toast when it cannot be played) and plays it if it can.
     */
    void pick(int position) {
        mPresenter.checkNewSource(position);
        mPresenter.playNewSource(position);
    }

    @Override
    public void onItemClick(View view, int position) {
        pick(position);
    }

    @Override
    public void onPlayPauseClick(View view, int position) {
        pick(position);
    }

    /**
     * Empty: values during a drag are not applied; onStopTrackingTouch seeks once.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isTracking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        isTracking = false;
        // isTracking is cleared first so progress updates resume, then the seek goes to where the
        // finger let go.
        mPresenter.seekTo(seekBar.getProgress());
    }

    @Override
    public void setSeekBarMax(int total) {
        sb_progress.setMax(total);
    }

    @Override
    public void setDurationTimeText(String duration) {
        tv_duration.setText(duration);
    }

    @Override
    public void updatePlayStatus(int position, boolean playStatus) {
        // playStatus true means playing, so the button then offers pause and is drawn selected.
        tv_play.setText(playStatus ? R.string.player_pause : R.string.player_play);
        tv_play.setSelected(playStatus);
        // The grid needs the adapter from uiInitLine; before that, only the button changes.
        if (mAdapter != null)
            mAdapter.notifyItemPlayStatusChanged(position, playStatus);
    }

    @Override
    public void updateDownloadBtnIcon(int status) {
        switch (status) {
            case RouteContract.DOWNLOADING_ROUTE_DL_STATUS:
                tv_download.setText(R.string.player_downloading);
                break;
            case RouteContract.SUCCEED_ROUTE_DL_STATUS:
                tv_download.setText(R.string.route_dl_status_succeed);
                break;
            case RouteContract.FAILED_ROUTE_DL_STATUS:
                tv_download.setText(R.string.route_dl_status_failed);
                break;
            case RouteContract.PAUSED_ROUTE_DL_STATUS:
                tv_download.setText(R.string.player_download_paused);
                break;
            case RouteContract.NEEDUPDATE_ROUTE_DL_STATUS:
                tv_download.setText(R.string.player_download_update);
                break;
            default:
                tv_download.setText(R.string.player_download);
                break;
        }
        // Activated while downloading and selected once done, so the drawable can style these two
        // states; every other status clears both.
        tv_download.setActivated(status == RouteContract.DOWNLOADING_ROUTE_DL_STATUS);
        tv_download.setSelected(status == RouteContract.SUCCEED_ROUTE_DL_STATUS);
    }

    @Override
    public void uiInitLine(LineBean bean) {
        setTopTitle(bean.getLinename());
        tv_page_failed.setVisibility(View.GONE);
        // A new adapter each time the line loads, given the bought flag and the presenter's
        // checked position before it is attached.
        mAdapter = new ImageRecyclerAdapter(mContext, bean.getRecords());
        mAdapter.setBought(bean.isBought());
        mAdapter.setCheckedPosition(mPresenter.getCheckedPosition());
        mAdapter.setOnItemClickListener(this);
        rv_play_records.setAdapter(mAdapter);
        new UserGuideMaskHelper(mContext, bean).showToolGuide();
    }

    /**
     * Only a known (positive) duration replaces the seek bar range.
     */
    @Override
    public void updateMax(int total) {
        // A total of 0 or below, as while the source is still unknown, leaves the old range in
        // place.
        if (total > 0)
            sb_progress.setMax(total);
    }

    @Override
    public void pageInitFailed() {
        tv_page_failed.setVisibility(View.VISIBLE);
    }

    @Override
    public void setCurrentTimeText(String time) {
        tv_current_time.setText(time);
    }

    @Override
    public void setAudioLeftTime(String time) {
        // The remaining time gets a leading minus; the presenter passes it unsigned.
        tv_left_time.setText("-" + time);
    }

    @Override
    public void updatePlayingProgress(int position) {
        // The payload lets the adapter rebind only the progress part of that item instead of the
        // whole cell.
        if (mAdapter != null)
            mAdapter.notifyItemChanged(position, ImageRecyclerAdapter.UPDATE_PLAY_PROGRESS);
    }

    @Override
    public void updatePlayRate(float rate) {
        // Float concatenation: 1.5f shows as "1.5x" and 1.0f as "1.0x".
        tv_rate.setText(rate + "x");
    }

    @Override
    public void showOrHideRatingMenu(boolean bValue) {
        tv_rating.setVisibility(bValue ? View.VISIBLE : View.GONE);
    }

    @Override
    public void updateRouteDLProgress(int percentage) {
        tv_route_progress.setVisibility(View.VISIBLE);
        // Made visible on the first report and left visible; 42 shows "42%".
        tv_route_progress.setText(percentage + "%");
    }

    @Override
    public void updateSecondaryProgress(int progress) {
        // progress is taken as a percent of the range, multiplied before dividing in int math; max
        // 240000 and progress 25 give 60000.
        sb_progress.setSecondaryProgress(sb_progress.getMax() * progress / 100);
    }

    @Override
    public void updateDownloadProgress(int position) {
        if (mAdapter != null)
            mAdapter.notifyItemChanged(position, ImageRecyclerAdapter.UPDATE_DL_STATUS);
    }

    @Override
    public void setSeekBarProgress(int progress) {
        if (!isTracking)
            sb_progress.setProgress(progress);
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void hideLoading() {
        hideLoadingView();
    }

    @Override
    public void uiInitRecord(RecordBean bean, int i) {
        mRecord = bean;
        tv_record_name.setText(bean.getSpotname());
        // The first URL of the comma-separated list is the cover; a record without pictures leaves
        // the previous image showing.
        if (bean.getSpotpictures() != null)
            iv_record_pic.setImageURI(Uri.parse(bean.getSpotpictures().split(",")[0]));
        if (mAdapter != null)
            mAdapter.notifyItemBackgroundChanged(i);
        rv_play_records.scrollToPosition(i);
    }

    @Override
    public void showPlayErrorMsg(String msg) {
        showToast(getString(R.string.player_error) + msg);
    }

    @Override
    public void showLoading(String msg, int loadType) {
        showLoadingView();
    }

    @Override
    public void showDownDialog() {
        // Only a confirm button; tapping it closes the dialog and nothing more.
        new MaterialDialog.Builder(mContext).title(R.string.tips).content(R.string.player_auto_download)
                .positiveText(R.string.ensure).show();
    }
}
