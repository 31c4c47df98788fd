/*
 * Drives HomeActivity under Robolectric through its launcher entry, its tab host and its home
 * screen, and checks what the home screen shows for a given location fix. The fix is steered
 * through the "amap.location.file" system property, which the empty-state and failure tests point
 * at a file they write or at a path that does not exist. clearLocation removes the property after
 * each test, so every test opens with the default fix unless it sets its own. The static helpers
 * read the rendered widgets: row forces a layout pass so view holders exist, rowTexts reads one
 * text view per row through row, and bannerCount searches a view tree for the slider's pager.
 */
package com.lanrorex.monkeydoor;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.slider.library.Tricks.InfinitePagerAdapter;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.lanrorex.monkeydoor.activity.DetailsActivity;
import com.lanrorex.monkeydoor.activity.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The launcher opens HomeActivity's four tabs; Home shows the located city's data or the empty state. */
public class HomeTest extends AppTest {
    @After
    public void clearLocation() {
        // Runs after every test, because system properties are JVM-wide; without it a path set by
        // one test would change the fix seen by the tests that follow.
        System.clearProperty("amap.location.file");
    }

    /** The launcher intent opens HomeActivity with the home, search, orders and mine tabs. */
    @Test
    public void launcherOpensFourTabs() {
        // The intent comes from the package manager's launcher lookup, so the next assert checks
        // the launcher entry rather than a class chosen here.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
        HomeActivity activity = open(HomeActivity.class, launch);
        FragmentTabHost host = activity.findViewById(R.id.tabhost);
        // The first tab is already current when the activity opens, before any setCurrentTab call.
        assertEquals("首页", host.getCurrentTabTag());
        List<String> shown = new ArrayList<>();
        // Visits indexes 0 to 3 in order; each entry pairs the tab tag with the class of the
        // fragment the manager holds under that same tag.
        for (int i = 0; i < 4; i++) {
            host.setCurrentTab(i);
            // Idling the main looper lets the fragment transaction from the tab switch run, so
            // findFragmentByTag finds the new fragment instead of returning null.
            shadowOf(Looper.getMainLooper()).idle();
            shown.add(host.getCurrentTabTag() + ":"
                    + activity.getSupportFragmentManager().findFragmentByTag(host.getCurrentTabTag()).getClass().getSimpleName());
        }
        assertEquals(Arrays.asList("首页:HomeFragment", "查询:SearchFragment", "订单:OrderFragment", "我的:MineFragment"), shown);
    }

