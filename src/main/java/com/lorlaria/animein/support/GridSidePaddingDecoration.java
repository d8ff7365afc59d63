package com.lorlaria.animein.support;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Side padding for a movie list. GRID (mode 0): the outer columns get the side padding on their
 * outer edge, neighbouring cells are gap apart and every cell keeps the same width; rows that span
 * the whole width get none. LIST (mode 1): every row gets the side padding on both sides.
 */
public class GridSidePaddingDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int side;
    private final int gap;
    private final int mode;

    public GridSidePaddingDecoration(int spanCount, int side, int gap, int mode) {
        this.spanCount = spanCount;
        this.side = side;
        this.gap = gap;
        this.mode = mode;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        if (mode == 1) {
            outRect.left = side;
            outRect.right = side;
            return;
        }
        GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        if (lp.getSpanSize() >= spanCount) return;
        // each cell's left + right is the same share of the row's total padding
        int share = (2 * side + (spanCount - 1) * gap) / spanCount;
        outRect.left = side - lp.getSpanIndex() * (share - gap);
        outRect.right = share - outRect.left;
    }
}
