/*
 * Hosts MyQuestionFragment in frame_container and tells the base activity to bind the audio
 * service without the music view, which gives the fragment a player. It sends back presses to the
 * fragment's setResultFinish, so the unread count is returned even when the user leaves with the
 * system back button.
 */
package com.gallerix.lfg.ui.my_questions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.gallerix.lfg.R;
import com.gallerix.lfg.old.base.BaseActivity;

public class MyQuestionsActivity extends BaseActivity {



    MyQuestionFragment mFragment;

    public static void startMyQuestionsActivity(Context context) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, MyQuestionsActivity.class);
        context.startActivity(intent);
    }

    @Override
    public boolean isNeedSharedPart() {
        // The flags are set as a side effect of this query; the base activity reads them to bind
        // the audio service and to leave out the music view.
        this.isNeedMusicView = false;
        this.isNeedBindAudioService = true;
        return true;
    }


    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_questions_layout);
    }

    @Override
    public void findViews() {

    }

    @Override
    public void setListener() {
    }

    @Override
    public void initData() {

        mFragment = MyQuestionFragment.newFragInstance(null);
        // replace() puts this fragment in the container in place of any earlier one, and the same
        // instance is kept in mFragment for back handling.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, mFragment).commit();
    }

    /**
     * Until initData has run, mFragment is null, and the default back behaviour applies, which
     * returns no unread result.
     */
    @Override
    public void onBackPressed() {
        if (mFragment!=null){
            mFragment.setResultFinish();
        }else {
            super.onBackPressed();
        }
    }
}
