/*
 * Shows a country list with sticky section headers and a side index bar, and returns the tapped
 * country to the fragment that opened it. initData chains SelectCityAdapter inside a
 * header-wrapping adapter and attaches a SuspensionDecoration. It also points the index bar at the
 * same layout manager, then requests the data tagged "page_data_select_city". successData parses
 * the JSON reply into RpAllCityList and appends its countries to mDatas. It then refreshes the
 * index bar, both adapters and the decoration from that one list, so all views stay aligned.
 */
package com.gallerix.lfg.ui.select_city

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mcxtzhang.indexlib.suspension.SuspensionDecoration
import com.gallerix.lfg.R
import com.gallerix.lfg.base.BaseFragment
import com.gallerix.lfg.base.StatusBerStyle
import com.gallerix.lfg.base.toast
import com.gallerix.lfg.ui.select_city.adapter.HeaderRecyclerAndFooterWrapperAdapter
import com.gallerix.lfg.ui.select_city.adapter.SelectCityAdapter
import com.gallerix.lfg.ui.select_city.adapter.ViewHolder
import com.gallerix.lfg.ui.select_city.bean.RpAllCityList
import com.gallerix.lfg.ui.select_city.bean.RpAllCityList.CountryBean
import kotlinx.android.synthetic.main.model_fragment_select_city.view.*

class SelectCityFragment : BaseFragment() {

    // One shared list: the decoration receives it at construction, and successData fills it later,
    // so it starts empty.
    private var mDatas = ArrayList<CountryBean>()
    private lateinit var mHeaderAdapter: HeaderRecyclerAndFooterWrapperAdapter
    private lateinit var mCityAdapter: SelectCityAdapter

    private lateinit var mDecoration: SuspensionDecoration


    override fun setLayout(): Int {
        return R.layout.model_fragment_select_city
    }

    override fun setStatusBarStyle(): StatusBerStyle {
        return StatusBerStyle.STATUS_BAR
    }

    override fun initParentData() {
        setTopTitle(mContext.getString(R.string.v2_city_code))
        menuView.visibility = View.GONE
    }

    override fun initData(savedInstanceState: Bundle?) {
        val mLayoutManager = LinearLayoutManager(mContext)
        mContentView.rv_select_city.layoutManager = mLayoutManager
        mCityAdapter = SelectCityAdapter()
        mCityAdapter.onItemClickListener=object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int,
            ) {
                val bundle = Bundle()
                // The tapped CountryBean goes back under key "data" with request code 110, and the
                // fragment pops itself so the caller receives the result.
                bundle.putSerializable("data", adapter.getData().get(position) as CountryBean)
                setFragmentResult(110, bundle)
                pop()
            }
        }
        mHeaderAdapter = object : HeaderRecyclerAndFooterWrapperAdapter(mCityAdapter) {
            override fun onBindHeaderHolder(
                holder: ViewHolder, headerPos: Int, layoutId: Int,
                any: Any,
            ) {
                // The header item is expected to be a String label and is shown in tvCity.
                holder.setText(R.id.tvCity, any as String?)
            }
        }
        mContentView.rv_select_city.adapter = mHeaderAdapter
        mDecoration = SuspensionDecoration(mContentView.rv_select_city.context, mDatas)
        // The decoration is told how many header rows the wrapper adds, so sticky titles are not
        // drawn against header rows.
        mDecoration.setHeaderViewCount(mHeaderAdapter.headerViewCount)
        mContentView.rv_select_city.addItemDecoration(mDecoration)
        mContentView.indexBar
            .setmPressedShowTextView(mContentView.tvSideBarHint)     //设置HintTextView
            .setNeedRealIndex(true)
            .setmLayoutManager(mLayoutManager)

        // The string tag comes back as common in successData or errorData, which is how replies
        // are routed.
        mBaseModel.getAllCountry("page_data_select_city")
    }

    override fun successData(common: Any, data: Any) {
        // Replies with any other tag are ignored.
        if (common == "page_data_select_city") {
            val bean = JSONObject.parseObject(
                data.toString(),
                RpAllCityList::class.java
            )
            // addAll appends, so a second successful reply with this tag would list every country
            // twice.
            mDatas.addAll(bean.country)
            mContentView.indexBar.setmSourceDatas(mDatas).setHeaderViewCount(mHeaderAdapter.headerViewCount).invalidate()
            mCityAdapter.setNewData(mDatas)
            mHeaderAdapter.notifyDataSetChanged()
            mDecoration.setmDatas(mDatas)
        }
    }

    override fun errorData(common: Any, error: Throwable) {
        // An error with a null message shows no toast.
        error.message?.let { toast(it) }
    }
}
