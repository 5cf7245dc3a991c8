/*
 * Pages images from either a list of Image objects or a list of path strings, reusing a small pool
 * of SimpleDraweeViews. instantiateItem takes a view from the pool, resolves the path for the
 * position, shows a thumbnail bitmap or falls back to loading the path as a URI, and wires a click
 * handler that reports to two optional listeners. destroyItem clears the view and puts it back in
 * the pool.
 */
package com.gallerix.lfg.ui.image_selector;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gallerix.lfg.uitls.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {

    /**
     * Only one of the two lists is set, depending on the constructor; when both are present,
     * mImgList takes priority in getCount and instantiateItem.
     */
    private List<Image> mImgList;
    private List<String> mImageList;

    private Context mContext;

    private OnItemClickListener mListener;

    private OnItemImageClickListener mImageClickListener;

    /**
     * Starts with four views, so at most four pages can be instantiated at once without a
     * destroyItem in between.
     */
    private List<SimpleDraweeView> viewList = new ArrayList<>(4);

    public interface OnItemClickListener {
        void onItemClick(int position, Image image);
    }

    /**
     * The two constructors differ in argument order because List<Image> and List<String> erase to
     * the same type.
     */
    public ImagePagerAdapter(Context context, List<Image> list) {
        // The context must be set before the pool is filled, since each view is built from it.
        mContext = context;
        createImageViews();
        this.mImgList = list;
    }

    public ImagePagerAdapter(List<String> list, Context context) {
        mContext = context;
        createImageViews();
        this.mImageList = list;
    }

    private void createImageViews() {
        for (int i = 0; i < 4; i++) {
            SimpleDraweeView simpleDraweeView = new SimpleDraweeView(mContext);
            viewList.add(simpleDraweeView);
        }
    }

    @Override
    public int getCount() {
        //返回数量
        return mImgList == null ? (mImageList == null ? 0 : mImageList.size()) : mImgList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // 释放SimpleDraweeView
        if (object instanceof SimpleDraweeView) {
            SimpleDraweeView simpleDraweeView = (SimpleDraweeView) object;
            // The old image is cleared before the view goes back to the pool so a reused view
            // never flashes a previous picture.
            simpleDraweeView.setImageDrawable(null);
            viewList.add(simpleDraweeView);
            container.removeView(simpleDraweeView);
        }
    }

    @Override
    public Object instantiateItem(@NonNull final ViewGroup container, final int position) {
        // 获取一个空闲的SimpleDraweeView
        SimpleDraweeView simpleDraweeView = viewList.remove(0);
        final Image image;
        final String path;
        // With both lists null or empty the path is the empty string and the image is null.
        if (mImgList != null && mImgList.size() > 0) {
            image = mImgList.get(position);
            path = image.getPath();
        } else if (mImageList != null && mImageList.size() > 0) {
            path = mImageList.get(position);
            image = null;
        } else {
            image = null;
            path = "";
        }

        container.addView(simpleDraweeView);

        // The thumbnail side is a third of the width minus 5; if getWidth returns 1080, each side
        // is 1080 / 3 - 5 = 355.
        Bitmap bitmap = ImageUtils.getImageThumbnail(path, ImageUtils.getWidth(mContext) / 3 - 5, ImageUtils.getWidth(mContext) / 3 - 5);
        if (bitmap != null) {
            simpleDraweeView.setImageBitmap(bitmap);
        } else {
            simpleDraweeView.setImageURI(path);
        }
        simpleDraweeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // image is null when the adapter was built from path strings, so this listener
                    // must accept null.
                    mListener.onItemClick(position, image);
                }
                if (mImageClickListener != null) {
                    mImageClickListener.onItemImageClick(position, path);
                }
            }
        });
        return simpleDraweeView;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    public void setmImageClickListener(OnItemImageClickListener listener) {
        this.mImageClickListener = listener;
    }

    public interface OnItemImageClickListener {
        void onItemImageClick(int position, String path);
    }
}
