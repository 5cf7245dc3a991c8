/*
 * Builds a bottom sheet of comments once, when the object is constructed, and refills it each time
 * showSheetDialog is called. The constructor runs initView, which creates the dialog, inflates its
 * layout, attaches a HomeCommendDialogAdapter with a spacer footer and sets the content.
 * showSheetDialog then pushes a HomeLineAllCommentBean's comments into that same adapter, writes
 * the score and comment count into the sheet and shows it.
 */
package com.gallerix.lfg.ui.home.homelist

import android.content.Context
import android.support.design.widget.BottomSheetDialog
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.gallerix.lfg.R
import com.gallerix.lfg.uitls.DensityUtils
import com.gallerix.lfg.weight.RatingBar

class HomeCommendBtmDialog {
    var mContext: Context

    constructor(mContext: Context) {
        this.mContext = mContext

        // mSheetDialog, mSheetView and mCommendAdapter are lateinit and are assigned only in
        // initView, so showSheetDialog depends on this call.
        initView()
    }

    lateinit var mSheetDialog: BottomSheetDialog
    lateinit var mSheetView: View
    lateinit var mCommendAdapter: HomeCommendDialogAdapter
    private fun initView() {
        mSheetDialog = BottomSheetDialog(mContext)
        mSheetView = LayoutInflater.from(mContext).inflate(R.layout.model_fragment_home_dialog, null, false)

        val mRecommendRecy = mSheetView.findViewById<RecyclerView>(R.id.recy_home_commend)
        mCommendAdapter = HomeCommendDialogAdapter()
        mRecommendRecy.layoutManager = LinearLayoutManager(mContext)
        // An empty TextView whose height comes from DensityUtils.dp2px(100f) is added as the list
        // footer, leaving blank space after the last comment.
        val tvTextView = TextView(mContext)
        tvTextView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(100f))
        mCommendAdapter.addFooterView(tvTextView)
        mRecommendRecy.adapter = mCommendAdapter

        // The sheet view gets a parent only once it is set as content, so the
        // transparent-background line below must follow this call, or the cast of a null parent
        // fails.
        mSheetDialog.setContentView(mSheetView)
        (mSheetView.parent as ViewGroup).setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent))
    }

    fun showSheetDialog(datas: HomeLineAllCommentBean) {
        mCommendAdapter.setNewData(datas.content)

        // The raw score is truncated to Int, divided by 10 and rounded up: 45 gives 4.5 and then
        // 5.0, while 40 stays 4.0.
        var mScore= Math.ceil(datas.score.toInt()/10.0).toFloat()
        mSheetView.findViewById<TextView>(R.id.tv_score).text = mScore.toString()
        mSheetView.findViewById<RatingBar>(R.id.rat_score).setStar(mScore)
        // The count is the size of the content list just loaded, followed by the R.string.common
        // text.
        mSheetView.findViewById<TextView>(R.id.tv_commend_count).text = datas.content.size.toString()+mContext.getString(R.string.common)

        mSheetDialog.show()
    }
}
