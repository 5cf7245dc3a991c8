/*
 * Binds each line record to a grid cell that shows its first spot picture, its spot name and an
 * optional sequence number counted from 1.
 */
package com.gallerix.lfg.ui.check_all_record

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gallerix.lfg.R
import com.gallerix.lfg.ui.detail.DetailBean
import com.gallerix.lfg.uitls.DensityUtils
import com.gallerix.lfg.uitls.ImageScaleUtils
import kotlinx.android.synthetic.main.model_fragment_check_all_record_item.view.*

class CheckAllRecordAdapter(var isnumber: Boolean) : BaseQuickAdapter<DetailBean.RecordsBean, BaseViewHolder>(R.layout.model_fragment_check_all_record_item) {
    // Both helper and item are dereferenced with !!, so the adapter expects non-null rows.
    override fun convert(helper: BaseViewHolder?, item: DetailBean.RecordsBean?) {
        with(helper!!.itemView) {
            // spotpictures holds comma-separated image URLs; only the first is shown as a 50dp
            // thumbnail, none when the record has no pictures.
            val split = item!!.spotpictures.orEmpty().split(",")
            ImageScaleUtils.load(split[0], iv_spot, DensityUtils.dp2px(50f), DensityUtils.dp2px(50f))
            // When isnumber is false the cell shows its position plus one, so the first cell reads
            // 1. When it is true the number view is hidden entirely.
            if (!isnumber) {
                tv_num_item_ct.text = (helper.adapterPosition+1).toString()
                tv_num_item_ct.visibility = View.VISIBLE
            } else {
                tv_num_item_ct.visibility = View.GONE
            }
            tv_spot_name.text = item.spotname
        }

    }

}
