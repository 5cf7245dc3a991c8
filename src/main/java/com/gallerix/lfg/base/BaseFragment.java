/*
 * Base fragment that wraps each subclass layout in a shared frame with a title bar, back and menu
 * buttons, a loading overlay and a share dialog, picking the frame layout from the status-bar
 * style the subclass returns. onCreateView inflates the frame, finds its views, inserts the layout
 * from setLayout(), grows the title bar by the status bar height and wires back (pop) and menu
 * (share dialog). On first lazy init, initData, initParentData and initListener run in that order.
 * EventBus registration follows onStart/onStop. dataDoPoint keeps tracking records and uploads
 * them in batches at most every 30 minutes.
 */
package com.gallerix.lfg.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dream.study.base.baseshare.BaseShareDialog;
import com.gallerix.lfg.R;
import com.gallerix.lfg.net.BaseModel;
import com.gallerix.lfg.ui.login.UserBean;
import com.gallerix.lfg.uitls.AndroidInfo;
import com.gallerix.lfg.uitls.KeyBoardUtils;
import com.gallerix.lfg.uitls.NetStatusUtils;
import com.gallerix.lfg.uitls.PreferenceUtils;
import com.gallerix.lfg.uitls.StatusBarUtilKt;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation_swipeback.SwipeBackFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * Network results from mBaseModel come back through errorData and successData, which do nothing
 * here until a subclass overrides them.
 */
public abstract class BaseFragment extends SwipeBackFragment implements BaseModel.IDataResult {


    /**
     * Set only for STATUS_BAR_TRANSPARENT and null for every other style, which onCreateView and
     * getTopBgParent check.
     */
    private FrameLayout mBaseTopBg;
    private FrameLayout mLoadingView;
    private FrameLayout mBaseTop;
    private FrameLayout mBaseContent;
    private ImageView mBaseBackBtn;
    private ImageView mBaseMenuBtn;
    private TextView mBaseTitle;
    private TextView mBaseLine;
    private FrameLayout mBaseTopLeftLayout;
    private FrameLayout mBaseTopRightLayout;
    private FrameLayout mBaseTopContent;

    public Context mContext;
    private BottomSheetDialog mShareDialog;
    public View mParent;
    public BaseModel mBaseModel;
    public View mContentView;
    public ViewGroup mViewGroup;

    /**
     * Time of the last tracking upload in ms; starting at 0 makes the first online call upload at
     * once.
     */
    private long dataPointTime;


