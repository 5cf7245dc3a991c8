/*
 * Binds each contact entry to one item_aboutus row, showing its name, an action label chosen by
 * its type and an icon looked up by type name.
 */
package com.gallerix.lfg.ui.aboutus

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gallerix.lfg.R
import kotlinx.android.synthetic.main.item_aboutus.view.*

class AboutUsAdapter :BaseQuickAdapter<VersionInfoBean.InfoBean.KfsBean, BaseViewHolder>(R.layout.item_aboutus) {
    override fun convert(helper: BaseViewHolder?, items: VersionInfoBean.InfoBean.KfsBean?) {


        helper?.itemView!!.apply {
            tv_name.text=items!!.kfname

            // Only the exact type "tel" gets the call label; any other type, including null, gets
            // the copy label.
            if (items.kftype.equals("tel")){
                tv_copy.text=mContext.getString(R.string.lft_call)
            }else{
                tv_copy.text=mContext.getString(R.string.click_copy)
            }
            // icon is resolved by name: mipmap "kf_<kftype>"
            img.setImageResource(mContext.resources.getIdentifier("kf_"+items.kftype, "mipmap", mContext.packageName))

        }
    }
}
