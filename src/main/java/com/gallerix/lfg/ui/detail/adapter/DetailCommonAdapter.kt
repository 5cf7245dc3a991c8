/*
 * Fills each comment row from a CommentsBean with the avatar, name, time and comment text, and
 * turns the numeric score into a star rating; a null holder or item throws on the first lines of
 * convert.
 */
package com.gallerix.lfg.ui.detail.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.gallerix.lfg.R
import com.gallerix.lfg.ui.detail.DetailBean
import com.gallerix.lfg.weight.RatingBar

/**
 * Binds one comment row; the avatar only registers a child click, so opening it is handled by
 * whoever listens on this adapter.
 */
class DetailCommonAdapter : BaseQuickAdapter<DetailBean.CommentsBean, BaseViewHolder> (R.layout.model_fragment_detail_header_common_item) {
    override fun convert(helper: BaseViewHolder?, item: DetailBean.CommentsBean?) {
        val rootView = helper!!.itemView
        val simpleView = rootView.findViewById<SimpleDraweeView>(R.id.img_header)
        simpleView.setImageURI(item!!.headimg)

        val tvName =   rootView.findViewById<TextView>(R.id.tv_name)
        tvName.text = item.realname

        val tvDay =   rootView.findViewById<TextView>(R.id.tv_day)
        tvDay.text =  item.time

        val tvCommon =  rootView.findViewById<TextView>(R.id.tv_common)
        tvCommon.text = item.comment

        // The score is divided by ten and rounded up, so 45 becomes 4.5 and then 5 stars, while 40
        // stays at 4; the rating passed on is always a whole number.
        val rateScore = Math.ceil(item.score / 10.0).toFloat()
        val ratingBar = rootView.findViewById<RatingBar>(R.id.rat_score)
        ratingBar.setStar(rateScore)

        helper.addOnClickListener(R.id.img_header)
    }

}
