/*
 * Spreads columnSpacing over the columns of each row so every gap between neighbours is the same
 * and each item gives up the same width. It puts rowSpacing above every row after the first,
 * topEdge above the first row and bottomEdge below the last.
 */
package com.nearme.gamecenter.sdk.operation.home.secondkill.fragment.detail;

import android.graphics.Rect;
import android.view.View;

import o_androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing in a grid of spanCount columns: rowSpacing between rows, columnSpacing shared out
 * between columns, and extra room above the first row and below the last.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int rowSpacing;
    private final int columnSpacing;
    private final int topEdge;
    private final int bottomEdge;

    /**
     * Without edges, the first row gets no top offset and the last row no bottom offset.
     */
    public GridItemDecoration(int spanCount, int rowSpacing, int columnSpacing) {
        this(spanCount, rowSpacing, columnSpacing, 0, 0);
    }

    public GridItemDecoration(int spanCount, int rowSpacing, int columnSpacing, int topEdge, int bottomEdge) {
        this.spanCount = spanCount;
        this.rowSpacing = rowSpacing;
        this.columnSpacing = columnSpacing;
        this.topEdge = topEdge;
        this.bottomEdge = bottomEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        // Rounds up, so 7 items in 3 columns make 3 rows, and position 6 (6 / 3 = 2) lands in the
        // last row. spanCount must be above zero, since it divides here.
        int rows = (state.getItemCount() + spanCount - 1) / spanCount;
        // With spanCount 3 and columnSpacing 30, columns 0, 1 and 2 get left 0, 10, 20 and right
        // 20, 10, 0. Each gap then adds up to 30, and each item gives up 20.
        outRect.left = column * columnSpacing / spanCount;
        outRect.right = columnSpacing - (column + 1) * columnSpacing / spanCount;
        outRect.top = position < spanCount ? topEdge : rowSpacing;
        outRect.bottom = position / spanCount == rows - 1 ? bottomEdge : 0;
    }
}
