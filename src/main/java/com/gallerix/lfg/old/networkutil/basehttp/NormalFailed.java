/*
 * Carries a failed request together with an error category and an optional message, for delivery
 * to error hooks such as ResultData.ErrorData, where the request type is an OkHttp Call. The
 * message is set only through its setter, since no constructor fills it, and the no-argument
 * constructor leaves every field null.
 */
package com.gallerix.lfg.old.networkutil.basehttp;

/**
 * 错误信息，与NormalCallback结合使用
 */
public class NormalFailed<T> {

    private ErrorType mErrorType;

    private T mRequest;

    private String mErrorMsg;

    public NormalFailed() {
    }

    public NormalFailed(T request) {
        mRequest = request;
    }

    public NormalFailed(ErrorType errorType, T request) {
        mErrorType = errorType;
        mRequest = request;
    }

    public ErrorType getErrorType() {
        return mErrorType;
    }

    public void setErrorType(ErrorType errorType) {
        this.mErrorType = errorType;
    }

    public T getRequest() {
        return mRequest;
    }

    public void setRequest(T request) {
        this.mRequest = request;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        mErrorMsg = errorMsg;
    }

    /**
     * Each category stores its int code in mErrorCode, with OTHERS holding -1 for the unknown
     * case.
     */
    public enum ErrorType {

        /** 认证失败 */
        AUTHENTICATE_FAILED(500),
        /** 通用的非200 */
        SERVER_ERROR(501),
        /** 业务的错误 */
        OPERATION_FAILED(100010),
        /** 网络错误 */
        CONNECTION_FAILED(10000),
        /** 下载失败 */
        DOWNLOAD_FAILED(1000232),
        /** 未知 */
        OTHERS(-1);

        public int mErrorCode;

        ErrorType(int code) {
            this.mErrorCode = code;
        }

    }
}