    /** The located 深圳市 is matched in the city list: its categories plus 全部, its hot services and its banner show. */
    @Test
    public void locatedCityShowsItsServices() {
        HomeActivity activity = open(HomeActivity.class, null);
        RecyclerView grid = activity.findViewById(R.id.recyclerview);
        // The grid is filled after an asynchronous load, so the test waits for rows before reading
        // the city label and the grid.
        waitFor(() -> grid.getAdapter().getItemCount() > 0);
        assertEquals("深圳市", ((TextView) activity.findViewById(R.id.common_city)).getText().toString());
        // Eight rows: the city's seven categories, with "全部" appended last.
        assertEquals(Arrays.asList("安装", "安装维修", "服务分销", "便捷清洗", "保健护理", "定时快递", "服务管家", "全部"),
                rowTexts(grid, R.id.tv_title));
        assertEquals(Arrays.asList("空调清洗", "空调维修", "王阿姨 老人护理", "吸顶灯安装"),
                rowTexts(activity.findViewById(R.id.recyclerview_hot), R.id.tv_service_name));
        // Items 1 and 2 of the first hot row's texts: the price with its separator and the unit,
        // shown in two separate views.
        assertEquals(Arrays.asList("￥90.00 / ", "台"), texts(row(activity.findViewById(R.id.recyclerview_hot), 0)).subList(1, 3));
        // The slider's pager is found by bannerCount, which reports two real slides.
        assertEquals(2, bannerCount(activity.findViewById(R.id.slider)));
        // Tapping the first hot row must start DetailsActivity with that service's code, its
        // first-level category and a price list of two entries.
        row(activity.findViewById(R.id.recyclerview_hot), 0).findViewById(R.id.ll_hot_item).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("S030101", details.getStringExtra("ThreeCode"));
        assertEquals("CATE0003", details.getStringExtra("FristType"));
        assertEquals(2, ((List<?>) details.getSerializableExtra("ThreePriceList")).size());
        // With data present the empty-state view stays hidden and the progress dialog has been
        // dismissed.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_null).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A city the backend lists without categories, a city not in the list and a fix without a city all show the empty state. */
    @Test
    public void cityWithoutServiceShowsEmptyState() throws Exception {
        // Three cases with the same coordinates: a city listed without categories, a city absent
        // from the list, and an empty city value.
        for (String city : new String[]{"东莞市", "北京市", ""}) {
            // A fresh temp file per city, so each activity reads only its own fix; deleteOnExit
            // removes it when the JVM ends.
            File file = File.createTempFile("location", ".properties");
            file.deleteOnExit();
            // Properties format, one key per line, written as UTF-8 because the city names are not
            // ASCII.
            Files.write(file.toPath(), ("latitude=23.02\nlongitude=113.75\ncity=" + city + "\n").getBytes(StandardCharsets.UTF_8));
            System.setProperty("amap.location.file", file.getPath());
            HomeActivity activity = open(HomeActivity.class, null);
            View empty = activity.findViewById(R.id.ll_null);
            waitFor(() -> empty.getVisibility() == View.VISIBLE);
            // The city label shows whatever the fix carried, including the empty string in the
            // third case.
            assertEquals(city, ((TextView) activity.findViewById(R.id.common_city)).getText().toString());
            assertEquals(View.GONE, activity.findViewById(R.id.scrollView).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.ll_hot).getVisibility());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    /** A location fix that fails closes the progress view opened for it. */
    @Test
    public void failedLocationClosesProgress() throws Exception {
        // Points at a file inside a new, empty directory; the file is never created, so reading
        // the fix fails.
        System.setProperty("amap.location.file", Files.createTempDirectory("location").resolve("none.properties").toString());
        HomeActivity activity = open(HomeActivity.class, null);
        // A single idle pass runs the queued main-thread work; nothing is expected to become
        // visible, so there is no condition to wait for.
        shadowOf(Looper.getMainLooper()).idle();
        // After the failed fix the city label stays empty and the progress dialog is closed rather
        // than left showing.
        assertEquals("", ((TextView) activity.findViewById(R.id.common_city)).getText().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The row at the position, after a layout pass. */
    static View row(RecyclerView list, int position) {
        // Width exactly 1080 px and height at most 10000 px. Without this measure and layout pass
        // the list has no view holders and findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        // A position that was not laid out gives a null holder, and reading itemView then throws
        // NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text with that id in every row. */
    static List<String> rowTexts(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        // Each call to row measures and lays out the list again; the texts come back in adapter
        // order.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            out.add(((TextView) row(list, i).findViewById(id)).getText().toString());
        }
        return out;
    }

    /** The number of slides in the banner under the view. */
    static int bannerCount(View view) {
        // Once the pager is found, the InfinitePagerAdapter's getRealCount gives the actual number
        // of slides, for example 2 for the home slider.
        if (view instanceof ViewPagerEx) {
            return ((InfinitePagerAdapter) ((ViewPagerEx) view).getAdapter()).getRealCount();
        }
        // Depth-first over the children; for a view that is not a ViewGroup the loop condition
        // fails at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            int count = bannerCount(((ViewGroup) view).getChildAt(i));
            // A child returning -1 has no pager below it, so the search moves on; the first pager
            // found decides the result.
            if (count >= 0) {
                return count;
            }
        }
        // Reached only when no ViewPagerEx exists anywhere under the view.
        return -1;
    }
}
