/*
 * A single callback that HomeFragment implements by moving its pager back to page 0.
 */
package com.gallerix.lfg.ui.home

interface HomeDetailBackInterface {

    fun onReturnBackclick()

}
