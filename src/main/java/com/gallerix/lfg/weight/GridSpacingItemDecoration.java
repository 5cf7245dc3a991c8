package com.gallerix.lfg.weight;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Half the spacing (px) on every side of each cell, so neighbouring cells are spacing apart.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int mHalf;

    public GridSpacingItemDecoration(int spacing) {
        // Integer halving drops a pixel on odd spacing: 5 gives 2 per side, so 4 between cells.
        // Outer edges also get the half.
        mHalf = spacing / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(mHalf, mHalf, mHalf, mHalf);
    }
}
