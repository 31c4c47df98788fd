/*
 * Spaces grid cells 5dp apart: half the gap on each side of a column boundary, and a full gap
 * below every row except the last. The outer left, right and bottom edges get no margin. Each
 * getItemOffsets call refreshes spanCount and itemCount from the RecyclerView, and the isLast
 * checks read those fields. The checks therefore answer for the state seen in the latest offset
 * pass.
 */
package com.lanrorex.monkeydoor.adapter;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanrorex.monkeydoor.utils.DisplayUtil;
import com.lanrorex.monkeydoor.utils.PageDecorationLastJudge;

/**
 * 网格条目间距：最后一列右侧、最后一行下方不留空
 */
public class AZWXItemDecoration extends RecyclerView.ItemDecoration implements PageDecorationLastJudge {

    private static final int SPACE_DP = 5;

    private int spanCount = 1;
    private int itemCount;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int space = DisplayUtil.dp2px(parent.getContext(), SPACE_DP);
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        // A layout that is not a grid counts as one column, so every item is column 0 and gets
        // bottom spacing only.
        spanCount = manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
        itemCount = state.getItemCount();
        int position = parent.getChildAdapterPosition(view);
        // With 3 spans, position 7 is column 1 in row 2.
        int column = position % spanCount;
        int row = position / spanCount;

        // 相邻两列各让出一半间距
        outRect.left = column == 0 ? 0 : space / 2;
        // With space = 15px, the left side gets 15/2 = 7 and the right side 15 - 7 = 8. Each inner
        // gap therefore adds up to exactly 15, even for an odd pixel count.
        outRect.right = isLastColumn(column) ? 0 : space - space / 2;
        // With 7 items and 3 spans, the last row is (7-1)/3 = 2. Only position 6 loses its bottom
        // gap; positions 3 to 5 in row 1 keep theirs.
        outRect.bottom = isLastRow(row) ? 0 : space;
    }

    @Override
    public boolean isPageLast(int position) {
        // True for the final adapter position, as counted in the latest offset pass.
        return position == itemCount - 1;
    }

    @Override
    public boolean isLastColumn(int column) {
        return column == spanCount - 1;
    }

    @Override
    public boolean isLastRow(int row) {
        return row == (itemCount - 1) / spanCount;
    }
}
