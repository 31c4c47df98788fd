/*
 * Backs a two-level expandable list from a list of CityItem: each city is a group, and its
 * getAreas() list gives that group's children. Rows are inflated once and then reused through
 * convertView. Every call reads the shared list directly, so changes to it appear after
 * notifyDataSetChanged. Ids are plain positions and hasStableIds returns false, so nothing depends
 * on ids surviving data changes.
 */
package com.lanrorex.monkeydoor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.lanrorex.monkeydoor.R;
import com.lanrorex.monkeydoor.model.AreaItem;
import com.lanrorex.monkeydoor.model.CityItem;

import java.util.List;

/**
 * 城市-区域二级列表：组为城市，子项为城市下的区域
 */
public class MyBaseExpandableListAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private List<CityItem> mCityItems;

    public MyBaseExpandableListAdapter(Context context, List<CityItem> cityItems) {
        mContext = context;
        // 保留同一个列表，页面刷新数据后调用 notifyDataSetChanged
        mCityItems = cityItems;
    }

    @Override
    public int getGroupCount() {
        return mCityItems.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A city's getAreas() must not be null here. An empty list gives a group that expands to
        // nothing.
        return mCityItems.get(groupPosition).getAreas().size();
    }

    @Override
    public CityItem getGroup(int groupPosition) {
        return mCityItems.get(groupPosition);
    }

    @Override
    public AreaItem getChild(int groupPosition, int childPosition) {
        return mCityItems.get(groupPosition).getAreas().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The position is used as the id, so it changes meaning whenever the list is reordered.
        // This matches hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are unique only within one group, because every group has a child 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Recycled rows keep their old text, so each visible field is set again below on every
        // call.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_expand_group, parent, false);
        }
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_expand_group_name);
        tvName.setText(getGroup(groupPosition).getCityName());
        // 列表的组指示器已关闭，由这里显示展开状态
        TextView tvArrow = (TextView) convertView.findViewById(R.id.tv_expand_group_arrow);
        // The arrow text follows the isExpanded flag passed in on each redraw.
        tvArrow.setText(isExpanded ? "▼" : "▶");
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The root of item_expand_child is cast to TextView on the next line, so that layout's
            // root must be a TextView.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_expand_child, parent, false);
        }
        ((TextView) convertView).setText(getChild(groupPosition, childPosition).getAreaName());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // 子项可点击，页面才能收到 onChildClick
        return true;
    }
}
