package com.gallerix.lfg.ui.splash

import com.gallerix.lfg.R
import com.gallerix.lfg.base.BaseFragment
import com.gallerix.lfg.base.StatusBerStyle
import com.gallerix.lfg.ui.home.HomeContainerFragment
import me.yokeyword.fragmentation.SupportActivity

/**
 * The first root fragment of a process: shows the splash briefly, then takes itself off the stack
 * and loads HomeContainerFragment as the new root of fl_parent.
 */
class SplashFragment : BaseFragment() {

    private val toHome = Runnable {
        // _mActivity must be a SupportActivity, or this cast throws.
        val activity = _mActivity as SupportActivity
        // The splash is popped first, so Back from home cannot return to it.
        fragmentManager!!.popBackStackImmediate()
        activity.supportDelegate.loadRootFragment(R.id.fl_parent, HomeContainerFragment())
    }

    override fun setLayout(): Int = R.layout.fragment_splash

    override fun setStatusBarStyle(): StatusBerStyle = StatusBerStyle.NO_STATUS_BAR

    // The switch is only pending while resumed, so it never runs after the state is saved.
    override fun onResume() {
        super.onResume()
        // The wait is 1500 ms from each resume. A pause cancels it, and the next resume starts the
        // full wait again.
        mContentView.postDelayed(toHome, 1500)
    }

    override fun onPause() {
        super.onPause()
        mContentView.removeCallbacks(toHome)
    }
}
