/*
 * Shows rating and comment entry in a MaterialDialog for one line id and posts the star score and
 * text with the stored user token. showCommentDialog inflates the layout and calls findViews,
 * which binds the views and registers this object as click and text listener. Only after that can
 * commit and afterTextChanged use those fields. On success a confirmation dialog appears, and
 * confirming it closes the entry dialog and reports the star step to the listener. On failure the
 * error message is toasted.
 */
package com.gallerix.lfg.ui.edit_comment;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.gallerix.lfg.R;
import com.gallerix.lfg.old.networkutil.basehttp.NormalFailed;
import com.gallerix.lfg.old.networkutil.basehttp.NormalResult;
import com.gallerix.lfg.old.networkutil.realhttp.RealCallback;
import com.gallerix.lfg.old.networkutil.realhttp.RealHttpInstance;
import com.gallerix.lfg.ui.feedback.FeedBackActivity;
import com.gallerix.lfg.uitls.PreferenceUtils;
import com.gallerix.lfg.weight.RatingBar;

import okhttp3.Call;
import okhttp3.Response;

public class CommentEditManager implements View.OnClickListener, TextWatcher {
    Context mContext;
    MaterialDialog mDialog;
    String mLineId;
    private TextView tv_btm_size;
    private EditText edt_comment;
    private RatingBar rtb_guider_star;
    private Button btn_suggestion;
    private Button btn_commit;
    OnCommentEventListener mCommentSucceedListener;

    public CommentEditManager(Context context, String lineId,
                              OnCommentEventListener commentSucceedListener) {

        this.mContext = context;
        this.mLineId = lineId;
        this.mCommentSucceedListener = commentSucceedListener;
    }


    /**
     * Each call inflates a new view and rebinds the fields, so they point at the most recently
     * shown dialog.
     */
    public void showCommentDialog() {

        View mCommentView = LayoutInflater.from(mContext).inflate(R.layout.fragment_comment, null);
        findViews(mCommentView);
        // Passing false means the MaterialDialog library does not wrap the custom view in a scroll
        // view.
        mDialog = new MaterialDialog.Builder(mContext)
                .customView(mCommentView, false).build();
        mDialog.show();

    }


    public void findViews(View view) {
        tv_btm_size = view.findViewById(R.id.tv_btm_size);
        edt_comment = view.findViewById(R.id.edt_comment);
        edt_comment.addTextChangedListener(this);
        rtb_guider_star = view.findViewById(R.id.rtb_guider_star);
        btn_suggestion = view.findViewById(R.id.btn_suggestion);
        btn_suggestion.setOnClickListener(this);
        btn_commit = view.findViewById(R.id.btn_commit);
        btn_commit.setOnClickListener(this);
    }

    private void commit() {
        // The score is the star step rounded up, then times 10. For example 3.5 stars becomes ceil
        // 4.0, sent as 40. The "" prefix always yields a string.
        RealHttpInstance.ratingLine(mLineId,
                (float) Math.ceil(rtb_guider_star
                        .getStarStep()) * 10,
                "" + edt_comment.getText()
                        .toString(),
                PreferenceUtils
                        .INSTANCE
                        .getUserInfo()
                        .getToken(), new RealCallback() {
                    @Override
                    public void onSuccess(NormalResult<Call, Response> result) {
                        new MaterialDialog.Builder(mContext).title(R.string.qus_commit_success).positiveText(R.string.ensure).onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // With no listener the entry dialog is not dismissed here, so it
                                // stays open after the confirmation closes.
                                if (mCommentSucceedListener != null) {
                                    if (mDialog != null) {
                                        mDialog.dismiss();
                                    }
                                    // The listener gets the raw star step (3.5 in the example),
                                    // not the scaled value that was sent.
                                    mCommentSucceedListener.onCommentSucceed(rtb_guider_star.getStarStep());
                                }
                            }
                        }).show();

                    }

                    @Override
                    public void onFailure(NormalFailed<Call> failed) {
                        // The entry dialog stays open on failure, so the typed text and stars
                        // remain for another commit.
                        Toast.makeText(mContext, failed.getErrorMsg(), Toast.LENGTH_SHORT).show();

                    }
                });

    }

    @Override
    public void onClick(View v) {
        // Only the commit and suggestion buttons are registered in findViews, and each case breaks
        // so they never fall through.
        switch (v.getId()) {
            case R.id.btn_commit: {
                commit();
            }
            break;
            case R.id.btn_suggestion: {

                FeedBackActivity.startFeedBackActivity(mContext);
            }
            break;

        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The counter shows the current length against 100, for example 12 characters gives
        // "12/100". Nothing here stops input past 100.
        tv_btm_size.setText(s.length()+ "/100");
    }

    public interface OnCommentEventListener {
        void onCommentSucceed(float mRateNum);
    }

}
