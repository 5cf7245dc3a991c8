/*
 * Three Fresco helpers that each turn a Uri into an ImageRequest. One fetches the decoded image
 * through the pipeline and hands it to a subscriber, one shows a box-blurred copy in a
 * SimpleDraweeView, and one shows an image decoded down to a target size. The view helpers pass
 * the view's current controller as the old controller so Fresco can reuse it instead of building a
 * fresh one.
 */
package com.gallerix.lfg.uitls;

import android.net.Uri;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.gallerix.lfg.base.BaseApplication;

/**
 * @Description 使用Fresco实现手机图片(在线或者离线)的压缩、高斯模糊、异步取得bitmap的几种操作
 */
public class FrescoUtils {
    /**
     * describe 异步获取在线图片下载结果
     *
     * @param bmUrl     图片地址
     * @param subscribe 获取图片结果监听
     */
    public static void getAsyncBitmap(String bmUrl, BaseBitmapDataSubscriber subscribe) {
        // A null URL returns quietly, so the subscriber gets no callback at all, not even a
        // failure.
        if (null == bmUrl) return;
        Uri uri = Uri.parse(bmUrl);
        //创建request
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setProgressiveRenderingEnabled(true)
                .build();
        DataSource<CloseableReference<CloseableImage>> dataSource = Fresco
                .getImagePipeline()
                .fetchDecodedImage(request, BaseApplication.getINSTANCE());
        // CallerThreadExecutor runs the callbacks on whatever thread completes the data source,
        // often a background pipeline thread, so UI work in the subscriber must be posted to the
        // main thread.
        dataSource.subscribe(subscribe, CallerThreadExecutor.getInstance());
    }

    /**
     * 显示网络图片的模糊效果
     *
     * @param draweeView  图片展示View
     * @param url         Src图片地址
     * @param iterations  迭代次数
     * @param blurRadius  模糊半径
     */
    public static void showUrlBlur(SimpleDraweeView draweeView, String url, int iterations, int blurRadius) {
        // Any exception, such as the NullPointerException Uri.parse throws for a null URL, is only
        // printed, and the view keeps its previous controller.
        try {
            Uri uri = Uri.parse(url);
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setPostprocessor(new IterativeBoxBlurPostProcessor(iterations, blurRadius))
                    .build();
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setOldController(draweeView.getController())
                    .setImageRequest(request)
                    .build();
            draweeView.setController(controller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * describe 按目标大小压缩图片(在线或者离线)并显示
     *
     * @param uri        图片URI，可以是本地，也可以是网络
     * @param sImageView 需要加载的View
     * @param width      图片目标大小
     * @param height     图片目标大小
     */
    public static void compress(Uri uri, SimpleDraweeView sImageView, int width, int height) {
        // ResizeOptions lets the decoder downsample toward width by height to save memory;
        // auto-rotate applies the image's EXIF orientation, and animated images start playing once
        // loaded.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(width, height))
                .setProgressiveRenderingEnabled(true)
                .setAutoRotateEnabled(true)
                .build();
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(sImageView.getController())
                .setAutoPlayAnimations(true)
                .build();
        sImageView.setController(controller);
    }

}
