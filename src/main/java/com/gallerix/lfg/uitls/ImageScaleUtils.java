/*
 * Sizes views from the window width and loads Fresco images at a view's size. Each scale method
 * edits the view's existing LayoutParams in pixels and sets them back, so the view must already
 * have params from inflation or a parent. Widths are the window width minus a dp amount converted
 * to pixels, optionally split among spanCount columns, and heights follow a ratio, 16:9 or square.
 * The load methods decode at either the view's current layout size or an explicit size.
 */
package com.gallerix.lfg.uitls;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * 图片适配比例工具
 */
public class ImageScaleUtils {

    //长度任意缩放   width  height
    public static void arbitrarilyScaleV2(View view, int width, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        // Setting the params back is what requests a new layout; changing the fields alone would
        // not re-measure the view.
        view.setLayoutParams(layoutParams);
    }

    //长度任意缩放  paddingVertical  屏幕碎片的垂直宽度  ——> (dp)   scale 宽:高
    public static void arbitrarilyScale(View view, int paddingVertical, float scale) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // paddingVertical is subtracted once in total. If windowWidth() is 1080 and
        // dp2px(paddingVertical) is 48, width is 1032, and scale 1.5 gives height 688.
        layoutParams.width = DensityUtils.Companion.windowWidth() - DensityUtils.Companion.dp2px(paddingVertical);
        layoutParams.height = (int) (layoutParams.width / scale);
        view.setLayoutParams(layoutParams);
    }

    //横向长方形  paddingVertical  屏幕碎片的垂直宽度
    public static void rectangleScale(View view, int paddingVertical) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = DensityUtils.Companion.windowWidth() - DensityUtils.Companion.dp2px(paddingVertical);
        // Dividing first truncates: 1032 / 16 = 64, times 9 gives 576, not the 580 that 1032 * 9 /
        // 16 would give.
        layoutParams.height = layoutParams.width / 16 * 9;
        view.setLayoutParams(layoutParams);
    }

    //正方形   paddingVertical  屏幕碎片的垂直宽度
    public static void squareScale(View view, int paddingVertical) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = DensityUtils.Companion.windowWidth() - DensityUtils.Companion.dp2px(paddingVertical);
        layoutParams.height = DensityUtils.Companion.windowWidth() - DensityUtils.Companion.dp2px(paddingVertical);
        view.setLayoutParams(layoutParams);
    }

    //网格正方形   paddingVertical  屏幕碎片的垂直宽度
    public static void gridSquareScale(View view, int paddingVertical, int spanCount) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // With the same 1032 px and spanCount 3, each cell is 344 px wide; no spacing between
        // cells is subtracted here.
        layoutParams.width = (DensityUtils.Companion.windowWidth() - DensityUtils.Companion.dp2px(paddingVertical)) / spanCount;
        layoutParams.height = layoutParams.width;
        view.setLayoutParams(layoutParams);
    }

    //横向长方形  paddingVertical  屏幕碎片的垂直宽度
    public static void gridRectangleScale(View view, int paddingVertical, int spanCount) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = (DensityUtils.Companion.windowWidth() - DensityUtils.Companion.dp2px(paddingVertical)) / spanCount;
        // 344 / 16 truncates to 21, so the height is 189.
        layoutParams.height = layoutParams.width / 16 * 9;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Same cell width as gridSquareScale without touching any view; a spanCount of 0 throws
     * ArithmeticException.
     */
    public static int getGridSquareScaleWidth(int paddingVertical, int spanCount) {
        return (DensityUtils.Companion.windowWidth() - DensityUtils.Companion.dp2px(paddingVertical)) / spanCount;
    }

    public static void load(String url, SimpleDraweeView simpleDraweeView) {
        Uri uri = Uri.parse(url);
        // These are the view's current layout values; only pixel sizes, such as those set by the
        // scale methods above, make a real resize target, since MATCH_PARENT and WRAP_CONTENT are
        // negative constants.
        int width = simpleDraweeView.getLayoutParams().width;
        int high = simpleDraweeView.getLayoutParams().height;
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(width, high))
                .setProgressiveRenderingEnabled(true)
                .setAutoRotateEnabled(true)
                .build();
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(simpleDraweeView.getController())
                .setAutoPlayAnimations(true)
                .build();
        simpleDraweeView.setController(controller);
    }


    public static void load(String url, SimpleDraweeView simpleDraweeView, int width, int high) {
        Uri uri = Uri.parse(url);
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(width, high))
                .setProgressiveRenderingEnabled(true)
                .setAutoRotateEnabled(true)
                .build();
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(simpleDraweeView.getController())
                .setAutoPlayAnimations(true)
                .build();
        simpleDraweeView.setController(controller);
    }

}
