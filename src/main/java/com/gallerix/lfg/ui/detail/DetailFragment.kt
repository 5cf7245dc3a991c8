/*
 * Shows one line's detail page as a single RecyclerView whose four header views (guide, records,
 * comments and questions) each hold their own nested list. initData builds the headers hidden,
 * reads the line id and host mode from the arguments and requests the detail. successData parses
 * the reply into DetailBean, and initHeaders fills and reveals the headers. Event bus messages
 * switch the line or trigger a reload, and a successful payment posts REFRESH so the same request
 * runs again. Answer audio goes through the host activity's audioService, with isPlay and
 * currentPosition tracking the one question row that is playing.
 */
package com.gallerix.lfg.ui.detail

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.fastjson.JSONObject
import com.facebook.drawee.view.SimpleDraweeView
import com.flyco.tablayout.SlidingTabLayout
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
import com.gallerix.lfg.base.toast
import com.gallerix.lfg.ui.MainActivity
import com.gallerix.lfg.ui.check_all_record.CheckAllRecordFragment
import com.gallerix.lfg.ui.check_image.CheckImageFragment
import com.gallerix.lfg.ui.detail.adapter.DetailCommonAdapter
import com.gallerix.lfg.ui.detail.adapter.DetailQusAdapter
import com.gallerix.lfg.ui.detail.adapter.DetailRecordAdapter
import com.gallerix.lfg.ui.home.HomeContainerFragment
import com.gallerix.lfg.ui.home.HomeFragment
import com.gallerix.lfg.ui.linedetails.ui.PlaybackActivity
import com.gallerix.lfg.ui.login.LoginFragment
import com.gallerix.lfg.ui.user_comments.UserCommentsActivity
import com.gallerix.lfg.ui.user_questions.UserQuestionsActivity
import com.gallerix.lfg.uitls.DensityUtils
import com.gallerix.lfg.uitls.PayHelper
import com.gallerix.lfg.uitls.PreferenceUtils
import com.gallerix.lfg.weight.DefaultPagerAdapter
import com.gallerix.lfg.weight.EmptyAdapter

import kotlinx.android.synthetic.main.model_fragment_scenic_detail_header_cotent.view.*

import org.greenrobot.eventbus.EventBus

/**
 * Implements PayHelper.onPayOk, so the helper created in initData calls back into onPayPalDoPay
 * and onPaySuccess.
 */
class DetailFragment : BaseFragment(), PayHelper.onPayOk {

