/*
 * Turns a picked image Uri into a file path. Document Uris are taken apart by their id and
 * authority: some give a path directly, others become a media or downloads content Uri. Everything
 * else, and any document Uri that falls through, goes to ImageUtils.getFilePathByFileUri.
 */
package com.gallerix.lfg.uitls;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Local file path of a picked image Uri, including the document Uris of the API 19+ picker.
 */
public class getLocalImageUtil {

    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // The version check comes first, so isDocumentUri is only called on API 19 and above,
        // where DocumentsContract exists.
        if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)) {
            // e.g. "image:12" from media documents or "primary:DCIM/a.jpg" from external storage.
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            // A "raw" id already holds the path after the colon, e.g. "raw:/storage/x.jpg" gives
            // "/storage/x.jpg".
            if ("raw".equals(split[0])) {
                return split[1];
            }
            // An authority not listed here leaves the switch and falls through to the generic
            // lookup at the end.
            switch (uri.getAuthority()) {
                case "com.android.externalstorage.documents":
                    // Uses the part after the last colon, so "primary:DCIM/a.jpg" gives the
                    // external storage directory plus "/DCIM/a.jpg".
                    return Environment.getExternalStorageDirectory() + "/" + split[split.length - 1];
                case "com.android.providers.downloads.documents":
                    // The last part of the id must be numeric, or Long.parseLong throws
                    // NumberFormatException.
                    return ImageUtils.getFilePathByFileUri(context, ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.parseLong(split[split.length - 1])));
                case "com.android.providers.media.documents":
                    return ImageUtils.getFilePathByFileUri(context, ContentUris.withAppendedId(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.parseLong(split[split.length - 1])));
            }
        }
        return ImageUtils.getFilePathByFileUri(context, uri);
    }
}
