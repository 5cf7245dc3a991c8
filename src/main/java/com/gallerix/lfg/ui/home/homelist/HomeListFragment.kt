/*
 * Shows the home page as a vertically paged list of lines. A main-data request fills the adapter,
 * and each time scrolling settles on a new page the fragment posts the new line id over EventBus,
 * loads that line's comments into a flipping comment strip, and plays the line's audio through the
 * activity's audio service. currentPosition ties these steps together: the scroll listener writes
 * it, while playRecord and the header button read it. Buy taps lead to login, to playback, or to a
 * PayHelper whose callbacks start the PayPal screen or trigger a refresh. Results come back
 * through successData and errorData, keyed by a request tag string.
 */
package com.gallerix.lfg.ui.home.homelist

import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.ViewFlipper
import com.alibaba.fastjson.JSONObject
import com.facebook.drawee.view.SimpleDraweeView
import com.paypal.android.sdk.payments.PayPalPayment
import com.paypal.android.sdk.payments.PaymentActivity
import com.gallerix.lfg.R
import com.gallerix.lfg.audio.AudioInfo
import com.gallerix.lfg.base.BaseActivity
import com.gallerix.lfg.base.BaseEventBusCommon
import com.gallerix.lfg.base.BaseFragment
import com.gallerix.lfg.base.SimpleEvent
import com.gallerix.lfg.base.StatusBerStyle
import com.gallerix.lfg.base.click
import com.gallerix.lfg.base.log
import com.gallerix.lfg.base.toast
import com.gallerix.lfg.ui.MainActivity
import com.gallerix.lfg.ui.home.HomeBean
import com.gallerix.lfg.ui.home.HomeContainerFragment
import com.gallerix.lfg.ui.home.HomeFragment
import com.gallerix.lfg.ui.home.RecyTouchLIstener
import com.gallerix.lfg.ui.home.homeright.HomeRightFragment
import com.gallerix.lfg.ui.linedetails.ui.PlaybackActivity
import com.gallerix.lfg.ui.login.LoginFragment
import com.gallerix.lfg.uitls.DensityUtils
import com.gallerix.lfg.uitls.NetStatusUtils
import com.gallerix.lfg.uitls.PayHelper
import com.gallerix.lfg.uitls.PreferenceUtils
import com.gallerix.lfg.uitls.getStatusBarHeight
import org.greenrobot.eventbus.EventBus

/**
 * Implements PayHelper.onPayOk so the pay helper can call back into this fragment, both to start a
 * PayPal payment and to report success.
 */
class HomeListFragment : BaseFragment(), PayHelper.onPayOk {

    /**
     * Makes the status bar transparent; initViewFlipper adds the status bar height to the comment
     * avatar's top margin to allow for this.
     */
    override fun setStatusBarStyle(): StatusBerStyle {
        return StatusBerStyle.STATUS_BAR_TRANSPARENT
    }

    override fun setLayout(): Int {
        return R.layout.fragment_home_list
    }

    private var dataPointTime: Long = 0
    /**
     * Holds the last comment response for the current line. It stays null until the first comment
     * response arrives, and until then a tap on the flipper does nothing.
     */
    private var mCommendData: HomeLineAllCommentBean? = null;
    /**
     * Created in initData, before any flipper click can reach it.
     */
    private lateinit var mDialog: HomeCommendBtmDialog;
    private lateinit var homeListAdapter: HomeListAdapter;
    /**
     * Adapter index of the page snapped into view. It starts at 0, which is the first line that
     * successData announces after a load.
     */
    var currentPosition = 0
    var isPay = true


    /**
     * The back icon opens the drawer of the container two levels up, and the menu icon pushes
     * HomeRightFragment onto the parent HomeFragment. Both casts assume this fragment sits inside
     * a HomeFragment that sits inside a HomeContainerFragment. Swipe-back is turned off for this
     * page.
     */
    override fun initParentData() {
        setBtnBackIcon(ContextCompat.getDrawable(mContext, R.drawable.icon_whie_menu));
        setMenuIcon(ContextCompat.getDrawable(mContext, R.drawable.icon_home_right_list))
        getBtnBackView()!!.click {
            ((parentFragment as HomeFragment).parentFragment as HomeContainerFragment).openDrawer()
        }
        getMenuView()!!.click {
            (parentFragment as HomeFragment).start(HomeRightFragment())
        }
        setSwipeBackEnable(false)
    }

