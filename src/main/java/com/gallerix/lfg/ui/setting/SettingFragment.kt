/*
 * Binds four switches to PreferenceUtils flags: on init each switch is set to its stored value,
 * then a listener writes every later toggle straight back. Because isChecked is set before the
 * listener is attached, loading the screen never writes back the value it just read.
 */
package com.gallerix.lfg.ui.setting

import android.os.Bundle
import android.view.View
import android.widget.Switch
import com.gallerix.lfg.R
import com.gallerix.lfg.base.BaseFragment
import com.gallerix.lfg.base.StatusBerStyle
import com.gallerix.lfg.uitls.PreferenceUtils
import kotlinx.android.synthetic.main.fragment_setting.*

/**
 * The playback settings the audio code reads: play and download over mobile data, continuous play
 * and earpiece mode. Each switch shows the stored value and stores every change.
 */
class SettingFragment : BaseFragment() {

    override fun setLayout(): Int = R.layout.fragment_setting

    override fun setStatusBarStyle(): StatusBerStyle = StatusBerStyle.STATUS_BAR

    override fun initParentData() {
        menuView.visibility = View.GONE
        setTopTitle(mContext.getString(R.string.home_left_setup))
        setSwipeBackEnable(true)
    }

    override fun initData(savedInstanceState: Bundle?) {
        val p = PreferenceUtils.INSTANCE
        bind(sw_mobile_net_play, p.enableMobileNetworkPlay()) { p.saveMobileNetworkPlay(it) }
        bind(sw_mobile_net_download, p.enableMobileNetworkDownload()) { p.saveMobileNetworkDownload(it) }
        bind(sw_continuous_play, p.enableContinuePlay()) { p.saveContinuePlay(it) }
        bind(sw_earpiece_mode, p.enableReceiverMode()) { p.saveReceiverMode(it) }
    }

    private fun bind(switch: Switch, checked: Boolean, save: (Boolean) -> Unit) {
        switch.isChecked = checked
        // Each change is saved at once with no undo or batching, so a toggle is kept even if the
        // user leaves the screen right away.
        switch.setOnCheckedChangeListener { _, isChecked -> save(isChecked) }
    }
}
