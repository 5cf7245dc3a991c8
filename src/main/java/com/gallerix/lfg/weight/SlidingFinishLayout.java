/*
 * Lets the layout be dragged sideways by touches on another view. setTouchView makes this layout
 * that view's touch listener, and ACTION_DOWN records the raw x. Each move sets translationX to
 * the distance travelled to the right. On release or cancel the layout either animates out by its
 * full width and then calls the listener, or animates back to 0.
 */
package com.gallerix.lfg.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Follows a swipe to the right on the touch view; let go past a third of the width, it slides
 * out and calls the listener, otherwise it slides back.
 */
public class SlidingFinishLayout extends RelativeLayout implements View.OnTouchListener {
    private OnSildingFinishListener mListener;
    private float mDownX;

    public SlidingFinishLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSildingFinishListener(OnSildingFinishListener listener) {
        mListener = listener;
    }

    public void setTouchView(View view) {
        view.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen x is used; it does not shift while the layout itself is being
                // translated.
                mDownX = event.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Leftward drags clamp to 0, so the layout never moves left of its place.
                setTranslationX(Math.max(0, event.getRawX() - mDownX));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The threshold scales with width: a 900 px wide layout must be dragged more than
                // 300 px.
                if (getTranslationX() > getWidth() / 3f) {
                    animate().translationX(getWidth()).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            // The listener is read when the animation ends; with none set, the
                            // layout just stays moved out.
                            if (mListener != null) mListener.onSildingFinish();
                        }
                    });
                } else {
                    animate().translationX(0);
                }
                break;
        }
        // Every event is consumed, so the touch view's own click or scroll handling never receives
        // them.
        return true;
    }

    public interface OnSildingFinishListener {
        void onSildingFinish();
    }
}
