/*
 * Shows one image, or several in a swipeable pager, with a title that counts pages, depending on
 * the fragment arguments. The newInstance factories store either a single url with a title or a
 * list of urls in the arguments. initData reads them back into the url, title and urls fields. It
 * then shows the zoomable view for the single url, or the pager for the list. initParentData uses
 * the same fields to set the first top title.
 */
package com.gallerix.lfg.ui.check_image

import android.graphics.drawable.Animatable
import android.net.Uri
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.View

import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.imagepipeline.image.ImageInfo
import com.gallerix.lfg.R
import com.gallerix.lfg.base.BaseFragment
import com.gallerix.lfg.base.StatusBerStyle

import kotlinx.android.synthetic.main.model_fragment_check_image.view.*

import me.relex.photodraweeview.PhotoDraweeView

class CheckImageFragment : BaseFragment() {
    var url = ""
    var title = ""
    var urls = arrayListOf<String>()
    override fun setLayout(): Int = R.layout.model_fragment_check_image
    override fun setStatusBarStyle(): StatusBerStyle = StatusBerStyle.STATUS_BAR_BLACK
    override fun initData(savedInstanceState: Bundle?) {
        arguments?.run {
            // url and title fall back to empty strings when the keys are absent.
            getString("url", "")?.apply {
                url = getString("url", "")
                title = getString("title", "")
            }
            getStringArrayList("urls")?.apply {
                val list = getStringArrayList("urls")
                // Entries are appended to urls, so the list is not cleared before they are added.
                urls.addAll(list)
            }
        }
        mContentView.run {
            // A non-empty single url wins over the list, and the pager is then left unconfigured.
            // With an empty url and an empty list, neither view is made visible.
            if (!TextUtils.isEmpty(url)) {
                pd_check_img.visibility = View.VISIBLE
                setDataToPhotoView(pd_check_img, url)
            } else {
                if (urls.size > 0) {
                    vp_check_image.apply {
                        visibility = View.VISIBLE
                        addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                            override fun onPageScrollStateChanged(state: Int) {}
                            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
                            override fun onPageSelected(position: Int) {
                                // Positions are zero-based, so position 0 of three images gives
                                // "1/3".
                                setTopTitle("${position + 1}/${urls.size}")
                            }
                        })
                        adapter = TabFragmentPagerAdapter(mContext, urls)
                    }
                }
            }
        }
    }

    /**
     * The listener only updates the title when a page is selected, so the counter for the first
     * page is set here.
     */
    override fun initParentData() {
        setSwipeBackEnable(true)
        if (urls.size > 0)
            setTopTitle("1/${urls.size}")
        else setTopTitle(title)
    }

    companion object {
        /**
         * Produces the single-image form: initData sees a non-empty url and takes the
         * zoomable-view branch.
         */
        fun newInstance(url: String, title: String = ""): CheckImageFragment {
            val bundle = Bundle()
            bundle.putString("url", url)
            bundle.putString("title", title)
            val fragment = CheckImageFragment()
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Stores no url key, so initData falls through to the pager branch whenever the list is
         * non-empty.
         */
        fun newInstance(urls: ArrayList<String>): CheckImageFragment {
            val bundle = Bundle()
            bundle.putSerializable("urls", urls)
            val fragment = CheckImageFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
    private fun setDataToPhotoView(mPdv: PhotoDraweeView, url: String) {
        val controller: PipelineDraweeControllerBuilder = Fresco.newDraweeControllerBuilder()
        controller.setUri(Uri.parse(url))
        // Passes the view's current controller to the builder so it can be reused instead of a new
        // one being allocated.
        controller.setOldController(mPdv.controller)
        // Resize the zoomable view to the real image size once it has loaded
        controller.setControllerListener(object : BaseControllerListener<ImageInfo>() {

            override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?,
                                         animatable: Animatable?) {
                super.onFinalImageSet(id, imageInfo, animatable)
                // If Fresco reports no image info, the view keeps its current size.
                imageInfo?.run {
                    mPdv?.update(width, height)
                }
            }
        })
        mPdv.controller = controller.build()
    }

}
