// Stand-in for the fragmentation_swipeback library (not served by any registry): swipe-back state
// of an activity. A drag from the left edge slides the content out and finishes the activity.
package me.yokeyword.fragmentation_swipeback.core;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;

public class SwipeBackActivityDelegate {
    private final Activity mActivity;
    private final SwipeBackTracker mSwipe;

    public SwipeBackActivityDelegate(final Activity activity) {
        mActivity = activity;
        mSwipe = new SwipeBackTracker(new Runnable() {
            @Override
            public void run() {
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        });
    }

    /** Nothing to set up: the window is left as the theme makes it. */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void setSwipeBackEnable(boolean enable) {
        mSwipe.setEnabled(enable);
    }

    /** Returns true when the event belongs to a swipe (the activity then cancels its children). */
    public boolean onTouchEvent(MotionEvent ev) {
        return mSwipe.onTouch(mActivity.findViewById(android.R.id.content), ev);
    }

    public boolean isDragging() {
        return mSwipe.isDragging();
    }
}
