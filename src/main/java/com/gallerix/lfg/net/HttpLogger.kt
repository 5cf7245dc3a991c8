/*
 * Writes each OkHttp logging message to Android Log at info level, with tag "http_".
 */
package com.gallerix.lfg.net

import android.util.Log
import okhttp3.logging.HttpLoggingInterceptor

object HttpLogger : HttpLoggingInterceptor.Logger {
    override fun log(message: String) {
        Log.i("http_",message)
    }
}
