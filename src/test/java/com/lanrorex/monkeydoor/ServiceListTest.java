/*
 * Checks the five service list screens through one helper, tap. It builds a ServiceTypeItem, opens
 * the given screen with it, waits until the RecyclerView's adapter has rows, and checks the title,
 * description and row count. It then lays the list out so the wanted row has a view holder, clicks
 * that row's ll_item, and checks the four main extras of the DetailsActivity intent. The test
 * calls tap once per screen and checks further extras on the intents it returns.
 */
package com.lanrorex.monkeydoor;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanrorex.monkeydoor.activity.AZWXListActivity;
import com.lanrorex.monkeydoor.activity.BJQXListActivity;
import com.lanrorex.monkeydoor.activity.BMHLListActivity;
import com.lanrorex.monkeydoor.activity.DSKDListActivity;
import com.lanrorex.monkeydoor.activity.DetailsActivity;
import com.lanrorex.monkeydoor.activity.FWFXListActivity;
import com.lanrorex.monkeydoor.model.ServicePriceItem;
import com.lanrorex.monkeydoor.model.ServiceTypeItem;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The five list screens load a service type's services and open DetailsActivity. */
public class ServiceListTest extends AppTest {

    /** Opens the list screen for a seeded type, checks its header and rows, taps row i and returns the DetailsActivity intent. */
    private static Intent tap(Class<? extends Activity> screen, String code, String cate, String name, int count, int i,
                              String serviceCode, String price, String serviceName, String... shown) {
        ServiceTypeItem type = new ServiceTypeItem();
        type.setCode(code);
        type.setType(cate);
        // Action is set to "1" so the DSKD screen can be checked to pass it on.
        type.setAction("1");
        type.setServiceTypeName(name);
        type.setServiceTypeDesc(name + "说明");
        Activity activity = open(screen, new Intent().putExtra("ServiceTypeItem", type));
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerview);
        // The adapter is null-checked first because it may not be set yet when the wait starts.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertEquals(Arrays.asList(name, name + "说明"), Arrays.asList(((TextView) activity.findViewById(R.id.common_title))
                .getText().toString(), ((TextView) activity.findViewById(R.id.tv_service_desc)).getText().toString()));
        assertEquals(count, list.getAdapter().getItemCount());
        // Without this measure and layout, findViewHolderForAdapterPosition returns null, because
        // RecyclerView only creates view holders during layout.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        View row = list.findViewHolderForAdapterPosition(i).itemView;
        // The row must show the service name together with every extra text in shown, such as
        // price and unit.
        assertTrue(texts(row).toString(), texts(row).contains(serviceName) && texts(row).containsAll(Arrays.asList(shown)));
        row.findViewById(R.id.ll_item).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Arrays.asList(cate, serviceCode, price, serviceName), Arrays.asList(intent.getStringExtra("FristType"),
                intent.getStringExtra("ThreeCode"), intent.getStringExtra("ThreePrice"), intent.getStringExtra("ThreeServiceName")));
        return intent;
    }

    /** Each screen shows only its type's services and hands the tapped one, with its category, to DetailsActivity. */
    @Test
    public void listsShowTheTypesServicesAndOpenDetails() {
        // AZWX lists 2 services, and row 1 is 水龙头安装 at 50.00.
        tap(AZWXListActivity.class, "T0001", "CATE0000", "灯具洁具安装", 2, 1, "S000102", "50.00", "水龙头安装",
                "50.00", "元 / 个");
        tap(FWFXListActivity.class, "T0201", "CATE0002", "家政套餐", 1, 0, "S020101", "300.00", "新居开荒保洁",
                "300.00", "元 / 套");
        Intent intent = tap(BJQXListActivity.class, "T0301", "CATE0003", "家电清洗", 2, 0, "S030101", "90.00", "空调清洗",
                "90.00", "元 / 台");
        // An unchecked cast reads back the serialized price list.
        List<ServicePriceItem> prices = (List<ServicePriceItem>) intent.getSerializableExtra("ThreePriceList");
        assertEquals(Arrays.asList("150.00", "柜机"), Arrays.asList(prices.get(1).getPrice(), prices.get(1).getUnit()));
        // On the BMHL screen the name text combines two parts, and the row also shows rating and
        // profile texts.
        intent = tap(BMHLListActivity.class, "T0401", "CATE0004", "居家护理", 2, 0, "S040101", "200.00", "王阿姨 老人护理",
                "4.0", "评分: 4.9", "高中", "湖南");
        // Only this screen's intent is checked for a ThreeMenberNo.
        assertEquals("M0401", intent.getStringExtra("ThreeMenberNo"));
        prices = (List<ServicePriceItem>) intent.getSerializableExtra("ThreePriceList");
        assertEquals("5500.00", prices.get(1).getPrice());
        intent = tap(DSKDListActivity.class, "T0501", "CATE0005", "跑腿代办", 2, 1, "S050102", "30.00", "代排队",
                "30.00", "元 / 小时");
        assertEquals("1", intent.getStringExtra("Action"));
    }
}
