/*
 * Computes per-item offsets so every grid column gets the same total horizontal space and rows get
 * a vertical gap. The column is taken from the adapter position modulo spanCount, and the two
 * offset formulas divide the spacing so neighbouring right and left offsets add up to one full
 * gap.
 */
package com.garrilix.wifi.luckly.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Even gaps between the cells of a grid (and around it when includeEdge). */
public class GridSpaceDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int horizontalSpacing;
    private final int verticalSpacing;
    private final boolean includeEdge;

    public GridSpaceDecoration(int spanCount, int horizontalSpacing, int verticalSpacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        if (includeEdge) {
            // Example with spanCount 3 and spacing 30: column 0 gets left 30 and right 10, column
            // 1 gets 20 and 20, column 2 gets 10 and 30. Each inner gap is then 10+20 or 20+10 =
            // 30, and both outer edges are 30. Integer division can shift a pixel when the spacing
            // does not divide evenly.
            outRect.left = horizontalSpacing - column * horizontalSpacing / spanCount;
            outRect.right = (column + 1) * horizontalSpacing / spanCount;
            // Only the first row gets a top offset; later rows are spaced by the bottom offset of
            // the row above.
            if (position < spanCount) {
                outRect.top = verticalSpacing;
            }
            outRect.bottom = verticalSpacing;
        } else {
            // Without edges, spanCount 3 and spacing 30 give left 0 / right 20, then 10 / 10, then
            // 20 / 0, so the outer edges are flush and every inner gap is still 30.
            outRect.left = column * horizontalSpacing / spanCount;
            outRect.right = horizontalSpacing - (column + 1) * horizontalSpacing / spanCount;
            // Rows after the first get the gap above them, so the grid starts flush at the top and
            // has no trailing gap at the bottom.
            if (position >= spanCount) {
                outRect.top = verticalSpacing;
            }
        }
    }
}
