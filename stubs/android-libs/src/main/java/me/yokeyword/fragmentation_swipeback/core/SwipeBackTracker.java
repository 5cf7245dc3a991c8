// Stand-in for the fragmentation_swipeback library (not served by any registry): follows a drag
// that starts at the left edge, slides the target view with it, and on release past a third of
// the width (or a fast fling) slides it out and runs the swipe action; otherwise slides it back.
package me.yokeyword.fragmentation_swipeback.core;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

public class SwipeBackTracker {
    private final Runnable mOnSwiped;
    private boolean mEnabled = true;
    private int mState; // 0 idle, 1 down at the edge, 2 dragging
    private float mDownX, mDownY;
    private VelocityTracker mVelocity;

    public SwipeBackTracker(Runnable onSwiped) {
        mOnSwiped = onSwiped;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isDragging() {
        return mState == 2;
    }

    /** True from a Down at the edge until the gesture ends. */
    public boolean isTracking() {
        return mState != 0;
    }

    /** Feeds one touch event; returns true while the drag belongs to the swipe. */
    public boolean onTouch(final View target, MotionEvent ev) {
        if (target == null) return false;
        float density = target.getResources().getDisplayMetrics().density;
        float dx = ev.getRawX() - mDownX, dy = ev.getRawY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getRawX();
                mDownY = ev.getRawY();
                mState = mEnabled && ev.getX() <= 24 * density ? 1 : 0;
                if (mVelocity != null) mVelocity.clear();
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mState == 1) {
                    int slop = ViewConfiguration.get(target.getContext()).getScaledTouchSlop();
                    if (dx > slop && dx > 2 * Math.abs(dy)) mState = 2;
                    else if (Math.abs(dy) > slop || dx < -slop) mState = 0;
                }
                if (mState != 2) return false;
                if (mVelocity == null) mVelocity = VelocityTracker.obtain();
                mVelocity.addMovement(ev);
                target.setTranslationX(Math.max(0, dx));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mState != 2) {
                    mState = 0;
                    return false;
                }
                mState = 0;
                mVelocity.computeCurrentVelocity(1000);
                boolean fling = mVelocity.getXVelocity() > 1000 * density;
                int width = target.getWidth();
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && (dx > width / 3f || fling)) {
                    target.animate().translationX(width).setDuration(200).withEndAction(mOnSwiped).start();
                } else {
                    target.animate().translationX(0).setDuration(200).start();
                }
                return true;
            default:
                return mState == 2;
        }
    }
}
