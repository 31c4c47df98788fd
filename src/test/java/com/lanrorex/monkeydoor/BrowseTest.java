/*
 * Walks the home screen's category grid into the service-type screens. home waits for
 * HomeActivity's grid to load from the backend, and jump clicks one grid cell and opens the
 * JumpActivity that click started. The tests then click rows, reaching RecyclerView rows through
 * HomeTest.row and rowTexts, and inspect the next started intent. Routing is judged by the target
 * class name together with the ServiceTypeItem code or the SecondCode extra the intent carries.
 */
package com.lanrorex.monkeydoor;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrorex.monkeydoor.activity.AZWXListActivity;
import com.lanrorex.monkeydoor.activity.DetailsActivity;
import com.lanrorex.monkeydoor.activity.DevelopmentDoingActivity;
import com.lanrorex.monkeydoor.activity.HomeActivity;
import com.lanrorex.monkeydoor.activity.JumpActivity;
import com.lanrorex.monkeydoor.activity.MainActivity;
import com.lanrorex.monkeydoor.model.ServiceTypeItem;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home categories open JumpActivity's service types, 全部 opens MainActivity's two lists, action "3" is not open yet. */
public class BrowseTest extends AppTest {
    /** 安装 opens its service types; an action "1" type opens its list screen, an action "3" type DevelopmentDoingActivity. */
    @Test
    public void categoryOpensServiceTypes() {
        // Grid position 0 is the 安装 category, and the screen's title repeats it.
        JumpActivity jump = jump(0);
        assertEquals("安装", ((TextView) jump.findViewById(R.id.common_title)).getText().toString());
        RecyclerView types = jump.findViewById(R.id.recyclerview);
        assertEquals(Arrays.asList("灯具洁具安装", "智能门锁安装"), HomeTest.rowTexts(types, R.id.tv_service_name));
        HomeTest.row(types, 0).findViewById(R.id.ll_item).performClick();
        Intent list = shadowOf(jump).getNextStartedActivity();
        assertEquals(AZWXListActivity.class.getName(), list.getComponent().getClassName());
        // An action "1" type passes its whole ServiceTypeItem as a serializable extra, and its
        // code is checked here.
        assertEquals("T0001", ((ServiceTypeItem) list.getSerializableExtra("ServiceTypeItem")).getCode());
        HomeTest.row(types, 1).findViewById(R.id.ll_item).performClick();
        Intent doing = shadowOf(jump).getNextStartedActivity();
        assertEquals(DevelopmentDoingActivity.class.getName(), doing.getComponent().getClassName());
        // Opening the started intent shows the placeholder text of the unfinished feature.
        DevelopmentDoingActivity page = open(DevelopmentDoingActivity.class, doing);
        assertTrue(texts(page.getWindow().getDecorView()).contains("功能开发中, 敬请期待"));
    }

    /** Each category's service types open the screen their type and action name, with the type's code. */
    @Test
    public void serviceTypesRouteByCategory() {
        List<String> opened = new ArrayList<>();
        // Positions 1 to 6 are the categories not covered by categoryOpensServiceTypes; position 7
        // is 全部, tested in allOpensTwoLists.
        for (int category = 1; category < 7; category++) {
            JumpActivity jump = jump(category);
            RecyclerView types = jump.findViewById(R.id.recyclerview);
            for (int i = 0; i < types.getAdapter().getItemCount(); i++) {
                HomeTest.row(types, i).findViewById(R.id.ll_item).performClick();
                Intent next = shadowOf(jump).getNextStartedActivity();
                ServiceTypeItem item = (ServiceTypeItem) next.getSerializableExtra("ServiceTypeItem");
                // getShortClassName yields ".activity.X" relative to the package, so the replace
                // leaves "X". Without a ServiceTypeItem the code falls back to SecondCode, and
                // string concatenation turns a missing one into "null".
                opened.add(next.getComponent().getShortClassName().replace(".activity.", "") + ":"
                        + (item != null ? item.getCode() : next.getStringExtra("SecondCode")));
            }
        }
        // Seven entries come from six categories, so one category has two types: DSKD's T0501
        // opens its list screen and T0502 opens DetailsActivity directly.
        assertEquals(Arrays.asList("AZWXListActivity:T0101", "FWFXListActivity:T0201", "BJQXListActivity:T0301",
                "BMHLListActivity:T0401", "DSKDListActivity:T0501", "DetailsActivity:T0502", "DevelopmentDoingActivity:null"), opened);
    }

    /** 全部 opens MainActivity with the categories on the left and their service types on the right; "3" only toasts. */
    @Test
    public void allOpensTwoLists() {
        HomeActivity home = home();
        RecyclerView grid = home.findViewById(R.id.recyclerview);
        // Grid cell 7 is 全部, which starts MainActivity instead of JumpActivity.
        HomeTest.row(grid, 7).findViewById(R.id.ll_item).performClick();
        Intent all = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), all.getComponent().getClassName());
        MainActivity main = open(MainActivity.class, all);
        ListView left = main.findViewById(R.id.listView);
        ListView right = main.findViewById(R.id.rightListView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < left.getAdapter().getCount(); i++) {
            // The first visible text in each left-hand row is taken as the category name.
            names.add(texts(left.getAdapter().getView(i, null, left)).get(0));
        }
        assertEquals(Arrays.asList("安装", "安装维修", "服务分销", "便捷清洗", "保健护理", "定时快递", "服务管家"), names);
        // Clicking left row 5 (定时快递) is expected to move the iv_flag marker from row 0 to row 5.
        left.performItemClick(left.getAdapter().getView(5, null, left), 5, 5);
        assertEquals(View.VISIBLE, left.getAdapter().getView(5, null, left).findViewById(R.id.iv_flag).getVisibility());
        assertEquals(View.INVISIBLE, left.getAdapter().getView(0, null, left).findViewById(R.id.iv_flag).getVisibility());

        // Each right-hand row holds a grid of that category's service types; row 5 matches the
        // 定时快递 category.
        RecyclerView express = right.getAdapter().getView(5, null, right).findViewById(R.id.recyclerview_grid);
        assertEquals(Arrays.asList("跑腿代办", "同城快递"), HomeTest.rowTexts(express, R.id.btn_title));
        HomeTest.row(express, 1).findViewById(R.id.btn_title).performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("T0502", details.getStringExtra("SecondCode"));
        // Row 6 is 服务管家, whose type only shows a toast and starts no screen.
        RecyclerView butler = right.getAdapter().getView(6, null, right).findViewById(R.id.recyclerview_grid);
        HomeTest.row(butler, 0).findViewById(R.id.btn_title).performClick();
        assertEquals("敬请期待", lastToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** HomeActivity once the located city's categories have loaded. */
    private static HomeActivity home() {
        HomeActivity home = open(HomeActivity.class, null);
        RecyclerView grid = home.findViewById(R.id.recyclerview);
        // The categories come from the server, so the wait polls until the grid has items.
        waitFor(() -> grid.getAdapter().getItemCount() > 0);
        return home;
    }

    /** JumpActivity as the home category at that position opens it. */
    private static JumpActivity jump(int category) {
        HomeActivity home = home();
        HomeTest.row(home.findViewById(R.id.recyclerview), category).findViewById(R.id.ll_item).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Every grid cell used here is expected to start JumpActivity.
        assertEquals(JumpActivity.class.getName(), intent.getComponent().getClassName());
        return open(JumpActivity.class, intent);
    }
}
