/*
 * Shows every record of one line in a four-column grid titled with the line's name. newInstance
 * packs the line id and the numbering flag into the arguments. initData reads them, builds the
 * adapter and asks mBaseModel for the line detail. successData then parses the reply and fills the
 * grid.
 */
package com.gallerix.lfg.ui.check_all_record

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.View
import com.alibaba.fastjson.JSONObject
import com.gallerix.lfg.R
import com.gallerix.lfg.base.BaseFragment
import com.gallerix.lfg.base.StatusBerStyle
import com.gallerix.lfg.base.toast
import com.gallerix.lfg.ui.detail.DetailBean
import kotlinx.android.synthetic.main.model_fragment_check_all_record.view.*

class CheckAllRecordFragment : BaseFragment() {
    override fun setStatusBarStyle(): StatusBerStyle {
        return StatusBerStyle.STATUS_BAR_BLACK
    }

    companion object {
        fun newInstance(isnumber: Boolean, lineid: String): CheckAllRecordFragment {
            val args = Bundle()
            args.putString("lineid", lineid)
            args.putBoolean("isnumber", isnumber)
            val fragment = CheckAllRecordFragment()
            fragment.arguments = args
            return fragment
        }
    }

    lateinit var lineid: String
    var isnumber = false
    override fun initParentData() {
        menuView.visibility = View.GONE
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Without arguments nothing is set up and no request is made. A missing lineid becomes an
        // empty string.
        val bundle = arguments ?: return
        lineid = bundle.getString("lineid", "")
        isnumber = bundle.getBoolean("isnumber")
        val reacContent = mContentView.recy_check
        mRecordAdapter = CheckAllRecordAdapter(isnumber)
        reacContent.layoutManager = GridLayoutManager(mContext, 4)
        reacContent.adapter = mRecordAdapter
        // This tag is matched in successData, which is where the reply lands.
        mBaseModel.getLineDetail("page_detail_check_all_record", lineid)
    }

    lateinit var mRecordAdapter: CheckAllRecordAdapter
    override fun setLayout(): Int {
        return R.layout.model_fragment_check_all_record
    }

    override fun successData(common: Any, data: Any) {
        when (common) {
            "page_detail_check_all_record" -> {
                // The reply is parsed from its string form into DetailBean with fastjson.
                // setNewData replaces any earlier list rather than appending to it.
                val detailBean = JSONObject.parseObject(data.toString(), DetailBean::class.java)
                setTopTitle(detailBean.linename)
                mRecordAdapter.setNewData(detailBean.records)
            }
        }
    }

    override fun errorData(common: Any, error: Throwable) {
        // Only a non-null error message is shown, and errors for every tag are handled the same
        // way.
        error.message?.let { toast(it) }
    }
}
