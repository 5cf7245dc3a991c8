package com.gallerix.lfg.uitls;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

public class ImageUtils {

    /**
     * The intent's data Uri; a file Uri known to MediaStore becomes its content Uri.
     */
    public static Uri getUri(Context context, Intent intent) {
        Uri uri = intent.getData();
        if (uri != null && "file".equals(uri.getScheme())) {
            // Finds the row whose _data equals the file path. The first match's _ID builds the
            // content Uri.
            Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?", new String[]{uri.getPath()}, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getString(0));
                }
                cursor.close();
            }
        }
        // The Uri comes back unchanged when the scheme is not file, no row matches or the query
        // returns no cursor. It is null when the intent has no data.
        return uri;
    }

    /**
     * Local path of a file Uri or of a content Uri with a _data column; null if there is none.
     */
    public static String getFilePathByFileUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        // A provider without a _data column can make the query throw. The catch then leaves path
        // null.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * A width x height thumbnail of the image file, or null if it cannot be decoded.
     */
    public static Bitmap getImageThumbnail(String path, int width, int height) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Reads only the size. For a file it cannot decode, outWidth and outHeight are -1, which
        // yields a sample size of 1 below.
        BitmapFactory.decodeFile(path, options);
        // Decodes at a power-of-two reduction close to the target size to save memory.
        options.inSampleSize = Math.max(1, Math.min(options.outWidth / Math.max(width, 1), options.outHeight / Math.max(height, 1)));
        // E.g. 4000x3000 for 200x200 gives min(20, 15) = 15. The decoder rounds that down to 8.
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // Center-crops to exactly width x height and recycles the decoded bitmap.
        return bitmap == null ? null : ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    /**
     * Screen width in pixels.
     */
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
