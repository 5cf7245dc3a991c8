/*
 * Lets the user bind a phone number, or replace the bound one, by picking a country, requesting an
 * SMS code and submitting that code. The isbind argument, read in setLayout, picks one of two
 * layouts, and initData wires that layout's views to the shared helpers initCheckCode and
 * initCommit. A chosen country comes back through onFragmentResult, which stores its code as both
 * the city view's text and its tag; the tag is what the commit and countdown checks test. Both
 * requests go through mBaseModel with a string key that successData and errorData use to route the
 * response, and the countdown disposable is kept so onDestroyView can stop it.
 */
package com.gallerix.lfg.ui.bind_phone

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.jakewharton.rxbinding2.view.RxView
import com.gallerix.lfg.R
import com.gallerix.lfg.base.BaseFragment
import com.gallerix.lfg.base.StatusBerStyle
import com.gallerix.lfg.base.click
import com.gallerix.lfg.base.toast
import com.gallerix.lfg.ui.select_city.SelectCityFragment
import com.gallerix.lfg.ui.select_city.bean.RpAllCityList
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.model_fragment_bind_phone.view.*
import kotlinx.android.synthetic.main.model_fragment_unbind_phone.view.*
import java.util.WeakHashMap
import java.util.concurrent.TimeUnit

/**
 *   绑定手机核修改手机
 *
 */
class BindPhoneFragment : BaseFragment() {
    /**
     * True when opened with isbind set; the view then shows the current phone, and the title reads
     * change phone rather than bind phone.
     */
    private var bind = false
    /**
     * Current number passed in; only the bind layout shows it.
     */
    private var phone:String=""

    /**
     * Runs before the other init methods here, so bind and phone are set from the arguments before
     * anything reads them; the arguments must be present, as newInstance provides, or the !!
     * throws.
     */
    override fun setLayout()= run {
        bind=arguments!!.getBoolean("isbind")
        phone=arguments!!.getString("phone","")
        if(bind) R.layout.model_fragment_bind_phone else R.layout.model_fragment_unbind_phone
    }

    override fun initParentData() {
        menuView.visibility = View.GONE
        if(!bind) {
            setTopTitle(mContext.getString(R.string.v2_bind_phone))
        } else {
            setTopTitle(mContext.getString(R.string.v2_change_phone))
        }
        setSwipeBackEnable(true)
    }

    override fun setStatusBarStyle() = StatusBerStyle.STATUS_BAR

    override fun initData(savedInstanceState: Bundle?) {
        // Both branches do the same wiring; only the view ids differ between the two layouts.
        if(bind) {
            mContentView.run {
                tv_phone_bind.text=phone
                initCheckCode(tv_check_bind, tv_city_bind, ed_phone_num_bind)
                tv_city_bind.setOnClickListener {
                    // 120 is the request code that onFragmentResult matches.
                    startForResult(SelectCityFragment(), 120)
                }
                tv_commit_bind.click {
                    initCommit(ed_phone_num_bind,ed_check_num_bind,tv_city_bind)
                }
            }
        }else{
            mContentView.run {
                initCheckCode(tv_check, tv_city, ed_phone_num)
                tv_city.setOnClickListener {
                    startForResult(SelectCityFragment(), 120)
                }
                tv_commit.click {
                    initCommit(ed_phone_num,ed_check_num,tv_city)
                }
            }
        }
    }


    /**
     * Checks the three inputs in order (country, phone, code), stops at the first empty one with a
     * toast, and otherwise sends the bind request keyed page_user_phone_bind, which successData
     * answers by popping the fragment.
     */
    fun initCommit( ed_phone:EditText,ed_check:EditText, tv_city:TextView){
        val phone=ed_phone.text.toString()
        // the tag stays unset until a country has been picked
        val countryCode= tv_city.tag?.toString() ?: ""
        val code= ed_check.text.toString()
        if(TextUtils.isEmpty(countryCode)){
            toast("请选择国家")
            return
        }
        if(TextUtils.isEmpty(phone)){
            toast("请输入手机号码")
            return
        }
        if(TextUtils.isEmpty(code)){
            toast("请输入验证码")
            return
        }
        val map = WeakHashMap<String, String>()
        map["countrycode"]=countryCode
        map["cellphone"]=phone
        map["encode"]=code
        mBaseModel.userPhoneBind("page_user_phone_bind", map)
    }

