/*
 * Sends requests built from a ParamDescription through the OkHttpClient held by an OkHttpUtils
 * instance, either blocking or by enqueueing a callback. Every method builds its Request with
 * OkHttpUtils.getRequest, which picks GET or POST from the description's method rather than from
 * which method here is called. Because enqueue takes the callback directly, C must also be an
 * okhttp3.Callback.
 */
package com.gallerix.lfg.old.networkutil.okhttputil;

import com.gallerix.lfg.old.networkutil.basehttp.NormalCallback;
import com.gallerix.lfg.old.networkutil.basehttp.NormalRequest;
import com.gallerix.lfg.old.networkutil.basehttp.ParamDescription;
import com.gallerix.lfg.uitls.LogUtils;

import java.io.IOException;

import okhttp3.Response;

/**
 * 构造 OkHttp 的 请求
 */

public class OkHttpNormalRequest<C extends NormalCallback> implements NormalRequest<C, Response> {

    public final static String TAG = LogUtils.makeLogTag(OkHttpNormalRequest.class);

    private OkHttpUtils mHttpUtils;


    public OkHttpNormalRequest(OkHttpUtils httpUtils) {
        mHttpUtils = httpUtils;
    }

    @Override
    public Response doSyncGet(ParamDescription discription) {
        // Stays null when execute throws IOException, so callers get null rather than an exception
        // for connection or I/O failures.
        Response response = null;
        try {
            response = mHttpUtils.getmOkHttpClient()
                    .newCall(OkHttpUtils.getRequest(discription))
                    .execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    public void doAsyncGet(ParamDescription discription, C callback) {
        // Returns at once; OkHttp calls the callback's onResponse or onFailure later on its own
        // dispatcher thread.
        mHttpUtils.getmOkHttpClient()
                .newCall(OkHttpUtils.getRequest(discription))
                .enqueue(callback);
    }

    @Override
    public Response doSyncPost(ParamDescription description) {
        Response response = null;
        try {
            response = mHttpUtils.getmOkHttpClient()
                    .newCall(OkHttpUtils.getRequest(description))
                    .execute();
        } catch (IOException e) {
            e.printStackTrace();
            // On IOException the null response is returned, the same result as the synchronous GET
            // path.
            LogUtils.loggerDebug(TAG, "doSyncPost + 载请求之前出现异常");
            return response;
        }
        return response;
    }

    @Override
    public void doAsyncPost(ParamDescription description, C callback) {
        mHttpUtils.getmOkHttpClient()
                .newCall(OkHttpUtils.getRequest(description))
                .enqueue(callback);
    }

}
