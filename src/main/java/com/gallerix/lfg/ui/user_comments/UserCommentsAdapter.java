/*
 * Binds each LineCommentsContentBean to a comment row that shows the user's name, avatar, comment
 * text, the part of the time before the first space, and a star rating scaled from the score. Rows
 * are inflated as LinearLayouts, and the adapter itself is their click listener. Each bind tags
 * the row with its position so a click can read it back. The list is held by reference as given,
 * and a null list counts as zero rows.
 */
package com.gallerix.lfg.ui.user_comments;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gallerix.lfg.R;
import com.gallerix.lfg.weight.RatingBar;

import java.util.List;

public class UserCommentsAdapter extends RecyclerView.Adapter<UserCommentsAdapter.ViewHolder> implements View.OnClickListener {

    /**
     * Stored from the constructor; this class never adds to or removes from the list.
     */
    private List<LineCommentsBean.LineCommentsContentBean>  mSource;
    private Context mContext;

    public UserCommentsAdapter(Context context,List<LineCommentsBean.LineCommentsContentBean> source) {
        this.mContext = context;
        this.mSource = source;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_commits_layout, parent, false);
        // The listener is set once when the row is created, so recycled rows keep it.
        layout.setOnClickListener(this);
        return new ViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The tag is set before the null check, so even a row whose entry is null carries its
        // current position for onClick.
        holder.overall.setTag(position);
        LineCommentsBean.LineCommentsContentBean bean = mSource.get(position);
        if(bean==null)
            return;
        // Only the first row hides line_view; every later row shows it.
        if(position==0){
            holder.line_view.setVisibility(View.GONE);
        }else{
            holder.line_view.setVisibility(View.VISIBLE);
        }

        holder.tvCommitContent.setText(bean.getComment());
        // Keeps the text before the first space, so "a b" gives "a". With no space, the whole
        // string is shown.
        holder.tvCommitTime.setText(bean.getTime().split(" ")[0]);
        holder.tvLikedCount.setVisibility(View.GONE); // no like count in the data
        holder.tvUserName.setText(bean.getRealname());

        // A zero score hides the stars. Any other score is scaled like the header rating; for
        // example, 35 gives 3.5, which rounds up to 4 stars.
        if(bean.getScore() == 0){
            holder.ratingBar.setVisibility(View.GONE);
        }else{
            holder.ratingBar.setVisibility(View.VISIBLE);
            try {
                float score10 = (float) Math.ceil(Float.valueOf(bean.getScore()) / 10);
                holder.ratingBar.setStar(score10);
            }catch (Exception e){
                e.printStackTrace();
            }

        }


        // The avatar URL is parsed into a Uri for the Fresco SimpleDraweeView to load.
        holder.ivUserIcon.setImageURI(Uri.parse(bean.getHeadimg()));
    }

    @Override
    public int getItemCount() {
        return mSource == null ? 0 : mSource.size();
    }

    @Override
    public void onClick(View view) {
        int position = (int) view.getTag();
    }

    /**
     * Looks up each child view once per inflated row. A null view leaves every field null.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View overall;
        public TextView tvUserName;
        public TextView tvCommitTime;
        public TextView tvLikedCount;
        public TextView tvCommitContent;
        public RatingBar ratingBar;
        public SimpleDraweeView ivUserIcon;
        public ImageView ivLikedIcon;
        public View line_view;

        public ViewHolder(View view) {
            super(view);
            if(view==null) return;
            overall = view;
            tvUserName = view.findViewById(R.id.tv_user_name);
            line_view = view.findViewById(R.id.line_view);
            tvCommitTime = view.findViewById(R.id.tv_commits_time);
            tvLikedCount = view.findViewById(R.id.tv_liked_count);
            tvCommitContent = view.findViewById(R.id.tv_commit_content);
            ratingBar = view.findViewById(R.id.ratingbar);
            ivUserIcon = view.findViewById(R.id.user_icon);
            ivLikedIcon = view.findViewById(R.id.iv_like);
        }
    }
}
