/*
 * Opens ImageSelectorActivity for a result under the caller's requestCode; the shorter openPhoto
 * picks a single image by passing isMulti false and count 0.
 */
package com.gallerix.lfg.uitls;

import android.app.Activity;

import com.gallerix.lfg.ui.image_selector.ImageSelectorActivity;

public class ImageSelectorUtils {
    /**
     * 从相册中返回图片  ArrayList<String>
     */
    public static final String SELECT_RESULT = "select_result";

    public static void openPhoto(Activity activity, int requestCode) {
        openPhoto(activity, requestCode, false, 0);
    }

    public static void openPhoto(Activity activity, int requestCode, boolean isMulti, int count) {
        ImageSelectorActivity.openActivity(activity, requestCode, isMulti, count);
    }

    public static void openPhotoAndClip(Activity activity, int requestCode) {
    }
}
