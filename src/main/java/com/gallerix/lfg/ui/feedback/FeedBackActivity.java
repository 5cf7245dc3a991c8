/*
 * Hosts the feedback fragment in the shared activity_main container with swipe-back enabled. The
 * static helper starts it from any context.
 */
package com.gallerix.lfg.ui.feedback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.gallerix.lfg.R;
import com.gallerix.lfg.base.BaseActivity;

public class FeedBackActivity extends BaseActivity {


    @Override
    public void initOnCreate() {
        getSupportDelegate().loadRootFragment(R.id.fl_parent, new FeedBackFragment());
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setSwipeBackEnable(true);
        setContentView(R.layout.activity_main);
    }

    /**
     * A non-activity context may need FLAG_ACTIVITY_NEW_TASK, which is not added here.
     */
    public static void startFeedBackActivity(Context context) {
        context.startActivity(new Intent(context, FeedBackActivity.class));
    }
}
