/*
 * Binds each HomeBean.LinesBean into one row of model_fragment_home_right_item: guide avatar and
 * name, line text, counts, time label and price. The button label and VIP badge are picked from
 * the item's flags. tv_enter is registered as a child click so that the fragment's listener
 * handles it.
 */
package com.gallerix.lfg.ui.home.homeright

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.gallerix.lfg.R
import com.gallerix.lfg.ui.home.HomeBean

class HomeRightAdapter :
        BaseQuickAdapter<HomeBean.LinesBean, BaseViewHolder>(R.layout.model_fragment_home_right_item){
    override fun convert(helper: BaseViewHolder?, item: HomeBean.LinesBean?) {
        // helper, item and item.guide are used without null checks, so a null one throws a
        // NullPointerException.
        val view = helper!!.itemView

        //头像
        view.findViewById<SimpleDraweeView>(R.id.img_header).setImageURI(item!!.guide.headimg)
        //标题
        view.findViewById<TextView>(R.id.tv_title).text=item.linename
        //内容
        view.findViewById<TextView>(R.id.tv_content).text=item.linedesc

        //人名
        view.findViewById<TextView>(R.id.tv_name).text=item.guide.realname

        //点数
        view.findViewById<TextView>(R.id.tv_point).text=item.recordcount.toString()
        //时长
        view.findViewById<TextView>(R.id.tv_time).text=item.timelabel+" min"
        //浏览
        view.findViewById<TextView>(R.id.tv_listen).text=item.visits.toString()

        // isBought picks the label here, and the fragment uses the same flag to choose playback or
        // payment.
        if (item.isBought){
            view.findViewById<TextView>(R.id.tv_enter).text=mContext.getString(R.string.lfg_enter)
        }else{
            view.findViewById<TextView>(R.id.tv_enter).text=mContext.getString(R.string.lfg_buy)

        }
        view.findViewById<TextView>(R.id.tv_price).text=item.price

        // Only vip equal to 0 hides the badge; any other value, negative included, shows it.
        if (item.guide.vip==0){
            view.findViewById<ImageView>(R.id.img_vip).visibility=View.GONE
        }else{
            view.findViewById<ImageView>(R.id.img_vip).visibility=View.VISIBLE

        }
        helper.addOnClickListener(R.id.tv_enter)
    }
}
