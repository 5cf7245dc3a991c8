/*
 * Maps status bar modes to integer codes; STATUS_BAR and STATUS_BAR_BLACK share code 2.
 */
package com.gallerix.lfg.base

enum class StatusBerStyle(private val Value: Int) {
    // 全屏 隐藏状态栏
    NO_STATUS_BAR(1),
    STATUS_BAR(2),
    STATUS_BAR_TRANSPARENT(3),
    STATUS_BAR_BLACK(2)

}
