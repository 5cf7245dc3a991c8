/*
 * Binds a list of RecordBean entries to item_ap_img rows in a RecyclerView, showing each record's
 * number, spot name, first picture, download status and a highlight for the checked row. A full
 * bind goes through the two-argument onBindViewHolder. Targeted refreshes are requested with
 * notifyItemChanged and one of the UPDATE_* string payloads, which the payload overload routes to
 * updateDownloadStatus, updateImageBound or updatePlayIcon. checkedPosition is the shared state:
 * notifyItemBackgroundChanged compares the new position with the stored one before saving it, so
 * the old row can be repainted white and the new one blue. Row clicks reach the
 * OnItemClickListener with the position stored as the row view's tag during binding.
 */
package com.gallerix.lfg.ui.linedetails.ui;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gallerix.lfg.R;
import com.gallerix.lfg.download.DownloadStatusReceiver;
import com.gallerix.lfg.old.utils.ScreenTools;
import com.gallerix.lfg.uitls.FrescoUtils;
import com.gallerix.lfg.uitls.LogUtils;

import java.util.List;

public class ImageRecyclerAdapter extends RecyclerView.Adapter<ImageRecyclerAdapter.APViewHolder> implements View.OnClickListener {

    public static final String TAG = LogUtils.makeLogTag(ImageRecyclerAdapter.class);

    /**
     * Payload keys for notifyItemChanged. The payload bind compares each payload with equals, so
     * callers must pass these exact strings and not other objects.
     */
    public static final String UPDATE_DL_STATUS = "update_dl_status";
    public static final String UPDATE_BOUND_WHITE = "update_bound_white";
    public static final String UPDATE_BOUND_BLUE = "update_bound_blue";
    public static final String UPDATE_PLAY_SHOW = "update_play_show";
    public static final String UPDATE_PAUSE_SHOW = "update_pause_show";
    public static final String UPDATE_PLAY_OR_PAUSE_HIDE = "update_play_or_pause_hide";
    public static final String UPDATE_PLAY_PROGRESS = "update_play_progress";

    /**
     * Written only by notifyItemPlayStatusChanged: true after row 0 is reported playing, false
     * after any other report.
     */
    private boolean isFirstPlaying = false;
    private boolean isBought = false;
    /**
     * -1 means no row is highlighted; in a full bind, the row whose position equals this value
     * gets the theme-color background.
     */
    private int checkedPosition = -1;
    private Context mContext;
    private List<RecordBean> mRecords;
    private OnItemClickListener mOnClickListener;
    private APViewHolder mHolder;

    public int getCheckedPosition() {
        return checkedPosition;
    }

    /**
     * Stores the position without queuing any refresh, unlike notifyItemBackgroundChanged, so rows
     * already on screen keep their old background until they are rebound.
     */
    public void setCheckedPosition(int checkedPosition) {
        this.checkedPosition = checkedPosition;
    }

    public boolean isBought() {
        return isBought;
    }

    /**
     * While true, updatePlayIcon returns before handling any play payload.
     */
    public void setBought(boolean bought) {
        isBought = bought;
    }

    /**
     * The list is stored, not copied, so changes the caller makes to it show up in getItemCount
     * and in later binds.
     */
    public ImageRecyclerAdapter(Context context, List<RecordBean> records) {
        mContext = context;
        mRecords = records;
    }

