/*
 * Hosts UserCommentFragment in frame_container. startUserCommentActivity packs the line ID, the
 * has-comment flag and the type into intent extras, and initData passes those extras unchanged to
 * the fragment as its arguments.
 */
package com.gallerix.lfg.ui.user_comments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.gallerix.lfg.R;
import com.gallerix.lfg.old.base.BaseActivity;

public class UserCommentsActivity extends BaseActivity {
    private UserCommentFragment mFragment;
    public static final String LINE_ID_KEY = "lineid";
    public static final String KEY_HAS_COMMENT = "key_has_comment";

    /**
     * Returns without starting anything when context or lineID is null. The type is stored under
     * "type", which the fragment reads with a default of 1.
     */
    public static void startUserCommentActivity(Context context, String lineID, boolean hasComment,int type) {
        if (context == null) return;
        if (lineID == null ) return;
        Intent intent = new Intent(context, UserCommentsActivity.class);
        intent.putExtra(LINE_ID_KEY, lineID);
        intent.putExtra(KEY_HAS_COMMENT, hasComment);
        intent.putExtra("type",type);
        context.startActivity(intent);

    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_commits_layout);
    }

    @Override
    public void findViews() {

    }

    @Override
    public void setListener() {

    }

    @Override
    public void initData() {
        mFragment = UserCommentFragment.newFragInstance(getIntent().getExtras());
        // replace puts this fragment into the container in place of any fragment already there.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, mFragment).commit();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public boolean isNeedSharedPart() {
        return false;
    }


}
