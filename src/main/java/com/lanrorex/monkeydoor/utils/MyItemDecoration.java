/*
 * RecyclerView item offsets of 5 dp. In a vertical list, every item after the first gets a top
 * gap. In a grid, the column gap is split between the left and right offsets so that each column
 * gives up the same width, and every item past the first row gets a top gap.
 */
package com.lanrorex.monkeydoor.utils;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 条目间距：纵向列表只在条目之间留空；网格另把列间距平分给各列，使每列宽度相同
 */
public class MyItemDecoration extends RecyclerView.ItemDecoration {

    private static final int SPACE_DP = 5;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Converted from dp on every call, so it follows the current context's density.
        int space = DisplayUtil.dp2px(parent.getContext(), SPACE_DP);
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        int spanCount = 1;
        if (manager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) manager).getSpanCount();
            int column = position % spanCount;
            // Example: 3 columns and 15 px space give column 0 left 0 and right 10, column 1 left
            // 5 and right 5, and column 2 left 10 and right 0. Each column loses 10 px and each
            // gap between neighbors totals 15.
            outRect.left = column * space / spanCount;
            outRect.right = space - (column + 1) * space / spanCount;
        }
        // 第一行之外的条目在上方留空
        if (position >= spanCount) {
            // In a linear layout spanCount stays 1, so only the item at position 0 has no top gap.
            outRect.top = space;
        }
    }
}