    public void setOnItemClickListener(OnItemClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    @Override
    public APViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Falls back to the parent's context so the color and string lookups in the bind methods
        // still have a context when null was passed to the constructor.
        if (mContext == null) {
            mContext = parent.getContext();
        }
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ap_img, parent, false);
        // The adapter itself is the single click listener for every row; which row was clicked
        // comes from the tag set in onBindViewHolder.
        linearLayout.setOnClickListener(this);
        return new APViewHolder(linearLayout);
    }

    /**
     * Only row 0 follows the play state. Playing at 0 queues both UPDATE_PLAY_SHOW and
     * UPDATE_PLAY_PROGRESS for that row, while a stop at 0 or any other position queues
     * UPDATE_PAUSE_SHOW for row 0. For example, i = 3 repaints row 0 as paused, and i = -1 changes
     * nothing.
     */
    public void notifyItemPlayStatusChanged(int i, boolean playing) {

        LogUtils.loggerDebug(TAG, "播放位置 = " + i);

        if (i == -1) {
            return;
        }

        // 只有第一项跟随播放状态刷新
        if (i == 0) {
            if (playing) {
                notifyItemChanged(i, UPDATE_PLAY_SHOW);
                notifyItemChanged(i, UPDATE_PLAY_PROGRESS);
                isFirstPlaying = true;
            } else {
                notifyItemChanged(i, UPDATE_PAUSE_SHOW);
                isFirstPlaying = false;
            }
        } else {
            notifyItemChanged(0, UPDATE_PAUSE_SHOW);
            isFirstPlaying = false;
        }
    }

    /**
     * Moves the highlight. With a stored value of 2 and a new value of 5, row 5 gets
     * UPDATE_BOUND_BLUE, row 2 gets UPDATE_BOUND_WHITE, and then 5 is stored. Passing the current
     * position again queues no refresh, and -1 returns without changing the stored value.
     */
    public void notifyItemBackgroundChanged(int checkedPosition) {
        LogUtils.loggerDebug("背景：", "收拾收拾");
        if (checkedPosition == -1) {
            LogUtils.loggerDebug("背景：", "收拾收拾222");
            return;
        }

        if (checkedPosition != this.checkedPosition) {
            LogUtils.loggerDebug("背景：", "收拾收拾5555");
            notifyItemChanged(checkedPosition, UPDATE_BOUND_BLUE);
            notifyItemChanged(this.checkedPosition, UPDATE_BOUND_WHITE);
        }

        this.checkedPosition = checkedPosition;
    }

    /**
     * Payload counterpart of the background step in the full bind. Blue uses the theme color and
     * always clears the listened mask; white uses the bar color and shows the mask only if the
     * record is listened. Any other payload leaves the row unchanged.
     */
    public void updateImageBound(APViewHolder holder, String payload, int position, RecordBean bean) {
        if (payload == null) {
            return;
        }

        if (payload.equals(UPDATE_BOUND_BLUE)) {
            holder.mIVPlaceRL.setBackgroundColor(mContext.getResources().getColor(R.color.theme_color));
            changeListenedMask(holder.maskListened, position, false);
        } else if (payload.equals(UPDATE_BOUND_WHITE)) {
            holder.mIVPlaceRL.setBackgroundColor(mContext.getResources().getColor(R.color.bg_play_bar_2A2827));
            changeListenedMask(holder.maskListened, position, bean.isListened());
        }
    }

    /**
     * Returns early for null arguments, for UPDATE_PLAY_OR_PAUSE_HIDE, and for every payload while
     * isBought is set. Otherwise the payload picks a branch, and UPDATE_PLAY_PROGRESS logs the
     * record's play progress.
     */
    public void updatePlayIcon(APViewHolder holder, String showOrHide, RecordBean recordBean) {

        if (showOrHide == null || holder == null || recordBean == null) {
            return;
        }

        if (showOrHide.equals(UPDATE_PLAY_OR_PAUSE_HIDE) || isBought) {
            return;
        }

        if (showOrHide.equals(UPDATE_PAUSE_SHOW)) {
        } else if (showOrHide.equals(UPDATE_PLAY_SHOW)) {
        } else if (showOrHide.equals(UPDATE_PLAY_PROGRESS)) {
            LogUtils.loggerDebug(TAG, "播放进度=" + recordBean.getPlayProgress());
        }
    }

    @Override
    public void onBindViewHolder(APViewHolder holder, int position) {
        // The tag is set before the null checks, so a click still reports this row's position even
        // if the bind returns early.
        holder.mOverallView.setTag(position);

        RecordBean bean = mRecords.get(position);
        if (bean == null) {
            return;
        }

        if (holder == null) {
            return;
        }

        // The number badge is hidden for a null, empty or "0" number; for "12" it is shown with
        // the text 12.
        if (bean.getNumber() == null
                || bean.getNumber().isEmpty()
                || bean.getNumber().equals("0")) {
            holder.mTVNum.setVisibility(View.GONE);
        } else {
            holder.mTVNum.setVisibility(View.VISIBLE);
            holder.mTVNum.setText(bean.getNumber());
        }

        // The checked row never shows the listened mask, so the highlight takes precedence over
        // the listened state. Other rows get the bar color, plus the mask only when the record is
        // listened.
        if (position == checkedPosition) {
            holder.mIVPlaceRL.setBackgroundColor(mContext.getResources().getColor(R.color.theme_color));
            changeListenedMask(holder.maskListened, position, false);
        } else {
            holder.mIVPlaceRL.setBackgroundColor(mContext.getResources().getColor(R.color.bg_play_bar_2A2827));
            if (bean.isListened()) {
                changeListenedMask(holder.maskListened, position, true);
            } else {
                changeListenedMask(holder.maskListened, position, false);
            }
        }

        // A missing spot name is replaced with a fixed placeholder text, so the label is never
        // left blank.
        holder.mTextView.setText(bean.getSpotname() == null ? "数据缺失" : bean.getSpotname());

        // Only the first entry of the comma-separated picture list is loaded, decoded at 100 dp
        // square; none when the record has no picture string.
        FrescoUtils.compress(
                Uri.parse(bean.getSpotpictures() == null ? "" : bean.getSpotpictures().split(",")[0]),
                holder.mImageView,
                ScreenTools.instance().dip2px(100),
                ScreenTools.instance().dip2px(100));

        // The progress label is recomputed from the record's current download state on every full
        // bind.
        updateDownloadStatus(holder, bean);

    }

    /**
     * RecyclerView passes all payloads queued for the row. Each string is tested against all three
     * groups, so one pass can apply several updates. An empty or null list means a full rebind,
     * which is delegated to the two-argument overload.
     */
    @Override
    public void onBindViewHolder(APViewHolder holder, int position, List<Object> payloads) {
        RecordBean recordBean = mRecords.get(position);
        LogUtils.loggerDebug(TAG, "局部刷");
        if (recordBean == null || holder == null) {
            return;
        }

        if (payloads != null && !payloads.isEmpty()) {
            // Every payload must be a String. The raw cast lets the loop treat them as strings,
            // and a payload of any other type raises ClassCastException during iteration.
            List<String> stringPayloads = (List) payloads;
            for (String item : stringPayloads) {

                if (item.equals(UPDATE_DL_STATUS)) {
                    updateDownloadStatus(holder, recordBean);
                }

                if (item.equals(UPDATE_BOUND_WHITE) ||
                        item.equals(UPDATE_BOUND_BLUE)) {
                    LogUtils.loggerDebug("背景", "测试");
                    updateImageBound(holder, item, position, recordBean);
                }

                if (item.equals(UPDATE_PLAY_SHOW) ||
                        item.equals(UPDATE_PAUSE_SHOW) ||
                        item.equals(UPDATE_PLAY_OR_PAUSE_HIDE) ||
                        item.equals(UPDATE_PLAY_PROGRESS)) {
                    updatePlayIcon(holder, item, recordBean);
                }
            }
        } else {
            onBindViewHolder(holder, position);
            LogUtils.loggerDebug(TAG, "Item全刷");
        }
    }

    /**
     * Maps the record's download status to the progress label: complete, failed and paused show
     * fixed strings, a progress update shows the downloading text with a percentage, and any other
     * status hides the label.
     */
    private void updateDownloadStatus(APViewHolder holder, RecordBean recordBean) {
        LogUtils.loggerDebug(TAG, "download status" + recordBean.getDownloadStatus());

        switch (recordBean.getDownloadStatus()) {
            case DownloadStatusReceiver.DOWNLOAD_COMPLETE:
                holder.mProgressTV.setVisibility(View.VISIBLE);
                holder.mProgressTV.setText(R.string.route_dl_status_succeed);
                break;

            case DownloadStatusReceiver.DOWNLOAD_FAILED:
                holder.mProgressTV.setVisibility(View.VISIBLE);
                holder.mProgressTV.setText(R.string.route_dl_status_failed);
                break;

            case DownloadStatusReceiver.DOWNLOAD_PAUSED:
                holder.mProgressTV.setVisibility(View.VISIBLE);
                holder.mProgressTV.setText(R.string.v2_wait_download);
                break;

            case DownloadStatusReceiver.DOWNLOAD_PROGRESS_UPDATE:
                int dlPercentage = recordBean.getDownloadProgress();
                // A percentage of 0 or below leaves the label's visibility and text as they were;
                // at 45 the label reads the downloading string followed by ":45%".
                if (dlPercentage > 0) {
                    holder.mProgressTV.setVisibility(View.VISIBLE);
                    holder.mProgressTV.setText(
                            mContext.getString(R.string.player_downloading)
                                    + ":"
                                    + dlPercentage
                                    + "%");
                }

                break;
            default:
                holder.mProgressTV.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Marks a listened record with a semi-transparent dark overlay, or clears the overlay to
     * transparent; a null view or a negative position does nothing.
     */
    private void changeListenedMask(View view, int position, boolean show) {
        if (view == null || position < 0) {
            return;
        }

        if (show) {
            view.setBackgroundColor(mContext.getResources().getColor(R.color.gray_dark_transparent_66000000));
        } else {
            view.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return mRecords == null ? 0 : mRecords.size();
    }

    @Override
    public void onClick(View v) {
        if (mOnClickListener == null)
            return;

        // Clicks are dropped when no listener is set. The position is unboxed from the Integer tag
        // written during the last bind of that row.
        mOnClickListener.onItemClick(v, (int) v.getTag());

    }


    /**
     * Callback for row clicks; the position it receives is the one stored in the row's tag.
     */
    public interface OnItemClickListener {

        void onPlayPauseClick(View view, int position);

        void onItemClick(View view, int position);
    }

    /**
     * Caches the row's child views once at creation. If the view is null or not a LinearLayout,
     * the lookups are skipped and every field stays null; onCreateViewHolder passes the
     * LinearLayout inflated from item_ap_img.
     */
    public static class APViewHolder extends RecyclerView.ViewHolder {

        protected TextView mTextView;
        protected SimpleDraweeView mImageView;
        protected View maskListened;
        protected TextView mProgressTV;
        protected TextView mTVNum;
        private LinearLayout mOverallView;
        private RelativeLayout mIVPlaceRL;

        public APViewHolder(View view) {
            super(view);
            if (view == null || !(view instanceof LinearLayout)) {
                return;
            }

            mOverallView = (LinearLayout) view;
            mTextView = mOverallView.findViewById(R.id.tv_ap_item);
            mImageView = mOverallView.findViewById(R.id.iv_ap_item_scenic);
            mIVPlaceRL = mOverallView.findViewById(R.id.rl_place);
            mProgressTV = mOverallView.findViewById(R.id.progress_tv);
            mTVNum = mOverallView.findViewById(R.id.tv_num);
            maskListened = mOverallView.findViewById(R.id.mask_listened);
        }
    }

}
