package com.gallerix.lfg.old.networkutil.basehttp;

/**
 * 网络通用配置
 */
public interface NormalHttpUtil {
    // 超时时间设置
    long CONNECT_TIMEOUT = 15;
}
