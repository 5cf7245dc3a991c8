/*
 * Full-screen fragment for rating a line and writing a comment, with the menu text acting as the
 * submit button. It sends the rounded star score, the text and the stored user token for the line
 * id passed in the arguments. Success clears the text and shows a confirmation. Confirming hands
 * score and line id back to the hosting activity as its result and finishes it.
 */
package com.gallerix.lfg.ui.edit_comment;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.gallerix.lfg.R;
import com.gallerix.lfg.old.base.BaseFragment;
import com.gallerix.lfg.old.networkutil.basehttp.NormalFailed;
import com.gallerix.lfg.old.networkutil.basehttp.NormalResult;
import com.gallerix.lfg.old.networkutil.realhttp.RealCallback;
import com.gallerix.lfg.old.networkutil.realhttp.RealHttpInstance;
import com.gallerix.lfg.uitls.EditLengthUtil;
import com.gallerix.lfg.uitls.PreferenceUtils;
import com.gallerix.lfg.weight.RatingBar;

import okhttp3.Call;
import okhttp3.Response;

public class CommentFragment extends BaseFragment {
    /**
     * Arguments must hold the line id under this key, since the submit click reads it without a
     * null check.
     */
    public static final String KEY_LINE_ID = "lineid";
    public static final String KEY_HAS_COMMENT = "hascomment";
    private TextView tv_btm_size;
    private EditText edt_comment;
    private RatingBar rtb_guider_star;
    private Context mContext;

    /**
     * The context kept here backs strings, colors, toasts and dialogs in later callbacks.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public int initParentUIStyle() {
        return 4;
    }

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_comment, container, false);
    }

    @Override
    public void initData() {
    }

    @Override
    public void findView(View view) {
        // The menu text becomes the submit action, and the menu button is hidden so only the text
        // is tappable.
        getMenuTv().setText(mContext.getString(R.string.commit));
        getMenuBtn().setVisibility(View.GONE);
        getMenuTv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The blocking loader is hidden in both callbacks, so every request outcome
                // releases it.
                showLoadingNoBack();
                // Same scoring as elsewhere: ceil of the star step times 10, so 2.5 stars sends
                // 30.
                RealHttpInstance.ratingLine(getArguments().getString(KEY_LINE_ID), (float) Math.ceil(rtb_guider_star
                        .getStarStep()) * 10, "" + edt_comment.getText()
                        .toString(), PreferenceUtils.INSTANCE.getUserInfo().getToken(), new RealCallback() {
                    @Override
                    public void onSuccess(NormalResult<Call, Response> result) {
                        hideLoadingNoBack();
                        // Cleared only once the comment is in, so a failed request keeps the text
                        // for another try.
                        edt_comment.setText("");
                        new MaterialDialog.Builder(mContext).title(R.string.qus_commit_success).positiveText(R.string.ensure).onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                Intent data = new Intent();
                                // The score returned is the unrounded star step, and the "lineid"
                                // extra uses the same string as KEY_LINE_ID.
                                data.putExtra("score", rtb_guider_star.getStarStep());
                                data.putExtra("lineid", getArguments().getString("lineid"));
                                // The caller has to match result code 698 to read these extras.
                                getActivity().setResult(698, data);
                                getActivity().finish();
                            }
                        }).show();

                    }

                    @Override
                    public void onFailure(NormalFailed<Call> failed) {
                        hideLoadingNoBack();
                        Toast.makeText(mContext, failed.getErrorMsg(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        getTitleTV().setTextColor(ContextCompat.getColor(mContext, R.color.text_title));
        getTitleTV().setText(R.string.v2_add_comment);
        tv_btm_size = view.findViewById(R.id.tv_btm_size);
        edt_comment = view.findViewById(R.id.edt_comment);
        rtb_guider_star = view.findViewById(R.id.rtb_guider_star);
        // The helper ties the edit text to the counter view for the 100 limit.
        EditLengthUtil.setEditTextCountChangedDistinguish(mContext, edt_comment, 100, tv_btm_size);
        // 这里设置100字数限制
    }

    @Override
    public void setListener() {
    }

}
