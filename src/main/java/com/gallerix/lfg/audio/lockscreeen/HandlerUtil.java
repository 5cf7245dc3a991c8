/*
 * Lazily creates one Handler on the main looper of the first caller's context; synchronized so
 * concurrent first calls still create only one.
 */
package com.gallerix.lfg.audio.lockscreeen;

import android.content.Context;
import android.os.Handler;

/**
 * One main-thread Handler shared by the process.
 */
public class HandlerUtil {
    private static Handler sHandler;

    public static synchronized Handler getInstance(Context context) {
        if (sHandler == null) {
            sHandler = new Handler(context.getMainLooper());
        }
        return sHandler;
    }
}
