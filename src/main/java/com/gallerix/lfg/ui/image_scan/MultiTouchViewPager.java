/*
 * Lets a child view such as a zooming photo keep multi-finger gestures: the pager remembers the
 * last disallow-intercept request and, for events with more than one pointer while interception is
 * disallowed, re-allows it only for that one dispatch.
 */
package com.gallerix.lfg.ui.image_scan;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MultiTouchViewPager extends ViewPager {

    /**
     * Mirrors the last value passed to requestDisallowInterceptTouchEvent.
     */
    private boolean mIsDisallowIntercept = false;

    public MultiTouchViewPager(Context context) {
        super(context);
    }

    public MultiTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean b) {
        mIsDisallowIntercept = b;
        super.requestDisallowInterceptTouchEvent(b);
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        // 多指触摸时临时允许拦截，以便子视图缩放时 ViewPager 不吞掉事件
        if ((ev.getPointerCount() > 1) && mIsDisallowIntercept) {
            requestDisallowInterceptTouchEvent(false);
            boolean handled = super.dispatchTouchEvent(ev);
            // Restoring true afterwards keeps the child's request in force for later single-finger
            // events.
            requestDisallowInterceptTouchEvent(true);
            return handled;
        } else
            return super.dispatchTouchEvent(ev);
    }

}
