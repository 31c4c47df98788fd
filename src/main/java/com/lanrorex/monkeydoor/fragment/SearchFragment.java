/*
 * Shows a search screen whose single ListView lists either the saved search history or the rows
 * returned for a keyword query. History is a JSON list under one key in a private
 * SharedPreferences file: sp2Object reads it in initView, and object2Sp rewrites the whole list
 * after each change. searchItemList is refilled in place and mAdapter is told to redraw, while
 * isHistory decides at bind time whether rows get a delete control. Tapping a row adds it to
 * history if its name is new, then opens DetailsActivity with the item's fields. initView must run
 * before onClick or any row binding, since it sets sp and the view fields.
 */
package com.lanrorex.monkeydoor.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrorex.monkeydoor.R;
import com.lanrorex.monkeydoor.activity.DetailsActivity;
import com.lanrorex.monkeydoor.base.BaseFragment;
import com.lanrorex.monkeydoor.base.Constant;
import com.lanrorex.monkeydoor.model.SearchItem;
import com.lanrorex.monkeydoor.okhttp.NetRequest;
import com.lanrorex.monkeydoor.utils.ClearableEditText;
import com.lanrorex.monkeydoor.utils.LD_CommonAdapter;
import com.lanrorex.monkeydoor.utils.LD_ViewHolder;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索界面
 *
 */