    /**
     * 获取验证码
     */
    fun initCheckCode(tv_code: TextView, tv_city:TextView, edt_account: EditText) {
        // Each click starts a 60-tick countdown on the main thread; onSubscribe disables the
        // button, so it stays off until onComplete or a failed check re-enables it.
        RxView.clicks(tv_code).subscribe {
            Observable.interval(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                    .take(60)
                    .subscribe(object : Observer<Long> {
                        lateinit var mDisposable: Disposable
                        override fun onComplete() {
                            tv_code.isEnabled = true
                            tv_code.text = "获取验证码"
                        }

                        override fun onSubscribe(d: Disposable) {
                            mDisposable = d
                            codeTimer = d
                            tv_code.isEnabled = false

                        }

                        override fun onNext(t: Long) {
                            val city = tv_city.text.toString()
                            val phone = edt_account.text.toString()
                            // Inputs are rechecked on every tick, so clearing the phone
                            // mid-countdown stops it; disposing skips onComplete, so the button is
                            // re-enabled here and its label is not reset.
                            if (tv_city.tag==null) {
                                mDisposable.dispose()
                                tv_code.isEnabled = true
                                toast("请选择国家")
                                return
                            }
                            if (TextUtils.isEmpty(phone)) {
                                mDisposable.dispose()
                                tv_code.isEnabled = true
                                toast("请输入手机号码")
                                return
                            }
                            // The code request is sent once, on the tick where t is 2, about three
                            // seconds after the click, and only if the checks passed on every
                            // earlier tick; the country comes from the city view's text, which
                            // onFragmentResult sets to the same value as its tag.
                            if (t.toInt() == 2) {
                                val map = WeakHashMap<String, String>()
                                map["countrycode"] = city
                                map["cellphone"] = phone
                                map["usage"] = "0"
                                mBaseModel.userGetBindPhoneCode("page_user_get_bind_phone_code", map)
                            }
                            // Ticks run from t = 0 to 59, so the label counts 60 down to 1 before
                            // onComplete restores the prompt.
                            tv_code.text = (60 - t).toString()
                        }

                        override fun onError(e: Throwable) {
                        }

                    })
        }
    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        // Only a result with request code 120, result code 110 and a non-null bundle is used; the
        // bundle's data entry is cast to CountryBean.
        if (requestCode == 120 && resultCode == 110) {
            if (data != null) {
                var bean: RpAllCityList.CountryBean = data.getSerializable("data") as RpAllCityList.CountryBean
                if(bind) {
                    mContentView.run {
                        tv_city_bind.text = bean.code
                        // The tag marks that a country was chosen; initCommit and the countdown
                        // test it.
                        tv_city_bind.tag = bean.code
                    }
                }else {
                    mContentView.run {
                        tv_city.text = bean.code
                        tv_city.tag = bean.code
                    }
                }
            }
        }
    }
    /**
     * common is the key string passed with each mBaseModel request, so it tells which call
     * succeeded.
     */
    override fun successData(common: Any, data: Any) {
        if (common == "page_user_get_bind_phone_code") {
            toast("发送成功")
        }else  if (common == "page_user_phone_bind") {
            toast("绑定成功")
            pop()
        }

    }


    override fun errorData(common: Any, error: Throwable) {
        // Errors with no message show nothing.
        error.message?.let { toast(it) }
    }

    /** The running code countdown; it goes with the view. */
    private var codeTimer: Disposable? = null

    override fun onDestroyView() {
        // Disposing here stops a running countdown from updating views after they are gone; only
        // the most recently started countdown is held.
        codeTimer?.dispose()
        super.onDestroyView()
    }

    companion object {
        /**
         * Builds the fragment with the two arguments that setLayout reads.
         */
        fun newInstance(isbind: Boolean,phone:String) = run {
            val bundle = Bundle()
            bundle.putBoolean("isbind", isbind)
            bundle.putString("phone",phone)
            val fragment = BindPhoneFragment()
            fragment.arguments = bundle
            fragment
        }
    }
}
