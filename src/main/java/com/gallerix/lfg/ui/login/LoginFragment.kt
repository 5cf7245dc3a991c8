/*
 * Login screen that signs a user in with phone number plus SMS code, phone number plus password,
 * or WeChat authorization through UMShareAPI. initData attaches click handlers to the inflated
 * view, and the isFastLogin flag decides which request the login button sends. Every request goes
 * through mBaseModel with the tag "page_user_send_code" or "page_user_login", and replies come
 * back to successData or errorData keyed by that tag. Both the code button and the login button
 * require a city, which SelectCityFragment returns and which is stored in tv_city.tag. A
 * successful login saves the user, sets result 115 and pops the fragment.
 */
package com.gallerix.lfg.ui.login

import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.View
import com.alibaba.fastjson.JSONObject
import com.jakewharton.rxbinding2.view.RxView
import com.gallerix.lfg.R
import com.gallerix.lfg.base.BaseFragment
import com.gallerix.lfg.base.StatusBerStyle
import com.gallerix.lfg.base.click
import com.gallerix.lfg.base.log
import com.gallerix.lfg.base.toast
import com.gallerix.lfg.ui.forgot.ForgotFragment
import com.gallerix.lfg.ui.select_city.SelectCityFragment
import com.gallerix.lfg.ui.select_city.bean.RpAllCityList
import com.gallerix.lfg.uitls.PreferenceUtils
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.model_fragment_login.view.*
import java.util.concurrent.TimeUnit

class LoginFragment : BaseFragment() {

    /**
     * Becomes true only when the fragment is built through newInstance; a bare LoginFragment() has
     * no arguments, so it stays false.
     */
    private var isActivity = false

    companion object {
        fun newInstance(): LoginFragment {
            val data = Bundle()
            data.putBoolean("isActivity", true)
            val loginFragment = LoginFragment()
            loginFragment.arguments = data
            return loginFragment
        }
    }

    /**
     * Assigned in initData before any click handler can run, and used only for the WeChat
     * authorization call.
     */
    private lateinit var mShareApi: UMShareAPI

    override fun setStatusBarStyle(): StatusBerStyle {
        return StatusBerStyle.STATUS_BAR
    }

    override fun setLayout(): Int {
        return R.layout.model_fragment_login
    }

    override fun initParentData() {
        setSwipeBackEnable(true)
        setTopTitle(mContext.getString(R.string.login_title))
        menuView.visibility = View.GONE
    }

    override fun initData(savedInstanceState: Bundle?) {
        if (arguments != null) {
            isActivity = arguments!!.getBoolean("isActivity")
        }
        mShareApi = UMShareAPI.get(this.mContext)
        mContentView.run {
            // Code mode clears the field so a typed password is never sent as a code, and switches
            // the keyboard to digits.
            click(tv_fast_tag) {
                isFastLogin = true
                tv_fast_tag.textSize = 14f
                tv_pwd_tag.textSize = 12f
                tv_fast_line.visibility = View.VISIBLE
                tv_pass_line.visibility = View.GONE
                edt_pwd.setText("")
                edt_pwd.hint = mContext.getString(R.string.enter_check_code)
                edt_pwd.inputType = InputType.TYPE_CLASS_NUMBER
                tv_code.visibility = View.VISIBLE
                tv_tag.visibility = View.VISIBLE
            }
            // tv_tag is made INVISIBLE rather than GONE, so it keeps its space in the layout.
            click(tv_pwd_tag) {
                isFastLogin = false
                tv_pwd_tag.textSize = 14f
                tv_fast_tag.textSize = 12f
                tv_pass_line.visibility = View.VISIBLE
                tv_fast_line.visibility = View.GONE
                edt_pwd.setText("")
                edt_pwd.hint = mContext.getString(R.string.input_pwd)
                tv_code.visibility = View.GONE
                edt_pwd.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                tv_tag.visibility = View.INVISIBLE
                tv_forgot.visibility = View.VISIBLE
            }
            click(tv_forgot) {
                start(ForgotFragment())
            }
            // Counts down 60 seconds on the code button; the code is requested on the second tick
            RxView.clicks(tv_code).subscribe {
                // interval emits 0, 1, … 59, one value per second, starting one second after the
                // click, and take(60) then completes it. Label example: t = 0 shows 60 and t = 59
                // shows 1. t counts from 0, so t == 2 is the third emission, about three seconds
                // after the click, and the code request goes out once per countdown.
                Observable.interval(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).take(60)
                    .subscribe(object : Observer<Long> {

                        lateinit var mDisposable: Disposable

                        // Disabling the button here stops repeat clicks from starting overlapping
                        // countdowns. The disposable is also kept in codeTimer so onDestroyView
                        // can stop it.
                        override fun onSubscribe(d: Disposable) {
                            mDisposable = d
                            codeTimer = d
                            mContentView.tv_code.isEnabled = false
                        }

                        override fun onNext(t: Long) {

                            val city = mContentView.tv_city.text.toString()
                            val phoneNumber = mContentView.edt_account.text.toString()

                            // City and phone are checked on every tick, not only on the first one.
                            // A dispose does not call onComplete, so each failing branch
                            // re-enables the button itself.
                            if (mContentView.tv_city.tag == null) {
                                mDisposable.dispose()
                                mContentView.tv_code.isEnabled = true
                                toast(mContext.getString(R.string.login_select_city))
                                return
                            }
                            if (TextUtils.isEmpty(phoneNumber)) {
                                mDisposable.dispose()
                                mContentView.tv_code.isEnabled = true
                                toast(mContext.getString(R.string.login_enter_number))
                                return
                            }

                            if (t.toInt() == 2) {
                                mBaseModel.userSendCode("page_user_send_code", city, phoneNumber, "2")
                            }

                            mContentView.tv_code.text = (60 - t).toString()
                        }

                        override fun onError(e: Throwable) {
                        }

                        override fun onComplete() {
                            mContentView.tv_code.isEnabled = true
                            mContentView.tv_code.text = mContext.getString(R.string.get_check_code)
                        }

                    })
            }
            click(tv_weixin) {
                mShareApi.doOauthVerify(_mActivity, SHARE_MEDIA.WEIXIN, umAuthListener) //授权

            }
            click(tv_city) {
                startForResult(SelectCityFragment(), 120)
            }
            // Checks run in this order: city tag, phone, then the code or password. The
            // empty-field message depends on the current mode.
            click(tv_login) {

                val city = mContentView.tv_city.text.toString()
                val phoneNumber = mContentView.edt_account.text.toString()
                val pwd = mContentView.edt_pwd.text.toString()

                if (mContentView.tv_city.tag == null) {
                    toast(mContext.getString(R.string.login_select_city))
                    return@click
                }
                if (TextUtils.isEmpty(phoneNumber)) {
                    toast(mContext.getString(R.string.login_enter_number))
                    return@click
                }
                if (TextUtils.isEmpty(pwd)) {
                    if (isFastLogin) {
                        toast(mContext.getString(R.string.enter_check_code))
                    } else {
                        toast(mContext.getString(R.string.input_pwd))
                    }
                    return@click
                }
                if (isFastLogin) {
                    mBaseModel.userFastLogin("page_user_login", city, phoneNumber, pwd)
                } else {
                    mBaseModel.userPwdLogin("page_user_login", city, phoneNumber, pwd)
                }

                // The loading view is shown after the request is sent. successData or errorData
                // hides it.
                showLoadingView()
            }
        }
    }

