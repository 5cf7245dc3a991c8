/*
 * Binds each question row with the asker's avatar and name, the question text, date, listen count,
 * audio length, an optional picture grid and a play icon. The icon animates only while the item's
 * isplay flag is set. Taps on the play area and the praise button are only registered as child
 * clicks. The adapter's listener must therefore handle them, and it must change isplay and rebind
 * the row for the icon to switch.
 */
package com.gallerix.lfg.ui.detail.adapter

import android.graphics.drawable.AnimationDrawable
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.gallerix.lfg.R
import com.gallerix.lfg.ui.detail.DetailBean
import com.gallerix.lfg.ui.user_questions.QuestionImageAdapter

class DetailQusAdapter : BaseQuickAdapter<DetailBean.QuestionsBean, BaseViewHolder> (R.layout.model_fragment_detail_header_qus_item) {
    override fun convert(helper: BaseViewHolder?, item: DetailBean.QuestionsBean?) {
        val rootView = helper!!.itemView
        val simpleView = rootView.findViewById<SimpleDraweeView>(R.id.img_header)
        simpleView.setImageURI(item?.tourist?.headimg)

        val tvName =  rootView.findViewById<TextView>(R.id.tv_name)
        tvName.text = item?.touristName

        val tvQues =  rootView.findViewById<TextView>(R.id.tv_ques)
        tvQues.text = item?.question

        val tvDay =  rootView.findViewById<TextView>(R.id.tv_day)
        tvDay.text = item!!.createtime

        // 收听次数
        val tvAskedDate =  rootView.findViewById<TextView>(R.id.tv_asked_date)
        tvAskedDate.text = item.clickcount.toString() +" 收听"

        // 音频时长
        val tvAudioLeftTime = rootView.findViewById<TextView>(R.id.tv_audio_left_time)
        tvAudioLeftTime.text = item.audiotime.toString() + " s"

        // 图片: the question's pictures, four to a row; the list is hidden when there are none
        val recyQuesImage = rootView.findViewById<RecyclerView>(R.id.recy_ques_image)
        if (TextUtils.isEmpty(item.pictures)) {
           recyQuesImage.visibility = View.GONE
        } else {
           recyQuesImage.visibility = View.VISIBLE
           recyQuesImage.layoutManager = GridLayoutManager(mContext, 4)
           // Splitting on commas and dropping empty parts turns "a.jpg,,b.jpg," into two images. A
           // new adapter and layout manager are built on every bind, so a recycled row never keeps
           // another question's pictures.
           recyQuesImage.adapter = QuestionImageAdapter().apply { setNewData(item.pictures!!.split(",").filter { it.isNotEmpty() }) }
        }

        // A recycled view keeps whatever drawable it last held, so both branches set the icon
        // explicitly.
        if (item.isplay) {
            val ivQuesPlayIcon = rootView.findViewById<ImageView>(R.id.iv_ques_play_icon)
            animate(rootView, ivQuesPlayIcon)
        } else {
            val ivQuesPlayIcon = rootView.findViewById<ImageView>(R.id.iv_ques_play_icon)
            stopAnimate(rootView, ivQuesPlayIcon)
        }

        helper.addOnClickListener(R.id.ll_play).addOnClickListener(R.id.tv_praise)
    }

    /**
     * Builds a fresh looping animation of three frames at 500 ms each, one cycle every 1.5 s, on
     * every bind of a playing row.
     */
    private fun animate(itemView: View, imageView: ImageView) {
        val drawable = AnimationDrawable()
        drawable.addFrame(mContext.resources.getDrawable(R.drawable.ic_play_anwser1), 500)//设置第一贞和它的停留时间
        drawable.addFrame(mContext.resources.getDrawable(R.drawable.ic_play_anwser2), 500)//设置第二帧和它的停留时间
        drawable.addFrame(mContext.resources.getDrawable(R.drawable.ic_play_anwser3), 500)//设置第三帧和它的停留时间
        drawable.isOneShot = false//设置不只播放一次。ture：表示只播放一次
        imageView.setImageDrawable(drawable)//把drawable设置给imageview
        drawable.start()//启动动画
    }

    /**
     * Shows the third frame as a still icon, which replaces any running animation left on the
     * recycled view.
     */
    private fun stopAnimate(itemView: View, imageView: ImageView) {
        imageView.setImageDrawable(mContext.resources.getDrawable(R.drawable.ic_play_anwser3))
    }

}
