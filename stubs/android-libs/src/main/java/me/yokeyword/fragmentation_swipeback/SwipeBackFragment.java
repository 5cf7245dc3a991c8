// Stand-in for the fragmentation_swipeback library (not served by any registry): a SupportFragment
// whose view, wrapped by attachToSwipeBack, pops the fragment when dragged from the left edge.
package me.yokeyword.fragmentation_swipeback;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation_swipeback.core.SwipeBackTracker;

public class SwipeBackFragment extends SupportFragment {
    private View mSwipeView;
    private final SwipeBackTracker mSwipe = new SwipeBackTracker(new Runnable() {
        @Override
        public void run() {
            pop();
            if (mSwipeView != null) mSwipeView.setTranslationX(0); // still shown if nothing popped
        }
    });

    /** Returns a container holding {@code view} that turns an edge drag into pop(). */
    public View attachToSwipeBack(final View view) {
        mSwipeView = view;
        @SuppressLint("ClickableViewAccessibility")
        FrameLayout layout = new FrameLayout(view.getContext()) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                return mSwipe.onTouch(view, ev);
            }

            @Override
            public boolean onTouchEvent(MotionEvent ev) {
                return mSwipe.onTouch(view, ev) || mSwipe.isTracking();
            }
        };
        ViewGroup.LayoutParams params = view.getLayoutParams();
        layout.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(params != null ? params
                : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return layout;
    }

    public void setSwipeBackEnable(boolean enable) {
        mSwipe.setEnabled(enable);
    }
}
