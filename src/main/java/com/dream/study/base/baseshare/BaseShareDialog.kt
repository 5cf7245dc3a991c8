/*
 * Builds a bottom-sheet share menu once, while the object is being constructed. A fixed list of
 * six targets is filled first. A four-column grid backed by BaseShareAdapter is then inflated into
 * a BottomSheetDialog, along with a cancel button that dismisses it. Callers get the dialog from
 * getShareDialog and show it themselves.
 */
package com.dream.study.base.baseshare

import android.content.Context
import android.support.design.widget.BottomSheetDialog
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.widget.TextView

import com.gallerix.lfg.R

import java.util.ArrayList

open class BaseShareDialog(context: Context) {
    var mContext: Context? = null
    var mDialog: BottomSheetDialog? = null
    var mAdapter: BaseShareAdapter? = null
    var mData: ArrayList<BaseShareBean> = ArrayList()

    /**
     * initData fills mData before initDialog passes that list to the adapter.
     */
    init {
        this.mContext = context
        initData()
        initDialog(context)
    }

    private fun initData() {
        mData.add(BaseShareBean(R.drawable.icon_share_weixin, "微信"))
        mData.add(BaseShareBean(R.drawable.icon_share_pengyouquan, "朋友圈"))
        mData.add(BaseShareBean(R.drawable.icon_share_qq, "QQ"))
        mData.add(BaseShareBean(R.drawable.icon_share_qzome, "QQ空间"))
        mData.add(BaseShareBean(R.drawable.icon_share_facebook, "新浪微博"))
        mData.add(BaseShareBean(R.drawable.icon_share_sina, "Facebook"))
    }

    private fun initDialog(context: Context) {
        mDialog = BottomSheetDialog(context)
        mAdapter = BaseShareAdapter()
        var view = LayoutInflater.from(context).inflate(R.layout.model_share_view, null, false)
        // With four columns, the six entries fill one row of four and a second row of two.
        view.findViewById<RecyclerView>(R.id.recy_share).layoutManager = GridLayoutManager(mContext, 4)
        view.findViewById<RecyclerView>(R.id.recy_share).adapter = mAdapter
        mAdapter!!.setNewData(mData)
        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            mDialog!!.dismiss()
        }
        mDialog!!.setContentView(view)
    }

    fun getShareDialog(): BottomSheetDialog? {
        return mDialog
    }
}
