/*
 * Hosts the home screen inside a drawer layout: a HomeFragment fills fl_container, and the left
 * drawer holds a hand-inflated panel with the user's name, avatar and menu entries. initData
 * builds the panel through initLeftView, sizes the drawer to two thirds of the window and reports
 * drawer opening and closing as DRAWER events on EventBus. Panel taps post STOP_PLAY and open
 * other screens, and entries that need a user first send the visitor to LoginFragment with request
 * code 115. A matching login result, or a confirmed logout, posts REFRESH_INFO, which
 * onReceiveEventMsg handles by redrawing the panel from PreferenceUtils.
 */
package com.gallerix.lfg.ui.home

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.widget.DrawerLayout
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.afollestad.materialdialogs.MaterialDialog
import com.alibaba.fastjson.JSONObject
import com.gallerix.lfg.R
import com.gallerix.lfg.base.BaseEventBusCommon.*
import com.gallerix.lfg.base.BaseFragment
import com.gallerix.lfg.base.SimpleEvent
import com.gallerix.lfg.base.StatusBerStyle
import com.gallerix.lfg.base.click
import com.gallerix.lfg.base.log
import com.gallerix.lfg.base.toast
import com.gallerix.lfg.ui.aboutus.AboutusFragment
import com.gallerix.lfg.ui.check_image.CheckImageFragment
import com.gallerix.lfg.ui.editpage.EditPageFragment
import com.gallerix.lfg.ui.feedback.FeedBackFragment
import com.gallerix.lfg.ui.login.LoginFragment
import com.gallerix.lfg.ui.multilingual.MultilingualFragment
import com.gallerix.lfg.ui.my_questions.MyQuestionsActivity
import com.gallerix.lfg.ui.setting.SettingFragment
import com.gallerix.lfg.uitls.AndroidInfo
import com.gallerix.lfg.uitls.DensityUtils
import com.gallerix.lfg.uitls.PreferenceUtils

import kotlinx.android.synthetic.main.model_fragment_home_left.view.*

import org.greenrobot.eventbus.EventBus

class HomeContainerFragment : BaseFragment() {
    /**
     * The panel is built once in initData and updated later by onReceiveEventMsg. initData must
     * run before any REFRESH_INFO arrives, or reading this lateinit field throws.
     */
    private lateinit var mLeftView: View
    /**
     * Time in milliseconds of the last back press that only showed the exit toast. The value 0
     * means no such press yet.
     */
    private var exitTime: Long = 0

    override fun setLayout(): Int {
        setSwipeBackEnable(false)
        return R.layout.model_fragment_container
    }

    override fun setStatusBarStyle(): StatusBerStyle = StatusBerStyle.NO_STATUS_BAR

    override fun initData(savedInstanceState: Bundle?) {
        mLeftView = initLeftView()
        // The device info is turned into JSON only so it can be logged.
        val jsonString: String = JSONObject.toJSONString(AndroidInfo.getInstance().androidData)
        log(jsonString)
        val childFragment = HomeFragment()
        val navigationView = mContentView.findViewById<FrameLayout>(R.id.navigation_view)
        // The width is set in a posted runnable, so it runs later from the UI thread's queue.
        // Integer division truncates before doubling: a 1080 px window gives 360*2 = 720, and 1000
        // gives 333*2 = 666.
        navigationView.post {
            val width = DensityUtils.windowWidth()
            val newWidth = width / 3 * 2
            val layoutParams = navigationView.layoutParams
            layoutParams.width = newWidth
            navigationView.layoutParams = layoutParams

        }
        // After the frame is cleared, findViewById with the frame's own id returns the frame
        // itself. The panel is therefore added directly to navigation_view.
        navigationView.removeAllViews()
        val childAt = navigationView.findViewById<FrameLayout>(R.id.navigation_view)
        childAt.addView(mLeftView)

        val drawerLayout = mContentView.findViewById<DrawerLayout>(R.id.drawer_layout)
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNDEFINED, Gravity.LEFT)
        // Only opening and closing matter here: each posts a DRAWER event, with true for opened
        // and false for closed. Slide and state changes are ignored.
        mContentView.findViewById<DrawerLayout>(R.id.drawer_layout).addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerStateChanged(newState: Int) {

            }

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {

            }

            override fun onDrawerClosed(drawerView: View) {
                EventBus.getDefault().post(SimpleEvent(DRAWER, false))
            }

