/*
 * Shows the comments for one item identified by the line ID in the fragment arguments. initData
 * reads the arguments, styles the title bar, and requests either the line comments (type 1) or the
 * album comments (type 2) with the stored user's token. Both callbacks lead to onSucceed, which
 * parses the JSON into LineCommentsBean, fills the header name, comment count and rounded rating,
 * and hands the comment list to UserCommentsAdapter in a vertical RecyclerView. A failed request
 * or a body that parses to null goes to onFailed, which shows the empty state. When the user has
 * not commented yet, the edit button opens a comment dialog; a successful comment returns the
 * score and line ID to the calling activity and finishes it.
 */
package com.gallerix.lfg.ui.user_comments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallerix.lfg.R;
import com.gallerix.lfg.old.base.BaseFragment;
import com.gallerix.lfg.old.networkutil.basehttp.NormalFailed;
import com.gallerix.lfg.old.networkutil.basehttp.NormalResult;
import com.gallerix.lfg.old.networkutil.realhttp.RealCallback;
import com.gallerix.lfg.old.networkutil.realhttp.RealHttpInstance;
import com.gallerix.lfg.ui.edit_comment.CommentEditManager;
import com.gallerix.lfg.ui.login.UserBean;
import com.gallerix.lfg.uitls.PreferenceUtils;
import com.gallerix.lfg.weight.RatingBar;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class UserCommentFragment extends BaseFragment {
    private Button btn_edit_comment;
    private TextView mTVLineName;
    private TextView mTVCommitCount;
    private TextView mTVRating;
    private RecyclerView mRecyclerView;
    private RatingBar mRatingBar;
    private LinearLayout liner_rating;

    private UserCommentsAdapter mAdapter;

    /**
     * Read from the arguments: true hides the edit button, false wires the button to the comment
     * dialog.
     */
    private boolean mHasComment;
    private String mLineID;
    /**
     * A value of 1 requests line comments and shows the rating header, and 2 requests album
     * comments and hides it. It defaults to 1 when the argument is absent.
     */
    private int mType;

    /**
     * Set in onAttach and used for the dialog, string lookups and colors, so initData and the
     * network callbacks rely on the fragment having been attached.
     */
    private Context mContext;

    public String getLineID() {
        return mLineID;
    }

    public void setLineID(String mLineID) {
        this.mLineID = mLineID;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    /**
     * Passes the bundle through unchanged as the arguments that initData reads. A null bundle
     * leaves the fragment with no arguments set.
     */
    public static UserCommentFragment newFragInstance(Bundle bundle) {
        UserCommentFragment fragment = new UserCommentFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_user_commit_layout, null);
    }

    @Override
    public void findView(View view) {
        mTVLineName = view.findViewById(R.id.tv_line_name);
        mTVCommitCount = view.findViewById(R.id.tv_count_commits);
        mTVRating = view.findViewById(R.id.tv_rating);
        mRecyclerView = view.findViewById(R.id.recyclerview);
        mRatingBar = view.findViewById(R.id.ratingbar);
        liner_rating = view.findViewById(R.id.liner_rating);
        btn_edit_comment = view.findViewById(R.id.btn_edit_comment);
    }

    @Override
    public void setListener() {
    }

    @Override
    public void initData() {
        // These keys are shared with UserCommentsActivity, whose intent extras become these
        // arguments.
        mLineID = getArguments().getString(UserCommentsActivity.LINE_ID_KEY);
        mHasComment = getArguments().getBoolean(UserCommentsActivity.KEY_HAS_COMMENT);
        if(this.mHasComment){
            btn_edit_comment.setVisibility(View.GONE);
        }else{
            // Only users without an existing comment get this handler. The dialog writes a new
            // comment for mLineID.
            btn_edit_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new CommentEditManager(mContext, mLineID, new CommentEditManager.OnCommentEventListener() {
                        @Override
                        public void onCommentSucceed(float f) {
                            // Hands the submitted score under "score", plus the line ID, back to
                            // the caller with result code 698, which the caller must match, and
                            // then closes this screen.
                            Intent intent = new Intent();
                            intent.putExtra("score", f);
                            intent.putExtra(UserCommentsActivity.LINE_ID_KEY, mLineID);
                            getActivity().setResult(698, intent);
                            getActivity().finish();
                        }
                    }).showCommentDialog();
                }
            });
        }
        mType = getArguments().getInt("type", 1);

        getTitleTV().setText(R.string.user_commits);
        getTitleTV().setTextColor(Color.WHITE);
        getTitlePrarent().setBackgroundColor(mContext.getResources().getColor(R.color.top_theme_color));
        getmBackBtn().setImageResource(R.drawable.icon_back_white);
        getMenuBtn().setVisibility(View.INVISIBLE);
        // Title styling runs even without a line ID. With no line ID, no request is made and the
        // inflated views keep their defaults.
        if (mLineID == null) return;
        UserBean user = PreferenceUtils.INSTANCE.getUserInfo();
        // The request falls back to an empty token when no user is stored.
        String token = user==null?"":user.getToken();
        if(mType == 1){
            liner_rating.setVisibility(View.VISIBLE);
        }else{
            liner_rating.setVisibility(View.GONE);
        }
        // The loading view shown here is removed by onSucceed or onFailed once the request
        // completes.
        showLoadingNoBack();

        if(mType == 1){
            RealHttpInstance.getLineAllComments(mLineID,token, new RealCallback() {
                @Override
                public void onSuccess(NormalResult<Call, Response> result) {
                    onSucceed(result);
                }

                @Override
                public void onFailure(NormalFailed<Call> failed) {
                    onFailed();
                }
            });
        }else if(mType == 2){
            // Album comments take two extra numeric arguments, 0 and 10000. They share the same
            // success and failure handling as the line request.
            RealHttpInstance.getAllCommentsAlbum(this.mLineID, token,0, 10000, new RealCallback() {
                @Override
                public void onSuccess(NormalResult<Call, Response> result) {
                    onSucceed(result);
                }

                @Override
                public void onFailure(NormalFailed<Call> failed) {
                   onFailed();
                }
            });
        }

    }

    /**
     * Shared by network failure and by a response that parses to null. It removes the loading view
     * and shows the empty state.
     */
    private void onFailed(){
        hideLoadingView();
        onNoData();
    }

    private void onSucceed(NormalResult<Call, Response> result){
        // fastjson maps the response body onto LineCommentsBean. A null result is routed to
        // onFailed.
        LineCommentsBean bean = JSON.parseObject(result.getData(), LineCommentsBean.class);
        if (bean == null ) {
            onFailed();
            return;
        }
        mTVLineName.setText(bean.getLinename());
        if (bean.getContent() != null) {
            // The count is the number of comments returned in this response. When content is null,
            // the text keeps its layout default.
            mTVCommitCount.setText(bean.getContent().size() + " " + mContext.getString(R.string.commit_times));
        }

        try {
            // The score is divided by ten and rounded up to a whole number: 87 becomes 8.7, ceil
            // gives 9, and "9.0" is shown. A score that fails to parse leaves the text unchanged.
            double score = Double.valueOf(bean.getScore());
            int score10 = (int) Math.ceil(score / 10);
            mTVRating.setText(score10 + ".0");
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            // This uses the same rounding for the star bar; for example, 42 gives 4.2 and then 5
            // stars. It is caught separately from the text above.
            float score10 = (float) Math.ceil(Float.valueOf(bean.getScore()) / 10);

            mRatingBar.setStar(score10);
        }catch (Exception e){
            e.printStackTrace();
        }
        List<LineCommentsBean.LineCommentsContentBean> lineCommentsContentBeanList = bean.getContent();
        // A new adapter is built for each response. A null content list is treated as zero rows.
        mAdapter = new UserCommentsAdapter(getContext(),lineCommentsContentBeanList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mAdapter);
        // Loading is hidden only after the list is bound, so the header and the rows appear
        // together.
        hideLoadingNoBack();
    }



    @Override
    public int initParentUIStyle() {
        return 4;
    }
}
