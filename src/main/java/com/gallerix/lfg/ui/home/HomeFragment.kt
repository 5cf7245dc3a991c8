/*
 * Hosts a two-page ViewPager with a HomeListFragment at index 0 and a DetailFragment at index 1,
 * and routes back navigation between them. initData reads mContentView throughout. It requests the
 * app version, swaps two header icons to match the language, and shows or hides a mask overlay
 * from a stored flag. It then builds the pager. A page-change listener keeps the two child
 * fragments' isPay flags in step with the selected page. Back presses and onReturnBackclick both
 * lead from the detail page to the list.
 */
package com.gallerix.lfg.ui.home

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView
import com.alibaba.fastjson.JSONObject
import com.gallerix.lfg.R
import com.gallerix.lfg.base.BaseFragment
import com.gallerix.lfg.base.StatusBerStyle
import com.gallerix.lfg.base.click
import com.gallerix.lfg.old.networkutil.basehttp.NormalFailed
import com.gallerix.lfg.old.networkutil.basehttp.NormalResult
import com.gallerix.lfg.old.networkutil.realhttp.RealCallback
import com.gallerix.lfg.old.networkutil.realhttp.RealHttpInstance
import com.gallerix.lfg.old.networkutil.responsebean.RpAppVersion
import com.gallerix.lfg.ui.detail.DetailFragment
import com.gallerix.lfg.ui.home.homelist.HomeListFragment
import com.gallerix.lfg.uitls.LanguageUtil
import com.gallerix.lfg.uitls.PreferenceUtils
import okhttp3.Call
import okhttp3.Response

class HomeFragment : BaseFragment(), HomeDetailBackInterface {

    private lateinit var mHomeListFragment: HomeListFragment

    private lateinit var mHomeDetailFragment: DetailFragment


    override fun setStatusBarStyle(): StatusBerStyle {
        return StatusBerStyle.NO_STATUS_BAR
    }


    /**
     * If page 1 was showing, the pager's listener then hands isPay back to the list fragment; if
     * page 0 already shows, nothing is fired.
     */
    override fun onReturnBackclick() {
        mContentView.findViewById<ViewPager>(R.id.vp_content).currentItem = 0
    }

    /**
     * Consumes the back press by returning true only while the detail page at index 1 shows,
     * turning it into a move to the list; on the list it defers to BaseFragment.
     */
    override fun onBackPressedSupport(): Boolean {
        val viewPager = mContentView.findViewById<ViewPager>(R.id.vp_content)
        if (viewPager.currentItem == 1) {
            viewPager.currentItem = 0
        } else {
            return super.onBackPressedSupport()
        }
        return true
    }

    @SuppressLint("HandlerLeak")
    override fun initData(savedInstanceState: Bundle?) {


        RealHttpInstance.getVersion(object : RealCallback() {
            override fun onSuccess(result: NormalResult<Call, Response>) {
                val parseObject =
                    JSONObject.parseObject(result.data, RpAppVersion::class.java)
            }

            override fun onFailure(error: NormalFailed<Call>) {

            }
        })




        // Only the Chinese variants get their own icons; any other language keeps the layout's
        // drawables, as the else branch does nothing.
        when (LanguageUtil.getInstant().languageType) {
            LanguageUtil.Language.CHINESE -> {// 简体中文
                mContentView.findViewById<ImageView>(R.id.img_detail)
                    .setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_check_detail_white))

                mContentView.findViewById<ImageView>(R.id.img_top)
                    .setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_change_record_white))
            }
            // Both TW and HK share the traditional-Chinese "_f" icon set.
            LanguageUtil.Language.TW_CHINESE, // 繁体中文
            LanguageUtil.Language.HK_CHINESE -> {// 繁体中文

                mContentView.findViewById<ImageView>(R.id.img_detail)
                    .setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_change_detail_white_f))

                mContentView.findViewById<ImageView>(R.id.img_top)
                    .setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_change_record_white_f))
            } else -> {
            }
        }

        // The mask shows on first entry because the key defaults to true until it is saved; only a
        // tap on the mask stores false.
        if (!PreferenceUtils.INSTANCE.getBoolean("mask_enter_home_list", true)) {
            mContentView.findViewById<ConstraintLayout>(R.id.ctl_mask).visibility = View.GONE
        } else {
            mContentView.findViewById<ConstraintLayout>(R.id.ctl_mask).visibility = View.VISIBLE
        }

        // Hides the mask at once and persists false, so later initData calls start with it GONE.
        mContentView.findViewById<ConstraintLayout>(R.id.ctl_mask).click() {
            mContentView.findViewById<ConstraintLayout>(R.id.ctl_mask).visibility = View.GONE
            PreferenceUtils.INSTANCE.saveBoolean("mask_enter_home_list", false)
        }

        val viewPager = mContentView.findViewById<ViewPager>(R.id.vp_content)
        mHomeListFragment = HomeListFragment()
        mHomeDetailFragment = DetailFragment()
        // The order of addFragment fixes the indices. The list is page 0 and the detail is page 1,
        // which the back handling and onPageSelected rely on.
        val fragmentAdapter = FragmentAdapter(childFragmentManager)
        fragmentAdapter.addFragment(mHomeListFragment)
        fragmentAdapter.addFragment(mHomeDetailFragment)
        viewPager.adapter = fragmentAdapter
        // A limit of 2 covers both pages, so neither child fragment's view is torn down while the
        // other shows.
        viewPager.offscreenPageLimit = 2
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int, positionOffset: Float, positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // The detail fragment's onPause is called directly on every selection, whichever
                // page is chosen.
                mHomeDetailFragment.onPause()

                // Exactly one page gets isPay = true: the one now selected.
                if (position == 0) {


                    mHomeListFragment.isPay = true
                    mHomeDetailFragment.isPay = false
                } else {

                    mHomeDetailFragment.isPay = true
                    mHomeListFragment.isPay = false
                }

            }
        })
    }

    override fun setLayout(): Int {
        return R.layout.model_fragment_home
    }
}
