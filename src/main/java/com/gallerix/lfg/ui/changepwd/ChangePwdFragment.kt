/*
 * Lets the user set a new password by confirming it and entering a check code, and runs a
 * countdown on the check-code button that also sends the code request. The commit click checks the
 * three fields, then hands a tagged request to mBaseModel. Replies come back through successData,
 * keyed by that same tag string. The countdown's disposable is kept in codeTimer so onDestroyView
 * can stop it before the view it writes to goes away.
 */
package com.gallerix.lfg.ui.changepwd

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.jakewharton.rxbinding2.view.RxView
import com.gallerix.lfg.R
import com.gallerix.lfg.base.BaseFragment
import com.gallerix.lfg.base.StatusBerStyle
import com.gallerix.lfg.base.click
import com.gallerix.lfg.base.toast
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.model_fragment_change_pwd.view.*
import java.util.WeakHashMap
import java.util.concurrent.TimeUnit

class ChangePwdFragment : BaseFragment() {
    override fun setStatusBarStyle(): StatusBerStyle {
        return StatusBerStyle.STATUS_BAR
    }

    override fun initData(savedInstanceState: Bundle?) {
        mContentView.run {
            // Checks run in order and stop at the first failure: empty new password, then a
            // confirmation mismatch, then an empty check code. Only one toast shows per tap.
            click(tv_commit) {
                val checkNum = ed_check_num.text.toString()
                val pwd = edt_setup.text.toString()
                val password = ed_password.text.toString()
                if (TextUtils.isEmpty(password)) {
                    toast(mContext.getString(R.string.v2_input_new_password))
                    return@click
                }
                if (password != pwd) {
                    toast(mContext.getString(R.string.v2_password_not_match))
                    return@click
                }
                if (TextUtils.isEmpty(checkNum)) {
                    toast(mContext.getString(R.string.enter_check_code))
                    return@click
                }
                // The check code goes under the key "encode" and the confirmed password under
                // "password". The tag string must match its branch in successData.
                val map = WeakHashMap<String, String>()
                map["encode"] = checkNum
                map["password"] = pwd
                mBaseModel.userChangePwd("page_user_change_pwd", map)
            }
        }
        RxView.clicks(mContentView.tv_check)
                .subscribe {
                    // 60-second countdown on the button; the code is requested on the third tick
                    Observable.interval(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                            .take(60)
                            .subscribe(object : Observer<Long> {
                                lateinit var mDisposable: Disposable
                                // Runs after the sixtieth tick and restores the button so a new
                                // code can be requested.
                                override fun onComplete() {
                                    mContentView.tv_check.isEnabled = true
                                    mContentView.tv_check.text = mContext.getString(R.string.get_check_code)
                                }

                                override fun onSubscribe(d: Disposable) {
                                    mDisposable = d
                                    codeTimer = d
                                    // Disabling the button here stops further taps from starting a
                                    // second countdown until onComplete turns it back on.
                                    mContentView.tv_check.isEnabled = false
                                }

                                override fun onNext(t: Long) {
                                    if (t.toInt() == 2) {
                                        mBaseModel.getPwdCheckCode("page_user_pwd_code")
                                    }
                                    // t counts from 0, so the label reads 60 on the first tick and
                                    // 1 on the sixtieth, after which take(60) completes the
                                    // stream.
                                    mContentView.tv_check.text = (60 - t).toString()
                                }

                                override fun onError(e: Throwable) {
                                }
                            })
                }

    }

    /** The running code countdown; it goes with the view. */
    private var codeTimer: Disposable? = null

    override fun onDestroyView() {
        // Disposing here keeps a running countdown from writing to tv_check after the view is torn
        // down.
        codeTimer?.dispose()
        super.onDestroyView()
    }

    override fun initParentData() {
        setTopTitle(mContext.getString(R.string.v2_reset_password))
        menuView.visibility = View.GONE
        setSwipeBackEnable(true)
    }

    override fun setLayout(): Int {
        return R.layout.model_fragment_change_pwd
    }

    /**
     * Dispatches on the tag that was passed to mBaseModel. After a successful change the fragment
     * leaves through pop().
     */
    override fun successData(common: Any, data: Any) {
        when (common) {
            "page_user_pwd_code" -> {
                toast("OK")
            }
            "page_user_change_pwd" -> {
                toast(mContext.getString(R.string.change_success))
                pop()
            }
        }
    }
}
