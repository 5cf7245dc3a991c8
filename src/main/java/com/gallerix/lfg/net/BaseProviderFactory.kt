/*
 * Builds one shared OkHttpClient and exposes two Retrofit proxies of IBaseProvider on top of it.
 * Each request first passes the header interceptor, which adds locale, platform, channel and an
 * optional token, and then the logging interceptor, which sees those headers. FASTJSON_INSTANCE
 * decodes bodies with FastJson and SCALARS_INSTANCE returns them as plain text. Object members
 * initialise in the order they are written, so mLoggingInterceptor and the init block must stay
 * above the two instances or the proxies would be built without a client.
 */
package com.gallerix.lfg.net

import android.os.Build
import android.text.TextUtils
import com.gallerix.lfg.base.BaseApplication
import com.gallerix.lfg.base.log
import com.gallerix.lfg.uitls.PreferenceUtils
import com.gallerix.lfg.uitls.fastutil.FastJsonConverterFactory
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okio.Buffer
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.io.IOException
import java.net.URLDecoder
import java.util.Locale
import java.util.concurrent.TimeUnit

object BaseProviderFactory {


    /**
     * Must end with a slash; Retrofit rejects a base URL that does not, and the relative paths in
     * IBaseProvider rely on it. The system property lfg.server points the app at another server.
     */
    val BASE_URL: String = System.getProperty("lfg.server", "https://www.travelapp.example/")

    /**
     * This is the same prefix that IBaseProvider writes out literally in each path, so changing
     * this value does not move those endpoints.
     */
    const val BASE_PORT = "tourist/services/"

    /**
     * Seconds. It is applied only to the connect timeout; read and write timeouts keep OkHttp's
     * defaults.
     */
    private const val CONNECT_TIMEOUT: Long = 30


    /**
     * Logs the URL, method and headers with the token header removed, plus a decoded form body and
     * the response text with any "token" value masked.
     */
    @JvmStatic
    private val mLoggingInterceptor =
        Interceptor { chain ->
            val request = chain.request()
            val method = request.method()
            // Taken before proceed, so the logged time covers the network call and any
            // interceptors after this one.
            val t1 = System.nanoTime()
            // token 不写入日志
            log(
                String.format(
                    "发送请求:%n%s%n%s%n%s",
                    request.url(), method, request.headers().newBuilder().removeAll("token").build()
                )
            )

            // Only form-encoded POST bodies are printed. JSON RequestBody and multipart bodies are
            // skipped.
            if ("POST" == method) {
                val requestBody = request.body()
                if (requestBody is FormBody) {
                    var bodyStr: String
                    // Writing into a separate Buffer leaves the real body untouched, so the
                    // network layer can still write it.
                    val buffer = Buffer()

                    bodyStr = try {
                        requestBody.writeTo(buffer)
                        val formText = buffer.readUtf8()

                        // Turns percent-encoding back into text, e.g. "name=a%20b" becomes "name=a
                        // b". On an IOException an empty string is logged instead.
                        URLDecoder.decode(formText, "utf-8")
                    } catch (e: IOException) {
                        e.printStackTrace()
                        ""
                    }

                    log(String.format("请求参数:%n%s", bodyStr))

                }

            }


            val response = chain.proceed(request)
            val t2 = System.nanoTime()
            // Copies at most 1048576 bytes without consuming the body, so the caller still reads
            // the full response. Longer bodies are cut short in the log only.
            val responseBody = response.peekBody(1024 * 1024.toLong())
            // The regex keeps the key and masks the value: {"token": "abc"} is logged as {"token":
            // "***"}.
            log(
                String.format(
                    "接收响应:%n%n%s%n%n响应时间:[%.1f]ms",
                    responseBody.string().replace(Regex("(\"token\"\\s*:\\s*\")[^\"]*"), "$1***"), (t2 - t1) / 1e6
                )
            )
            // Returns the response that proceed produced; masking affected only the logged copy.
            response
        }



    @JvmStatic
    private val mHttpClient: OkHttpClient

    init {
        val okBuilder = OkHttpClient.Builder()
        okBuilder.addInterceptor(Interceptor { chain ->
            val local: Locale? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // From API 24 the configuration holds a locale list, and its first entry is used.
                BaseApplication.getINSTANCE().resources.configuration.locales[0]
            } else {
                BaseApplication.getINSTANCE().resources.configuration.locale
            }

            // Without stored user info the token is empty, and the header is then left out below.
            val TOKEN = if (PreferenceUtils.INSTANCE.userInfo == null) "" else PreferenceUtils.INSTANCE.userInfo.token
            val builder = chain.request().newBuilder()
            // addHeader appends rather than replaces, and this header is added to every request,
            // GET and multipart included.
            builder.addHeader(
                "Content-Type",
                "application/json;charset=UTF-8"
            )
            //add common params
            builder.addHeader("country", local!!.country)
            // A locale with language zh and country CN gives "zh_CN". A locale with no country
            // gives "en_".
            builder.addHeader("lang", local.language + "_" + local.country)
            builder.addHeader("platform", "android")
            builder.addHeader("channel", "lfg")

            if (!TextUtils.isEmpty(TOKEN)) {
                builder.addHeader("token", TOKEN)
            }
            chain.proceed(builder.build())
        })
        okBuilder.connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)

            // Added after the header interceptor, so it logs the added headers (token removed) as
            // they are actually sent.
            okBuilder.addInterceptor(mLoggingInterceptor)

        mHttpClient = okBuilder.build()
    }

    //参数解析
    val FASTJSON_INSTANCE = getFastJsonRetrofit()

    private fun getFastJsonRetrofit(): IBaseProvider {
        return Retrofit.Builder()
            .baseUrl(BASE_URL)
            .addConverterFactory(FastJsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(mHttpClient)
            .build()
            .create(IBaseProvider::class.java)
    }


    //text 形式
    val SCALARS_INSTANCE = getScalarsRetrofit()

    /**
     * Both proxies share mHttpClient, so they send the same headers and produce the same logs.
     */
    private fun getScalarsRetrofit(): IBaseProvider {
        return Retrofit.Builder()
            .baseUrl(BASE_URL)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(mHttpClient)
            .build()
            .create(IBaseProvider::class.java)
    }
}
