/*
 * Shows the about-us contact list: initData sets up the recycler and requests version info, and
 * successData parses the returned JSON into VersionInfoBean and hands its contact entries to the
 * adapter. A tap on a row with type "tel" opens the dialer with the entry's account; a tap on any
 * other row copies the account to the clipboard and shows a toast. initParentData sets up the top
 * bar with swipe-back on and the menu hidden.
 */
package com.gallerix.lfg.ui.aboutus

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gallerix.lfg.R
import com.gallerix.lfg.base.BaseFragment
import com.gallerix.lfg.base.StatusBerStyle
import com.gallerix.lfg.base.toast
import com.gallerix.lfg.weight.CommonDeviderDecoration
import kotlinx.android.synthetic.main.fragment_aboutus.*

class AboutusFragment :BaseFragment()  {
    override fun setLayout(): Int {
        return R.layout.fragment_aboutus
        }

    // Assigned in initData; successData uses it, so initData must have run before any result is
    // handled.
    private lateinit var mAdapter :AboutUsAdapter
    override fun initData(savedInstanceState: Bundle?) {


        mAdapter = AboutUsAdapter()
        recy.layoutManager=
                LinearLayoutManager(_mActivity)
        recy.adapter = mAdapter
        recy.addItemDecoration(
                CommonDeviderDecoration(
                        ContextCompat.getColor(_mActivity, R.color.divider_gray),
                        1
                )
        )

        // The key passed here is the one successData checks for.
        mBaseModel.getVersionInfo("page_data_version_info")


    }
        override fun successData(common: Any, data: Any) {
            if (common.equals("page_data_version_info")){
                val versionInfo =  JSONObject.parseObject(data.toString(), VersionInfoBean::class.java)

                mAdapter.setNewData(
                        versionInfo.info?.kfs
                )

                mAdapter.notifyDataSetChanged()

                mAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN)

                // The listener is set again on each result, and each tap reads the entry from the
                // adapter's current data at that position.
                mAdapter.setOnItemClickListener { adapter, view, position ->


                    if (mAdapter.data[position].kftype.equals("tel")){
                        call(mAdapter.data[position].kfaccount!!)

                    }else{
                        val cm =  _mActivity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                         // 将文本内容放到系统剪贴板里。
                            cm.setText(mAdapter.getItem(position)?.kfaccount)
                        mContext.getString(R.string.copy_selected).toast()
                    }


                }

            }


        }

        override fun errorData(common: Any, error: Throwable) {
        }

    override fun setStatusBarStyle(): StatusBerStyle= StatusBerStyle.STATUS_BAR

    override fun initParentData() {
        setSwipeBackEnable(true)
        getMenuView().visibility=View.GONE
        setTopTitle(mContext.getString(R.string.about_us))

    }

    fun call(phone:String){
        // ACTION_DIAL only fills in the dialer, so "12345" becomes "tel:12345" and the user still
        // has to place the call.
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:${phone}"))
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

}
