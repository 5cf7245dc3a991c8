/*
 * Finds a line's records by node number, either as an exact match or as a ranked list of near
 * matches. The constructor wraps each record in a SearchBean together with its list position.
 * search looks for a node number equal to the query and falls back to suggestSearch when none
 * matches. suggestSearch scores records by matching query characters position by position, sorts
 * the shared list in place and reports only records with at least two matching positions through
 * the callback.
 */
package com.gallerix.lfg.ui.linedetails.ui;

import android.text.TextUtils;

import com.gallerix.lfg.ui.search_record.SearchBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RecordSearchHelper {
    List<SearchBean> mSource;
    LineBean mLineBean;
    OnSearchCallback mOnSearchCallback;

    public interface OnSearchCallback {
        void onSearchResult(SearchBean bean);

        void onSuggestion(List<SearchBean> suggestions);
    }

    RecordSearchHelper(LineBean lineBean, OnSearchCallback onSearchCallback) {
        mLineBean = lineBean;

        // With a null line both the source and the callback stay null, so later searches return
        // without calling back.
        if (mLineBean == null) return;
        mOnSearchCallback = onSearchCallback;
        List<RecordBean> records = mLineBean.getRecords();
        if (records == null || records.isEmpty()) return;
        mSource = new ArrayList<>();
        for (int i = 0; i < mLineBean.getRecords().size(); i++) {
            RecordBean bean = records.get(i);
            // i is the record's place in the line's list, passed along because sorting later
            // reorders mSource.
            SearchBean searchBean = new SearchBean(bean, i);
            mSource.add(searchBean);
        }
    }

    public void suggestSearch(String text) {
        if (TextUtils.isEmpty(text) || mSource == null || mSource.isEmpty()) {
            if (mOnSearchCallback != null)
                mOnSearchCallback.onSuggestion(new ArrayList<SearchBean>());
            return;
        }
        // Each search counts afresh, so totals and order flags of an earlier search do not carry
        // over.
        for (SearchBean searchBean : mSource) {
            searchBean.occurCount = 0;
            searchBean.orderCount = 0;
            searchBean.setOrder(true);
        }
        // Matching is position by position, not by substring: query "12" against node number "132"
        // matches only at index 0, giving occurCount 1, so the two-match filter drops it.
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char target = chars[i];
            for (SearchBean searchBean : mSource) {
                RecordBean bean = searchBean.getRecordBean();
                String nodenumber = bean.getNodenumber();
                if (nodenumber == null || nodenumber.length() <= i)
                    continue;

                char c = nodenumber.charAt(i);
                if (c == target) {
                    // While order holds, orderCount keeps the latest matching index; for query
                    // "12" and node number "12" it ends at 1, with occurCount 2.
                    if (searchBean.order) {
                        searchBean.orderCount = i;
                    }
                    searchBean.occurCount++;
                } else {
                    searchBean.setOrder(false);
                }
            }
        }


        // Records with more matching positions rank first, and ties go to the higher orderCount;
        // counts never exceed the query length, so the subtractions can't overflow.
        Collections.sort(mSource, new Comparator<SearchBean>() {
            @Override
            public int compare(SearchBean lhs, SearchBean rhs) {
                return lhs.occurCount != rhs.occurCount
                        ? rhs.occurCount - lhs.occurCount
                        : rhs.orderCount - lhs.orderCount;
            }
        });
        List<SearchBean> searchResult = new ArrayList<>();
        for (int i = 0; i < mSource.size(); i++) {
            SearchBean searchBean = mSource.get(i);
            // A match needs at least two positions, so a one-character query never yields a
            // suggestion.
            if (searchBean.getOccurCount() >= 2) {
                searchResult.add(searchBean);
            }
        }
        if (mOnSearchCallback != null)
            mOnSearchCallback.onSuggestion(searchResult);
    }

    /**
     * The first exact match in the current order of mSource wins, and that order is whatever the
     * last suggestSearch sort left.
     */
    public void search(String text) {
        if (TextUtils.isEmpty(text) || mSource == null || mSource.isEmpty()) {
            if (mOnSearchCallback != null)
                mOnSearchCallback.onSearchResult(null);
            return;
        }

        for (SearchBean bean : mSource) {
            RecordBean recordBean = bean.getRecordBean();
            if (recordBean == null)
                continue;

            String nodenumber = recordBean.getNodenumber();
            if (nodenumber == null)
                continue;
            if (nodenumber.equals(text)) {
                if (mOnSearchCallback != null)
                    mOnSearchCallback.onSearchResult(bean);
                return;
            }
        }
        suggestSearch(text);
    }
}
