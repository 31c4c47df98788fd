/*
 * Item holder that looks up a child view by id once and then serves it from a SparseArray cache.
 */
package com.lanrorex.monkeydoor.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * RecyclerView 通用 ViewHolder：缓存条目内控件
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<>();

    public ViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * 按 id 取控件，第一次查找后缓存
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The cast is unchecked: asking for the wrong type fails with ClassCastException at the
        // caller's assignment, not here.
        return (V) view;
    }
}
