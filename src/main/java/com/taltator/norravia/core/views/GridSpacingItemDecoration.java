package com.taltator.norravia.core.views;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps between the cells of a grid list: spacing pixels between columns and between rows,
 * and, with includeEdge, also around the outside of the grid.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int spacing;
    private final boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view with no adapter position gets no offsets.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // The column is taken from the position, which holds only when every item spans one
        // column.
        int column = position % spanCount;
        // Each cell gives up its share of the gaps so that all columns keep the same width.
        if (includeEdge) {
            // For example, spanCount 3 and spacing 30 give left/right 30/10, 20/20 and 10/30. Each
            // cell loses 40, and each inner gap is 30.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            outRect.top = position < spanCount ? spacing : 0;
            outRect.bottom = spacing;
        } else {
            // For spanCount 3 and spacing 30: 0/20, 10/10 and 20/0. Each cell loses 20, and the
            // inner gaps are 30.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            outRect.top = position >= spanCount ? spacing : 0;
        }
    }
}
