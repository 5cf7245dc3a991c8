/*
 * Lists the home lines in a RecyclerView and sends taps on each row's action button to login,
 * playback or payment. initData builds the adapter and requests page_home_data, and successData
 * parses the JSON reply into HomeBean and replaces the list. A REFRESH event, posted after a
 * payment succeeds or a login returns, repeats that request so the list reloads. mPayHelper is
 * created on the first purchase tap and released in onDestroy.
 */
package com.gallerix.lfg.ui.home.homeright

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.paypal.android.sdk.payments.PayPalPayment
import com.paypal.android.sdk.payments.PaymentActivity
import com.gallerix.lfg.R
import com.gallerix.lfg.base.BaseEventBusCommon
import com.gallerix.lfg.base.BaseFragment
import com.gallerix.lfg.base.SimpleEvent
import com.gallerix.lfg.base.StatusBerStyle
import com.gallerix.lfg.base.click
import com.gallerix.lfg.base.toast
import com.gallerix.lfg.ui.detail.DetailActivity
import com.gallerix.lfg.ui.home.HomeBean
import com.gallerix.lfg.ui.home.HomeContainerFragment
import com.gallerix.lfg.ui.linedetails.ui.PlaybackActivity
import com.gallerix.lfg.ui.login.LoginFragment
import com.gallerix.lfg.uitls.DensityUtils
import com.gallerix.lfg.uitls.PayHelper
import com.gallerix.lfg.uitls.PreferenceUtils
import org.greenrobot.eventbus.EventBus

class HomeRightFragment:BaseFragment() ,PayHelper.onPayOk{

    private lateinit var mHomeRightAdapter: HomeRightAdapter

    /**
     * Called through PayHelper.onPayOk with the payment to make; it starts PayPal's
     * PaymentActivity with PayHelper.config for result under request code 1.
     */
    override fun onPayPalDoPay(thingToBuy: PayPalPayment?) {
        val intent = Intent(mContext, PaymentActivity::class.java)
        intent.putExtra("com.paypal.android.sdk.paypalConfiguration", PayHelper.config)
        intent.putExtra("com.paypal.android.sdk.payment", thingToBuy)
        startActivityForResult(intent, REQUEST_CODE_PAYMENT)
    }

    /**
     * The list is reloaded by posting REFRESH, which onReceiveEventMsg turns into a new
     * page_home_data request.
     */
    override fun onPaySuccess() {
        toast("支付成功,正在为您刷新页面，请稍候...")
        EventBus.getDefault().post(SimpleEvent(BaseEventBusCommon.REFRESH, ""))

    }

    private val REQUEST_CODE_PAYMENT = 1

    private var mPayHelper: PayHelper? = null

    override fun onReceiveEventMsg(simpleEvent: SimpleEvent?) {
        // simpleEvent is force-unwrapped, and for WECHAT_PAY msg must be an Int or the cast throws
        // ClassCastException; other event types are ignored.
        when (simpleEvent!!.type) {
            BaseEventBusCommon.REFRESH -> {
                //刷新页面
                mBaseModel.getMainData("page_home_data")
            }
            BaseEventBusCommon.WECHAT_PAY->{
                //微信支付回调
                mPayHelper?.onWeiXinPayStats(simpleEvent.msg as Int)
            }
            else -> {}
        }

    }

    override fun setLayout(): Int {
        return R.layout.model_fragment_home_right_list
    }

    override fun setStatusBarStyle(): StatusBerStyle = StatusBerStyle.STATUS_BAR_BLACK

    override fun onDestroy() {
        super.onDestroy()
        // This only releases a helper that a purchase tap created; otherwise it does nothing.
        mPayHelper?.unRegisterPayPal()
    }

    private var dataPointTime=0L

    override fun onBackPressedSupport(): Boolean {
        pop()
        return true
    }

