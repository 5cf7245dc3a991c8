package com.gallerix.lfg.net

/**
 * The server's reply envelope: status 0 is success with the data in result; otherwise errcode and
 * errmsg tell why. fastjson fills it through the no-arg constructor and setters.
 */
open class BaseBean<T> {
    var status: Int = 0
    /**
     * May stay null. Read it only when status is 0.
     */
    var result: T? = null
    var errcode: Int = 0
    var errmsg: String? = null
}
