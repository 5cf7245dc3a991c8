/*
 * Extends the OkHttp callback with typed success and error hooks.
 */
package com.gallerix.lfg.old.networkutil.basehttp;

import okhttp3.Callback;

/**
 * 统一的请求结果回调
 */
public interface NormalCallback<R, E> extends Callback{

    void onSuccess(R result);

    void onFailure(E error);

}
