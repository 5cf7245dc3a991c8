/*
 * Binds each question row: question text, the date part of createtime, audio length, a
 * status-dependent label or play button, the unread dot, the guide badge, a line title that opens
 * DetailActivity, the guide avatar and a grid of pictures. A tap on the play button is passed to
 * the listener's onAnswerPlay and marks an unread answer as read, both locally and on the server.
 * The animated play icon is driven only by the PLAY/STOP string payloads from the fragment. A full
 * bind always resets the icon to its still frame.
 */
package com.gallerix.lfg.ui.my_questions;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gallerix.lfg.R;
import com.gallerix.lfg.old.networkutil.basehttp.NormalFailed;
import com.gallerix.lfg.old.networkutil.basehttp.NormalResult;
import com.gallerix.lfg.old.networkutil.realhttp.RealCallback;
import com.gallerix.lfg.old.networkutil.realhttp.RealHttpInstance;
import com.gallerix.lfg.old.networkutil.responsebean.custombean.MyQuestionsBean;
import com.gallerix.lfg.ui.detail.DetailActivity;
import com.gallerix.lfg.ui.login.UserBean;
import com.gallerix.lfg.ui.user_questions.QuestionImageAdapter;
import com.gallerix.lfg.uitls.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class MyQuestionsAdapter extends RecyclerView.Adapter<MyQuestionsAdapter.ViewHolder> implements View.OnClickListener{

    private Context mContext;
    /**
     * List passed in by the fragment and used as it is; isread changes made here are seen by the
     * fragment's unread count.
     */
    private List<MyQuestionsBean.MyQuestionsContentBean> mSource;
    private OnItemClickListener mOnItemClickListener;

    /**
     * Payload values for notifyItemChanged; the payload bind compares them with equals.
     */
    public static final String PLAY = "play";
    public static final String STOP = "stop";

    public MyQuestionsAdapter(Context context, List<MyQuestionsBean.MyQuestionsContentBean> source) {
        this.mContext = context;
        this.mSource = source;
    }

    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public MyQuestionsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LinearLayout layout = (LinearLayout) LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_my_questions_layout, parent, false);
        // The adapter itself is the row click listener; onClick reads back the position stored as
        // the view tag in onBindViewHolder.
        layout.setOnClickListener(this);
        return new MyQuestionsAdapter.ViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(MyQuestionsAdapter.ViewHolder holder, int position) {

        if (holder == null) {
            return;
        }

                final MyQuestionsBean.MyQuestionsContentBean bean = mSource.get(position);
        if (bean == null) {
            return;
        }
        holder.overall.setTag(position);
        holder.tvQuesContent.setText(bean.getQuestion());

        // Keeps only the text before the first space, so a value of the form "day time" shows just
        // the day part.
        holder.tvAskDate.setText(bean.getCreatetime().split(" ")[0]);
        holder.tvAudioLeftTime.setText(bean.getAudiotime() + "s");
        // The click listener holds the bean and position from this bind, so onAnswerPlay receives
        // the row index that the fragment uses for payload updates.
        holder.ll_play.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("HandlerLeak")
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onAnswerPlay(position, bean.getAnswer());
                }
                // The bean is marked read first, so a later rebind and the fragment's unread count
                // both see it as read. The server request is only sent when user info exists, and
                // its callbacks ignore the result.
                if (bean.getIsread() == null || bean.getIsread().equals("false")) {
                    holder.tvRedDot.setVisibility(View.INVISIBLE);
                    bean.setIsread("true");

                    UserBean userInfo = PreferenceUtils.INSTANCE.getUserInfo();
                    if (userInfo == null) {
                        return;
                    }
                    String token = userInfo.getToken();
                    RealHttpInstance.sendQAReadStatus(bean.getId(), token, new RealCallback() {
                        @Override
                        public void onSuccess(NormalResult<Call, Response> callbackResponse) {

                        }

                        @Override
                        public void onFailure(NormalFailed<Call> failedResponse) {

                        }
                    });
                }
            }
        });

        if (position == 0) {
            holder.view_driver.setVisibility(View.GONE);
        } else {
            holder.view_driver.setVisibility(View.VISIBLE);
        }
        //更新未读消息
        holder.tvRedDot.setVisibility(View.INVISIBLE);
        int status = bean.getStatus();
        String answer = bean.getAnswer();

        // Status 2 shows the waiting text, 3 shows the play button, 4 shows the refused text in
        // red, and any other status shows the answer field in red. The play button is visible only
        // for status 3.
        if (status == 2) {
            holder.tvStatus.setVisibility(View.VISIBLE);
            holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.color_969696));
            holder.tvStatus.setText(R.string.quest_wait_answer);
            holder.ll_play.setVisibility(View.INVISIBLE);
        } else if (status == 3) {
            if (bean.getIsread() == null || bean.getIsread().equals("false")) {
                holder.tvRedDot.setVisibility(View.VISIBLE);
            } else {
                holder.tvRedDot.setVisibility(View.INVISIBLE);
            }
            holder.tvStatus.setVisibility(View.INVISIBLE);
            holder.tvStatus.setText("已回复");
            holder.ll_play.setVisibility(View.VISIBLE);
        } else if (status == 4) {
            holder.tvStatus.setVisibility(View.VISIBLE);
            holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.color_red_e64461));
            holder.tvStatus.setText(R.string.quest_refused_reason);
            holder.ll_play.setVisibility(View.INVISIBLE);


        } else {
            holder.tvStatus.setVisibility(View.VISIBLE);
            holder.tvStatus.setText(answer);
            holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.color_red_e64461));
            holder.ll_play.setVisibility(View.INVISIBLE);

        }
        // A recycled row may still show another answer playing; a playing row gets PLAY as a payload.
        stopAnimate(holder.ivPlayIcon);
        //判断是否认证导游
        if (bean.getGuidevip() == 0) {
            holder.ivAuthIcon.setVisibility(View.INVISIBLE);
        } else {
            holder.ivAuthIcon.setImageResource(R.drawable.guider_icon);
            holder.ivAuthIcon.setVisibility(View.VISIBLE);
        }
        //Line name
        holder.tvLineName.setText("#" + bean.getTitle() + "#");
        holder.tvLineName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, DetailActivity.class);
                intent.putExtra("lineid", bean.getLineid());
                mContext.startActivity(intent);
            }
        });

        // The avatar URL string is parsed and handed to the Fresco view.
        holder.userIcon.setImageURI(Uri.parse(bean.getGuideheadimg()));

        holder.userIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Pictures are comma-separated and empty pieces are dropped, so "a,,b" gives [a, b]. Each
        // bind creates a new 4-column grid adapter for the row.
        if (bean.getPictures() != null) {
            holder.recy_ques.setVisibility(View.VISIBLE);
            String pictures = bean.getPictures();
            String[] split = pictures.split(",");
            List<String> list = new ArrayList<>();
            for (String s : split) {
                if (TextUtils.isEmpty(s)) {
                    continue;
                }
                list.add(s);
            }
            QuestionImageAdapter adapterIamge = new QuestionImageAdapter();
            holder.recy_ques.setLayoutManager(new GridLayoutManager(mContext, 4));
            holder.recy_ques.setAdapter(adapterIamge);
            adapterIamge.setNewData(list);
        } else {
            holder.recy_ques.setVisibility(View.GONE);
        }
    }

    /**
     * super calls the full two-argument bind first, which resets the icon to the still frame; the
     * payload is then applied on top. Only the first payload is read, even when several have been
     * merged.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);

        if (payloads == null || payloads.isEmpty())
            return;

        String action = (String) payloads.get(0);
        if (action == null) {
            return;
        }

        if (action.equals(PLAY)) {
            animate(holder.ivPlayIcon);
        } else if (action.equals(STOP)) {
            stopAnimate(holder.ivPlayIcon);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mSource == null ? 0 : mSource.size();
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }

        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    /**
     * Builds a new looping three-frame animation with 500 ms per frame, so one cycle takes 1.5 s,
     * and starts it on the icon.
     */
    private void animate(ImageView imageView) {

        AnimationDrawable drawable = new AnimationDrawable();
        Drawable draw1 = mContext.getResources().getDrawable(R.drawable.ic_play_anwser1);
        Drawable draw2 = mContext.getResources().getDrawable(R.drawable.ic_play_anwser2);
        Drawable draw3 = mContext.getResources().getDrawable(R.drawable.ic_play_anwser3);
        drawable.addFrame(draw1, 500);
        drawable.addFrame(draw2, 500);
        drawable.addFrame(draw3, 500);
        drawable.setOneShot(false);
        imageView.setImageDrawable(drawable);
        drawable.start();

    }

    private void stopAnimate(ImageView imageView) {
        // Putting the last frame in as a plain drawable replaces the running animation, which
        // stops it.
        imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_play_anwser3));
    }


    /**
     * Caches the row's child views once per inflated layout so binds don't repeat findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvQuesContent;
        public TextView tvLineName;
        public TextView tvAskDate;
        public TextView tvAudioLeftTime;
        public TextView tvRedDot;
        public TextView tvStatus;
        private RecyclerView recy_ques;
        public View overall;
        public LinearLayout ll_play;
        public View view_driver;
        public SimpleDraweeView userIcon;
        public ImageView ivAuthIcon, ivPlayIcon;

        public ViewHolder(View item) {
            super(item);
            if (item == null) {
                return;
            }
            overall = item;
            ll_play = item.findViewById(R.id.ll_play);
            view_driver = item.findViewById(R.id.view_driver);
            tvQuesContent = item.findViewById(R.id.tv_questions_content);
            tvLineName = item.findViewById(R.id.tv_line_name);
            tvAskDate = item.findViewById(R.id.tv_ask_date);
            tvAudioLeftTime = item.findViewById(R.id.tv_audio_left_time);
            tvRedDot = item.findViewById(R.id.tv_red_dot);
            tvStatus = item.findViewById(R.id.tv_status);
            recy_ques = item.findViewById(R.id.recy_ques);
            ivPlayIcon = item.findViewById(R.id.iv_voice);
            ivAuthIcon = item.findViewById(R.id.iv_auth_icon);
            userIcon = item.findViewById(R.id.guider_icon);
        }
    }

    /**
     * onItemClick reports a tap on the whole row, and onAnswerPlay reports a tap on the play
     * button with the row index and the answer link.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int pos);
        void onAnswerPlay(int pos, String url);
    }
}
