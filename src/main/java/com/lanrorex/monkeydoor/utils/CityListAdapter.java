/*
 * Turns two parallel lists, the letter keys and the city lists under them, into one ListView row
 * per key. getView writes the key, then rebuilds the row's buttons from scratch, three per
 * horizontal line. Each button reports its row position and its city's index within that row's
 * list to the listener set by SetOnButtonClickListener, which must be set before any tap. mKeyList
 * and mLists must stay the same length, because getCount counts keys while getItem reads the city
 * lists.
 */
package com.lanrorex.monkeydoor.utils;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrorex.monkeydoor.R;
import com.lanrorex.monkeydoor.model.CityHasPinyin;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市列表：每个首字母一行，行内先显示首字母，再按每行三个排列该字母下的城市按钮
 */
public class CityListAdapter extends BaseAdapter {

    private static final int COLUMNS = 3;

    private Context mContext;
    private List<String> mKeyList;
    private List<ArrayList<CityHasPinyin>> mLists;
    private OnButtonClickListener mListener;

    public CityListAdapter(Context context, List<String> keyList, List<ArrayList<CityHasPinyin>> lists) {
        mContext = context;
        // 两个列表由页面在设置适配器之后填充，这里保留引用
        mKeyList = keyList;
        mLists = lists;
    }

    public void SetOnButtonClickListener(OnButtonClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mKeyList.size();
    }

    @Override
    public ArrayList<CityHasPinyin> getItem(int position) {
        return mLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_city_list, parent, false);
        }
        TextView tvKey = (TextView) convertView.findViewById(R.id.tv_city_list_key);
        tvKey.setText(mKeyList.get(pos));

        LinearLayout llButtons = (LinearLayout) convertView.findViewById(R.id.ll_city_list_buttons);
        // A recycled row still holds the previous key's buttons. Clearing them first stops buttons
        // from piling up as the list scrolls.
        llButtons.removeAllViews();
        // An empty city list leaves the row with only its key, since both the button loop and the
        // padding are skipped.
        List<CityHasPinyin> cities = getItem(pos);
        LinearLayout row = null;
        for (int i = 0; i < cities.size(); i++) {
            // A new horizontal line starts at indices 0, 3, 6 and so on. With 7 cities the lines
            // hold 3, 3 and 1 buttons.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(mContext);
                row.setOrientation(LinearLayout.HORIZONTAL);
                llButtons.addView(row);
            }
            // Anonymous classes can only capture final locals, so the loop index is copied for
            // each button.
            final int position = i;
            Button button = new Button(mContext);
            button.setText(cities.get(i).getCityName());
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // pos is the key row and position is the city's index within getItem(pos), so
                    // the listener finds the city as getItem(pos).get(position).
                    mListener.onButtonClick(v, pos, position);
                }
            });
            // A width of 0 with weight 1 gives each button an equal third of the line.
            row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        // 最后一行不足三个时补空位，保持按钮宽度一致
        if (cities.size() % COLUMNS != 0) {
            // With 7 cities, 7 % 3 = 1, so two empty weight-1 views fill the last line and its
            // single button stays one third wide.
            for (int i = cities.size() % COLUMNS; i < COLUMNS; i++) {
                row.addView(new View(mContext), new LinearLayout.LayoutParams(0, 0, 1));
            }
        }
        return convertView;
    }

    public interface OnButtonClickListener {
        void onButtonClick(View view, int pos, int position);
    }
}
