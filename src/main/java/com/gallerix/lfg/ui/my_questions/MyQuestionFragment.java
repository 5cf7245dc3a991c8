/*
 * Shows the signed-in user's questions as a list and plays the audio answers through the host
 * activity's AudioService. initData fetches the list with the stored token and, on success, builds
 * the adapter and connects its play taps to listenerAnswer; an empty result or a failure goes to
 * onNoData instead. listenerAnswer toggles playback and remembers the playing row in mLastPlayPos,
 * while playback events from the activity reach updatePlayStatus, which finds the row by answer
 * link and switches its icon with PLAY/STOP payloads. When leaving, setResultFinish returns the
 * count of answered but unread questions, and onPause stops any playback.
 */
package com.gallerix.lfg.ui.my_questions;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.gallerix.lfg.R;
import com.gallerix.lfg.audio.AudioInfo;
import com.gallerix.lfg.audio.audioservice.AudioService;
import com.gallerix.lfg.old.base.BaseActivity;
import com.gallerix.lfg.old.base.BaseFragment;
import com.gallerix.lfg.old.networkutil.basehttp.NormalFailed;
import com.gallerix.lfg.old.networkutil.basehttp.NormalResult;
import com.gallerix.lfg.old.networkutil.realhttp.RealCallback;
import com.gallerix.lfg.old.networkutil.realhttp.RealHttpInstance;
import com.gallerix.lfg.old.networkutil.responsebean.custombean.MyQuestionsBean;
import com.gallerix.lfg.ui.login.UserBean;
import com.gallerix.lfg.uitls.PreferenceUtils;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class MyQuestionFragment extends BaseFragment {

    private RecyclerView mRecyclerView;
    private MyQuestionsAdapter mAdapter;
    /**
     * Adapter position of the row the fragment last started, or -1 when nothing is playing;
     * listenerAnswer uses it to tell a second tap on the same row from a tap on another row.
     */
    private int mLastPlayPos = -1;
    /**
     * Parsed response, kept only when it has at least one row; setResultFinish and
     * updatePlayStatus read its content list.
     */
    private MyQuestionsBean mMyQuestionBean;
    /**
     * Host activity, cast and stored on the first listenerAnswer call, which also registers the
     * playback listener at that point.
     */
    private MyQuestionsActivity mActivity;

    public static MyQuestionFragment newFragInstance(Bundle bundle) {
        MyQuestionFragment fragment = new MyQuestionFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public int initParentUIStyle() {
        return 4;
    }

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_my_questions_layout, null);
    }

    @Override
    public void findView(View view) {

        if (view == null) {
            return;
        }

        // Change animations are turned off so the PLAY/STOP notifyItemChanged calls redraw the row
        // in place instead of cross-fading it.
        this.mRecyclerView = view.findViewById(R.id.recyclerview);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void initData() {

        getmBackBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResultFinish();
            }
        });

        getTitleTV().setText(getString(R.string.my_questions));
        getMenuBtn().setVisibility(View.INVISIBLE);

        UserBean bean = PreferenceUtils.INSTANCE.getUserInfo();

        showLoadingView();
        RealHttpInstance.getMyQuestions(bean.getToken(), new RealCallback() {
            @Override
            public void onSuccess(NormalResult<Call, Response> callbackResponse) {
                MyQuestionsBean info = JSON.parseObject(callbackResponse.getData(), MyQuestionsBean.class);

                // A null response, a null content list and an empty content list all show the
                // no-data view, and mMyQuestionBean and mAdapter stay null.
                if (info == null || info.getContent() == null || info.getContent().isEmpty()) {
                    hideLoadingView();
                    onNoData();
                    return;
                }

                mMyQuestionBean = info;
                // The adapter only exists after a successful fetch, so each path that touches
                // mAdapter must run after this point or check for null.
                mAdapter = new MyQuestionsAdapter(getActivity(), info.getContent());
                mAdapter.setOnItemClickListener(new MyQuestionsAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                    }

                    @Override
                    public void onAnswerPlay(int pos, String answerLink) {
                        listenerAnswer(pos, answerLink,false);
                    }
                });
                mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                mRecyclerView.setAdapter(mAdapter);

                hideLoadingView();
            }

            @Override
            public void onFailure(NormalFailed<Call> failedResponse) {
                hideLoadingView();
                onNoData();
            }
        });

    }

    /**
     * Returns result code 1003 with an "unread" extra when the list has loaded; otherwise the
     * activity just finishes. For example, three status-3 rows whose isread values are null,
     * "false" and "true" give unread = 2.
     */
    public void setResultFinish() {
        if (mMyQuestionBean != null) {

            if (mMyQuestionBean.getContent() == null) {
                getActivity().finish();
                return;
            }

            int unread = 0;
            for (MyQuestionsBean.MyQuestionsContentBean bean : mMyQuestionBean.getContent()) {
                if (bean.getStatus() == 3) {
                    // isread is a string: null or "false" counts as unread, and any other value
                    // counts as read.
                    if (bean.getIsread() == null || bean.getIsread().equals("false")) {
                        unread += 1;
                    }
                }
            }

            Intent intent = new Intent();
            intent.putExtra("unread", unread);
            getActivity().setResult(1003, intent);
            getActivity().finish();
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void setListener() {

    }

    @Override
    public void onPause() {
        super.onPause();
        // With force_silence set, listenerAnswer stops the service and returns before it touches
        // mAdapter, so this also works before the list has loaded.
        listenerAnswer(0, null, true);
    }

    /**
     * The playback listener is set up lazily because the activity is only available once the
     * fragment is attached. The method returns early when there is no activity or no bound
     * AudioService yet.
     */
    private void listenerAnswer(int pos, String link, boolean force_silence) {

        if (mActivity == null) {
            mActivity = (MyQuestionsActivity) getActivity();
            if (mActivity == null)
                return;

            mActivity.setOnTryListenStatusListener(new BaseActivity.OnTryListenStatusUpdate() {
                @Override
                public void onPlayStart(String url) {
                    updatePlayStatus(url, false);
                }

                @Override
                public void onPlayProgressUpdate(String url, int secondary, int progress) {

                }

                @Override
                public void onPlayComplete(String url) {
                    updatePlayStatus(url, true);
                }

                @Override
                public void onPlayFailed(String url) {
                    updatePlayStatus(url, true);
                }

                @Override
                public void onPlayPaused(String url) {
                    updatePlayStatus(url, true);
                }
            });
        }

        AudioService audioService = mActivity.getAudioService();
        if (audioService == null)
            return;

        if (force_silence) {
            audioService.stop();
            mLastPlayPos = -1;
            return;
        }

        // Example: a tap on row 2 plays it and sets mLastPlayPos to 2. A tap on row 5 marks 5 as
        // PLAY, marks 2 as STOP, plays 5's link and stores 5. A second tap on row 5 sends STOP and
        // resets the value to -1.
        if (mLastPlayPos == pos) {

            mAdapter.notifyItemChanged(pos, MyQuestionsAdapter.STOP);
            mLastPlayPos = -1;
            audioService.stop();

        } else {

            // The row shows PLAY as soon as it is tapped, before playback starts; onPlayStart
            // later sends the same payload again through updatePlayStatus.
            mAdapter.notifyItemChanged(pos, MyQuestionsAdapter.PLAY);

            if (mLastPlayPos != -1) {
                mAdapter.notifyItemChanged(mLastPlayPos, MyQuestionsAdapter.STOP);
            }

            AudioInfo info = new AudioInfo();
            info.setmForm(AudioInfo.AudioSourceFrom.NET);
            info.setmLink(link);

            audioService.play(info);

            mLastPlayPos = pos;

        }
    }

    /**
     * Playback events report only a URL, so the row is found by comparing the URL with each
     * question's answer link. Only the first matching row is updated because of the break, and a
     * URL with no match leaves every row as it is.
     */
    private void updatePlayStatus(String url, boolean stop) {

        if (mMyQuestionBean == null || mAdapter == null) {
            return;
        }

        List<MyQuestionsBean.MyQuestionsContentBean> li = mMyQuestionBean.getContent();
        if (li == null || li.isEmpty()) {
            return;
        }

        for (int i = 0; i < li.size(); i++) {

            MyQuestionsBean.MyQuestionsContentBean bean = li.get(i);
            String answer = bean.getAnswer();
            if (answer != null && answer.equals(url)) {
                if (stop) {
                    mAdapter.notifyItemChanged(i, MyQuestionsAdapter.STOP);
                    // ended, failed or paused: the next tap on this row plays it again
                    if (mLastPlayPos == i) {
                        mLastPlayPos = -1;
                    }
                } else {
                    mAdapter.notifyItemChanged(i, MyQuestionsAdapter.PLAY);
                }
                break;
            }
        }
    }
}
