/*
 * Keeps fragments in a list that FragmentPagerAdapter reads by index; a fragment added after the
 * adapter is attached needs notifyDataSetChanged.
 */
package com.gallerix.lfg.ui.home

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

/**
 * Pages the fragments given by addFragment, in the order added.
 */
class FragmentAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    private val mFragments = ArrayList<Fragment>()

    fun addFragment(fragment: Fragment) {
        mFragments.add(fragment)
    }

    override fun getItem(position: Int): Fragment = mFragments[position]

    override fun getCount(): Int = mFragments.size
}
