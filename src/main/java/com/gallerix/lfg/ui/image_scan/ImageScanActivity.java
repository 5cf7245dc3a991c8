/*
 * Shows a swipeable, zoomable pager of images given as URI strings, with a dot indicator and a
 * toolbar back button. The static launcher packs the string array and a start index into the
 * Intent, and initData reads them back, wraps the array in a DraweePagerAdapter and binds the
 * indicator to the pager. Each page is a PhotoDraweeView loaded through Fresco, whose zoom bounds
 * are set once the final image size is known. initData relies on the pager and indicator that
 * findViews stores, so the views must be looked up before the data is bound.
 */
package com.gallerix.lfg.ui.image_scan;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.gallerix.lfg.R;
import com.gallerix.lfg.old.base.BaseActivity;

import me.relex.circleindicator.CircleIndicator;
import me.relex.photodraweeview.PhotoDraweeView;

public class ImageScanActivity extends BaseActivity {

    /**
     * Both extra keys are shared by the launcher and initData, so the two sides must keep using
     * these same constants.
     */
    private static final String KEY_SEAN_IMAGES = "key_scan_images";
    private static final String KEY_INDEX = "key_index";
    private CircleIndicator mIndicator;
    private MultiTouchViewPager mViewPager;
    private String[] mImages;
    /**
     * -1 means no index was passed; only values from 1 to length-1 move the pager, so 0 and -1
     * both leave the first page showing.
     */
    private int mSelectedIndex = -1;

    /**
     * Callers hand over the full image list plus the page to open on, and initData reads both back
     * from this Intent.
     */
    public static void startImageSacanActivity(String[] images, int selectedIndex, Context context) {
        Intent intent = new Intent(context, ImageScanActivity.class);
        intent.putExtra(KEY_SEAN_IMAGES, images);
        intent.putExtra(KEY_INDEX, selectedIndex);
        context.startActivity(intent);
    }

    @Override
    public void setListener() {

    }

    @Override
    public boolean isNeedSharedPart() {
        // Both base-class flags are cleared before returning false, so this screen neither shows
        // the music view nor binds the audio service.
        isNeedMusicView = false;
        isNeedBindAudioService = false;
        return false;
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_image_scan_layout);
    }

    @Override
    public void findViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mIndicator = findViewById(R.id.indicator);
        mViewPager = findViewById(R.id.view_pager);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // A missing extra gives -1, which the range check below ignores.
        mSelectedIndex = intent.getIntExtra(KEY_INDEX, -1);
        mImages = intent.getStringArrayExtra(KEY_SEAN_IMAGES);
        // With a null or empty array no adapter is set, so the pager stays blank and only the
        // snackbar is shown.
        if (mImages == null || mImages.length <= 0) {
            Snackbar.make(mViewPager, "数据源为空", Snackbar.LENGTH_SHORT).show();
            return;
        }
        DraweePagerAdapter draweePagerAdapter = new DraweePagerAdapter(mImages);
        mViewPager.setAdapter(draweePagerAdapter);
        // The adapter is set first so the indicator is bound to a pager that already has its
        // pages.
        mIndicator.setViewPager(mViewPager);
        // With 5 images an index of 2 opens the third page, while 5 or more is out of range and is
        // ignored.
        if (mSelectedIndex > 0 && mSelectedIndex < mImages.length) {
            mViewPager.setCurrentItem(mSelectedIndex);
        }
    }

    /**
     * No extras are put here, so initData finds a null array and shows the empty-data snackbar.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ImageScanActivity.class);
        context.startActivity(intent);
    }

    @Override
    public Context getContext() {
        return this;
    }

    public class DraweePagerAdapter extends PagerAdapter {

        private String[] mImages;

        public DraweePagerAdapter(String[] images) {
            mImages = images;
        }

        @Override
        public int getCount() {
            // A null array yields zero pages instead of an exception.
            return mImages == null ? 0 : mImages.length;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // The page object returned by instantiateItem is the view itself, so identity
            // comparison is enough.
            return view == o;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object item) {
            container.removeView((View) item);
        }


        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // A fresh view is built for every position, and destroyItem only detaches it; nothing
            // is pooled.
            final PhotoDraweeView photoDraweeView = new PhotoDraweeView(container.getContext());
            PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
            builder.setUri(Uri.parse(mImages[position]));
            builder.setOldController(photoDraweeView.getController());
            builder.setControllerListener(new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                    super.onFinalImageSet(id, imageInfo, anim);
                    // Without size information the view keeps its default zoom bounds.
                    if (imageInfo == null) {
                        return;
                    }
                    // Passing the decoded width and height lets the zoom view fit and scale to the
                    // real image size.
                    photoDraweeView.update(imageInfo.getWidth(), imageInfo.getHeight());
                }
            });
            photoDraweeView.setController(builder.build());
            try {
                // A failed attach is only logged, and the view is still returned as the page
                // object.
                container.addView(photoDraweeView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return photoDraweeView;
        }
    }
}
