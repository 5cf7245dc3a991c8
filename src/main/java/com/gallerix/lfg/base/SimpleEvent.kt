/*
 * Pairs an event kind with an untyped payload, and either one may be null.
 */
package com.gallerix.lfg.base

class SimpleEvent(var type: BaseEventBusCommon?, var msg: Any?) {

    override fun toString(): String {
        return "SimpleEvent(type=$type, msg=$msg)"
    }
}
