/*
 * A base ListView adapter over a list in which every row uses the same layout. getView gets a
 * holder from LD_ViewHolder, either for a new row or for a recycled one, passes it with the row's
 * item and position to the subclass's convert, and returns the holder's row view. The list is
 * stored by reference, so changes to it show up after notifyDataSetChanged.
 */
package com.lanrorex.monkeydoor.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView 通用适配器：每行使用同一个布局，子类在 convert 中绑定数据
 */
public abstract class LD_CommonAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mDatas;
    protected int mLayoutId;

    public LD_CommonAdapter(Context context, List<T> datas, int layoutId) {
        mContext = context;
        mDatas = datas;
        mLayoutId = layoutId;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not stay with items when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LD_ViewHolder holder = LD_ViewHolder.get(mContext, convertView, parent, mLayoutId);
        // convert runs for every row shown, new or recycled, so it must set every view it uses or
        // a recycled row keeps its old values.
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }

    public abstract void convert(LD_ViewHolder helper, T item, int position);
}
