/*
 * Drives the search tab of HomeActivity through its keyword box and search button, checking the
 * result list, the history list and the intent a tapped row starts. searchTab opens a fresh
 * HomeActivity on tab 1; search types a keyword, clicks and waits until the header reads 搜索结果;
 * names reads each row's tv_item_name through the adapter; assertDetails checks the
 * DetailsActivity extras for 空调清洗. The history tests call searchTab several times, so what they
 * assert about later instances shows that history outlives each activity.
 */
package com.lanrorex.monkeydoor;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrorex.monkeydoor.activity.DetailsActivity;
import com.lanrorex.monkeydoor.activity.HomeActivity;
import com.lanrorex.monkeydoor.model.ServicePriceItem;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Keyword search on the search tab, history kept and deleted, a result opens DetailsActivity. */
public class SearchTest extends AppTest {
    /** A keyword lists the matching services without delete controls; a result opens DetailsActivity with its extras. */
    @Test
    public void searchResultOpensDetails() {
        HomeActivity home = searchTab();
        ListView list = search(home, "清洗");
        assertEquals("搜索结果", text(home.findViewById(R.id.tv_search_desc)));
        // 清洗 matches exactly two services in this order, and row 0 is 空调清洗, the service
        // assertDetails expects.
        assertEquals(Arrays.asList("空调清洗", "油烟机清洗"), names(list));
        View row = list.getAdapter().getView(0, null, list);
        // Result rows hide ll_delete, while history rows show it (checked further down), which is
        // how the two modes can be told apart.
        assertEquals(View.GONE, row.findViewById(R.id.ll_delete).getVisibility());
        row.findViewById(R.id.ll_item).performClick();
        assertDetails(shadowOf(home).getNextStartedActivity());
    }

    /** Opened results are kept once each in the history, which survives a restart, opens details, and loses deleted rows. */
    @Test
    public void historyKeptAndDeleted() {
        HomeActivity home = searchTab();
        assertEquals("暂无历史查询记录", text(home.findViewById(R.id.tv_no_info)));
        ListView list = search(home, "清洗");
        // Row 0 is opened twice and row 1 once, so the history holding two names rather than three
        // shows duplicates are stored once.
        list.getAdapter().getView(0, null, list).findViewById(R.id.ll_item).performClick();
        list.getAdapter().getView(0, null, list).findViewById(R.id.ll_item).performClick();
        list.getAdapter().getView(1, null, list).findViewById(R.id.ll_item).performClick();

        // A new HomeActivity must read the history back, which stands for the restart.
        HomeActivity again = searchTab();
        ListView history = again.findViewById(R.id.lv_listview);
        assertEquals(Arrays.asList("空调清洗", "油烟机清洗"), names(history));
        assertEquals(View.GONE, again.findViewById(R.id.tv_no_info).getVisibility());
        View row = history.getAdapter().getView(0, null, history);
        row.findViewById(R.id.ll_item).performClick();
        assertDetails(shadowOf(again).getNextStartedActivity());
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_delete).getVisibility());
        row.findViewById(R.id.ll_delete).performClick();
        // The delete updates the open list without reopening the tab.
        assertEquals(Arrays.asList("油烟机清洗"), names(history));

        // A third instance shows the deletion was stored, not only removed from the adapter.
        HomeActivity third = searchTab();
        ListView left = third.findViewById(R.id.lv_listview);
        assertEquals(Arrays.asList("油烟机清洗"), names(left));
        left.getAdapter().getView(0, null, left).findViewById(R.id.ll_delete).performClick();
        // Once the last row is deleted, a fresh tab shows the empty notice again.
        assertEquals(View.VISIBLE, searchTab().findViewById(R.id.tv_no_info).getVisibility());
    }

    /** A blank keyword is refused with a toast; a keyword without matches hides the list and shows the notice. */
    @Test
    public void blankAndUnmatchedKeywords() {
        HomeActivity home = searchTab();
        ((TextView) home.findViewById(R.id.et_search)).setText("  ");
        // Two spaces count as blank: the toast appears and the header stays on 历史记录, so no search
        // ran.
        home.findViewById(R.id.btn_search).performClick();
        assertEquals("请输入搜索内容", lastToast());
        assertEquals("历史记录", text(home.findViewById(R.id.tv_search_desc)));
        ((TextView) home.findViewById(R.id.et_search)).setText("火箭维修");
        home.findViewById(R.id.btn_search).performClick();
        // An unmatched keyword still switches the header, so the wait is on the header and the
        // empty notice is checked afterwards.
        waitFor(() -> "搜索结果".equals(text(home.findViewById(R.id.tv_search_desc))));
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_no_info).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.lv_listview).getVisibility());
    }

    private static HomeActivity searchTab() {
        HomeActivity home = open(HomeActivity.class, null);
        ((FragmentTabHost) home.findViewById(R.id.tabhost)).setCurrentTab(1);
        // Idling the main looper lets the tab switch finish before any of its views are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private static ListView search(HomeActivity home, String keyword) {
        ((TextView) home.findViewById(R.id.et_search)).setText(keyword);
        home.findViewById(R.id.btn_search).performClick();
        ListView list = home.findViewById(R.id.lv_listview);
        // The wait is on the header, not on the row count, so it also returns when nothing
        // matches.
        waitFor(() -> "搜索结果".equals(text(home.findViewById(R.id.tv_search_desc))));
        return list;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Rows are built with getView(i, null, list), so this reads the adapter's data rather than
     * laid-out children; an empty adapter yields an empty list.
     */
    private static List<String> names(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(text(list.getAdapter().getView(i, null, list).findViewById(R.id.tv_item_name)));
        }
        return out;
    }

    /**
     * The price list extra is read back as a List<ServicePriceItem>, which needs an unchecked
     * cast.
     */
    @SuppressWarnings("unchecked")
    private static void assertDetails(Intent intent) {
        assertEquals(DetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("CATE0003", intent.getStringExtra("FristType"));
        assertEquals("S030101", intent.getStringExtra("ThreeCode"));
        assertEquals("空调清洗", intent.getStringExtra("ThreeServiceName"));
        assertEquals("90.00", intent.getStringExtra("ThreePrice"));
        assertEquals("台", intent.getStringExtra("SecondUnit"));
        // The list holds two prices; the second, 柜机 at 150.00, differs from ThreePrice, so the
        // whole list travels with the intent.
        List<ServicePriceItem> prices = (List<ServicePriceItem>) intent.getSerializableExtra("ThreePriceList");
        assertEquals(2, prices.size());
        assertEquals("柜机", prices.get(1).getUnit());
        assertEquals("150.00", prices.get(1).getPrice());
    }

    /** With no history, results shown before the tab is left and reopened give way to the empty history: no stale row offers a delete. */
    @Test
    public void reopenedTabWithoutHistoryDropsOldResults() {
        HomeActivity home = searchTab();
        search(home, "清洗");
        FragmentTabHost tabs = home.findViewById(R.id.tabhost);
        // Moving to tab 3 and back with an idle after each switch rebuilds the search tab's
        // content.
        tabs.setCurrentTab(3);
        shadowOf(Looper.getMainLooper()).idle();
        tabs.setCurrentTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        // The old results are gone: the list is empty and the no-history text shows.
        assertEquals(Arrays.asList(), names(home.findViewById(R.id.lv_listview)));
        assertEquals("暂无历史查询记录", text(home.findViewById(R.id.tv_no_info)));
    }
}
