package com.gallerix.lfg.old.networkutil.requestbean;

/**
 * 网络请求http post body 参数
 */
public class RequestBean {
}