    override fun initData(savedInstanceState: Bundle?) {

        val recy = mContentView.findViewById<RecyclerView>(R.id.recy_home_right)

            // The child-click listener acts as a gate. With no stored user info it starts
            // LoginFragment with request code 115. A bought line opens playback with its isHascode
            // flag, and an unbought line shows the pay dialog for its lineid.
            mHomeRightAdapter = HomeRightAdapter().apply {
                setOnItemChildClickListener { adapter, view, position ->
                    when (view.id) {
                        R.id.tv_enter -> {
                            if (PreferenceUtils.INSTANCE.getUserInfo()==null){
                                startForResult(LoginFragment(),115)
                                return@setOnItemChildClickListener
                            }
                            if (adapter.data[position] is HomeBean.LinesBean) {
                                val linesBean= adapter.data[position] as HomeBean.LinesBean
                                if (linesBean.isBought){
                                    // When dataDoPoint returns true for this line, login is
                                    // started for result instead of playback.
                                    if (dataDoPoint(linesBean.lineid)){
                                        startForResult(LoginFragment(),115)
                                        return@setOnItemChildClickListener
                                    }
                                    PlaybackActivity.startPlaybackActivity(mContext, linesBean.isHascode, linesBean.lineid)
                                }else{
                                    // The helper is created once and reused, so later purchase
                                    // taps share it.
                                    if (mPayHelper==null){
                                        mPayHelper= PayHelper(mContext, this@HomeRightFragment)
                                    }
                                    mPayHelper!!.showPayDialog(linesBean.lineid)
                                }
                            }
                        }
                    }
                }
                // Tapping a row outside tv_enter opens DetailActivity with the line id and does no
                // login check.
                setOnItemClickListener { adapter, view, position ->
                    if (adapter.data[position] is HomeBean.LinesBean) {
                        val linesBean= adapter.data[position] as HomeBean.LinesBean
                        val intent= Intent(mContext,DetailActivity::class.java)
                        intent.putExtra("lineid",linesBean.lineid)
                        mContext.startActivity(intent)
                    }
                }
            }
            recy.layoutManager= LinearLayoutManager(mContext)
            recy.adapter=mHomeRightAdapter

            //空白view
            val layoutParame= LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(50f))
            // A blank TextView, 50 dp high, is added as a footer after the last row.
            val emptyView=TextView(mContext)
            emptyView.layoutParams=layoutParame
            mHomeRightAdapter.addFooterView(emptyView)

        mBaseModel.getMainData("page_home_data")
    }

    override fun successData(common: Any, data: Any) {
        // Only the page_home_data reply is handled, and setNewData replaces the whole list instead
        // of appending to it.
        if (common.equals("page_home_data")){
            val bean= JSONObject.parseObject(data.toString(), HomeBean::class.java)
            mHomeRightAdapter.setNewData(bean.lines)
        }
    }

    override fun errorData(common: Any, error: Throwable) {
        // An error with a null message shows no toast.
        error.message?.let { toast(it) }
    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        // Both codes must be 115, so the login screen started with 115 has to finish with result
        // 115 before user info and the list are refreshed.
        if (requestCode==115&&resultCode==115){
            EventBus.getDefault().post(SimpleEvent(BaseEventBusCommon.REFRESH_INFO, ""))
            EventBus.getDefault().post(SimpleEvent(BaseEventBusCommon.REFRESH, ""))
        }
    }

    override fun initParentData(){
        setTopTitle("ImGuider")
        setBtnBackIcon(ContextCompat.getDrawable(mContext, R.drawable.icon_whie_menu))
        setMenuIcon(ContextCompat.getDrawable(mContext, R.drawable.icon_home_right))

        // The menu icon pops this fragment, like onBackPressedSupport. The back icon opens the
        // parent's drawer, and its cast throws if the parent is not a HomeContainerFragment.
        getMenuView().click {
            pop()
        }

        getBtnBackView().click {
            (parentFragment as HomeContainerFragment).openDrawer()
        }
    }
}
