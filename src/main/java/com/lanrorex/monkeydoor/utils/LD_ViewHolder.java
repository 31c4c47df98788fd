/*
 * A row holder for list adapters. It inflates a row layout once, tags the row view with itself and
 * caches child views by id. get either creates a holder for a new row or recovers the one stored
 * in a recycled row's tag, so recycled rows must have been created by this class.
 */
package com.lanrorex.monkeydoor.utils;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * ListView 通用 ViewHolder：缓存行内控件，行视图复用
 */
public class LD_ViewHolder {

    /**
     * Keyed by view id and filled lazily by getView.
     */
    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;

    private LD_ViewHolder(Context context, ViewGroup parent, int layoutId) {
        // Passing the parent with attachToRoot false applies the layout's params; the list
        // attaches the row itself.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    /**
     * convertView 为空时新建行视图，否则取出它保存的 ViewHolder
     */
    public static LD_ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new LD_ViewHolder(context, parent, layoutId);
        }
        // For a recycled row, layoutId is ignored and the holder keeps its original layout, so
        // every row through one adapter must share a layout.
        return (LD_ViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return mConvertView;
    }

    /**
     * 按 id 取控件，第一次查找后缓存
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = mViews.get(viewId);
        // A null entry looks the same as a view not yet cached, so an id that is not in the layout
        // is searched again on every call.
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The cast is unchecked, so a mismatched type fails with ClassCastException where the
        // caller assigns the result.
        return (V) view;
    }
}
