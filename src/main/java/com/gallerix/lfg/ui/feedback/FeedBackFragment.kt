/*
 * Runs the feedback screen. It collects the required content text, an optional contact and a
 * category picked in a radio group, and sends them through the base model's submitFeedBack. The
 * reply comes back through successData or errorData. Success shows a toast and pops the fragment.
 * Failure only shows a toast and keeps the screen open, so the entry can be sent again.
 */
package com.gallerix.lfg.ui.feedback

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.gallerix.lfg.R
import com.gallerix.lfg.base.BaseFragment
import com.gallerix.lfg.base.StatusBerStyle
import com.gallerix.lfg.base.click
import com.gallerix.lfg.base.toast
import java.util.WeakHashMap

class FeedBackFragment : BaseFragment() {

    /**
     * The category code is sent as "type". It is "1" for a suggestion, "2" for a program error and
     * "3" for a content error, and it stays "1" until another button is checked.
     */
    private var type = "1"

    override fun successData(common: Any, data: Any) {
        toast(mContext.getString(R.string.commit_success))
        pop()
    }

    override fun errorData(common: Any, error: Throwable) {
        toast(mContext.getString(R.string.qus_commit_error))
    }

    override fun setLayout() = R.layout.fragment_feedback

    override fun initData(savedInstanceState: Bundle?) {
        // 输入内容
        RxTextView.textChanges(view!!.findViewById<EditText>(R.id.et_content))
                .subscribe({
                    val length = it.length
                    // Shows the typed length against 200, for example "57/200". The empty error
                    // handler keeps a stream error from crashing the fragment.
                    view!!.findViewById<TextView>(R.id.tv_count).text = "$length/200"
                }, { })

        // 提交
        view!!.findViewById<Button>(R.id.btn_submit).click {
            val content = view!!.findViewById<EditText>(R.id.et_content).text.toString()
            val contact = view!!.findViewById<EditText>(R.id.et_contact).text.toString()

            // Only empty content is rejected, so text made only of spaces still passes, and the
            // contact may be left blank.
            if (TextUtils.isEmpty(content)) {
                toast(mContext.getString(R.string.lfg_enter_feedback))
                return@click
            }

            val map = WeakHashMap<String, String>()
            map["type"] = type
            map["content"] = content
            map["account"] = contact
            // Several taps in a row send several requests, because nothing here disables the
            // button while one is pending.
            mBaseModel.submitFeedBack("page_data_feedback", map)
        }

        // 类型
        view!!.findViewById<RadioGroup>(R.id.group).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rbt_suggest -> {
                    type = "1"
                }
                R.id.rbt_program_error -> {
                    type = "2"
                }
                R.id.rbt_content_error -> {
                    type = "3"
                }
            }
        }
    }

    override fun initParentData() {
        menuView.visibility = View.GONE
        setSwipeBackEnable(true)
        setTopTitle(mContext.getString(R.string.feedback))
    }

    override fun setStatusBarStyle(): StatusBerStyle = StatusBerStyle.STATUS_BAR
}