    companion object {
        /**
         * Always marks the instance as hosted by an activity. A fragment created without these
         * arguments keeps isActivity false, and initData then shows a data error and returns
         * before requesting anything, so its line id has to arrive through a LINID event.
         */
        fun newInstance(lineID: String): DetailFragment {
            val bundle = Bundle()
            bundle.putBoolean("isactivity",true)
            bundle.putString("lineID", lineID)
            val fragment = DetailFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Set at the end of header setup; initHeaders drops any reply that arrives before the header
     * views exist.
     */
    private var isInit = false

    private lateinit var mCommonEmptyView: View
    private lateinit var mQusEmptyView: View

    /**
     * Holds no rows of its own, only the four header views added in initData.
     */
    private val mParentAdapter = EmptyAdapter()

    private lateinit var mGuiderHeaderView: View
    private lateinit var mRecordHeaderView: View
    private lateinit var mQusHeaderView: View
    private lateinit var mCommonHeaderView: View

    private lateinit var mRecordAdapter: DetailRecordAdapter
    private lateinit var mCommonAdapter: DetailCommonAdapter
    private lateinit var mQusAdapter: DetailQusAdapter

    override fun setLayout(): Int {
        return R.layout.model_fragment_scenic_detail
    }

    /**
     * Stays empty until a LINID event or the arguments supply it. initData reads the arguments
     * only while it is still empty, so an id set by an earlier LINID event is kept.
     */
    private var lineId = ""
    private var isActivity=false
    /**
     * LINID replaces the id and reloads, REFRESH reloads the current id, and WECHAT_PAY hands a
     * status to payHelper. A null event falls through to the empty else branch.
     */
    override fun onReceiveEventMsg(simpleEvent: SimpleEvent?) {
        when (simpleEvent?.type) {
            BaseEventBusCommon.LINID -> {
                lineId = simpleEvent.msg.toString()
                mBaseModel.getLineDetail("page_line_detail", lineId)
            }

            BaseEventBusCommon.REFRESH -> {
                mBaseModel.getLineDetail("page_line_detail", lineId)
            }
            BaseEventBusCommon.WECHAT_PAY -> {
                // The message must be an Int; any other type throws ClassCastException here.
                payHelper?.onWeiXinPayStats(simpleEvent.msg as Int)
            }
            else -> {
            }
        }
    }

    override fun initParentData() {
        setSwipeBackEnable(false)
        setTopTitle(mContext.getString(R.string.scenic_detail))
        val menuView = getMenuView()
        menuView.visibility=View.GONE
        setTopBaseLineVisible(View.GONE)
        // isActivity is read when the button is clicked, after initData has set it from the
        // arguments.
        click(getBtnBackView()) {
            when{
                isActivity ->(mContext as DetailActivity).finish()
                else ->(parentFragment as HomeFragment).onReturnBackclick()
            }
        }
    }


    /**
     * Created in initData and released in onDestroy.
     */
    private var payHelper: PayHelper? = null

    /** Starts go through HomeContainerFragment on the home pager; in DetailActivity this fragment is the root. */
    private fun host(): BaseFragment = if (isActivity) this else (parentFragment as HomeFragment).parentFragment as HomeContainerFragment

    override fun initData(savedInstanceState: Bundle?) {
        payHelper = PayHelper(mContext, this)
        // Each inflate uses attachToRoot false, because the adapters attach these views
        // themselves.
        mCommonEmptyView = LayoutInflater.from(mContext).inflate(R.layout.model_fragment_detail_empty_view, mViewGroup, false)
        mQusEmptyView = LayoutInflater.from(mContext).inflate(R.layout.model_fragment_detail_empty_view, mViewGroup, false)

        mGuiderHeaderView = LayoutInflater.from(mContext).inflate(R.layout.model_fragment_scenic_detail_header_guider, mViewGroup, false)

        mRecordHeaderView = LayoutInflater.from(mContext).inflate(R.layout.model_fragment_scenic_detail_header_cotent, mViewGroup, false)
        mRecordHeaderView.tv_record_tag.text = mContext.getString(R.string.scenic_point)
        mRecordHeaderView.tv_check.text = mContext.getString(R.string.view_all)
        val recyclerDetailRecord = mRecordHeaderView.recyclerView
        mRecordAdapter = DetailRecordAdapter()
        // Four columns; initHeaders caps this list at 8 items, so it shows at most two rows.
        recyclerDetailRecord.layoutManager = GridLayoutManager(mContext, 4)
        recyclerDetailRecord.adapter = mRecordAdapter
        // isnumber is copied from data.hascode in initHeaders, so it stays false until a detail
        // reply has arrived.
        click(mRecordHeaderView.tv_check) {
            if (isActivity){
                start(CheckAllRecordFragment.newInstance(isnumber,lineId))
            }else{
                ((parentFragment!! as HomeFragment).parentFragment!! as HomeContainerFragment).start(CheckAllRecordFragment.newInstance(isnumber,lineId))

            }
        }

        mCommonHeaderView = LayoutInflater.from(mContext).inflate(R.layout.model_fragment_scenic_detail_header_cotent, mViewGroup, false)
        mCommonHeaderView.tv_record_tag.text = mContext.getString(R.string.user_commits)
        mCommonHeaderView.rat_score.visibility = View.VISIBLE
        mCommonHeaderView.tv_check.text = mContext.getString(R.string.open_all_common)
        val recyclerDetailCommon = mCommonHeaderView.recyclerView
        mCommonAdapter = DetailCommonAdapter()

        mCommonAdapter.setOnItemChildClickListener { adapter, view, position ->
            val bean = adapter.data[position] as DetailBean.CommentsBean
            // Fails with a null-pointer error if the comment has no headimg.
            host().start(CheckImageFragment.newInstance(bean.headimg!!))
        }

        recyclerDetailCommon.layoutManager = LinearLayoutManager(mContext)
        recyclerDetailCommon.adapter = mCommonAdapter
        mQusHeaderView = LayoutInflater.from(mContext).inflate(R.layout.model_fragment_scenic_detail_header_cotent, mViewGroup, false)
        mQusHeaderView.tv_record_tag.text = mContext.getString(R.string.user_ques)
        mQusHeaderView.tv_check.text = mContext.getString(R.string.open_all_ques)
        mQusHeaderView.tv_record_count.visibility=View.GONE
        val recyclerDetailQusAsk = mQusHeaderView.recyclerView
        mQusAdapter = DetailQusAdapter()
        mQusAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.ll_play -> {
                    // Any other player is stopped first, and then the tapped row is started or
                    // paused.
                    EventBus.getDefault().post(SimpleEvent(BaseEventBusCommon.STOP_PLAY, ""))
                    val bean = adapter.data[position] as DetailBean.QuestionsBean
                    // Example: row 2 is playing and row 5 is tapped, so row 2 gets isplay false
                    // and is redrawn, row 5 starts, and currentPosition becomes 5. Tapping row 5
                    // again while it plays pauses it through stopListen.
                    if (currentPosition != -1 && currentPosition!=position){
                        val bean = adapter.data[currentPosition] as DetailBean.QuestionsBean
                        bean.isplay=false
                        mQusAdapter.notifyItemChanged(currentPosition,bean)
                    }
                    if (bean.isplay) {
                        stopListen(bean.answer!!,bean,position)
                    }else{
                        playOrPause(bean.answer,bean,position)
                    }
                    currentPosition=position
                }
                R.id.latestPicture->{
                    val bean = adapter.data[position] as DetailBean.QuestionsBean
                    host().start(CheckImageFragment.newInstance(bean.tourist!!.headimg!!))

                }
            }
        }
        recyclerDetailQusAsk.layoutManager = LinearLayoutManager(mContext)
        recyclerDetailQusAsk.adapter = mQusAdapter

        click(mQusHeaderView.tv_check) {
            UserQuestionsActivity.startUserQuestionActivity(mContext, lineId)
        }

        val titles = arrayOf(mContext.getString(R.string.detail),
            mContext.getString(R.string.commit_button), mContext.getString(R.string.quesandanwser))
        // The three pages are blank and the pager is not added to any layout here. It only gives
        // SlidingTabLayout its tabs, and the scroll listener below picks the tab.
        val fragmentList = arrayListOf(Fragment(), Fragment(), Fragment())
        val mPager = ViewPager(mContext)
        val defaultPagerAdapter = DefaultPagerAdapter(childFragmentManager, fragmentList, titles)
        mPager.adapter = defaultPagerAdapter
        mContentView.findViewById<SlidingTabLayout>(R.id.tab_detail).setViewPager(mPager, titles)

        val recyclerView = mContentView.findViewById<RecyclerView>(R.id.recy_detail)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = mParentAdapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Adds up every dy since the listener was attached, so it tracks the list's total
            // scroll offset in pixels.
            private var moveY = 0
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // Returns early if the tab view cannot be found, for example while the content
                // view has no tab_detail.
                if (mContentView.findViewById<SlidingTabLayout>(R.id.tab_detail) == null) {
                    return
                }

                moveY += dy
                // Example: with moveY under 123dp the tab is Detail (0), between 123dp and 750dp
                // it is Comments (1), and past 750dp it is Q&A (2). By this point moveY is already
                // at least 123dp, so only the upper bound decides.
                if (moveY < DensityUtils.dp2px(123f)) {
                    mContentView.findViewById<SlidingTabLayout>(R.id.tab_detail).currentTab = 0
                    return
                }

                if (DensityUtils.dp2px(123f) in 0..moveY && moveY <= DensityUtils.dp2px(750f)) {
                    mContentView.findViewById<SlidingTabLayout>(R.id.tab_detail).currentTab = 1
                    return
                }

                mContentView.findViewById<SlidingTabLayout>(R.id.tab_detail).currentTab = 2
            }
        })
        // The order of the headers sets the scroll order (guide, records, comments, questions),
        // which the tab thresholds above assume.
        mParentAdapter.addHeaderView(mGuiderHeaderView)
        mParentAdapter.addHeaderView(mRecordHeaderView)
        mParentAdapter.addHeaderView(mCommonHeaderView)
        mParentAdapter.addHeaderView(mQusHeaderView)


        // Kept hidden until initHeaders has data to show.
        mGuiderHeaderView.visibility = View.GONE
        mRecordHeaderView.visibility = View.GONE
        mCommonHeaderView.visibility = View.GONE
        mQusHeaderView.visibility = View.GONE

        isInit = true

        // The arguments are read only when lineId is still empty.
        if (TextUtils.isEmpty(lineId)) {
            if (arguments==null){
                toast(mContext.getString(R.string.data_error))
                return
            }
            lineId = arguments!!.getString("lineID","")
            isActivity=arguments!!.getBoolean("isactivity")
        }

        // The reply comes back through successData, or through errorData on failure.
        mBaseModel.getLineDetail("page_line_detail", lineId)
    }



    /**
     * The result returns to onActivityResult with REQUEST_CODE_PAYMENT and is passed on to
     * payHelper.
     */
    override fun onPayPalDoPay(thingToBuy: PayPalPayment?) {
        val intent = Intent(mContext, PaymentActivity::class.java)
        intent.putExtra("com.paypal.android.sdk.paypalConfiguration", PayHelper.config)
        intent.putExtra("com.paypal.android.sdk.payment", thingToBuy)
        startActivityForResult(intent, REQUEST_CODE_PAYMENT)
    }

    override fun onPaySuccess() {
        toast("支付成功,正在为您刷新页面，请稍候...")
        // onReceiveEventMsg handles REFRESH by requesting the detail again, so the page shows the
        // bought state.
        EventBus.getDefault().post(SimpleEvent(BaseEventBusCommon.REFRESH, ""))
    }

    /**
     * Only the "page_line_detail" tag is handled; the reply string is parsed with fastjson.
     */
    override fun successData(common: Any, data: Any) {
        when (common) {
            "page_line_detail" -> {
                initHeaders(JSONObject.parseObject(data.toString(), DetailBean::class.java))
            }
        }
    }


   /**
    * Leaving the page stops a playing answer and resets every row.
    */
   override fun onPause() {
        super.onPause()
        if (isPlay) {
            stopAllRecord()
            isPlay = false
        }
    }
    /**
     * Callers reach this only while isPlay is true. It indexes by currentPosition, so that value
     * must name a row of the current question list.
     */
    private fun stopAllRecord() {
        // The current answer is stopped, and the rows are then all marked as not playing so the
        // list shows no active item.
        val bean = mQusAdapter.data[currentPosition]
        stopListen(bean.answer!!,bean,currentPosition)

        for (i in 0 until mQusAdapter.data.size) {
            val item = mQusAdapter.data[i]
            item.isplay = false
        }
        mQusAdapter.notifyDataSetChanged()
    }


    /**
     * Each successful reply rebuilds every header from scratch. A null bean changes nothing.
     */
    private fun initHeaders(data: DetailBean?) {
        if (!isInit) return

        if (data != null) {
            // A playing answer belongs to the old rows, so it is stopped, and currentPosition no
            // longer points at any row once the lists are replaced.
            if (isPlay) {
                stopAllRecord()
                isPlay = false
            }
            currentPosition = -1
            // All three lists are cleared before they are refilled, so stale rows never mix with
            // new ones.
            mQusAdapter.setNewData(null)
            mRecordAdapter.setNewData(null)
            mCommonAdapter.setNewData(null)
            isnumber=data.hascode
            // The third argument is true when hasscore is nonzero or no user is stored.
            click(mCommonHeaderView.tv_check) { UserCommentsActivity.startUserCommentActivity(mContext, lineId, data.hasscore != 0 || PreferenceUtils.INSTANCE.getUserInfo() == null, 1) }
            // The bottom button has two modes: a bought line opens playback, and an unbought line
            // shows the price and starts payment.
            if (data.isBought) {
                mContentView.findViewById<TextView>(R.id.tv_commit).visibility = View.VISIBLE
                mContentView.findViewById<TextView>(R.id.tv_commit).text = mContext.getString(R.string.buy_scenic)
                click(mContentView.findViewById<TextView>(R.id.tv_commit)) {
                    // When dataDoPoint returns true for this line, the login screen opens with
                    // request code 115 instead of playback.
                    if (dataDoPoint(data.lineid)){
                        host().startForResult(LoginFragment(), 115)
                        return@click
                    }
                    PlaybackActivity.startPlaybackActivity(mContext, data.hascode, data.lineid)
                    return@click
                }

            } else {

                mContentView.findViewById<TextView>(R.id.tv_commit).visibility = View.VISIBLE
                mContentView.findViewById<TextView>(R.id.tv_commit).text = mContext.getString(R.string.lock_record) + data.price
                click(mContentView.findViewById<TextView>(R.id.tv_commit)) {
                    // Without a stored user the login screen opens first; otherwise the pay dialog
                    // for lineId is shown.
                    val userInfo = PreferenceUtils.INSTANCE.getUserInfo()
                    if (userInfo == null) {
                        host().startForResult(LoginFragment(), 115)
                        return@click
                    }
                    payHelper!!.showPayDialog(lineId)
                    return@click
                }

            }
            // "See all" appears only with three or more comments. The count text uses commentnum
            // from the server, not the list size.
            if (data.comments!!.isNotEmpty()) {
                if (data.comments!!.size >= 3) {
                    mCommonHeaderView.findViewById<TextView>(R.id.tv_check).visibility = View.VISIBLE
                } else {
                    mCommonHeaderView.findViewById<TextView>(R.id.tv_check).visibility = View.GONE
                }

                mCommonHeaderView.findViewById<TextView>(R.id.tv_record_count).text = data.commentnum.toString() + mContext.getString(R.string.common)
                mCommonAdapter.setNewData(data.comments)
            } else {
                mCommonAdapter.emptyView = mCommonEmptyView
                mCommonHeaderView.findViewById<TextView>(R.id.tv_check).visibility = View.GONE
                mCommonHeaderView.findViewById<TextView>(R.id.tv_record_count).visibility=View.GONE

            }


            // Example: 12 records give subList(0, 8), so 8 are shown, while the count text still
            // shows recordcount.
            val size = data.records!!.size
            if (size > 8) {
                val subList = data.records!!.subList(0, 8)
                mRecordAdapter.setNewData(subList)
            } else {
                mRecordAdapter.setNewData(data.records!!)
            }
            mRecordHeaderView.findViewById<TextView>(R.id.tv_record_count).text = data.recordcount.toString() + mContext.getString(R.string.v2_record)

            // Built from all records, not only the 8 shown. Each entry is the first
            // comma-separated picture, so "a.jpg,b.jpg" gives "a.jpg", and a null spotpictures
            // gives an empty string.
            val list = ArrayList<String>()
            data.records!!.forEach {
                list.add(it.spotpictures.orEmpty().split(",")[0])
            }
            // Any tapped record opens the whole gallery; the position is not passed on.
            mRecordAdapter.setOnItemClickListener { adapter, view, position ->
                host().start(CheckImageFragment.newInstance(list))
            }
            // Same rule as comments. The count view is made visible again here because an earlier
            // empty reply may have hidden it.
            if (data.questions!!.isNotEmpty()) {
                if (data.questions!!.size >= 3) {
                    mQusHeaderView.findViewById<TextView>(R.id.tv_check).visibility = View.VISIBLE
                } else {
                    mQusHeaderView.findViewById<TextView>(R.id.tv_check).visibility = View.GONE
                }
                mQusHeaderView.findViewById<TextView>(R.id.tv_record_count).visibility=View.VISIBLE
                mQusHeaderView.findViewById<TextView>(R.id.tv_record_count).text = data.questionnum.toString() + mContext.getString(R.string.ques)
                mQusAdapter.setNewData(data.questions)

            } else {
                mQusAdapter.emptyView = mQusEmptyView
                mQusHeaderView.findViewById<TextView>(R.id.tv_check).visibility = View.GONE
                mQusHeaderView.findViewById<TextView>(R.id.tv_record_count).visibility=View.GONE

            }
            mGuiderHeaderView.findViewById<TextView>(R.id.tv_des).text = data.guide?.introduction
            mGuiderHeaderView.findViewById<TextView>(R.id.tv_guider_name).text = data.guide?.realname
            mGuiderHeaderView.findViewById<TextView>(R.id.tv_guider_des).text = data.guide?.certificate
            mGuiderHeaderView.findViewById<SimpleDraweeView>(R.id.img_header).setImageURI(data.guide?.headimg)
            // The badge is hidden only when vip is exactly 0; a null guide makes this false, so
            // the badge is shown.
            if (data.guide?.vip == 0) {
                mGuiderHeaderView.findViewById<ImageView>(R.id.img_vip).visibility=View.GONE
            }else{
                mGuiderHeaderView.findViewById<ImageView>(R.id.img_vip).visibility=View.VISIBLE
            }

            setTopTitle(data.linename)

            mGuiderHeaderView.visibility = View.VISIBLE
            mRecordHeaderView.visibility = View.VISIBLE
            mCommonHeaderView.visibility = View.VISIBLE
            mQusHeaderView.visibility = View.VISIBLE
        }

    }
    /**
     * Set by the listener callbacks in playOrPause, and set to true again on every progress
     * update.
     */
    private var isPlay = false

    /**
     * -1 means no row has been played since the lists were last loaded.
     */
    private var currentPosition = -1



    /**
     * 播放 or 停止 录音
     */
    fun playOrPause(link: String?, data: DetailBean.QuestionsBean, position: Int) {

        // A null link or a missing audioService leaves the row unchanged and nothing plays.
        if (link == null) return
        if (mContext == null) return
        // The host must be DetailActivity or MainActivity, chosen by isActivity; any other host
        // makes the cast fail.
        val activity = if (isActivity) mContext as DetailActivity else mContext as MainActivity
        val audioService = activity.audioService

        if (audioService == null) return
        // Replaces the activity's single listener. The callbacks capture this row's bean and
        // position, so status changes redraw the row that started playback.
        activity.setOnTryListenStatusListener(object : BaseActivity.OnTryListenStatusUpdate {
            override fun onPlayStart(link: String?) {
                data.isplay = true
                isPlay = true
                mQusAdapter.notifyItemChanged(position, data)
            }

            override fun onPlayPaused(link: String?) {
                data.isplay = false
                isPlay = false
                mQusAdapter.notifyItemChanged(position, data)
            }

            override fun onPlayFailed(link: String?) {
               data.isplay = false
                isPlay = false
                mQusAdapter.notifyItemChanged(position, data)
            }

            override fun onPlayComplete(link: String?) {
                data.isplay = false
                isPlay = false
                mQusAdapter.notifyItemChanged(position, data)
            }

            override fun onPlayProgressUpdate(link: String?, progress: Int, duration: Int) {
                isPlay = true
            }
        })
        val audioInfo = AudioInfo()
        audioInfo.setmForm(AudioInfo.AudioSourceFrom.NET)
        audioInfo.setmLink(link)


        val list: ArrayList<AudioInfo> = ArrayList()
        list.add(audioInfo)
        // A one-item playlist started at index 0 replaces whatever the service was playing.
        audioService.setPlayList(list, 0)
    }

    var isPay=false
    /**
     * 停止播放
     */
     fun stopListen(url: String, data: DetailBean.QuestionsBean, position: Int) {

        val activity = if (isActivity) mContext as DetailActivity else mContext as MainActivity
        val audioService = activity.audioService

        if (audioService == null) return

        //判断一下是不是正在播放的语音条目
        val audioInfo = audioService.getAudioHelper().getmAudioInfo() ?: return
        if (url == audioInfo.getmLink()) {
            audioService.pause()
            data.isplay = false
            mQusAdapter.notifyItemChanged(position, data)
            return

        } else {
            releaseListenResource()
        }
    }

    /**
     * After this, late playback callbacks no longer update any question row.
     */
    private fun releaseListenResource() {
        val activity = if (isActivity) mContext as DetailActivity else mContext as MainActivity

        activity.setOnTryListenStatusListener(null)
    }

    override fun errorData(common: Any, error: Throwable) {
        // Failures with a null message are not shown.
        error.message?.let { toast(it) }
    }

    override fun onDestroy() {
        // The pay helper is unregistered before the base class is torn down.
        if (payHelper != null) {
            payHelper!!.unRegisterPayPal()
        }
        super.onDestroy()
    }
    /**
     * Passed to CheckAllRecordFragment when the records header's "view all" is tapped.
     */
    private var isnumber = false

    override fun setStatusBarStyle(): StatusBerStyle {
        return StatusBerStyle.STATUS_BAR_BLACK
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every activity result is passed to payHelper, not only REQUEST_CODE_PAYMENT.
        payHelper!!.onDataResult(requestCode, resultCode, data)
    }

    private var dataPointTime=0L
    /**
     * Request code used to start the payment activity in onPayPalDoPay.
     */
    private val REQUEST_CODE_PAYMENT = 1
}