    /**
     * Replies are routed by the tag string passed to mBaseModel. Login replies from all three
     * login methods share "page_user_login", and their data is parsed as UserBean JSON before it
     * is saved.
     */
    override fun successData(common: Any, data: Any) {
        if (common == "page_user_send_code") {
            toast("OK")
        } else if (common == "page_user_login") {
            hideLoadingView()
            PreferenceUtils.INSTANCE.saveUserInfo(JSONObject.parseObject(data.toString(), UserBean::class.java))
            toast(mContext.getString(R.string.login_ok))
            setFragmentResult(115, null)
            pop()
        }
    }

    /**
     * Runs for any tag, including a failed code request. A null error message shows no toast.
     */
    override fun errorData(common: Any, error: Throwable) {
        hideLoadingView()
        error.message?.let { toast(it) }
    }

    /**
     * Starts true, so the login button uses code login until tv_pwd_tag is tapped.
     */
    private var isFastLogin = true

    /** The running code countdown; it goes with the view. */
    private var codeTimer: Disposable? = null

    /**
     * Disposing before super stops pending ticks from touching mContentView after the view is torn
     * down.
     */
    override fun onDestroyView() {
        codeTimer?.dispose()
        super.onDestroyView()
    }

    /**
     * Only handles the city picker started with request 120 and answered with result 110. The code
     * goes into both the text and the tag, and the tag is what both validations check.
     */
    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        if (requestCode == 120 && resultCode == 110 && data != null) {
            val bean = data.getSerializable("data") as RpAllCityList.CountryBean
            mContentView.run {
                tv_city.text = bean.code
                tv_city.tag = bean.code
            }
        }
    }

    /**
     * Turns the WeChat profile into the map that userOtherLogin expects.
     */
    private val umAuthListener = object : UMAuthListener {
        override fun onStart(platform: SHARE_MEDIA) {
            toast(mContext.getString(R.string.login_jump_loading))
        }

        override fun onComplete(platform: SHARE_MEDIA, action: Int, data: Map<String, String>) {
            val map = HashMap<String, Any>()
            log(data)
            // "uid" is preferred over "openid". If neither key is present, the map has no openid
            // entry at all.
            if (data["uid"] != null) {
                map["openid"] = data["uid"]!!
            } else if (data["openid"] != null) {
                map["openid"] = data["openid"]!!
            }
            map["opentype"] = "wechat"
            // Missing profile fields are sent as empty strings rather than left out.
            map["realname"] = data["name"] ?: ""
            map["headimg"] = data["iconurl"] ?: ""
            map["gender"] = data["gender"] ?: ""
            mBaseModel.userOtherLogin("page_user_login", map)
        }

        override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable) {
            toast(mContext.getString(R.string.authorization_error))
        }

        override fun onCancel(platform: SHARE_MEDIA, action: Int) {
            toast(mContext.getString(R.string.authorization_cancle))
        }
    }
}
