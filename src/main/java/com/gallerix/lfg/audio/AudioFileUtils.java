/*
 * Finds the app's two audio folders: one under internal file storage for audio that is kept, and
 * one under the internal cache for scratch files made while processing. Both are resolved through
 * FileUtil, with the application instance as context.
 */
package com.gallerix.lfg.audio;

import com.gallerix.lfg.base.BaseApplication;
import com.gallerix.lfg.uitls.FileUtil;
import com.gallerix.lfg.uitls.LogUtils;

import java.io.File;
import java.io.InputStream;

/**
 * 音频本地缓存文件类
 *
 */

public enum AudioFileUtils {

    /**
     * The single enum constant gives one shared instance without any explicit locking.
     */
    INSTANCE;

    public final static String AUDIO_FILE_DIR = "audio_file";
    public final static String AUDIO_CACHE = "audio_cache";

    /**
     * 获取应用存放音频文件的地方 非程序内部缓存
     */
    public File getAudioFileDirectory() {
        return FileUtil.getInternalFileDir(BaseApplication.getINSTANCE(), AUDIO_FILE_DIR);
    }

    /**
     * 获取音频处理时的缓存存放的地方 程序内部缓存
     */
    public File getAudioCacheFileDirectory() {
        return FileUtil.getInternalCacheDir(BaseApplication.getINSTANCE(), AUDIO_CACHE);
    }

    /**
     * 尚未实现，始终返回 false
     */
    public boolean cacheAudioFile() {
        return false;
    }

    /**
     * 尚未实现，始终返回 false
     */
    public boolean saveAudioFile(InputStream inputStream, String fileName) {
        return false;
    }

    /**
     * Logs both resolved absolute paths at debug level so the two locations can be checked.
     */
    public static void forTest() {
        LogUtils.loggerDebug("==", INSTANCE.getAudioCacheFileDirectory().getAbsolutePath());
        LogUtils.loggerDebug("==", INSTANCE.getAudioFileDirectory().getAbsolutePath());
    }
}
