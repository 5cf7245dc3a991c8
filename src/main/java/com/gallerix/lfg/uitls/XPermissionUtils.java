package com.gallerix.lfg.uitls;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions with a callback. The context must be an Activity, and that activity must
 * forward onRequestPermissionsResult here. Only the latest request is remembered.
 */
public class XPermissionUtils {
    private static int mRequestCode = -1;
    private static OnPermissionListener mListener;

    public interface OnPermissionListener {
        void onPermissionGranted();

        void onPermissionDenied();
    }

    /**
     * Only permissions not yet granted are requested. The cast to Activity runs only when one is
     * missing, so another context type fails only then.
     */
    public static void requestPermissions(Context context, int requestCode, String[] permissions, OnPermissionListener listener) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        // Everything already granted (always so below API 23): no dialog.
        if (denied.isEmpty()) {
            listener.onPermissionGranted();
            return;
        }
        // Stored before asking so the result can be matched. A second request before the first
        // answers replaces it, and the first listener is never called.
        mRequestCode = requestCode;
        mListener = listener;
        ActivityCompat.requestPermissions((Activity) context, denied.toArray(new String[0]), requestCode);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for another request code, or with no request pending, are ignored.
        if (mListener == null || requestCode != mRequestCode) {
            return;
        }
        OnPermissionListener listener = mListener;
        // Cleared before the callback, so a repeated result is ignored and the listener may start
        // a new request.
        mListener = null;
        // An empty result means the request was interrupted, which counts as denied.
        boolean granted = grantResults.length > 0;
        // A single denial among several permissions makes the whole request denied.
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            listener.onPermissionGranted();
        } else {
            listener.onPermissionDenied();
        }
    }
}
