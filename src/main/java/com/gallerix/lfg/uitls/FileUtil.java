/*
 * Resolves app directories under Android's internal files, internal cache, app-specific external
 * files and cache, and shared public media roots. It also has helpers to delete a tree, read a
 * file's length and format a byte count. Each directory getter joins a platform root with a
 * caller-given subpath, creates it when it can, logs the absolute path under TAG and returns the
 * File whether or not creation worked, so callers that need the directory must check it
 * themselves.
 */
package com.gallerix.lfg.uitls;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.text.NumberFormat;

public class FileUtil {

    /**
     * Unlike the static helpers, this is an instance method, so it needs a FileUtil object; it
     * gives subDir under the internal files directory, created if missing.
     */
    public File getApkFile(Context context, String subDir) {
        return FileUtil.getInternalFileDir(context, subDir);
    }

    /**
     * Simple class name run through makeLogTag, which only shortens names past its length cap.
     */
    public static final String TAG = LogUtils.makeLogTag(FileUtil.class);

    /**
     * 目前的当前的存储介质是否可读写,是否正在被使用, 返回true, 可读写
     */
    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        // Only a full read-write mount counts; MEDIA_MOUNTED_READ_ONLY and every unmounted or
        // removed state give false.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * 检测目前的备援存储介质是否可读，如果可读或者可读写则说明可以使用外部存储空间，BTW也有可能存在于USB设备上。
     */
    public static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        // Also accepts a read-only mount, so true here does not mean writes will succeed;
        // isExternalStorageWritable answers that.
        if (Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * 获取设备上的多媒体文件的公共存储目录
     *
     * @param type      文件的多媒体类型：
     *                  DIRECTORY_ALARMS 警报铃声，比如闹钟
     *                  DIRECTORY_DCIM 相机拍摄的照片和视频
     *                  DIRECTORY_DOWNLOADS 浏览器或其它软件下载的文件
     *                  DIRECTORY_MOVIES 视频
     *                  DIRECTORY_MUSIC 音频
     *                  DIRECTORY_NOTIFICATIONS 通知铃声
     *                  DIRECTORY_PICTURES 图片（相机拍摄的除外）
     *                  DIRECTORY_PODCASTS 新闻
     *                  DIRECTORY_RINGTONES 铃声
     *                  such as Environment.DIRECTORY_PICTURES.
     * @param fileName  目录名
     */
    public static File getPublicStorageSharedDir(String type, String fileName) {
        File file = new File(Environment.getExternalStoragePublicDirectory(type), fileName);
        // mkdirs also returns false when the directory already exists, so this error line shows on
        // every repeat call and does not by itself mean the path is unusable.
        if (!file.mkdirs()) {
            Log.e(TAG, "getPublicStorageSharedDir Directory not created");
        }
        Log.e(TAG, "getPublicStorageSharedDir 路径：" + file.getAbsolutePath());
        return file;
    }

    /**
     * 获取app 可操纵的目录，根据multimediaType的不同 返回不同的 multimedia 目录，动态创建对应的目录
     *
     * @param context
     * @param multimediaType 多媒体  DIRECTORY_MUSIC、DIRECTORY_PICTURES 、DIRECTORY_DOWNLOADS、DIRECTORY_DCIM 等
     * @param dirName        要创建的目录路径，如果需要是两层，你可以这么写 如A/B 等等
     */

    public static File getMusicStorageDir(Context context, String multimediaType, String dirName) {
        // App-specific external directory for the given type, removed with the app;
        // getExternalFilesDir can return null when storage is unavailable, and File(null, dirName)
        // then treats dirName as a relative path.
        File file = new File(context.getExternalFilesDir(multimediaType), dirName);
        if (!file.mkdirs()) {
            Log.e(TAG, "getMusicStorageDir Directory not created");
        }
        Log.e(TAG, "getMusicStorageDir 路径：" + file.getAbsolutePath());
        return file;
    }


    /**
     * 内部存储空间的文件目录 /data/data/pkg_name/files/my_subdir
     *
     * @param subDir
     */
    public static File getInternalFileDir(Context context, String subDir) {
        File file = new File(context.getFilesDir(), subDir);
        if (!file.mkdirs()) {
            Log.e(TAG, "getInternalFileDir Directory not created");
        }
        Log.e(TAG, "getInternalFileDir 路径：" + file.getAbsolutePath());
        return file;
    }

    /*
     * 获取应用程序内部存储空间
     * path = /data/data/包名/cache/目录
     */
    public static File getInternalCacheDir(Context context, String dirName) {
        // The system may clear the cache directory when space runs low, so only data that can be
        // rebuilt belongs here.
        File file = new File(context.getCacheDir(), dirName);
        if (!file.mkdirs()) {
            Log.e(TAG, "getInternalCacheDir Directory not created");
        }
        Log.e(TAG, "getInternalCacheDir 路径：" + file.getAbsolutePath());
        return file;
    }

    /**
     * 获取外部文件存储空间  /Android/data/pkg_name/files/my_subdir
     *
     * @param context
     * @param multimediaType 多媒体  DIRECTORY_MUSIC、DIRECTORY_PICTURES 等
     * @param dirName        要创建的目录路径，如果需要是两层，你可以这么写 如A/B 等等
     */
    public static File getExternalFileDir(Context context, String multimediaType, String dirName) {
        File file = new File(context.getExternalFilesDir(multimediaType), dirName);
        // Unlike the other getters, this checks existence first, so the not-created log fires only
        // when a missing directory could not be made.
        if (file.exists()) {
            Log.e(TAG, "getInternalCacheDir is existed" + dirName);
        } else {
            if (!file.mkdirs()) {
                Log.e(TAG, "getInternalCacheDir Directory not created" + dirName);
            }
        }
        Log.e(TAG, "getInternalCacheDir 路径：" + file.getAbsolutePath());
        return file;
    }

    /**
     * /Android/data/pkg_name/cache/my_subdir
     *
     * @param context
     * @param dirName 要创建的目录路径，如果需要是两层，你可以这么写 如A/B 等等
     */
    public static File getExternalCacheDir(Context context, String dirName) {
        File file = new File(context.getExternalCacheDir(), dirName);
        if (!file.mkdirs()) {
            Log.e(TAG, "getInternalCacheDir Directory not created");
        }
        Log.e(TAG, "getInternalCacheDir 路径：" + file.getAbsolutePath());
        return file;
    }

    /**
     * 递归删除文件和文件夹
     *
     * @param file 要删除的根目录
     */
    public static boolean deleteFile(File file) {
        // A null file gives false, while a path that does not exist gives true because there is
        // nothing left to delete.
        if (file == null) return false;
        if (!file.exists()) return true;
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            // listFiles returns null on an I/O error or missing permission; in that case, as for
            // an empty folder, the directory itself is deleted directly.
            if (files == null || files.length == 0) return file.delete();
            for (File f : files) {
                // Child results are ignored; if any child stays behind, the final delete of this
                // still non-empty directory fails and returns false.
                deleteFile(f);
            }
            return file.delete();
        } else {
            return file.delete();
        }
    }

