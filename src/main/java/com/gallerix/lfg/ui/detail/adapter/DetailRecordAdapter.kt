package com.gallerix.lfg.ui.detail.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.gallerix.lfg.R
import com.gallerix.lfg.ui.detail.DetailBean
import com.gallerix.lfg.uitls.DensityUtils
import com.gallerix.lfg.uitls.ImageScaleUtils

class DetailRecordAdapter : BaseQuickAdapter<DetailBean.RecordsBean, BaseViewHolder> (R.layout.model_fragment_detail_header_record_item) {
    override fun convert(helper: BaseViewHolder?, item: DetailBean.RecordsBean?) {
        val rootView = helper!!.itemView

        // Only the first entry of the comma-separated spotpictures is loaded, at 50dp square; none
        // when the record has no pictures. A null item throws here.
        ImageScaleUtils.load(item!!.spotpictures.orEmpty().split(",")[0],
                rootView.findViewById<SimpleDraweeView>(R.id.img_scenic), DensityUtils.dp2px(50f), DensityUtils.dp2px(50f))

        val tvTitle =  rootView.findViewById<TextView>(R.id.tv_title)
        tvTitle.text = item.spotname

    }

}
