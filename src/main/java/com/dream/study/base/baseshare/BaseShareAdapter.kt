/*
 * Binds each BaseShareBean to one grid cell of the share item layout, putting the bean's drawable
 * resource into the icon view and its title into the text view.
 */
package com.dream.study.base.baseshare

import android.support.v4.content.ContextCompat
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gallerix.lfg.R

class BaseShareAdapter : BaseQuickAdapter<BaseShareBean, BaseViewHolder>(R.layout.model_share_dialog_item) {

    override fun convert(helper: BaseViewHolder?, item: BaseShareBean?) {
        // Both arguments are force-unwrapped, so a null holder or item throws; the icon is
        // resolved from the bean's resource id through the adapter's context.
        helper!!.itemView.findViewById<ImageView>(R.id.img_icon).setImageDrawable(ContextCompat.getDrawable(this.mContext, item!!.resid))
        helper.itemView.findViewById<TextView>(R.id.tv_title).text = item.title
    }

}