            override fun onDrawerOpened(drawerView: View) {
                EventBus.getDefault().post(SimpleEvent(DRAWER, true))
            }

        })
        resizeTitleBar(mLeftView.top_line)
        // HomeFragment is loaded last, after the drawer and panel are in place.
        loadRootFragment(R.id.fl_container, childFragment)
    }


    /**
     * When more than one child entry is on the back stack, back pops a child screen. Otherwise the
     * app only exits on two presses within 1500 ms. For example, with exitTime 0, a press at 10000
     * shows the toast and stores 10000; a press at 11000 (gap 1000) kills the process, while one
     * at 12000 (gap 2000) shows the toast again.
     */
    override fun onBackPressedSupport(): Boolean {
        if (childFragmentManager.backStackEntryCount > 1) {
            popChild()
            return true
        }

        if (System.currentTimeMillis() - exitTime > 1500) {
            toast(mContext.getString(R.string.click_agin_out))
            exitTime = System.currentTimeMillis()
            return true
        } else {
            android.os.Process.killProcess(android.os.Process.myPid())
            System.exit(0)
        }
        return super.onBackPressedSupport()
    }

    override fun onReceiveEventMsg(simpleEvent: SimpleEvent?) {
        // A null event throws at the !!. Only REFRESH_INFO is acted on, and every other type falls
        // through to the empty branch.
        when (simpleEvent!!.type) {

            REFRESH_INFO -> {
                val leftView = mLeftView
                // A stored user gives the avatar, real name and visible edit and logout entries;
                // with no user, the login/register label shows and both entries are hidden.
                if (PreferenceUtils.INSTANCE.getUserInfo() != null) {
                    _mActivity.runOnUiThread(Runnable {

                        val userInfo =PreferenceUtils.INSTANCE.getUserInfo()!!
                        leftView.img_left_header.setImageURI(userInfo.headimg)
                       log(userInfo.realname)
                        leftView.tv_name.text = userInfo.realname
                        leftView.tv_edit.visibility = View.VISIBLE
                        leftView.tv_out.visibility = View.VISIBLE
                    })
                } else {
                    leftView.img_left_header.setImageURI("")
                    leftView.tv_name.text = mContext.getString(R.string.v2_login_regist)
                    leftView.tv_edit.visibility = View.GONE
                    leftView.tv_out.visibility = View.GONE
                }
            }
            else -> {}
        }
    }

    private fun initLeftView(): View {
        // The panel is inflated without a parent, so its layout params come from navigation_view
        // once initData adds it.
        val leftView = LayoutInflater.from(mContext).inflate(R.layout.model_fragment_home_left, null, false)
        // The starting state matches the REFRESH_INFO branch of onReceiveEventMsg, so any change
        // to the shown fields must be made in both places.
        if (PreferenceUtils.INSTANCE.getUserInfo() != null) {
            val userInfo = PreferenceUtils.INSTANCE.getUserInfo()!!
            leftView.tv_name.text = userInfo.realname
            leftView.img_left_header.setImageURI(userInfo.headimg)
            leftView.tv_edit.visibility = View.VISIBLE
            leftView.tv_out.visibility = View.VISIBLE
        } else {
            leftView.tv_name.text = mContext.getString(R.string.v2_login_regist)
            leftView.tv_edit.visibility = View.GONE
            leftView.tv_out.visibility = View.GONE
        }
        leftView.ctl_home_left.click {
            //空白处不处理
        }
        //编辑
        leftView.tv_name.click {
            // Playback stop is posted before navigating. With no stored user, LoginFragment opens
            // with request code 115, and onFragmentResult checks for that code.
            EventBus.getDefault().post(SimpleEvent(STOP_PLAY, ""))
            if (PreferenceUtils.INSTANCE.getUserInfo() == null) {
                startForResult(LoginFragment(), 115)
            } else {
                start(EditPageFragment())
            }
        }
        leftView.tv_edit.click {
            EventBus.getDefault().post(SimpleEvent(STOP_PLAY, ""))
            if (PreferenceUtils.INSTANCE.getUserInfo() == null) {
                startForResult(LoginFragment(), 115)
            } else {
                start(EditPageFragment())
            }
        }
        // A logged-in user's avatar tap opens CheckImageFragment with the stored headimg;
        // otherwise it goes to login.
        leftView.img_left_header.click {
            EventBus.getDefault().post(SimpleEvent(STOP_PLAY, ""))
            if (PreferenceUtils.INSTANCE.getUserInfo() != null) {
                val userInfo = PreferenceUtils.INSTANCE.getUserInfo()!!
                start(CheckImageFragment.newInstance(userInfo.headimg))
            } else {
                startForResult(LoginFragment(), 115)
            }
        }

        //我的问题
        leftView.tv_ques.click {
            EventBus.getDefault().post(SimpleEvent(STOP_PLAY, ""))
            if (PreferenceUtils.INSTANCE.getUserInfo() == null) {
                startForResult(LoginFragment(), 115)
            } else {
                // This entry opens an Activity through the context rather than pushing a fragment.
                MyQuestionsActivity.startMyQuestionsActivity(mContext)
            }
        }

        // The feedback, about, language and setup entries need no login, and they post STOP_PLAY
        // after start rather than before.
        leftView.tv_feedback.click {
            start(FeedBackFragment())
            EventBus.getDefault().post(SimpleEvent(STOP_PLAY, ""))
        }

        leftView.tv_about.click {
            start(AboutusFragment())
            EventBus.getDefault().post(SimpleEvent(STOP_PLAY, ""))
        }
        leftView.tv_language.click {
            start(MultilingualFragment())
            EventBus.getDefault().post(SimpleEvent(STOP_PLAY, ""))
        }

        leftView.tv_setup.click {
            start(SettingFragment())
            EventBus.getDefault().post(SimpleEvent(STOP_PLAY, ""))
        }

        // Logout asks for confirmation first. On the positive button, the stored user is cleared,
        // REFRESH_INFO resets this panel through onReceiveEventMsg, and REFRESH goes to other
        // listeners; cancel does nothing more.
        leftView.tv_out.click {
            MaterialDialog.Builder(_mActivity)
                    .title(mContext.getString(R.string.tips))
                    .content(mContext.getString(R.string.ensure_login_out))
                    .positiveText(mContext.getString(R.string.ensure))
                    .onPositive { dialog, which ->
                        PreferenceUtils.INSTANCE.saveUserInfo(null)
                        EventBus.getDefault().post(SimpleEvent(REFRESH_INFO, ""))
                        EventBus.getDefault().post(SimpleEvent(REFRESH, ""))
                    }
                    .negativeText(mContext.getString(R.string.cancle))
                    .show()
        }
        // Menu icons are sized to 20 dp, while the edit icon below is sized to 14 dp.
        initLeftViewIcon(leftView.tv_ques, R.drawable.icon_gray_ques)
        initLeftViewIcon(leftView.tv_feedback, R.drawable.icon_gray_feedback)
        initLeftViewIcon(leftView.tv_about, R.drawable.icon_gray_about)
        initLeftViewIcon(leftView.tv_language, R.drawable.icon_gray_language)
        initLeftViewIcon(leftView.tv_setup, R.drawable.icon_gray_setup)
        initLeftViewIcon(leftView.tv_out, R.drawable.icon_gray_out)
        //编辑
        val leftDrawable = ContextCompat.getDrawable(mContext, R.drawable.icon_gray_edit)!!
        // setCompoundDrawables uses the drawable's own bounds, so they must be set here or the
        // icon is drawn with empty bounds.
        leftDrawable.setBounds(0, 0, DensityUtils.dp2px(14f), DensityUtils.dp2px(14f))
        leftView.tv_edit.setCompoundDrawables(leftDrawable, null, null, null)
        return leftView
    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        // Both codes must equal 115: the request code passed to startForResult and a result code
        // of 115 from the returning screen. Any other pair leaves the panel unchanged.
        if (requestCode == 115 && resultCode == 115) {
            //登陆了了
            EventBus.getDefault().post(SimpleEvent(REFRESH_INFO, ""))
            EventBus.getDefault().post(SimpleEvent(REFRESH, ""))
        }
    }

    private fun initLeftViewIcon(textView: TextView, drawableId: Int) {
        // The !! throws if the resource resolves to no drawable.
        val leftDrawable = ContextCompat.getDrawable(mContext, drawableId)!!
        leftDrawable.setBounds(0, 0, DensityUtils.dp2px(20f), DensityUtils.dp2px(20f))
        textView.setCompoundDrawables(leftDrawable, null, null, null)
    }

    /**
     * Opens the drawer on the start edge, looking up the DrawerLayout again on each call. In a
     * left-to-right layout, this is the same left drawer set up in initData.
     */
    fun openDrawer() {
        mContentView.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(Gravity.START)
    }

}
