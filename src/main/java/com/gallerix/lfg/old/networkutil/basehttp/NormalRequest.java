/*
 * Contract for sending a ParamDescription as GET or POST, either asynchronously through callback C
 * or synchronously returning R.
 */
package com.gallerix.lfg.old.networkutil.basehttp;

/**
 * RequestHelper的通用接口
 */

public interface NormalRequest<C extends NormalCallback, R> {

    void doAsyncPost(ParamDescription description, C callback);

    void doAsyncGet(ParamDescription description, C callback);

    R doSyncPost(ParamDescription description);

    R doSyncGet(ParamDescription description);
}
