/*
 * Claims every touch event of a RecyclerView it is added to and handles none of them.
 */
package com.gallerix.lfg.ui.home

import android.support.v7.widget.RecyclerView
import android.view.MotionEvent

class RecyTouchLIstener : RecyclerView.OnItemTouchListener {
    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        // Returning true routes each gesture to the empty onTouchEvent, so the item views get no
        // touches.
        return true
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {

    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {


    }
}