    public BaseFragment() {
        // Passing this makes the fragment the receiver of the model's results.
        this.mBaseModel = new BaseModel(this);
        this.dataPointTime = 0;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored here because onCreateView later needs it for the share dialog and dataDoPoint
        // needs it for the network check.
        this.mContext = context;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the registration in onStart, so events reach onReceiveEventMsg only while the
        // fragment is started.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 埋点行为
     **/
    public boolean dataDoPoint(String dataID) {
        // With no stored user nothing is recorded, and true tells the caller to open login.
        UserBean user = PreferenceUtils.INSTANCE.getUserInfo();
        if (user == null) return true;
        // The current time in ms is multiplied by 1000 and stored as text, e.g. 1,500 ms gives
        // "1500000".
        AndroidInfo.getInstance().androidData.setListen_time(System.currentTimeMillis() * 1000L + "");
        AndroidInfo.getInstance().androidData.setLineid(dataID);
        AndroidInfo.getInstance().androidData.setUserid(user.getToken());

        // Offline, the current record is saved under dataID and is picked up by the next upload.
        if (NetStatusUtils.isNetworkConnected(mContext)) {
            // Raw list that holds the records saved for dataID followed by the current one, sent
            // as one batch.
            List list = new ArrayList<>();
            // Uploads at most once per 30 minutes (1000 * 60 * 30 = 1,800,000 ms); inside that
            // window the current record is saved under dataID, like offline, for a later upload.
            if ((System.currentTimeMillis() - dataPointTime) > 1000 * 60 * 30) {
                // The window restarts here before the upload call, whatever that call's outcome.
                dataPointTime = System.currentTimeMillis();
                // 处理接口并上传
                if (PreferenceUtils.INSTANCE.getDataPoint(dataID) != null) {
                    list.addAll(PreferenceUtils.INSTANCE.getDataPoint(dataID));
                    // Cleared by saving null, so records that are now in this batch are not sent
                    // again.
                    PreferenceUtils.INSTANCE.saveDataPoint(dataID, null);
                }
                list.add(AndroidInfo.getInstance().androidData);
                mBaseModel.dataDoPoint(list);
            } else {
                PreferenceUtils.INSTANCE.saveDataPoint(dataID, AndroidInfo.getInstance().androidData);
            }
        } else {
            PreferenceUtils.INSTANCE.saveDataPoint(dataID, AndroidInfo.getInstance().androidData);
        }

        // The user is read again; a logged-in user stops playback via STOP_PLAY and gets false
        // back.
        if (PreferenceUtils.INSTANCE.getUserInfo() == null) {
            return true;
        } else {
            EventBus.getDefault().post(new SimpleEvent(BaseEventBusCommon.STOP_PLAY, ""));
            return false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs on each return to the foreground; registering an already registered
        // subscriber makes EventBus throw.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Swipe-back is turned off for each fragment; a subclass can enable it again after calling
        // super.onStart().
        setSwipeBackEnable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A null style throws NullPointerException in this switch.
        switch (setStatusBarStyle()) {
            case STATUS_BAR:
                mParent = inflater.inflate(R.layout.model_fragment_base, container, false);
                break;
            case NO_STATUS_BAR:
                mParent = inflater.inflate(R.layout.model_fragment_base_no_status_bar, container, false);
                break;
            case STATUS_BAR_BLACK:
                // The black style also makes the activity's status bar transparent before
                // inflating.
                StatusBarUtilKt.transparencyBar(_mActivity);
                mParent = inflater.inflate(R.layout.model_fragment_base_black, container, false);
                break;
            case STATUS_BAR_TRANSPARENT:
                mParent = inflater.inflate(R.layout.model_fragment_base_transparent, container, false);
                // Only the transparent layout has a separate background behind the title bar.
                mBaseTopBg = mParent.findViewById(R.id.fl_base_top_bg);
                break;

        }
        // These views, apart from the line view, are used later without null checks, so every
        // frame layout must contain their ids.
        mBaseTop = mParent.findViewById(R.id.fl_base_top);
        mBaseContent = mParent.findViewById(R.id.fl_base_parent);
        mBaseBackBtn = mParent.findViewById(R.id.btn_back);
        mBaseMenuBtn = mParent.findViewById(R.id.btn_menu);
        mBaseTitle = mParent.findViewById(R.id.tv_top_title);
        mBaseTopLeftLayout = mParent.findViewById(R.id.top_left_view);
        mBaseTopRightLayout = mParent.findViewById(R.id.top_right_view);
        mBaseTopContent = mParent.findViewById(R.id.fl_base_top_content);
        mLoadingView = mParent.findViewById(R.id.fl_loading_view);
        // Inflated with attachToRoot false, then added to the content frame by hand.
        mContentView = inflater.inflate(setLayout(), container, false);
        mViewGroup = container;
        mBaseLine = mParent.findViewById(R.id.tv_base_line);
        mBaseContent.addView(mContentView);
        resizeTitleBar(mBaseTop);
        if (mBaseTopBg != null) {
            // The background gets the same extra height so it stays as tall as the title bar.
            resizeTitleBar(mBaseTopBg);
        }
        initShare();
        initBaseOperation();
        return attachToSwipeBack(mParent);
    }

    /**
     * Runs once, on the fragment's first lazy init, after onCreateView has set up the views the
     * three hooks may use.
     */
    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        initData(savedInstanceState);
        initParentData();
        initListener();
    }

    public abstract int setLayout();

    public abstract StatusBerStyle setStatusBarStyle();

    public void initData(Bundle savedInstanceSate) {
    }

    public void initParentData() {
    }

    public void initListener() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventMsg(SimpleEvent event) {
    }

    @Override
    public void errorData(@NotNull Object common, @NotNull Throwable error) {
    }

    @Override
    public void successData(@NotNull Object common, @NotNull Object data) {
    }

    /**
     * 初始化分享
     */
    private void initShare() {
        // A new dialog is built each time the view is created; the menu button shows it.
        mShareDialog = new BaseShareDialog(mContext).getShareDialog();
    }

    private void initBaseOperation() {
        mBaseBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes this fragment from the fragment stack.
                getSupportDelegate().pop();
            }
        });
        mBaseMenuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mShareDialog != null) {
                    mShareDialog.show();
                }
            }
        });
    }

    public void showLoadingView() {
        mLoadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoadingView() {
        mLoadingView.setVisibility(View.GONE);
    }

    /**
     * 高度变更
     */
    public void resizeTitleBar(View view) {
        // Only on API 19 and above; each call adds another status bar height, e.g. 150 px with a
        // 72 px status bar becomes 222 px, and a second call gives 294 px. A WRAP_CONTENT height
        // (-2) would become a fixed 70 px.
        if (Build.VERSION.SDK_INT >= 19) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height += getStatusBarHeight();
            view.setLayoutParams(layoutParams);
            view.setPadding(view.getLeft(), view.getTop() + getStatusBarHeight(), view.getRight(), view.getBottom());
        }
    }

    private int getStatusBarHeight() {
        // Stays -1 when the system dimension is missing, and resizeTitleBar adds that -1 as is.
        int result = -1;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    /**
     * 设置Title内容
     */
    public void setTopTitle(String s) {
        mBaseTitle.setText(s);
    }


    /**
     * 设置左上角图标
     */
    public void setBtnBackIcon(Drawable img) {
        mBaseBackBtn.setVisibility(View.VISIBLE);
        mBaseBackBtn.setImageDrawable(img);
    }

    /**
     * 设置下部的line是否显示
     */
    public void setTopBaseLineVisible(int visible) {
        // The line view can be absent from a frame layout, so a null check guards it here.
        if (mBaseLine == null) {
            return;
        }
        mBaseLine.setVisibility(visible);
    }

    public void setMenuIcon(Drawable img) {
        mBaseMenuBtn.setVisibility(View.VISIBLE);
        mBaseMenuBtn.setImageDrawable(img);
    }

    /**
     * 获取back按钮
     */
    public ImageView getBtnBackView() {
        // The back button and the custom left container are shown one at a time; this getter picks
        // the button.
        mBaseBackBtn.setVisibility(View.VISIBLE);
        mBaseTopLeftLayout.setVisibility(View.GONE);
        return mBaseBackBtn;
    }

    /**
     * 获取right按钮
     */
    public ImageView getMenuView() {
        mBaseMenuBtn.setVisibility(View.VISIBLE);
        mBaseTopRightLayout.setVisibility(View.GONE);
        return mBaseMenuBtn;
    }


    public FrameLayout getTopLeftParent() {
        // Picks the custom left container and hides the back button.
        mBaseBackBtn.setVisibility(View.GONE);
        mBaseTopLeftLayout.setVisibility(View.VISIBLE);
        return mBaseTopLeftLayout;
    }

    public FrameLayout getTopRightParent() {
        // Picks the custom right container and hides the menu button.
        mBaseMenuBtn.setVisibility(View.GONE);
        mBaseTopRightLayout.setVisibility(View.VISIBLE);
        return mBaseTopRightLayout;
    }

    public TextView getTopTitle() {
        return mBaseTitle;
    }

    public FrameLayout getTopParent() {
        return mBaseTop;
    }

    public FrameLayout getTopBgParent() {
        // Falls back to the title bar itself when the style has no separate background.
        return mBaseTopBg == null ? mBaseTop : mBaseTopBg;
    }

    public void addTopContentCustomView(View view) {
        // Replaces any view added earlier; only one custom view fits here.
        mBaseTopContent.removeAllViews();
        mBaseTopContent.addView(view);
    }

    public void addTopParentCustomView(View view) {
        // Removes the back, menu and title views from the title bar; the fields still point to
        // them, but changes to them no longer show.
        mBaseTop.removeAllViews();
        mBaseTop.addView(view);
    }


    @Override
    public void onPause() {
        super.onPause();
        // The soft keyboard is forced closed whenever the fragment pauses.
        KeyBoardUtils.hideInputForce(_mActivity);
    }
}
