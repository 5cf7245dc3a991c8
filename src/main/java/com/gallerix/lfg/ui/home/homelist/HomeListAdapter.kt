/*
 * Binds each HomeBean.LinesBean row of the home list: images, text fields, tags, a buy-or-enter
 * label and a VIP badge. Taps on the avatar and the buy label are registered as child clicks. They
 * reach whatever item-child click listener is set on this adapter rather than being handled here.
 */
package com.gallerix.lfg.ui.home.homelist

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.gallerix.lfg.R
import com.gallerix.lfg.ui.home.HomeBean
import com.gallerix.lfg.uitls.StringUtil

class HomeListAdapter : BaseQuickAdapter<HomeBean.LinesBean, BaseViewHolder>(R.layout.model_fragment_home_item) {
    override fun convert(helper: BaseViewHolder?, item: HomeBean.LinesBean?) {
        var view = helper!!.itemView

        //背景
        view.findViewById<SimpleDraweeView>(R.id.img_bg).setImageURI(item!!.audiopic)
        //头像
        view.findViewById<SimpleDraweeView>(R.id.img_header).setImageURI(item.guide!!.headimg)

        view.findViewById<TextView>(R.id.tv_des).text = item!!.linedesc
        view.findViewById<TextView>(R.id.tv_title).text = item!!.linename
        view.findViewById<TextView>(R.id.tv_point).text = item!!.recordcount.toString()
        // timelabel is shown as given with " min" appended, so "30" becomes "30 min".
        view.findViewById<TextView>(R.id.tv_time).text = item!!.timelabel + " min"
        view.findViewById<TextView>(R.id.tv_listen).text = item!!.visits.toString()
        view.findViewById<TextView>(R.id.tv_price).text = item.price
        //处理标签
        StringUtil.dealTag(item.labels, view!!.findViewById(R.id.tv_tag1), view!!.findViewById(R.id.tv_tag2))

        // Both branches set the label because rows are recycled, and a skipped branch would keep
        // the previous item's text.
        if (!item.isBought) {
            view.findViewById<TextView>(R.id.tv_buy).text = mContext.getString(R.string.lfg_buy)
        } else {
            view.findViewById<TextView>(R.id.tv_buy).text = mContext.getString(R.string.lfg_enter)
        }

        // Only vip == 0 hides the badge, and any other value shows it. Visibility is set both ways
        // because rows are reused.
        if (item!!.guide.vip == 0) {
            view.findViewById<ImageView>(R.id.img_vip).visibility = View.GONE
        } else {
            view.findViewById<ImageView>(R.id.img_vip).visibility = View.VISIBLE
        }

        helper.addOnClickListener(R.id.img_header)
        helper.addOnClickListener(R.id.tv_buy)

    }
}
