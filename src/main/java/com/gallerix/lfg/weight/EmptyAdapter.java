package com.gallerix.lfg.weight;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * An adapter with no rows of its own, used only to host header views.
 */
public class EmptyAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {

    public EmptyAdapter() {
        // Layout id 0 means there is no row layout. convert has nothing to bind because rows are
        // not expected.
        super(0);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
    }
}
