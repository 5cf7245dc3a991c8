/*
 * Row holder for CommonAdapter that caches child views by id, so each id walks the row's view tree
 * once.
 */
package com.gallerix.lfg.base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

public class CommonViewHolder extends RecyclerView.ViewHolder {
    private SparseArray<View> mViewMap;

    public CommonViewHolder(View itemView) {
        super(itemView);
        mViewMap = new SparseArray<>();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View v = mViewMap.get(id);
        // A missing id yields null and is searched again on the next call.
        if (v == null) {
            v = itemView.findViewById(id);
            mViewMap.put(id, v);
        }
        // Unchecked cast: asking for the wrong view type fails at the caller.
        return (T) v;
    }
}
