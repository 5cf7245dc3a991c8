package com.gallerix.lfg.old.networkutil.basehttp;

import okhttp3.Call;

/**
 * 网络请求结果回调。
 */
public interface ResultData {
    /**
     * 返回数据
     */
    void SuccessData(Object obj, int msg);

    /**
     * 错误回调
     */
    void ErrorData(NormalFailed<Call> failed, int msg);
}
