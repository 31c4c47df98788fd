/*
 * Tests SelectCityActivity, both with the intent HomeActivity starts and with a city list built
 * here. The first test takes the picker intent from Home, reads each list row as one letter
 * section, picks a city and hands the result back to Home with receiveResult, then waits for Home
 * to reload. The second test sends Home a cancelled result, then opens the picker on 13 local
 * cities and drives its letter bar through touch, which turns a letter into a y position on the
 * bar. The letter overlay lives in a separate window, so it is looked up among the window
 * manager's views.
 */
package com.lanrorex.monkeydoor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrorex.monkeydoor.activity.HomeActivity;
import com.lanrorex.monkeydoor.activity.SelectCityActivity;
import com.lanrorex.monkeydoor.model.CityItem;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** SelectCityActivity groups the cities by pinyin initial, jumps by letter and returns the picked city to Home. */
public class SelectCityTest extends AppTest {
    /** Home hands the server's city list to the picker; picking 广州市 returns it and Home reloads with Guangzhou's data. */
    @Test
    public void pickedCityReloadsHome() {
        HomeActivity home = open(HomeActivity.class, null);
        RecyclerView hot = home.findViewById(R.id.recyclerview_hot);
        waitFor(() -> hot.getAdapter().getItemCount() > 0);
        home.findViewById(R.id.ll_select_address).performClick();
        Intent pick = shadowOf(home).getNextStartedActivity();
        assertEquals(SelectCityActivity.class.getName(), pick.getComponent().getClassName());

        SelectCityActivity select = open(SelectCityActivity.class, pick);
        ListView list = select.findViewById(R.id.list_view);
        List<String> sections = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            sections.add(String.join(",", texts(list.getAdapter().getView(i, null, list))));
        }
        // Each adapter row is one section, its initial followed by its cities, joined with commas;
        // Home's list gives one city per initial.
        assertEquals(Arrays.asList("D,东莞市", "G,广州市", "S,深圳市"), sections);
        // Row 1 is the G section, and the click lands on the view showing 广州市 inside it.
        find(list.getAdapter().getView(1, null, list), "广州市").performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        Intent result = shadowOf(select).getResultIntent();
        // The picked city's code comes back under CityCode.
        assertEquals("440100", result.getStringExtra("CityCode"));

        // Delivering the result to Home as though the picker had finished starts the reload.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, result);
        // Guangzhou's data has 2 hot services, against the 4 Shenzhen shows after a cancel below.
        waitFor(() -> hot.getAdapter().getItemCount() == 2);
        assertEquals("广州市", ((TextView) home.findViewById(R.id.common_city)).getText().toString());
        assertEquals(Arrays.asList("油烟机清洗", "新居开荒保洁"), HomeTest.rowTexts(hot, R.id.tv_service_name));
        assertEquals(1, HomeTest.bannerCount(home.findViewById(R.id.slider)));
    }

    /** A cancelled picker leaves Home as it was; the letter bar shows the letter in the overlay, scrolls to its section, ignores empty letters and hides the overlay after a second. */
    @Test
    public void letterBarJumpsToSection() {
        HomeActivity home = open(HomeActivity.class, null);
        RecyclerView hot = home.findViewById(R.id.recyclerview_hot);
        waitFor(() -> hot.getAdapter().getItemCount() > 0);
        home.findViewById(R.id.ll_select_address).performClick();
        // A cancelled result with no data leaves the city and the four hot services as they were.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("深圳市", ((TextView) home.findViewById(R.id.common_city)).getText().toString());
        assertEquals(4, hot.getAdapter().getItemCount());

        List<CityItem> cities = new ArrayList<>();
        for (String name : "上海市 北京市 杭州市 南京市 武汉市 成都市 西安市 天津市 苏州市 郑州市 青岛市 大连市 福州市".split(" ")) {
            CityItem city = new CityItem();
            city.setCityName(name);
            // The code is set to the name because only names matter for grouping here.
            city.setCityCode(name);
            cities.add(city);
        }
        SelectCityActivity select = open(SelectCityActivity.class,
                new Intent().putExtra("CityItemList", (Serializable) cities));
        ListView list = select.findViewById(R.id.list_view);
        // Sorted initials give B, C, D, F, H, N, Q, S…, so S is row 7 and holds 上海市 and 苏州市.
        assertEquals("S,上海市,苏州市", String.join(",", texts(list.getAdapter().getView(7, null, list))));
        // The overlay is not in the activity's layout, so it is found by id among the views added
        // to the window manager.
        View overlay = ((ShadowWindowManagerImpl) Shadow.extract(select.getSystemService(Context.WINDOW_SERVICE)))
                .getViews().stream().filter(v -> v.getId() == R.id.fl_bg).findFirst().get();
        View bar = select.findViewById(R.id.MyLetterListView01);
        touch(bar, "H");
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals("H", ((TextView) overlay.findViewById(R.id.tv_title)).getText().toString());
        // H is section 4 (B, C, D, F come first), so the list scrolls there.
        assertEquals(4, list.getFirstVisiblePosition());
        touch(bar, "A");
        // A has no cities, so the overlay keeps H and the list stays at position 4.
        assertEquals("H", ((TextView) overlay.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(4, list.getFirstVisiblePosition());
        // Idling the looper just past one second lets the hide run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(View.GONE, overlay.getVisibility());
    }

    /** Presses the letter bar on the letter and lets the list lay out. */
    private static void touch(View bar, String letter) {
        // These 30 entries must match the bar's letters from top to bottom.
        List<String> letters = Arrays.asList("定位", "最近", "热门", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
                "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#");
        // The touch lands at the centre of the letter's slot: for H, at index 10 on a 600 px bar,
        // y = 10.5 × 600 / 30 = 210.
        float y = (letters.indexOf(letter) + 0.5f) * bar.getHeight() / letters.size();
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, y, 0));
        // Idling runs the scroll and overlay updates that the touch posts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
