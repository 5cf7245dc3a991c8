/*
 * Passes each request to a NormalRequest implementation, first logging the call kind and the
 * ParamDescription serialized with fastjson. The type parameters tie the response type N and the
 * callback type C to the wrapped request, so the sync methods return whatever that implementation
 * yields.
 */
package com.gallerix.lfg.old.networkutil.realhttp;

import com.alibaba.fastjson.JSON;
import com.gallerix.lfg.old.networkutil.basehttp.NormalCallback;
import com.gallerix.lfg.old.networkutil.basehttp.NormalRequest;
import com.gallerix.lfg.old.networkutil.basehttp.ParamDescription;
import com.gallerix.lfg.uitls.LogUtils;

/**
 * 具体的发送动作,可以为同步,也可以为异步
 */

public class Sender<N extends Object,
        C extends NormalCallback,
        R extends NormalRequest<C, N>> {

    public final static String TAG = LogUtils.makeLogTag(Sender.class);


    private R mRequest;

    public Sender(R request) {
        mRequest = request;
    }

    public N doSyncGet(ParamDescription paramDescription) {
        // The GET or POST label comes from which method was called. The request actually sent
        // follows the description's own method.
        LogUtils.requestLogger("GET",JSON.toJSONString(paramDescription));
        return mRequest.doSyncGet(paramDescription);
    }

    public void doAsyncGet(ParamDescription paramDescription, C callback) {
        LogUtils.requestLogger("GET",JSON.toJSONString(paramDescription));
        mRequest.doAsyncGet(paramDescription, callback);
    }

    public N doSyncPost(ParamDescription request) {
        LogUtils.requestLogger("POST", JSON.toJSONString(request));
        return mRequest.doSyncPost(request);
    }

    public void doAsyncPost(ParamDescription request, C callback) {
        LogUtils.requestLogger("POST", JSON.toJSONString(request));
        mRequest.doAsyncPost(request, callback);
    }

}
