// Stand-in for the Fragmentation library (not served by any registry): root loading and Back
// dispatch for SupportActivity.
package me.yokeyword.fragmentation;

import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import java.util.List;

public class SupportActivityDelegate {
    private final FragmentActivity mActivity;

    public SupportActivityDelegate(FragmentActivity activity) {
        mActivity = activity;
    }

    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        SupportFragmentDelegate.loadRoot(mActivity.getSupportFragmentManager(), containerId, toFragment);
    }

    /** Back goes to the top visible fragment (children first), then pops, then finishes. */
    public void onBackPressed() {
        if (!dispatchBack(mActivity.getSupportFragmentManager())) {
            ActivityCompat.finishAfterTransition(mActivity);
        }
    }

    private static boolean dispatchBack(FragmentManager fm) {
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f instanceof SupportFragment && f.isAdded() && !f.isHidden() && f.getUserVisibleHint()) {
                if (dispatchBack(f.getChildFragmentManager()) || ((SupportFragment) f).onBackPressedSupport()) {
                    return true;
                }
                break;
            }
        }
        return SupportFragmentDelegate.popStack(fm);
    }
}
