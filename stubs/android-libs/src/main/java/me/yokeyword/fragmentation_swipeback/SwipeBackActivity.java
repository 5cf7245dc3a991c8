// Stand-in for the fragmentation_swipeback library (not served by any registry): a SupportActivity
// that can be closed by dragging from the left edge (setSwipeBackEnable).
package me.yokeyword.fragmentation_swipeback;

import android.view.MotionEvent;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation_swipeback.core.SwipeBackActivityDelegate;

public class SwipeBackActivity extends SupportActivity {
    private final SwipeBackActivityDelegate mSwipe = new SwipeBackActivityDelegate(this);

    public void setSwipeBackEnable(boolean enable) {
        mSwipe.setSwipeBackEnable(enable);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean wasDragging = mSwipe.isDragging();
        if (!mSwipe.onTouchEvent(ev)) return super.dispatchTouchEvent(ev);
        if (!wasDragging) { // the swipe takes over: the views below get a cancel
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
        }
        return true;
    }
}
