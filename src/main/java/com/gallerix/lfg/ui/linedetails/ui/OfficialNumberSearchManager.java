/*
 * Runs record searches for a line and shows the matches in a three-column grid under a "related"
 * label. Each search creates a new RecordSearchHelper with a callback. A non-empty suggestion list
 * goes to showRelatedResult, and a null or empty one goes to showNoResult, which hides the label
 * and grid and installs an empty adapter. A tap on a result reports the position stored in its
 * SearchBean, not the grid row, through a listener field that is read when the tap happens.
 */
package com.gallerix.lfg.ui.linedetails.ui;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gallerix.lfg.R;
import com.gallerix.lfg.ui.search_record.RelatedResultAdapter;
import com.gallerix.lfg.ui.search_record.SearchBean;
import com.gallerix.lfg.weight.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果管理器
 * <p>
 * 1、点击处理
 * 2、精确搜索
 * 3、相关搜索
 */

public class OfficialNumberSearchManager implements View.OnClickListener {
    /**
     * The search panel; all views below are looked up inside it.
     */
    View parent;

    OnSearchResultClickListener mOnSearchResultClickListener;
    EditText et_search;
    TextView tv_related;
    RecyclerView rv_search;
    LineBean mLineBean;
    RecordSearchHelper mSearchHelper;

    /**
     * The decoration is added once here because each search replaces the layout manager and
     * adapter, and adding it per search would stack the spacing.
     */
    public OfficialNumberSearchManager(LineBean lineBean, View parent) {
        this.mLineBean = lineBean;
        this.parent = parent;
        et_search = parent.findViewById(R.id.et_search);
        tv_related = parent.findViewById(R.id.tv_related);
        rv_search = parent.findViewById(R.id.rv_search);

        rv_search.addItemDecoration(new GridSpacingItemDecoration(5));
    }

    public OnSearchResultClickListener getOnSearchResultClickListener() {
        return mOnSearchResultClickListener;
    }

    public void setOnSearchResultClickListener(OnSearchResultClickListener onSearchResultClickListener) {
        this.mOnSearchResultClickListener = onSearchResultClickListener;
    }

    /**
     * An exact hit reaches showAccurateResult only when both the bean and its record are non-null;
     * suggestions follow the same path as suggestSearch. The keyword is final because the callback
     * captures it.
     */
    public void search(final String keyword) {
        new RecordSearchHelper(mLineBean,
                new RecordSearchHelper.OnSearchCallback() {
                    @Override
                    public void onSearchResult(SearchBean searchBean) {
                        if (searchBean == null || searchBean.getRecordBean() == null) {
                            return;
                        }
                        showAccurateResult(searchBean);
                    }

                    @Override
                    public void onSuggestion(List<SearchBean> suggestions) {
//                        显示匹配到的建议
                        if (suggestions == null || suggestions.isEmpty()) {
                            showNoResult(keyword);
                            return;
                        }
                        showRelatedResult(suggestions, keyword);
                    }
                }).search(keyword);
    }

    /**
     * Only the suggestion callback is used; an exact-match result is ignored.
     */
    public void suggestSearch(final String keyword) {
        new RecordSearchHelper(mLineBean,
                new RecordSearchHelper.OnSearchCallback() {
                    @Override
                    public void onSuggestion(List<SearchBean> searchBeans) {
                        if (searchBeans == null || searchBeans.isEmpty()) {
                            showNoResult(keyword);
                            return;
                        }
                        showRelatedResult(searchBeans, keyword);
                    }

                    @Override
                    public void onSearchResult(SearchBean searchBean) {

                    }
                }).suggestSearch(keyword);
    }

    private void showAccurateResult(SearchBean searchBean) {
        searchBean.getRecordBean();
    }

    /**
     * Swaps in an empty adapter, so stale results do not reappear when the grid is shown again.
     */
    private void showNoResult(String keyword) {
        tv_related.setVisibility(View.GONE);
        rv_search.setVisibility(View.GONE);
        RelatedResultAdapter adapter = new RelatedResultAdapter(new ArrayList<SearchBean>(), keyword);
        rv_search.setLayoutManager(new GridLayoutManager(rv_search.getContext(), 3, LinearLayoutManager.VERTICAL, false));
        rv_search.setAdapter(adapter);
    }

    /**
     * Builds a new adapter and layout manager on every call; the keyword is passed to the adapter
     * along with the results.
     */
    private void showRelatedResult(List<SearchBean> searchBeans, String keyword) {
        tv_related.setVisibility(View.VISIBLE);
        rv_search.setVisibility(View.VISIBLE);
        RelatedResultAdapter adapter = new RelatedResultAdapter(searchBeans, keyword);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The row is looked up in the adapter's current data, then its stored position is
                // reported; for example, tapping the second row reports that bean's position
                // rather than 1.
                SearchBean item = (SearchBean) adapter.getData().get(position);
                if (mOnSearchResultClickListener != null) {
                    mOnSearchResultClickListener.onClick(item.getPosition());
                }
            }
        });
        rv_search.setLayoutManager(new GridLayoutManager(rv_search.getContext(), 3, LinearLayoutManager.VERTICAL, false));
        rv_search.setAdapter(adapter);
    }

    /**
     * Reads the position from the view's tag, so any view with the id result needs an Integer tag.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.result:
                if (mOnSearchResultClickListener != null) {
                    mOnSearchResultClickListener.onClick((int) v.getTag());
                }
                break;
        }
    }

    /**
     * Receives the position carried by the tapped SearchBean or the tapped view's tag.
     */
    public interface OnSearchResultClickListener {
        void onClick(int position);
    }

}
