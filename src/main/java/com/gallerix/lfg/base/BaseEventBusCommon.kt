/*
 * Lists the event kinds that a SimpleEvent can carry as its type.
 */
package com.gallerix.lfg.base

enum class BaseEventBusCommon {
    EVENT_SYSTEM,
    EVENT_NET,
    EVENT_LOGIN,
    OTHERS,
    LINID,
    REFRESH,
    WECHAT_PAY,
    DRAWER,
    REFRESH_INFO,
    STOP_PLAY
}