public class SearchFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "SearchFragment";
    private ImageButton ivBack;
    private TextView tvTitle;
    private ClearableEditText etSearch;
    private ListView mListView;
    private TextView tvSearchDesc;
    private TextView tvNoInfo;
    private Button btnSearch;

    /**
     * Built over searchItemList; rows change only by editing that list and then calling
     * notifyDataSetChanged here.
     */
    LD_CommonAdapter<SearchItem> mAdapter;
    List<SearchItem> searchItemList = new ArrayList<>();
    /**
     * Saved history; null when nothing was saved or the saved JSON failed to parse, and created on
     * the first row tap in that case.
     */
    List<SearchItem> searchHistorys;
    /**
     * Opened in initView on the file named SEARCH_HISTORY; the same text is also the key of the
     * JSON string inside it.
     */
    SharedPreferences sp;
    /**
     * True while rows are history entries, set false when results arrive and reset in
     * onCreateView; convert reads it when a row is bound.
     */
    private boolean isHistory = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_layout, container, false);
        // A new view starts in history mode, matching initView, which reloads the saved history
        // into the list.
        isHistory = true;
        initView(view);
        return view;
    }

    public void initView(View view) {
        ivBack = (ImageButton) view.findViewById(R.id.common_back);
        ivBack.setVisibility(View.GONE);

        tvTitle = (TextView) view.findViewById(R.id.common_title);
        tvTitle.setText("查询");
        tvTitle.setVisibility(View.VISIBLE);

        etSearch = (ClearableEditText) view.findViewById(R.id.et_search);
        tvSearchDesc = (TextView) view.findViewById(R.id.tv_search_desc);
        tvNoInfo = (TextView) view.findViewById(R.id.tv_no_info);
        btnSearch = (Button) view.findViewById(R.id.btn_search);
        btnSearch.setOnClickListener(this);

        sp = getActivity().getSharedPreferences("SEARCH_HISTORY", Context.MODE_PRIVATE);

        //获取历史记录
        searchHistorys = sp2Object();
        // Non-empty history replaces the current rows: with three saved items the list becomes
        // exactly those three and the empty hint is hidden.
        if (searchHistorys != null && searchHistorys.size() > 0) {
            tvNoInfo.setVisibility(View.GONE);
            // searchItemList is a field, so it keeps old rows when the view is rebuilt on the same
            // fragment; clearing first stops duplicates.
            if (searchItemList != null && searchItemList.size() > 0) {
                searchItemList.clear();
            }
            searchItemList.addAll(searchHistorys);
        } else {
            // Rows left from an earlier search are dropped, so the list shows the empty history.
            searchItemList.clear();
            tvNoInfo.setVisibility(View.VISIBLE);
            tvNoInfo.setText("暂无历史查询记录");
        }

        //准备搜索记录数据
        mListView = (ListView) view.findViewById(R.id.lv_listview);
        // convert fills one row from item; its listeners capture that item, so a tap or a delete
        // acts on that row's own entry.
        mAdapter = new LD_CommonAdapter<SearchItem>(getActivity(), searchItemList, R.layout.list_search_item) {
            @Override
            public void convert(LD_ViewHolder helper, final SearchItem item, int position) {
                LinearLayout llItem = (LinearLayout) helper.getView(R.id.ll_item);
                llItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // History is deduplicated by item name, not by object: if history holds an
                        // entry named A and a result also named A is tapped, history stays as it
                        // is and keeps the stored entry's fields.
                        if (searchHistorys != null) {
                            boolean isHave = false;
                            for (SearchItem ss : searchHistorys) {
                                if (ss.getItemName().equals(item.getItemName())) {
                                    isHave = true;
                                }
                            }
                            // A new name goes to the end, and the whole list is written back at
                            // once.
                            if (!isHave) {
                                searchHistorys.add(item);
                                object2Sp(searchHistorys);
                            }
                        } else {
                            // No history was loaded, so a new list is started; later taps then
                            // take the deduplicating branch above.
                            searchHistorys = new ArrayList<>();
                            searchHistorys.add(item);
                            object2Sp(searchHistorys);
                        }
                        //跳转详情页面
                        Intent intent = new Intent(getActivity(), DetailsActivity.class);
                        // The extra keys are literal strings, so renaming one means changing the
                        // code that reads these extras as well.
                        intent.putExtra("FristType", item.getClassCode());
                        intent.putExtra("ThreeServiceName", item.getItemName());
                        intent.putExtra("ThreePrice", item.getPrice());
                        intent.putExtra("SecondUnit", item.getUnit());
                        intent.putExtra("ThreeCode", item.getServiceCode());
                        // The cast throws ClassCastException at run time if the list object does
                        // not implement Serializable.
                        intent.putExtra("ThreePriceList", (Serializable) item.getPriceList());
                        startActivity(intent);
                    }
                });
                ImageView ivItemImg = (ImageView) helper.getView(R.id.iv_item_img);
                Picasso.with(getActivity()).load(item.getItemImg()).into(ivItemImg);
                TextView tvItemName = (TextView) helper.getView(R.id.tv_item_name);
                tvItemName.setText(item.getItemName());
                LinearLayout llDelete = (LinearLayout) helper.getView(R.id.ll_delete);
                // The delete control shows only while isHistory is true; result rows hide it.
                if (isHistory) {
                    llDelete.setVisibility(View.VISIBLE);
                    llDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // In history mode the rows were added from searchHistorys with addAll,
                            // which adds the same object references, so remove(item) finds that
                            // entry in both lists; the saved file is rewritten before the row list
                            // changes.
                            searchHistorys.remove(item);
                            object2Sp(searchHistorys);
                            searchItemList.remove(item);
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    llDelete.setVisibility(View.GONE);
                }
            }
        };

        mListView.setAdapter(mAdapter);
    }

    /**
     * 单击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Only btn_search is handled; any other id does nothing.
        switch (v.getId()) {
            //查询
            case R.id.btn_search:
                // Input is trimmed, so a key of only spaces becomes empty, shows the prompt and
                // sends no request.
                String searchKey = etSearch.getText().toString().trim();
                if (searchKey.equals("")) {
                    showToast("请输入搜索内容");
                    break;
                }
                Map<String, Object> params = new HashMap<>();
                params.put("Keyword", searchKey);
                initProgressView("正在查询...");
                // The dialog opened here is dismissed in both the success and the fail callback.
                progress.show();
                NetRequest<SearchItem> request = new NetRequest<>();
                request.queryList(Constant.SEARCH_URL, SearchItem.class, params, new NetRequest.OnQueryListListener<SearchItem>() {
                    @Override
                    public void success(List<SearchItem> t) {
                        // Rows are replaced only when results have entries; null or empty results
                        // hide the list and show the no-info text, leaving searchItemList and
                        // isHistory unchanged.
                        if (t != null && t.size() > 0) {
                            tvSearchDesc.setText(getResources().getString(R.string.search_result));
                            tvNoInfo.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                            if (searchItemList != null && searchItemList.size() > 0) {
                                searchItemList.clear();
                            }
                            searchItemList.addAll(t);
                            // isHistory must turn false before notifyDataSetChanged, so the
                            // rebinding it triggers hides delete on every result row.
                            isHistory = false;
                            mAdapter.notifyDataSetChanged();
                        } else {
                            tvSearchDesc.setText(getResources().getString(R.string.search_result));
                            tvNoInfo.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        }
                        progress.dismiss();
                    }

                    @Override
                    public void fail(String err, int stutas) {
                        progress.dismiss();
                        showToast(err);
                        Log.e(TAG, err);
                    }
                });
                break;
        }
    }

    /**
     * 获取 SharedPreferences值
     *
     * @return
     */
    private List<SearchItem> sp2Object() {
        String searchHistory = sp.getString("SEARCH_HISTORY", "");
        if (searchHistory != "") {
            Gson gson = new Gson();
            try {
                // The anonymous TypeToken subclass keeps the generic type List<SearchItem>, so
                // Gson builds SearchItem elements rather than untyped maps.
                return gson.fromJson(searchHistory, new TypeToken<List<SearchItem>>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 保存sharedPreferences的值
     */
    private void object2Sp(List<SearchItem> sis) {
        Gson gson = new Gson();
        String jsonStr = gson.toJson(sis);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("SEARCH_HISTORY", jsonStr);
        // commit writes before returning, on the calling thread, which here is a click handler.
        editor.commit();
    }
}