    /**
     * 获取文件大小
     *
     * @param file
     */
    public static long getFileSize(File file) {
        // Null gives 0; File.length also gives 0 for a file that does not exist.
        if (file == null) {
            return 0;
        } else {
            return file.length();
        }
    }

    /**
     * 打印计算后的文件大小
     *
     * @param size 文件大小
     */
    public static String getPrintFileSize(long size) {
        //保留2位小数
        NumberFormat nf = NumberFormat.getNumberInstance();
        // Up to two fraction digits, grouped per the default locale; e.g. 1536 becomes 1536/1024 =
        // 1.5, printed as 1.5KB, and 5,000,000 becomes about 4.768, printed as 4.77MB.
        nf.setMaximumFractionDigits(2);
        if (size < 1024) {
            return nf.format(size) + "B";
        } else if (size < 1024 * 1024) {
            return nf.format(size / 1024d) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return nf.format(size / (1024f * 1024)) + "MB";
        } else if (size < 1024L * 1024 * 1024 * 1024) {
            // Reached below 1024 GB; the 1024L in the test makes that bound a long, since 1024 to
            // the fourth power overflows an int.
            return nf.format(size / (1024f * 1024 * 1024)) + "GB";
        }
        //超出范围
        return nf.format(0);
    }

    /**
     * 测试一下上面的部分方法
     *
     * @param context
     */

    public static void test(Context context) {
        // Creates four sample directories (app music, public movies, internal files, internal
        // cache) as a side effect of the getters and passes each path to loggerDebug.
        LogUtils.loggerDebug("==", FileUtil.getMusicStorageDir(context, Environment.DIRECTORY_MUSIC, "imGuider_audio").getAbsolutePath());
        LogUtils.loggerDebug("==", FileUtil.getPublicStorageSharedDir(Environment.DIRECTORY_MOVIES, "public_audio").getAbsolutePath());
        LogUtils.loggerDebug("==", FileUtil.getInternalFileDir(context, "internal_file").getAbsolutePath());
        LogUtils.loggerDebug("==", FileUtil.getInternalCacheDir(context, "audio_cache").getAbsolutePath());
    }
}
