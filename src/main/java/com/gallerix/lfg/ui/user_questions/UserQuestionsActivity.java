/*
 * Hosts one UserQuestionsFragment for a line. The static starter puts the line id in the intent,
 * and initData passes that id to a new fragment before attaching it. onNewIntent gives a new id to
 * the existing fragment and reloads it.
 */
package com.gallerix.lfg.ui.user_questions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.gallerix.lfg.R;
import com.gallerix.lfg.old.base.BaseActivity;

public class UserQuestionsActivity extends BaseActivity {



    UserQuestionsFragment mFragment;

    private static final String LINE_ID_KEY="lineid";
    /**
     * 启动我的提问Activity
     *
     * @param context context
     * @param lineID  线路id
     */
    public static void startUserQuestionActivity(Context context, String lineID) {
        // A null context is ignored and nothing is started.
        if (context == null) {
            return;
        }
        Intent userQuestionActivity = new Intent(context, UserQuestionsActivity.class);
        userQuestionActivity.putExtra(LINE_ID_KEY,lineID);
        context.startActivity(userQuestionActivity);
    }

    @Override
    public void findViews() {

    }

    @Override
    public void setListener() {


    }


    @Override
    public boolean isNeedSharedPart() {
        // Sets two inherited flags as a side effect before answering true.
        isNeedBindAudioService=true;
        isNeedMusicView=false;
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String lineId = intent.getStringExtra(LINE_ID_KEY);
        // Reuses the attached fragment rather than replacing it, reloading its data for the new
        // line.
        if(mFragment!=null){
            mFragment.setLineID(lineId);
            mFragment.initData();

        }
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_questions_layout);

    }

    @Override
    public void initData() {
        mFragment = UserQuestionsFragment.newFragInstance(null);
        // Without an intent the fragment is created but never attached, so the container stays
        // empty.
        if(getIntent()==null){
            return;
        }
        String lineID=getIntent().getStringExtra(LINE_ID_KEY);
        mFragment.setLineID(lineID);
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, mFragment).commit();
    }



    @Override
    public Context getContext() {
        return this;
    }


}
