/*
 * Pairs a request's call with either its body text or its raw response. Each constructor fills one
 * pairing and leaves the other field null until a setter assigns it.
 */
package com.gallerix.lfg.old.networkutil.basehttp;

/**
 * 通用请求结果
 */
public class NormalResult<T, R>{

    String data;
    T call;
    R response;

    public NormalResult(String data, T call) {
        this.data = data;
        this.call = call;
    }

    public NormalResult(T call, R response) {
        this.call = call;
        this.response = response;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public T getCall() {
        return call;
    }

    public void setCall(T call) {
        this.call = call;
    }

    public R getResponse() {
        return response;
    }

    public void setResponse(R response) {
        this.response = response;
    }
}
