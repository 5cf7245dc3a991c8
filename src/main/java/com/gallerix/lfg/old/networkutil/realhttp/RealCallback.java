/*
 * Receives OkHttp results on a network thread and hands them, as Messages to itself, to the thread
 * whose Looper this Handler is bound to. There the body is decoded into NormalCallback's onSuccess
 * or onFailure. A 200 response body is read as a string and, unless analysis is turned off, parsed
 * as an OverallBean envelope whose status, errcode and errmsg choose the outcome. Other HTTP codes
 * and I/O errors travel as ErrorType codes and are mapped back to failures. The instance must be
 * created on a thread with a Looper, usually the main thread, since that is where onSuccess and
 * onFailure run.
 */
package com.gallerix.lfg.old.networkutil.realhttp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.gallerix.lfg.old.networkutil.basehttp.NormalCallback;
import com.gallerix.lfg.old.networkutil.basehttp.NormalFailed;
import com.gallerix.lfg.old.networkutil.basehttp.NormalResult;
import com.gallerix.lfg.old.networkutil.responsebean.custombean.OverallBean;
import com.gallerix.lfg.uitls.LogUtils;

import java.io.IOException;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Response;

public abstract class RealCallback extends Handler implements NormalCallback<NormalResult<Call, Response>, NormalFailed<Call>> {
    public final static String TAG = LogUtils.makeLogTag(RealCallback.class);

    /**
     * Messages are sent to this same object, so handleMessage below receives them.
     */
    private final Handler mHandler = this;
    /**
     * Message what codes that tell the two result kinds apart; any other what is ignored.
     */
    public final static int FAILURE_RESULT = 98765;
    public final static int SUCCESS_RESULT = 98766;
    public final static String SUCCESS_RESULT_KEY = "success_result_key";
    public final static String FAILURE_TYPE_KEY = "failure_type_key";

    /**
     * When false, the raw body string goes straight to onSuccess with no envelope parsing.
     */
    private boolean isNeedAnalysis = true;

    public void setNeedAnalysis(boolean needAnalysis) {
        isNeedAnalysis = needAnalysis;
    }

    /**
     * 异步执行--------Async
     *
     * @param response 网路原始数据结果
     */

    @Override
    public void onResponse(Call call, final Response response) throws IOException {
        LogUtils.loggerDebug("http_img", "code = " + response.code() + " result = " + response.toString());

        //首次解析返回的结果
        if (response.code() == 200) {
            final String body = response.body().string();
            LogUtils.loggerDebug("http_img", "code = " + response.code() + " result = " + body + "线程 = " + Thread.currentThread().getName());
            sendMessage(true, body, -1);
        } else {
            // Other codes are closed unread and reported as OTHERS.
            response.close();
            sendMessage(false, null, NormalFailed.ErrorType.OTHERS.mErrorCode);
        }
    }

    /**
     * 当出现异常的时候, 调用次方法回调
     *
     * @param call 请求
     * @param e    异常信息
     */
    @Override
    public void onFailure(Call call, IOException e) {
        e.printStackTrace();
        LogUtils.loggerDebug("http_img", "异常信息" + e.toString());
        // I/O errors such as timeouts or refused connections are reported as CONNECTION_FAILED.
        sendMessage(false, null, NormalFailed.ErrorType.CONNECTION_FAILED.mErrorCode);
    }

    private void sendMessage(boolean isSucceed, String result, int errorCode) {
        Bundle dataBundle = new Bundle();
        Message mMessage = new Message();
        if (isSucceed) {
            dataBundle.putString(SUCCESS_RESULT_KEY, result);
            mMessage.what = SUCCESS_RESULT;
        } else {
            mMessage.what = FAILURE_RESULT;
            dataBundle.putInt(FAILURE_TYPE_KEY, errorCode);//出错
        }
        mMessage.setData(dataBundle);
        //需要回到主线程激活
        mHandler.sendMessage(mMessage);
    }

