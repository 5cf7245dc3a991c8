/*
 * Lets the user switch the app between three Chinese locales and restarts the app to apply the
 * choice. initData reads the resources' configuration and display metrics and pre-checks the radio
 * button for the current language type. The radio group listener then records the user's pick in
 * type. On submit, the chosen locale is written into config and the language and country codes are
 * saved to preferences. The config is then pushed back to resources and MainActivity is relaunched
 * in a cleared task; with no pick, submit only pops the fragment.
 */
package com.gallerix.lfg.ui.multilingual

import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import com.gallerix.lfg.R
import com.gallerix.lfg.base.BaseFragment
import com.gallerix.lfg.base.StatusBerStyle
import com.gallerix.lfg.base.click
import com.gallerix.lfg.ui.MainActivity
import com.gallerix.lfg.uitls.LanguageUtil
import com.gallerix.lfg.uitls.PreferenceUtils
import kotlinx.android.synthetic.main.fragment_multilingual.*
import java.util.Locale

class MultilingualFragment : BaseFragment() {

    /**
     * -1 means the user has not touched the radio group since the screen opened; 0, 1 and 2 map to
     * simplified, Hong Kong and Taiwan Chinese in the submit handler.
     */
    private var type = -1
    private lateinit var config: Configuration
    private lateinit var dm: DisplayMetrics

    override fun setLayout(): Int {
        return R.layout.fragment_multilingual
    }

    override fun setStatusBarStyle(): StatusBerStyle {
        return StatusBerStyle.STATUS_BAR
    }

    override fun initParentData() {
        menuView.visibility = View.GONE
        setTopTitle(_mActivity.resources.getString(R.string.multilingual))
        setSwipeBackEnable(true)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // setLanguage mutates this object, and the same instance is later handed to
        // updateConfiguration together with dm.
        config = mContext.resources.configuration
        dm = mContext.resources.displayMetrics

        // Pre-checking runs before the listener is attached, so it leaves type at -1 and
        // submitting unchanged just pops.
        when(LanguageUtil.getInstant().getLanguageType()){
            LanguageUtil.Language.CHINESE->{
                rbt_cn_simple.isChecked=true
            }
            LanguageUtil.Language.HK_CHINESE->{
                rbt_cn_hongkong.isChecked=true
            }
            LanguageUtil.Language.TW_CHINESE->{
                rbt_cn_tw.isChecked=true
            }
            else->{}
        }


        group.setOnCheckedChangeListener { group, checkedId ->

            when (checkedId) {
                rbt_cn_simple.id -> {
                    type = 0
                }
                rbt_cn_hongkong.id -> {
                    type = 1
                }
                rbt_cn_tw.id ->
                    type = 2
            }
        }

        btn_submit.click {
            if (type == -1) {
                //未做任何修改 返回
                pop()
                return@click
            }

            when (type) {
                0 -> {
                    //简体中文
                    setLanguage(config,Locale.SIMPLIFIED_CHINESE)
                    PreferenceUtils.INSTANCE.saveString("user_language_lfg", "zh")
                    PreferenceUtils.INSTANCE.saveString("user_country_lfg", "CN")
                }
                1 -> {
                    //繁體中文(香港)
                    setLanguage(config,Locale("zh", "HK"))
                    PreferenceUtils.INSTANCE.saveString("user_language_lfg", "zh")
                    PreferenceUtils.INSTANCE.saveString("user_country_lfg", "HK")
                }
                2 -> {
                    //繁體中文(台湾)
                    setLanguage(config,Locale.TAIWAN)
                    PreferenceUtils.INSTANCE.saveString("user_language_lfg", "zh")
                    PreferenceUtils.INSTANCE.saveString("user_country_lfg", "TW")
                }
                else -> {
                }
            }

            // Without pushing config back to resources, the relaunched activity would not pick up
            // the new locale.
            mContext.resources.updateConfiguration(config, dm)
            var intent = Intent(_mActivity, MainActivity::class.java)
            // CLEAR_TASK together with NEW_TASK drops the existing activity stack, so every screen
            // is rebuilt under the new locale rather than only MainActivity.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            _mActivity.startActivity(intent)
        }


    }

    private fun setLanguage(config:Configuration,loc:Locale){
        // Configuration.setLocale exists only from API 17; older devices get the public locale
        // field assigned directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(loc)
        } else {
            config.locale=loc
        }
    }
}
