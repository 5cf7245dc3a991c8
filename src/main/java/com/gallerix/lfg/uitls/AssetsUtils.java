/*
 * Reads assets either into memory as text or out to a file, both through one buffered copy loop.
 * copy leaves the closing of streams to its callers, whose try-with-resources close them even when
 * a read or write fails.
 */
package com.gallerix.lfg.uitls;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetsUtils {

    /**
     * The UTF-8 text of an asset file, or null when it is missing.
     */
    public static String loadJSONFromAsset(String fileName, Context context) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return out.toString("UTF-8");
        } catch (IOException e) {
            // Any read failure, not just a missing file, yields null.
            return null;
        }
    }

    /**
     * Copies an asset to target, replacing it and creating its directory.
     */
    public static void copyAssetsFileToLocal(Context context, String assetPath, File target) throws IOException {
        // getParentFile is null for a bare file name, so target must have a parent directory; an
        // existing directory leaves mkdirs with nothing to do.
        target.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(assetPath); OutputStream out = new FileOutputStream(target)) {
            copy(in, out);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
