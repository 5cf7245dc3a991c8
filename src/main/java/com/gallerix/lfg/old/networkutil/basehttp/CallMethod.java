/*
 * Names the two HTTP verbs a request can be sent with.
 */
package com.gallerix.lfg.old.networkutil.basehttp;

/**
 * 请求方法
 */
public enum CallMethod {
    GET,
    POST
}