    /**
     * REFRESH reloads the main data, WECHAT_PAY passes an Int status to the pay helper if one
     * exists, STOP_PLAY pauses the audio, and DRAWER toggles a touch listener on the list. Each
     * branch casts msg to the payload type it expects for that event type.
     */
    override fun onReceiveEventMsg(simpleEvent: SimpleEvent?) {
        when (simpleEvent!!.type) {
            BaseEventBusCommon.REFRESH -> {
                log("刷新页面数据");
                mBaseModel.getMainData("page_home_data");
            }
            BaseEventBusCommon.WECHAT_PAY -> {
                mPayHelper?.onWeiXinPayStats(simpleEvent.msg as Int);
            }

            BaseEventBusCommon.STOP_PLAY -> {
                stopPlay();
            }
            BaseEventBusCommon.DRAWER -> {
                if (simpleEvent.msg as Boolean) {
                    // Adds mListener for a true payload and removes it for false. Because it is
                    // always the same instance, each removal matches an earlier add.
                    mContentView.findViewById<RecyclerView>(R.id.recy_home_list).addOnItemTouchListener(mListener);
                } else {
                    mContentView.findViewById<RecyclerView>(R.id.recy_home_list).removeOnItemTouchListener(mListener);
                }
            }
            else -> {}
        }


    }

    private val mListener = RecyTouchLIstener();

