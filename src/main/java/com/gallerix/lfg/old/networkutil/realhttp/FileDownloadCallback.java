/*
 * Adapts OkHttp's raw callback to the NormalCallback success/failure pair for downloads: only a
 * status of exactly 200 is a success. Any other status or an I/O error becomes a DOWNLOAD_FAILED
 * failure.
 */
package com.gallerix.lfg.old.networkutil.realhttp;

import com.gallerix.lfg.old.networkutil.basehttp.NormalCallback;
import com.gallerix.lfg.old.networkutil.basehttp.NormalFailed;
import com.gallerix.lfg.old.networkutil.basehttp.NormalResult;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class FileDownloadCallback implements NormalCallback<NormalResult<Call, Response>, NormalFailed<Call>>, Callback {

    @Override
    public void onFailure(Call call, IOException e) {
        onFailure(new NormalFailed<Call>(NormalFailed.ErrorType.DOWNLOAD_FAILED, call));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        //这里做下载动作, 返回到 继续在 fileDownloader 中继续做
        if (response.code() == 200) {
            // The response stays open so onSuccess can stream the body; the subclass must read it
            // fully and close it.
            onSuccess(new NormalResult<Call, Response>(call, response));
        } else {
            // Closed here because no subclass sees this response.
            response.close();
            onFailure(new NormalFailed<Call>(NormalFailed.ErrorType.DOWNLOAD_FAILED, call));
        }
    }
}