    /**
     * **************************** main-Loooper  处理block
     *
     * @param msg
     */

    @Override
    public void handleMessage(Message msg) {
        // The call is not carried in the Message, so every NormalResult and NormalFailed built
        // from here holds a null call.
        super.handleMessage(msg);

        switch (msg.what) {
            case SUCCESS_RESULT:
                String result = msg.getData().getString(SUCCESS_RESULT_KEY);
                dealingSucceedCode(result, null);
                break;
            case FAILURE_RESULT:
                int errorType = msg.getData().getInt(FAILURE_TYPE_KEY);
                dealingErrorCode(errorType, null);
                break;
            default:
                break;
        }
    }


    /********************************************
     * *
     ********************************处理网络返回的结果*****************************************
     ************************************************************************************/


    /*
      对网络请求的结果解析
     */
    private void dealingSucceedCode(String result, Call call) {
        // With status 0 the envelope's result string is passed to onSuccess. Otherwise errmsg is
        // copied and errcode picks the type: 500 gives AUTHENTICATE_FAILED, 501 and 502 give
        // SERVER_ERROR, and any other code gives OTHERS.
        if (isNeedAnalysis) {
            //解析返回的 OverallBean
            OverallBean overallBean;
            try {
                // An empty body parses to null and fails here like an unreadable one.
                overallBean = Objects.requireNonNull(JSON.parseObject(result, OverallBean.class));
            } catch (Exception e) {
                NormalFailed tmpResult = new NormalFailed(call);
                tmpResult.setErrorType(NormalFailed.ErrorType.OTHERS);
                onFailure(tmpResult);
                e.printStackTrace();
                return;
            }
            if (overallBean.getStatus() == 0) {
                String resultBean = overallBean.getResult();
                onSuccess(new NormalResult(resultBean, call));
            } else {
                //错误信息
                NormalFailed errorResult = new NormalFailed(call);
                errorResult.setErrorMsg(overallBean.getErrmsg());

                switch (overallBean.getErrcode()) {
                    case 500:
                        errorResult.setErrorType(NormalFailed.ErrorType.AUTHENTICATE_FAILED);
                        onFailure(errorResult);
                        break;
                    case 501:
                        errorResult.setErrorType(NormalFailed.ErrorType.SERVER_ERROR);
                        onFailure(errorResult);
                        break;
                    case 502:
                        errorResult.setErrorType(NormalFailed.ErrorType.SERVER_ERROR);
                        onFailure(errorResult);
                        break;
                    default:
                        errorResult.setErrorType(NormalFailed.ErrorType.OTHERS);
                        onFailure(errorResult);
                        break;
                }
            }
        } else {
            onSuccess(new NormalResult<>(result, call));
        }
    }

    /**
     * 出错
     *
     * @param errorCode --错误类型:包括连接失败,未知错误
     */
    private void dealingErrorCode(int errorCode, Call call) {
        //出错
        NormalFailed.ErrorType[] errorTypes = NormalFailed.ErrorType.values();
        NormalFailed.ErrorType errorType = null;
        // A linear scan over ErrorType values; if two types shared a code, the last one would win.
        for (NormalFailed.ErrorType type : errorTypes) {
            if (type.mErrorCode == errorCode) {
                errorType = type;
            }
        }
        if (errorType == null) {
            onFailure(new NormalFailed<Call>(NormalFailed.ErrorType.OTHERS, call));
        }
        // The switch handles CONNECTION_FAILED and OTHERS, the two codes this class itself sends.
        switch (errorType) {
            case CONNECTION_FAILED:
                onFailure(new NormalFailed<Call>(NormalFailed.ErrorType.CONNECTION_FAILED, call));
                break;
            case OTHERS:
                onFailure(new NormalFailed<Call>(NormalFailed.ErrorType.OTHERS, call));
                break;
        }
    }

}
