/*
 * Opens a detail screen for a line ID. startDetailActivity puts the ID into the intent under
 * "lineid". initOnCreate reads it back from there and loads a DetailFragment into fl_parent.
 */
package com.gallerix.lfg.ui.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.gallerix.lfg.R
import com.gallerix.lfg.base.BaseActivity

class DetailActivity : BaseActivity() {
    companion object {
        fun startDetailActivity(mContext: Context, lineID: String) {
            val bundle = Bundle()
            bundle.putString("lineID", lineID)
            val intent = Intent(mContext, DetailActivity::class.java)
            intent.putExtra("lineid", lineID)
            mContext.startActivity(intent)
        }
    }

    override fun initOnCreate() {
        // The !! throws if the "lineid" extra is missing, so this activity must be started with
        // that extra, as startDetailActivity does.
        supportDelegate.loadRootFragment(R.id.fl_parent, DetailFragment.newInstance(intent.getStringExtra("lineid")!!))
    }

    override fun initContentView(savedInstanceState: Bundle?) {
        setSwipeBackEnable(true)
        setContentView(R.layout.activity_main)
    }
}
