/*
 * Binds one comment row per ContentBean for the sheet's list. The avatar, name, time and text go
 * into the row's views, and the score is scaled into a star value.
 */
package com.gallerix.lfg.ui.home.homelist

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.gallerix.lfg.R
import com.gallerix.lfg.weight.RatingBar

class HomeCommendDialogAdapter :
        BaseQuickAdapter<HomeLineAllCommentBean.ContentBean, BaseViewHolder>(R.layout.model_fragment_home_dialog_commend_item) {
    override fun convert(helper: BaseViewHolder?, item: HomeLineAllCommentBean.ContentBean?) {
        // helper and item are asserted non-null with !!, so a null from the base adapter throws
        // here.
        val view = helper!!.itemView

        view.findViewById<SimpleDraweeView>(R.id.img_header).setImageURI(item!!.headimg)
        view.findViewById<TextView>(R.id.tv_name).text = item.realname
        view.findViewById<TextView>(R.id.tv_day).text = item.time
        view.findViewById<TextView>(R.id.tv_common).text = item.comment

        // The score is divided by 10 and rounded up, so 37 gives 3.7 and then 4.0 stars.
        var mScore = Math.ceil(item.score/10.0).toFloat()
        view.findViewById<RatingBar>(R.id.rat_score).setStar(mScore)
    }


}
