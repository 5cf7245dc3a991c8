/*
 * Holds shared log tag names and builds class-based tags capped at MAX_LOG_TAG_LENGTH characters,
 * counting LOG_PREFIX.
 */
package com.gallerix.lfg.uitls;

public class LogUtils {
    public static final String HTTP = "http_img"; // 网络请求
    public static final String HTTP_GET = "GET";
    public static final String HTTP_POST = "POST";
    public static final String AUDIO = "audio";//音频播放日志
    public static final String AUDIO_SERVER = "audio_service";
    public static final String DOWNLOAD_RUNNABLE = "download_runnable";
    public static final String TIMER_TAG = "timer";
    public static final String BACKGROUND_CALLBACK_TAG = "background_callback_tag";
    public static final String WINDOW_AUDIO_TAG = "audio_window_img";

    private static final String LOG_PREFIX = "";
    private static final int LOG_PREFIX_LENGTH = LOG_PREFIX.length();
    private static final int MAX_LOG_TAG_LENGTH = 46;


    public static String makeLogTag(String str) {
        // An over-long name is cut to one character fewer than the room left after the prefix,
        // keeping MAX_LOG_TAG_LENGTH - LOG_PREFIX_LENGTH - 1 characters.
        if (str.length() > MAX_LOG_TAG_LENGTH - LOG_PREFIX_LENGTH) {
            return LOG_PREFIX + str.substring(0, MAX_LOG_TAG_LENGTH - LOG_PREFIX_LENGTH - 1);
        }

        return LOG_PREFIX + str;
    }

    /**
     * Don't use this when obfuscating class names!
     */
    public static String makeLogTag(Class cls) {
        // Uses the simple name, so nested classes give only their own short name and anonymous
        // classes give an empty one.
        return makeLogTag(cls.getSimpleName());
    }

    public static void loggerDebug(String tag, String msg) {
    }

    public static void requestLogger(String tag, String body) {
    }
}
