/*
 * Binds the list of a user's questions, one row each showing asker, text, date, listener count,
 * status and any pictures. Row taps report the position stored in the row's tag, while play-area
 * taps report the position and answer string to the same listener. Playback is drawn through
 * partial binds: a PLAY or STOP payload animates or resets the play icon after the full bind has
 * run. Pictures arrive as a comma-separated string and are shown in a four-column grid.
 */
package com.gallerix.lfg.ui.user_questions;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gallerix.lfg.R;

import java.util.ArrayList;
import java.util.List;

public class UserQuestionsAdapter extends RecyclerView.Adapter<UserQuestionsAdapter.ViewHolder> implements View.OnClickListener {


    private Context mContext;
    private List<ViewQuestionsBean.ViewQuestionsContentBean> mSource;
    /**
     * Payload values read by the three-argument onBindViewHolder and compared with equals.
     */
    public static final String PLAY="play";
    public static final String STOP="stop";

    public UserQuestionsAdapter(Context context, List<ViewQuestionsBean.ViewQuestionsContentBean> source) {
        mContext = context;
        mSource = source;

    }

    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    private OnItemClickListener mOnItemClickListener;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Every row root uses this adapter as its click listener; onClick reads the position from
        // the tag set during binding.
        LinearLayout v = (LinearLayout) LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.item_user_questions_layout, viewGroup, false);
        v.setOnClickListener(this);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        if (holder == null) {
            return;
        }
        // The tag is set before the null-bean check, so a row still reports clicks even when its
        // bean is null.
        holder.overall.setTag(position);
        ViewQuestionsBean.ViewQuestionsContentBean dataBean = mSource.get(position);
        if (dataBean == null) {
            return;
        }
        // An audiotime of 12 shows "12s". The listener count is followed by a localized suffix.
        holder.tvAudioLeftTime.setText(dataBean.getAudiotime() + "s");
        holder.tvListeners.setText(dataBean.getSeeTimes() + mContext.getString(R.string.answer_listeners));
        holder.tvQuestionContent.setText(dataBean.getQuestion());
        // Keeps the text before the first space, so "A B" shows "A"; a string with no space is
        // shown whole.
        holder.tvAskDate.setText(dataBean.getCreatetime().split(" ")[0]);
        holder.tvUserName.setText(dataBean.getTouristName());
        holder.userIcon.setImageURI(Uri.parse(dataBean.getTouristFace()));
        int status = dataBean.getStatus();
        final String answer = dataBean.getAnswer();

        // Status 2 shows grey waiting text, status 3 hides the status text and shows the play
        // area, and status 4 shows red refusal text. Any other value shows the answer string
        // itself in red. The play area is visible only for status 3.
        if (status == 2) {
            holder.tv_status.setVisibility(View.VISIBLE);
            holder.tv_status.setTextColor(mContext.getResources().getColor(R.color.color_969696));
            holder.tv_status.setText(R.string.quest_wait_answer);
            holder.rl_play.setVisibility(View.GONE);
        } else if (status == 3) {
            holder.tv_status.setVisibility(View.GONE);
            holder.rl_play.setVisibility(View.VISIBLE);
        } else if (status == 4) {
            holder.tv_status.setVisibility(View.VISIBLE);
            holder.tv_status.setTextColor(mContext.getResources().getColor(R.color.color_red_e64461));
            holder.tv_status.setText(R.string.quest_refused_reason);
            holder.rl_play.setVisibility(View.GONE);
        } else {
            holder.tv_status.setVisibility(View.VISIBLE);
            holder.tv_status.setTextColor(mContext.getResources().getColor(R.color.color_red_e64461));
            holder.tv_status.setText(answer);
            holder.rl_play.setVisibility(View.GONE);
        }

        // The listener captures this bind's position and answer, and passes the answer string as
        // the url argument.
        holder.ll_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnItemClickListener!=null){
                    mOnItemClickListener.onPlayBtnClicked(position,answer);
                }
            }
        });

        holder.rl_play.isShown();
        // A recycled row may still show another answer playing; a playing row gets PLAY as a payload.
        stopAnimate(holder.ivPlayQuesIcon);

        // A null pictures string hides the grid; any other string shows it with empty parts
        // dropped. So "a,,b" yields two cells, and "" yields a visible but empty grid. A new grid
        // adapter and layout manager are set on every bind.
        if(dataBean.getPictures()!=null){
            holder.recy_ques_image.setVisibility(View.VISIBLE);
            String[] strings=dataBean.getPictures().split(",");
            List<String> images=new ArrayList<>();
            for(String uri:strings){
                if(TextUtils.isEmpty(uri)) continue;
                images.add(uri);
            }
            QuestionImageAdapter imageAdapter=new QuestionImageAdapter();
            holder.recy_ques_image.setLayoutManager(new GridLayoutManager(mContext,4));
            holder.recy_ques_image.setAdapter(imageAdapter);
            imageAdapter.setNewData(images);
        }else{
            holder.recy_ques_image.setVisibility(View.GONE);
        }


    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int i, @NonNull List<Object> payloads) {
        // The base implementation runs the full bind, which resets the icon, so a PLAY payload
        // restarts the animation after it. Only the first payload is read.
        super.onBindViewHolder(holder, i, payloads);
        if(payloads!=null&&!payloads.isEmpty()){
            String play= (String) payloads.get(0);
            if(play==null){
                return;
            }else if(play.equals(UserQuestionsAdapter.PLAY)){
                animate(holder.ivPlayQuesIcon);
            }else if(play.equals(UserQuestionsAdapter.STOP)){
                stopAnimate(holder.ivPlayQuesIcon);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null source counts as an empty list.
        return mSource == null ? 0 : mSource.size();
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        if (mOnItemClickListener != null) {
            // The tag holds the position boxed during the last bind of this row.
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    /**
     *按钮点击回调接口
     */
    public interface OnItemClickListener{
        void onItemClick(View v, int position);
        void onPlayBtnClicked(int position,String url);
    }

    /**
     * Looks up each child view once per row. An id missing from item_user_questions_layout leaves
     * its field null.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View overall;
        public SimpleDraweeView userIcon;
        public TextView tvUserName;
        public TextView tvQuestionContent;
        public TextView tvAskDate;
        public TextView tvListeners;
        public TextView tvAudioLeftTime;
        public ImageView ivPlayQuesIcon;
        public RelativeLayout rl_play;
        public TextView tv_status;
        public LinearLayout ll_play;
        public RecyclerView recy_ques_image;

        public ViewHolder(View v) {
            super(v);
            if (v == null) {
                return;
            }
            overall = v;
            userIcon = v.findViewById(R.id.user_icon);
            recy_ques_image=v.findViewById(R.id.recy_ques_image);
            tvUserName = v.findViewById(R.id.tv_user_name);
            tvQuestionContent = v.findViewById(R.id.tv_questions_content);
            tvAskDate = v.findViewById(R.id.tv_ques_date);
            tvListeners = v.findViewById(R.id.tv_ques_listener_count);
            tvAudioLeftTime = v.findViewById(R.id.tv_ques_audio_lefttime);
            ivPlayQuesIcon = v.findViewById(R.id.play_ques_icon);
            rl_play = v.findViewById(R.id.rl_play);
            tv_status = v.findViewById(R.id.tv_status);
            ll_play = v.findViewById(R.id.ll_play);
        }
    }

    /**
     * Builds a new looping drawable from three frames of 500 ms each, a 1.5 s cycle, and starts it
     * on the icon.
     */
    private void animate(ImageView img){
        AnimationDrawable drawable = new AnimationDrawable();
        drawable.addFrame(mContext.getResources().getDrawable(R.drawable.ic_play_anwser1), 500);
        drawable.addFrame(mContext.getResources().getDrawable(R.drawable.ic_play_anwser2), 500);
        drawable.addFrame(mContext.getResources().getDrawable(R.drawable.ic_play_anwser3), 500);
        drawable.setOneShot(false);
        img.setImageDrawable(drawable);
        drawable.start();
    }

    /**
     * Replacing the drawable with the third frame's static image ends any visible animation; the
     * icon ends on the same image whether or not one was running.
     */
    private void stopAnimate(ImageView img){
        img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_play_anwser3));
    }
}
