/*
 * City picker with an alphabet index. The caller passes a list of CityItem, each city gets a
 * pinyin spelling, and the cities are sorted and grouped by the initial of that spelling. keyList
 * holds the distinct initials in order, lists holds the matching city groups, and alphaIndexer
 * maps each initial to its group index. initCity fills all three together, and they must stay
 * aligned. Touching a letter on the side bar jumps lvCity to that group and briefly shows the
 * letter in an overlay window, which is added through WindowManager and removed in onDestroy.
 * Tapping a city returns its name and code through setResult(RESULT_OK).
 */
package com.lanrorex.monkeydoor.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrorex.monkeydoor.R;
import com.lanrorex.monkeydoor.base.BaseActivity;
import com.lanrorex.monkeydoor.model.CityHasPinyin;
import com.lanrorex.monkeydoor.model.CityItem;
import com.lanrorex.monkeydoor.utils.CityLetterListView;
import com.lanrorex.monkeydoor.utils.CityListAdapter;
import com.lanrorex.monkeydoor.utils.PinYinUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * 选择城市页面
 */
public class SelectCityActivity extends BaseActivity {
    private ListView lvCity;
    private ListView lvResult;
    private CityLetterListView lvLetter;
    private EditText etSearch;
    private TextView tvInitial;
    private FrameLayout frameLayout;
    private TextView tvNoResult;
    private Handler handler;
    private OverlayThread overlayThread;
    private WindowManager windowManager;
    private View view;