    /**
     * Plays the line at currentPosition. When offline it shows a network-error toast and returns
     * without touching the audio.
     */
    fun playRecord() {

        if (!NetStatusUtils.isNetworkConnected(mContext)) {
            toast(mContext.getString(R.string.network_error))
            return
        }
        // Guards against currentPosition pointing past the list, for example after a refresh returns
        // fewer lines.
        if (homeListAdapter.data.size > currentPosition) {
            if (homeListAdapter.data[currentPosition] != null) {
                playOrPause(homeListAdapter.data[currentPosition].playpath);
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Sets up the dialog and sends the main data request first; the result arrives later in
        // successData.
        mDialog = HomeCommendBtmDialog(mContext);
        mBaseModel.getMainData("page_home_data");
        mContentView.findViewById<ViewFlipper>(R.id.vf_home).click {
            mCommendData?.let {
                mDialog.showSheetDialog(it);
            }
        }

        mContentView.findViewById<ImageView>(R.id.iv_play).click {
            playRecord();
        }

        mContentView.findViewById<RecyclerView>(R.id.recy_home_list).run {
            homeListAdapter = HomeListAdapter();
            // A change duration of zero makes item change animations finish at once.
            itemAnimator.changeDuration = 0;
            layoutManager = LinearLayoutManager(_mActivity);
            // Handles child clicks in a row: the header image starts audio, and the buy button
            // handles purchase or playback.
            homeListAdapter.setOnItemChildClickListener { adapter, view, position ->
                when (view.id) {

                    R.id.img_header -> {
                        // Plays the line at currentPosition, not the tapped position, so this button
                        // always acts on the page currently snapped into view.
                        if (homeListAdapter.data[currentPosition] != null) {
                            val bean = homeListAdapter.data[currentPosition]
                            playOrPause(bean!!.playpath)

                        }

                    }
                    R.id.tv_buy -> {

                        // Without stored user info, the container opens LoginFragment with request
                        // code 115. onFragmentResult posts refresh events when login returns with
                        // that same code.
                        if (PreferenceUtils.INSTANCE.getUserInfo() == null) {
                            ((this@HomeListFragment.getParentFragment() as HomeFragment)
                                    .getParentFragment() as HomeContainerFragment)
                                    .startForResult(LoginFragment(), 115);
                        } else {

                            // The type check skips adapter items that are not LinesBean.
                            if (adapter.data[position] is HomeBean.LinesBean) {
                                val bean = adapter.data[position] as HomeBean.LinesBean
                                if (bean!!.isBought) {

                                    // When dataDoPoint returns true, the user goes to login
                                    // instead of playback.
                                    if (this@HomeListFragment.dataDoPoint(bean.lineid)) {
                                        ((this@HomeListFragment.getParentFragment() as HomeFragment)
                                                .getParentFragment() as HomeContainerFragment)
                                                .startForResult(LoginFragment(), 115);
                                    } else {
                                        // For a bought line, opens PlaybackActivity with the
                                        // line's isHascode flag and its id.
                                        PlaybackActivity.startPlaybackActivity(this@HomeListFragment.mContext, bean.isHascode, bean.lineid);
                                    }

                                } else {

                                    // The helper is created lazily on the first purchase attempt.
                                    if(mPayHelper==null){
                                        mPayHelper = PayHelper(this@HomeListFragment.mContext,this@HomeListFragment);
                                    }
                                    // For a line not yet bought, opens the pay dialog for its id.
                                    // The helper later calls back through the onPayOk methods
                                    // below.
                                    mPayHelper!!.showPayDialog(bean.lineid);
                                }
                            }
                        }
                    }
                }
            }
            adapter = homeListAdapter
            // Snaps scrolling to one row at a time, so once the list is idle the last visible item
            // is the settled page.
            val snapHelper = PagerSnapHelper()
            snapHelper.attachToRecyclerView(this)

            // The idle state handles the page change. Every other state, dragging or settling,
            // hides the play button, resets the seek bar and stops the comment flipper until the
            // list settles again.
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    when (newState) {
                        RecyclerView.SCROLL_STATE_IDLE -> {
                            // Finds the list again by id; it is the same RecyclerView this block
                            // configures.
                            val layoutManager = findViewById<RecyclerView>(R.id.recy_home_list).layoutManager as LinearLayoutManager
                            val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                            val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                            // If the settled page is still currentPosition, nothing changed, so the
                            // reload, event and replay are skipped; this keeps a small drag that
                            // snaps back from restarting the audio.
                            if (firstVisibleItemPosition == currentPosition || lastVisibleItemPosition == currentPosition) {
                                return
                            }

                            // Refreshes every row so that row state tied to currentPosition is redrawn
                            // for the newly settled page.
                            homeListAdapter.notifyDataSetChanged()
                            // Uses the last visible item as the new current line because
                            // PagerSnapHelper settles one page per screen; with an empty adapter
                            // this index is -1 and the lookup would throw.
                            EventBus.getDefault().post(SimpleEvent(BaseEventBusCommon.LINID, homeListAdapter.data[lastVisibleItemPosition].lineid))
                            // Requests comments for the new line; the response replaces the
                            // flipper contents in successData.
                            mBaseModel.getLineAllComments("page_home_line_detail", homeListAdapter.data[lastVisibleItemPosition].lineid!!)

                            // currentPosition must be updated before playRecord, which reads it to
                            // pick the line to play.
                            currentPosition = lastVisibleItemPosition

                            playRecord()

                            // Shows the seek bar and restarts the flipper, which the non-idle
                            // branch reset and stopped.
                            mContentView.findViewById<SeekBar>(R.id.sb_home).visibility = View.VISIBLE
                            mContentView.findViewById<ViewFlipper>(R.id.vf_home).startFlipping()

                        }
                        else -> {

                            mContentView.findViewById<ImageView>(R.id.iv_play).visibility = View.GONE
                            mContentView.findViewById<SeekBar>(R.id.sb_home).progress = 0
                            mContentView.findViewById<ViewFlipper>(R.id.vf_home).stopFlipping()

                        }
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {}
            });
        }

    }

    /**
     * Stays null until the first buy tap creates it, which is why the WeChat status handler and
     * onDestroy use safe calls.
     */
    private var mPayHelper: PayHelper? = null;
    /**
     * Request code sent with the PayPal PaymentActivity intent.
     */
    private val REQUEST_CODE_PAYMENT = 1

    override fun onDestroy() {
        super.onDestroy();
        // Unregisters PayPal through the helper, if one was created.
        mPayHelper?.unRegisterPayPal()

    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data);


        // Login uses 115 as both the request code and the result code. On a match, user info and
        // page data are refreshed through two events.
        if (requestCode == 115 && resultCode == 115) {
            EventBus.getDefault().post(SimpleEvent(BaseEventBusCommon.REFRESH_INFO, ""))
            EventBus.getDefault().post(SimpleEvent(BaseEventBusCommon.REFRESH, ""))
        }


    }

    /**
     * PayHelper calls this with the payment to make. The intent carries the PayPal SDK
     * configuration and payment extras, and the activity is started for result with
     * REQUEST_CODE_PAYMENT.
     */
    override fun onPayPalDoPay(thingToBuy: PayPalPayment?) {
        val intent = Intent(mContext, PaymentActivity::class.java)
        intent.putExtra("com.paypal.android.sdk.paypalConfiguration", PayHelper.config)
        intent.putExtra("com.paypal.android.sdk.payment", thingToBuy)
        startActivityForResult(intent, REQUEST_CODE_PAYMENT)
    }

