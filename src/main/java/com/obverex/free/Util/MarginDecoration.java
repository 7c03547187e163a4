package com.obverex.free.Util;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts horizontal and vertical margins in px around each grid item. Without includeEdge the
 * first row gets no top margin.
 */
public class MarginDecoration extends RecyclerView.ItemDecoration {
    private final int horizontal, vertical;
    private final boolean includeEdge;

    public MarginDecoration(int horizontal, int vertical, boolean includeEdge) {
        this.horizontal = horizontal;
        this.vertical = vertical;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(horizontal, vertical, horizontal, vertical);
        if (!includeEdge && parent.getLayoutManager() instanceof GridLayoutManager
                && parent.getChildAdapterPosition(view) < ((GridLayoutManager) parent.getLayoutManager()).getSpanCount())
            outRect.top = 0;
    }
}