    private List<CityItem> cityItems = new ArrayList<>();
    private List<String> keyList = new ArrayList<>();
    /**
     * Maps each initial to its group index in keyList; the letter listener uses it to scroll
     * lvCity.
     */
    private HashMap<String, Integer> alphaIndexer = new HashMap<>();
    private CityListAdapter adapter;
    private CityListAdapter resultAdapter;
    private ArrayList<CityHasPinyin> allList;
    private ArrayList<CityHasPinyin> itemList;
    private ArrayList<CityHasPinyin> locationList;
    private ArrayList<CityHasPinyin> cityList;
    /**
     * Maps each initial to the cities that share it; filled in initCity and read once to build
     * lists.
     */
    private HashMap<String, ArrayList<CityHasPinyin>> listMap = new HashMap<>();
    private List<ArrayList<CityHasPinyin>> results = new ArrayList<>();
    private List<ArrayList<CityHasPinyin>> lists = new ArrayList<>();

    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_select_city_layout);
        // The caller must put a List of CityItem under CityItemList, because initCity iterates it
        // without a null check.
        cityItems = (List<CityItem>) getIntent().getSerializableExtra("CityItemList");
    }

    @Override
    protected void initViews() {
        lvCity = (ListView) findViewById(R.id.list_view);
        lvLetter = (CityLetterListView) findViewById(R.id.MyLetterListView01);
        overlayThread = new OverlayThread();
        handler = new Handler();

        // The adapter receives keyList and lists while they are still empty; initCity fills them
        // later.
        adapter = new CityListAdapter(SelectCityActivity.this, keyList, lists);
        adapter.SetOnButtonClickListener(new CityListAdapter.OnButtonClickListener() {
            @Override
            public void onButtonClick(View view, int pos, int position) {
                // pos picks the letter group in lists and position picks the city inside it; for
                // example, pos 1 and position 0 is the first city under the second initial.
                String cityName = lists.get(pos).get(position).getCityName();
                String cityCode = lists.get(pos).get(position).getCityCode();
                Intent intent = new Intent();
                intent.putExtra("CityName", cityName);
                intent.putExtra("CityCode", cityCode);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        lvCity.setAdapter(adapter);

        // The overlay must exist before the letter callback sets its text, and initCity must fill
        // alphaIndexer before any lookup.
        initOverlay();
        initCity();
        setListener();
    }

    @Override
    protected void viewClick(int viewId) {

    }

    private void initCity() {

        allList = new ArrayList<>();
        locationList = new ArrayList<>();

        for (CityItem c : cityItems) {
            CityHasPinyin cityHasPinyin = new CityHasPinyin();
            cityHasPinyin.setCityCode(c.getCityCode());
            cityHasPinyin.setCityName(c.getCityName());
            // Each city's pinyin from PinYinUtils drives both the sort and the grouping.
            String pinyin = PinYinUtils.getPingYin(c.getCityName());
            cityHasPinyin.setCityPinyin(pinyin);
            allList.add(cityHasPinyin);
        }

        // Sorts by the first character only; Collections.sort is stable, so cities that share an
        // initial keep the order they arrived in.
        Collections.sort(allList, comparator);
        // Collects one initial per city, duplicates included; pinyin beijing, baoding and changsha
        // give B, B, C, which the next call reduces to B, C.
        for (CityHasPinyin cityHasPinyin : allList) {
            String currentStr = getAlpha(cityHasPinyin.getCityPinyin());
            keyList.add(currentStr);
        }
        removeDuplicateWithOrder(keyList);
        // 将首字母的Key依次存入ListMap
        for (String letter : keyList) {
            listMap.put(letter, new ArrayList<CityHasPinyin>());
        }

        // Appends each city to its initial's group; every initial already has a list, because the
        // keys came from this same list of cities.
        for (CityHasPinyin cityHasPinyin : allList) {
            String currentStr = getAlpha(cityHasPinyin.getCityPinyin());
            itemList = listMap.get(currentStr);
            itemList.add(cityHasPinyin);
            listMap.put(currentStr, itemList);
        }

        // Builds lists in keyList order and records each initial's index; with keys B and C, the B
        // group is lists[0] and alphaIndexer maps B to 0 and C to 1.
        for (int i = 0; i < keyList.size(); i++) {
            String key = keyList.get(i);
            lists.add(listMap.get(key));
            alphaIndexer.put(keyList.get(i), i);
        }
    }

    /**
     * 字母的点击监听
     */
    private void setListener() {
        lvLetter.setOnTouchingLetterChangedListener(new CityLetterListView
                .OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Letters with no cities are ignored, so the list does not move and no overlay
                // appears.
                if (alphaIndexer.get(s) != null) {
                    int position = alphaIndexer.get(s);
                    lvCity.setSelection(position);
                    tvInitial.setText(s);
                    frameLayout.setVisibility(View.VISIBLE);
                    // Cancelling the pending hide before posting a new one keeps the overlay up
                    // until one second after the last letter change.
                    handler.removeCallbacks(overlayThread);
                    handler.postDelayed(overlayThread, 1000);
                }
            }
        });
    }

    Comparator comparator = new Comparator<CityHasPinyin>() {
        @Override
        public int compare(CityHasPinyin lhs, CityHasPinyin rhs) {
            // Each pinyin must be non-empty; only the first character is compared, so ties are
            // left to the stable sort.
            String a = lhs.getCityPinyin().substring(0, 1);
            String b = rhs.getCityPinyin().substring(0, 1);
            // 按首字母，升序排列
            int flag = a.compareTo(b);
            if (flag == 0) {
                flag = a.compareTo(b);
            }
            return flag;
        }
    };

    /**
     * 删除List中重复的数据
     *
     * @param list 要处理的List
     */
    private void removeDuplicateWithOrder(List list) {
        // HashSet.add returns false for an element already seen, so only first occurrences are
        // kept, in their original order; an empty list stays empty.
        Set set = new HashSet();
        List newList = new ArrayList();
        for (Iterator iter = list.iterator(); iter.hasNext(); ) {
            Object element = iter.next();
            if (set.add(element)) {
                newList.add(element);
            }
        }
        list.clear();
        // Refills the same list object, so the caller's keyList holds the deduplicated keys.
        list.addAll(newList);
    }

    /**
     * 初始化首字母
     */
    private void initOverlay() {
        view = LayoutInflater.from(this).inflate(R.layout.overlay, null);
        tvInitial = (TextView) view.findViewById(R.id.tv_title);
        frameLayout = (FrameLayout) view.findViewById(R.id.fl_bg);

        // The overlay is 300 px wide with wrapped height, and it is neither focusable nor
        // touchable, so touches pass through to the list beneath; the translucent format lets its
        // background show through.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(300, WindowManager
                .LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // The view is added to the window manager rather than to the layout, so onDestroy has to
        // remove it explicitly.
        windowManager.addView(view, lp);
    }

    /**
     * Runnable posted through handler to hide the overlay letter again.
     */
    private class OverlayThread implements Runnable {
        @Override
        public void run() {
            frameLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Maps a pinyin to its group key. A string starting with a letter gives that letter in upper
     * case ("changsha" gives "C"). The exact strings "0", "1" and "2" give 定位, 最近 and 热门. Null,
     * blank or any other start gives "#".
     */
    private String getAlpha(String cityPinyin) {
        String alpha;
        if (cityPinyin == null) {
            alpha = "#";
        } else if (cityPinyin.trim().length() == 0) {
            alpha = "#";
        } else {
            char firstChar = cityPinyin.trim().substring(0, 1).charAt(0);
            Pattern pattern = Pattern.compile("^[A-Za-z]+$");
            if (pattern.matcher("" + firstChar).matches()) {
                alpha = ("" + firstChar).toUpperCase();
            } else if (cityPinyin.equals("0")) {
                alpha = "定位";
            } else if (cityPinyin.equals("1")) {
                alpha = "最近";
            } else if (cityPinyin.equals("2")) {
                alpha = "热门";
            } else {
                alpha = "#";
            }
        }
        return alpha;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the overlay window added in initOverlay so it does not outlive the activity.
        windowManager.removeViewImmediate(view);
    }

}
