/*
 * Shows the questions asked about one line and plays their recorded answers. initData fetches the
 * data with the stored user token, fills the header views and builds the list adapter, while the
 * ask button opens an AskGuiderDialog that this fragment supports with photo picking and a reload
 * after commit. Answer audio plays through the hosting UserQuestionsActivity's AudioService.
 * listenerAnswer and changePlayStatus keep mLastPlayPos and the rows' "play"/"stop" payloads in
 * step with both taps and the service's status callbacks. onPause stops any answer from this list
 * that the service is playing, and setLineID must run before initData or nothing is requested.
 */
package com.gallerix.lfg.ui.user_questions;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gallerix.lfg.R;
import com.gallerix.lfg.audio.AudioInfo;
import com.gallerix.lfg.audio.audioservice.AudioService;
import com.gallerix.lfg.old.base.BaseActivity;
import com.gallerix.lfg.old.base.BaseFragment;
import com.gallerix.lfg.old.networkutil.basehttp.NormalFailed;
import com.gallerix.lfg.old.networkutil.basehttp.NormalResult;
import com.gallerix.lfg.old.networkutil.realhttp.RealCallback;
import com.gallerix.lfg.old.networkutil.realhttp.RealHttpInstance;
import com.gallerix.lfg.ui.image_selector.ImageSelectorActivity;
import com.gallerix.lfg.ui.login.UserBean;
import com.gallerix.lfg.uitls.PreferenceUtils;
import com.gallerix.lfg.uitls.XPermissionUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class UserQuestionsFragment extends BaseFragment implements AskGuiderDialog.OnAskGuiderSelectListener {

    private Context mContext;

    /**
     * Request code for the camera capture; the result comes back through onActivityResult and is
     * handed on to the dialog.
     */
    private int SELECT_CAMERA = 11;

    /**
     * Serves both as the album picker's request code and as the album's index in the source
     * chooser, so item 0 of that dialog maps to the album; changing the value changes both
     * meanings.
     */
    private int SELECT_PICTURE = 0;


    private TextView mTvLineName;
    private TextView mTvAskedCount;

    private SimpleDraweeView mGuiderIcon;

    private ImageView mAuthIcon;

    private TextView mTvGuiderName;

    private Button mBtnAsk;

    /**
     * A null value makes initData skip the request; the value is also passed to AskGuiderDialog.
     */
    private String mLineID;

    private RecyclerView mRecyclerView;
    private UserQuestionsAdapter mAdapter;

    /**
     * Last successfully parsed response; stays null until the first load succeeds, and the ask
     * button and playback code ignore events while it is null. Each successful reload replaces it.
     */
    private ViewQuestionsBean mViewQuestionsBean;
    /**
     * Created on the first ask tap and reused afterwards; it also receives the camera file path
     * and activity results.
     */
    private AskGuiderDialog askGuiderDialog;
    /**
     * Cached by listenerAnswer on its first call that finds an attached activity; once non-null,
     * the status listener is known to be registered.
     */
    private UserQuestionsActivity mActivity;
    /**
     * Adapter position of the row this fragment started playing, or -1 for none; a second tap on
     * the same position stops it instead of replaying.
     */
    private int mLastPlayPos = -1;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    /**
     * The bundle only becomes the fragment's arguments; the line id is not read from it here, so
     * setLineID is still needed.
     */
    public static UserQuestionsFragment newFragInstance(Bundle bundle) {
        UserQuestionsFragment userQuestionsFragment = new UserQuestionsFragment();
        if (bundle != null) {
            userQuestionsFragment.setArguments(bundle);
        }
        return userQuestionsFragment;
    }

    public String getLineID() {
        return mLineID;
    }

    public void setLineID(String lineID) {
        this.mLineID = lineID;
    }

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup viewGroup) {
        // Inflated with no parent, so the layout_ attributes of the layout's root are not applied
        // at this point.
        return inflater.inflate(R.layout.fragment_user_question_layout,null);
    }

    @Override
    public void findView(View rootView) {
        // Title bar styling runs before the null check, so the header is themed even when no root
        // view is given.
        getmBackBtn().setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.icon_back_white));
        getTitlePrarent().setBackgroundColor(ContextCompat.getColor(mContext,R.color.top_theme_color));
        getTitleTV().setTextColor(ContextCompat.getColor(mContext,R.color.white));
        if(rootView == null){
            return;
        }
        mTvLineName = rootView.findViewById(R.id.tv_line_name);
        mTvAskedCount = rootView.findViewById(R.id.tv_asked_count);
        mTvGuiderName = rootView.findViewById(R.id.tv_guider_name);
        mAuthIcon = rootView.findViewById(R.id.iv_auth_icon);
        mAuthIcon.setImageResource(R.drawable.guider_icon);
        mGuiderIcon = rootView.findViewById(R.id.guider_icon);
        mRecyclerView = rootView.findViewById(R.id.recyclerview);

        // Turning off change animations and setting their duration to 0 lets the "play"/"stop"
        // payload updates redraw a row in place without a cross-fade.
        RecyclerView.ItemAnimator itemAnimator = mRecyclerView.getItemAnimator();
        if(itemAnimator instanceof SimpleItemAnimator){
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }

        mRecyclerView.getItemAnimator().setChangeDuration(0);
        mBtnAsk = rootView.findViewById(R.id.btn_ask);

        mBtnAsk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps before the first successful load do nothing.
                if(mViewQuestionsBean == null){
                    return;
                }
                // The first tap only constructs the dialog, with this fragment as its listener;
                // later taps call show on the same instance.
                if(askGuiderDialog == null){
                    askGuiderDialog = new AskGuiderDialog((UserQuestionsActivity)mContext,mLineID,UserQuestionsFragment.this);
                }else{
                    askGuiderDialog.show();
                }
            }
        });
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void initData() {
        // Title and menu are set before the line id check, so the header is configured even when
        // no data is loaded.
        getTitleTV().setText(R.string.user_questions);
        getMenuBtn().setVisibility(View.INVISIBLE);

        if(mLineID == null){
            return;
        }

        showLoadingNoBack();

        //初始化页面数据
        initPageData();
    }

    @SuppressLint("HandlerLeak")
    private void initPageData() {
        // Without a stored user, no request is sent.
        UserBean userBean = PreferenceUtils.INSTANCE.getUserInfo();
        if (userBean == null) return;
        String token = userBean.getToken();

        RealHttpInstance.getViewQuestions(mLineID, token, new RealCallback() {
            @Override
            public void onSuccess(NormalResult<Call, Response> result) {
                // A response with no data shows the empty state.
                if (result.getData() == null) {
                    hideLoadingNoBack();
                    onNoData();
                    return;
                }
                String data = result.getData();
                // fastjson fills the bean through its setters; a null parse result also leads to
                // the empty state.
                ViewQuestionsBean viewQuestionsBean = JSON.parseObject(data, ViewQuestionsBean.class);
                if(viewQuestionsBean == null){
                    hideLoadingView();
                    onNoData();
                    return;
                }
                mViewQuestionsBean = viewQuestionsBean;
                mTvGuiderName.setText(viewQuestionsBean.getGuideName());
                // For example, askTimes 5 is shown as "5 " followed by the ques string.
                mTvAskedCount.setText(viewQuestionsBean.getAskTimes()+" "+mContext.getString(R.string.ques));
                mTvLineName.setText(viewQuestionsBean.getLineName());
                mGuiderIcon.setImageURI(Uri.parse(viewQuestionsBean.getGuideFace()));

                int guideVip = viewQuestionsBean.getGuideVip();
                // Only the value 1 shows the badge; INVISIBLE keeps its space in the layout for
                // any other value.
                if(guideVip == 1){
                    mAuthIcon.setVisibility(View.VISIBLE);
                }else{
                    mAuthIcon.setVisibility(View.INVISIBLE);
                }

                //创建适配器
                mAdapter = new UserQuestionsAdapter(getContext(),viewQuestionsBean.getContent());
                // The adapter is rebuilt on every successful load, including the reload after
                // onCommit, and it gets the same content list, so pos indexes both.
                mAdapter.setOnItemClickListener(new UserQuestionsAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int pos) {
                    }

                    @Override
                    public void onPlayBtnClicked(final int pos, final String link) {
                        final UserBean userBean = PreferenceUtils.INSTANCE.getUserInfo();
                        if(userBean == null){
                            return;
                        }
                        String token = userBean.getToken();
                        if(token == null){
                            return;
                        }
                        // Reports the play with the entry's qauuid and the fixed value "3". Both
                        // callbacks are empty, so the result does not affect playback.
                        RealHttpInstance.playPoint(token, mViewQuestionsBean.getContent().get(pos).getQauuid(), "3",
                                new RealCallback() {
                                    @Override
                                    public void onSuccess(NormalResult<Call, Response> result) {
                                    }

                                    @Override
                                    public void onFailure(NormalFailed<Call> failed) {
                                    }
                                });
                        //播放
                        listenerAnswer(pos, link,false);
                    }
                });

                // When canask is false, GONE removes the ask button from the layout entirely.
                if(!mViewQuestionsBean.isCanask()){
                   mBtnAsk.setVisibility(View.GONE);
                }else{
                   mBtnAsk.setVisibility(View.VISIBLE);
                }

                mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                //设置适配器
                mRecyclerView.setAdapter(mAdapter);
                hideLoadingView();
            }

            @Override
            public void onFailure(NormalFailed<Call> failed) {
                hideLoadingView();
                onNoData();
            }
        });
    }

    @Override
    public void setListener() {

    }


    @Override
    public void onPause() {
        super.onPause();
        // The stop-only path ignores pos and link.
        listenerAnswer(0,null,true);
    }

    /**
     * Plays or toggles the answer at pos. When stopOnly is true, it instead stops whatever
     * answer from this list is currently playing. The status listener is registered on the
     * activity only once, on the first call that finds an attached activity.
     */
    private void listenerAnswer(int pos, String link,boolean stopOnly) {
        // The status listener is registered only once. Complete, paused and failed events mark the
        // row stopped, and start marks it playing.
        if(mActivity == null){
            mActivity = (UserQuestionsActivity)getActivity();
            if(mActivity == null){
                return;
            }
            mActivity.setOnTryListenStatusListener(new BaseActivity.OnTryListenStatusUpdate() {
                @Override
                public void onPlayComplete(String link) {
                    changePlayStatus(link,true);
                }

                @Override
                public void onPlayStart(String link) {
                    changePlayStatus(link, false);
                }

                @Override
                public void onPlayPaused(String link) {
                    changePlayStatus(link, true);
                }

                @Override
                public void onPlayFailed(String link) {
                    changePlayStatus(link, true);
                }

                @Override
                public void onPlayProgressUpdate(String link, int percent, int seconds) {
                }

            });
        }
        // When the activity has no service yet, the call does nothing.
        AudioService audioService = mActivity.getAudioService();
        if(audioService == null){
            return;
        }
        if(stopOnly){//暂停所有的播放，来自界面可见性改变，这时候肯定是停止，不需要执行下面的播放
            if(mViewQuestionsBean == null || mViewQuestionsBean.getContent() == null || mViewQuestionsBean.getContent().isEmpty()){
                return;
            }
            // Each answer link is compared with the link the service currently holds; a match
            // stops the service and clears mLastPlayPos. Any exception from that lookup chain is
            // logged and the loop goes on.
            for (ViewQuestionsBean.ViewQuestionsContentBean viewQuestionsContentBean : mViewQuestionsBean.getContent()) {
                if(viewQuestionsContentBean.getAnswer() == null){
                    continue;
                }
                try {
                    if(viewQuestionsContentBean.getAnswer().equals(audioService.getAudioHelper().getmAudioInfo().getmLink())){
                        audioService.stop();
                        mLastPlayPos = -1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return;
        }
        // Example: a tap on row 2 plays it and sets mLastPlayPos to 2, and a second tap on row 2
        // sends "stop", resets the value to -1 and stops the service. If row 4 is tapped while row
        // 2 plays, row 4 gets "play", row 2 gets "stop", the new link starts and mLastPlayPos
        // becomes 4.
        if(mLastPlayPos == pos){
            mAdapter.notifyItemChanged(pos,"stop");
            mLastPlayPos = -1;
            audioService.stop();
        }else{
            mAdapter.notifyItemChanged(pos,"play");
            if(mLastPlayPos!=-1){
                mAdapter.notifyItemChanged(mLastPlayPos,"stop");
            }
            // Each play builds a new AudioInfo marked as a network source from the answer link.
            AudioInfo audioInfo = new AudioInfo();
            audioInfo.setmForm(AudioInfo.AudioSourceFrom.NET);
            audioInfo.setmLink(link);
            audioService.play(audioInfo);
            mLastPlayPos = pos;
        }

    }

    /**
     * Maps a link reported by the service back to a row and marks it stopped or playing. Only the
     * first row whose answer equals the link is updated, because of the break. Rows with a null
     * answer are skipped.
     */
    private void changePlayStatus(String link, boolean isStop) {
        if(mViewQuestionsBean == null || mAdapter == null){
            return;
        }
        List<ViewQuestionsBean.ViewQuestionsContentBean> datas = mViewQuestionsBean.getContent();
        if(datas == null || datas.isEmpty()){
            return;
        }
        for(int i = 0;i<datas.size();i++){
            ViewQuestionsBean.ViewQuestionsContentBean viewQuestionsContentBean = datas.get(i);
            String answer = viewQuestionsContentBean.getAnswer();
            if (answer == null) {
                continue;
            }
            if(answer.equals(link)){
                if (isStop) {
                    mAdapter.notifyItemChanged(i, "stop");
                    // ended, failed or paused: the next tap on this row plays it again
                    if (mLastPlayPos == i) {
                        mLastPlayPos = -1;
                    }
                } else {
                    mAdapter.notifyItemChanged(i, "play");
                }
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for both request codes, album and camera, are forwarded unchanged to the dialog.
        super.onActivityResult(requestCode, resultCode, data);
        //从相册或拍照返回
        askGuiderDialog.onFragmentResult(requestCode,resultCode,data);
    }

    @Override
    public void onSelectListener() {
        // Called back by the dialog when the user wants to attach an image.
        showSelectPhoto();
    }

    @Override
    public void onCommit() {
        // After the dialog commits a question, the whole page is fetched again and the adapter
        // rebuilt.
        initPageData();
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        String status = Environment.getExternalStorageState();
        // Runs only when external storage is mounted; otherwise a toast is shown.
        if (status != null && status.equals(Environment.MEDIA_MOUNTED)) {
            // Named from the current time in milliseconds; any file with that name is deleted and
            // an empty one created.
            File imageFile = new File(mContext.getExternalCacheDir(), System.currentTimeMillis() + ".png");
            if (imageFile.exists()) {
                imageFile.delete();
            }
            try {
                imageFile.createNewFile();
                // The path is handed to the dialog before the camera starts, so it can find the
                // image when the result arrives. An IOException is only logged, and the camera
                // still launches.
                askGuiderDialog.setmImagePath(imageFile.getCanonicalPath());
            } catch (IOException e) {
                e.printStackTrace();
            }

            Uri uri;
            if (Build.VERSION.SDK_INT < 24) {
                uri = Uri.fromFile(imageFile);
            } else {
                //兼容android7.0 使用共享文件的形式
                uri = FileProvider.getUriForFile(mContext, "com.gallerix.lfg.fileProvider", imageFile);
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // EXTRA_OUTPUT makes the camera write the full image into that file.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, SELECT_CAMERA);
        } else {
            Toast.makeText(mContext, R.string.not_have_memory, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 弹层选择器，拍照还是本地相册
     */
    public void showSelectPhoto() {
        // Both storage-write and camera permissions are requested with code 1. The source chooser
        // opens only when they are granted.
        XPermissionUtils.requestPermissions(mContext, 1, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                new XPermissionUtils.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        // The order matters: index 0 is the album, matching SELECT_PICTURE, and
                        // any other index takes a photo.
                        final CharSequence[] items = {mContext.getString(R.string.album), mContext.getString(R.string.camera)};
                        AlertDialog dlg = new AlertDialog.Builder(mContext).setTitle(R.string.select_img_source)
                                .setItems(items, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int item) {
                                        if (item == SELECT_PICTURE) {

                                            Intent intent = new Intent(mContext, ImageSelectorActivity.class);
                                            // The picker allows multi-select of up to 4 images.
                                            intent.putExtra("max_select_count", 4);
                                            intent.putExtra("is_single", false);
                                            startActivityForResult(intent, SELECT_PICTURE);

                                        } else {
                                            takePhoto();
                                        }
                                    }
                                }).create();
                        dlg.show();
                    }

                    @Override
                    public void onPermissionDenied() {
                        Toast.makeText(mContext, R.string.authorization_cancle, Toast.LENGTH_SHORT).show();
                    }
                });
    }
    @Override
    public int initParentUIStyle() {
        // Fixed style code handed to the base fragment for the parent layout.
        return 4;
    }

}