    /**
     * Posts REFRESH, which this fragment also receives in onReceiveEventMsg, so getMainData runs
     * again.
     */
    override fun onPaySuccess() {
        toast("支付成功,正在为您刷新页面，请稍候...")
        EventBus.getDefault().post(SimpleEvent(BaseEventBusCommon.REFRESH, ""))
    }


    /**
     *
     *  viewflipper 设置进入动画的监听，切换时更新评论头像
     */
    private fun setAnimListener(view: View, vf_home: ViewFlipper, img_commend: SimpleDraweeView, data: List<HomeLineAllCommentBean.ContentBean>) {
        // Relies on the flipper already having an in-animation. The avatar is updated as each new
        // child starts to slide in.
        vf_home.inAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
                val childCount = vf_home.childCount
                // Finds the index of currentView among the children. initViewFlipper added them in
                // data order, so index i maps to data[i]; for example, when the third comment
                // shows, i is 2 and data[2].headimg is loaded.
                for (i in 0 until childCount) {
                    if (vf_home.getChildAt(i) == vf_home.currentView) {
                        img_commend.setImageURI(data[i].headimg);
                    }
                }
            }

            override fun onAnimationEnd(animation: Animation?) {
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }
        })
    }

    /**
     * Receives playback state from the activity once playOrPause registers it. The play button is
     * visible unless playback has started, and the seek bar mirrors progress.
     */
    private var listener: BaseActivity.OnTryListenStatusUpdate =
            object : BaseActivity.OnTryListenStatusUpdate {
                override fun onPlayComplete(link: String?) {
                    mContentView.findViewById<ImageView>(R.id.iv_play).visibility = View.VISIBLE;
                }

                override fun onPlayFailed(link: String?) {
                    mContentView.findViewById<ImageView>(R.id.iv_play).visibility = View.VISIBLE;
                }

                override fun onPlayStart(link: String?) {
                    mContentView.findViewById<ImageView>(R.id.iv_play).visibility = View.GONE;
                }

                override fun onPlayPaused(link: String?) {
                    mContentView.findViewById<ImageView>(R.id.iv_play).visibility = View.VISIBLE;
                }

                override fun onPlayProgressUpdate(link: String?, progress: Int, duration: Int) {
                    val bar = mContentView.findViewById<SeekBar>(R.id.sb_home)
                    // Sets max before progress on every update, so the new progress is not clamped
                    // to an old max.
                    bar.max = duration
                    bar.progress = progress;
                }
            }

    /**
     * Replaces the service's playlist with a single network AudioInfo for link and starts it at
     * index 0. It returns early when link is null, and does nothing if the activity has no audio
     * service yet. The cast assumes the host is MainActivity.
     */
    private fun playOrPause(link: String?) {


        if (link == null || mContext == null) {
            return;
        }
        val activity = mContext as MainActivity
        val audioService = activity.getAudioService()
        if (audioService != null) {
            // The listener is registered before the playlist is set, so start events from this
            // play reach it.
            activity.setOnTryListenStatusListener(listener)
            val audioInfo = AudioInfo()
            audioInfo.setmForm(AudioInfo.AudioSourceFrom.NET)
            audioInfo.setmLink(link)
            val list: ArrayList<AudioInfo> = ArrayList<AudioInfo>()
            list.add(audioInfo)
            audioService.setPlayList(list, 0)
        }


    }

    /**
     *
     * 停止播放
     */
    private fun stopPlay() {
        // Shows the play button at once and pauses the service if one exists. The playlist is left
        // as it is.
        if (mContext == null) {
            return;
        }
        mContentView.findViewById<ImageView>(R.id.iv_play).visibility = View.VISIBLE
        val activity = mContext as MainActivity
        val audioService = activity.getAudioService()
        if (audioService != null) {
            audioService.pause();
        }
    }

    /**
     * Dispatches on the request tag. page_home_data fills the list, page_home_line_detail fills
     * the comment flipper, and any other tag hides the flipper and the avatar.
     */
    override fun successData(common: Any, result: Any) {
        if (common == "page_home_data") {
            val bean = JSONObject.parseObject(result.toString(), HomeBean::class.java);
            homeListAdapter.setNewData(bean.lines)
            // With no lines the page stays empty: there is no first line to announce or whose
            // comments to load.
            if (bean.lines.isEmpty()) return
            // Posts the first line's id, since the list starts at row 0.
            EventBus.getDefault().post(SimpleEvent(BaseEventBusCommon.LINID, homeListAdapter.data[0].lineid));


            //如果有需要上传的数据点进行上传
            val size = bean.lines.size
            // For each line with stored data points, copies the list, clears the stored entry,
            // then uploads the copy. Because the entry is cleared before the upload call, those
            // points are sent at most once from here. Connectivity is checked again for every
            // line.
            for (i in 0 until size) {
                if (NetStatusUtils.isNetworkConnected(mContext)) {
                    if (PreferenceUtils.INSTANCE.getDataPoint(bean.lines[i].lineid) != null) {
                        val dataPoint = java.util.ArrayList<com.gallerix.lfg.uitls.AndroidData>()
                        dataPoint.addAll(PreferenceUtils.INSTANCE.getDataPoint(bean.lines[i].lineid))
                        PreferenceUtils.INSTANCE.saveDataPoint(bean.lines[i].lineid, null)
                        mBaseModel.dataDoPoint(dataPoint)
                    }
                }
            }

            // Loads the comments for the first line.
            mBaseModel.getLineAllComments("page_home_line_detail", (bean.lines!![0].lineid!!))

        } else if (common == "page_home_line_detail") {
            val bean = JSONObject.parseObject(result.toString(), HomeLineAllCommentBean::class.java)
            mCommendData = bean


            initViewFlipper(bean.content)


        } else {
            mContentView.findViewById<ViewFlipper>(R.id.vf_home).visibility = View.GONE;
            mContentView.findViewById<SimpleDraweeView>(R.id.img_commend).visibility = View.GONE;
        }
    }

    /**
     * Rebuilds the comment strip. Visibility follows whether there are any comments, old children
     * are removed, one padded two-line TextView is added per comment in order, and the avatar
     * listener is reattached with the new list.
     */
    private fun initViewFlipper(data: List<HomeLineAllCommentBean.ContentBean>) {
        if (data.isNotEmpty()) {
            mContentView.findViewById<ViewFlipper>(R.id.vf_home).visibility = View.VISIBLE;
            mContentView.findViewById<SimpleDraweeView>(R.id.img_commend).visibility = View.VISIBLE;
        } else {
            mContentView.findViewById<ViewFlipper>(R.id.vf_home).visibility = View.GONE;
            mContentView.findViewById<SimpleDraweeView>(R.id.img_commend).visibility = View.GONE;
        }
        mContentView.findViewById<ViewFlipper>(R.id.vf_home).removeAllViews();

        val layoutParams = mContentView.findViewById<SimpleDraweeView>(R.id.img_commend).layoutParams as ConstraintLayout.LayoutParams

        // Example: a 24 px status bar plus 50 dp, which dp2px turns into 100 px at density 2,
        // gives a 124 px top margin.
        var mTopMargin = getStatusBarHeight(mContext) + DensityUtils.dp2px(50.0f)
        layoutParams.topMargin = mTopMargin

        for (i in 0 until data.size) run {
            val flipTv: TextView = TextView(mContext)
            flipTv.setPadding(
                    DensityUtils.dp2px(10.0f),
                    DensityUtils.dp2px(10.0f),
                    DensityUtils.dp2px(10.0f),
                    DensityUtils.dp2px(10.0f));
            flipTv.text = data[i].comment;
            flipTv.maxLines = 2
            flipTv.setTextColor(ContextCompat.getColor(mContext, R.color.white))
            flipTv.setTextSize(10.0f)
            mContentView.findViewById<ViewFlipper>(R.id.vf_home).addView(flipTv)

        }


        setAnimListener(mContentView, mContentView.findViewById<ViewFlipper>(R.id.vf_home), mContentView.findViewById<SimpleDraweeView>(R.id.img_commend), data);
    }

    /**
     * Hides the loading view and shows the error message as a toast. If a main-data request fails
     * with a message containing the given token text, the request is sent again. When the message
     * is null, nothing is shown and nothing is retried.
     */
    override fun errorData(common: Any, error: Throwable) {
        hideLoadingView();
        val msg = error.message;

        if (msg != null) {
            toast(msg);
            if (common == "page_home_data") {
                if (msg.contains("用户令牌过期")) {
                    mBaseModel.getMainData("page_home_data");
                }
            }
        }
    }


}
