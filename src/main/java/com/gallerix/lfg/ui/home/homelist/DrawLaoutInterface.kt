/*
 * Declares two no-argument callbacks, open and closed, for implementers to supply.
 */
package com.gallerix.lfg.ui.home.homelist

interface DrawLaoutInterface {
    fun open()
    fun closed()
}
