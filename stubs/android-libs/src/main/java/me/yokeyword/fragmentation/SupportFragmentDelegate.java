// Stand-in for the Fragmentation library (not served by any registry): the fragment stack logic.
// Every fragment added here is tagged and put on the back stack under that tag, so the fragment a
// pop removes can be found, and transactions are executed at once (executePendingTransactions).
package me.yokeyword.fragmentation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public class SupportFragmentDelegate {
    private static final String KEY_REQUEST = "fragmentation_request_code";
    private static final String KEY_FROM = "fragmentation_result_target";

    private final SupportFragment mFragment;
    /** The fragment that called startForResult on this one (also found by tag after a restore). */
    SupportFragment mResultTarget;
    private int mResultCode; // Activity.RESULT_CANCELED unless setFragmentResult was called
    private Bundle mResultData;

    SupportFragmentDelegate(SupportFragment fragment) {
        mFragment = fragment;
    }

    /** Pops the top of this fragment's stack; with only the root left, finishes a top-level host. */
    public void pop() {
        FragmentManager fm = mFragment.getFragmentManager();
        if (fm == null || popStack(fm)) return;
        if (mFragment.getParentFragment() == null && mFragment.getActivity() != null) {
            mFragment.getActivity().finish();
        }
    }

    /** Adds {@code to} over this fragment, in its container and manager, and hides this one. */
    void start(ISupportFragment to) {
        FragmentManager fm = mFragment.getFragmentManager();
        if (to == null || fm == null) return;
        String tag = tagOf((Fragment) to);
        // Added with no transition, unlike the library, which animates start() with its fragment
        // animator.
        fm.beginTransaction().add(mFragment.getId(), (Fragment) to, tag).hide(mFragment)
                .addToBackStack(tag).commitAllowingStateLoss();
        execute(fm);
    }

    void startForResult(ISupportFragment to, int requestCode) {
        if (to == null) return;
        Fragment f = (Fragment) to;
        Bundle args = f.getArguments();
        if (args == null) f.setArguments(args = new Bundle());
        args.putInt(KEY_REQUEST, requestCode);
        args.putString(KEY_FROM, mFragment.getTag());
        to.getSupportDelegate().mResultTarget = mFragment;
        start(to);
    }

    void setFragmentResult(int resultCode, Bundle bundle) {
        mResultCode = resultCode;
        mResultData = bundle;
    }

    /** Called once this fragment has been popped from {@code fm}. */
    private void deliverResult(FragmentManager fm) {
        Bundle args = mFragment.getArguments();
        if (args == null || !args.containsKey(KEY_REQUEST)) return;
        Fragment target = fm.findFragmentByTag(args.getString(KEY_FROM));
        if (!(target instanceof SupportFragment)) target = mResultTarget;
        if (target != null) {
            ((SupportFragment) target).onFragmentResult(args.getInt(KEY_REQUEST), mResultCode, mResultData);
        }
    }

    /** Adds the root fragment of a container (kept on the back stack as its first entry). */
    static void loadRoot(FragmentManager fm, int containerId, ISupportFragment to) {
        if (to == null || fm.findFragmentById(containerId) != null) return; // restored already
        String tag = tagOf((Fragment) to);
        fm.beginTransaction().add(containerId, (Fragment) to, tag).addToBackStack(tag)
                .commitAllowingStateLoss();
        execute(fm);
    }

    /** Pops the top entry if more than the root is on the stack, then delivers its result. */
    static boolean popStack(FragmentManager fm) {
        int count = fm.getBackStackEntryCount();
        if (count <= 1) return false;
        if (fm.isStateSaved()) return true; // cannot change the stack now; the press is dropped
        Fragment top = fm.findFragmentByTag(fm.getBackStackEntryAt(count - 1).getName());
        fm.popBackStackImmediate();
        if (top instanceof SupportFragment) ((SupportFragment) top).getSupportDelegate().deliverResult(fm);
        return true;
    }

    private static String tagOf(Fragment f) {
        return f.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(f));
    }

    private static void execute(FragmentManager fm) {
        try {
            fm.executePendingTransactions();
        } catch (IllegalStateException busy) {
            // This manager is already running transactions: the commit runs right after them.
        }
    }
}
