/*
 * Fills in BaseFragment's hooks for a forgot-password screen: a top title, a menu icon, the layout
 * resource and the STATUS_BAR style.
 */
package com.gallerix.lfg.ui.forgot

import android.support.v4.content.ContextCompat
import com.gallerix.lfg.R
import com.gallerix.lfg.base.BaseFragment
import com.gallerix.lfg.base.StatusBerStyle

class ForgotFragment : BaseFragment() {


    override fun initParentData() {
        setTopTitle("忘记密码")
        setMenuIcon(ContextCompat.getDrawable(mContext, R.drawable.icon_black_more))
    }

    override fun setStatusBarStyle(): StatusBerStyle {
        return StatusBerStyle.STATUS_BAR
    }

    override fun setLayout(): Int {
        return R.layout.model_fragment_forgot
    }
}
