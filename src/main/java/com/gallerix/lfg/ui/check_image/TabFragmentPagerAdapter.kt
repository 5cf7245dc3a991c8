/*
 * Pages through a list of image URLs, building one zoomable Fresco view per page when the pager
 * asks for it and removing that view when the pager drops the page. Each view is its own page key,
 * which is why isViewFromObject compares identity.
 */
package com.gallerix.lfg.ui.check_image

import android.content.Context
import android.graphics.drawable.Animatable
import android.net.Uri
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.imagepipeline.image.ImageInfo
import me.relex.photodraweeview.PhotoDraweeView

/**
 * One zoomable page per image url.
 */
class TabFragmentPagerAdapter(private val mContext: Context, private val urls: ArrayList<String>) : PagerAdapter() {

    /**
     * Reads the list size on every call, so a change to urls needs notifyDataSetChanged before the
     * pager sees it.
     */
    override fun getCount(): Int = urls.size

    override fun isViewFromObject(view: View, any: Any): Boolean = view === any

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = PhotoDraweeView(mContext)
        view.controller = Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(urls[position]))
                .setOldController(view.controller)
                .setControllerListener(object : BaseControllerListener<ImageInfo>() {
                    override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
                        // After the final image decodes, its width and height go to the zoom
                        // view's update; a null ImageInfo leaves the view as it was.
                        imageInfo?.run { view.update(width, height) }
                    }
                }).build()
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
        // The key returned by instantiateItem is the view itself, so it can be cast and removed
        // directly.
        container.removeView(any as View)
    }
}
