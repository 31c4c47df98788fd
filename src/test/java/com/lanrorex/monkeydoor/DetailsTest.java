/*
 * Opens DetailsActivity with the extras a list screen would pass and presses 下单 through order,
 * which polls until some screen has been started. The tests cover the login gate, the route from
 * the FristType category (and, for CATE0005, the Action extra) to the matching order form, and the
 * Address extra the form receives. They also cover the two login rejections the app reacts to: an
 * unknown user sends it to login, and a stale token brings up a re-login dialog.
 */
package com.lanrorex.monkeydoor;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.lanrorex.monkeydoor.activity.AZWXFormActivity;
import com.lanrorex.monkeydoor.activity.BJQXFormActivity;
import com.lanrorex.monkeydoor.activity.BMBSFormActivity;
import com.lanrorex.monkeydoor.activity.BMHLFormActivity;
import com.lanrorex.monkeydoor.activity.DSKDFormActivity;
import com.lanrorex.monkeydoor.activity.DetailsActivity;
import com.lanrorex.monkeydoor.activity.FWFXFormActivity;
import com.lanrorex.monkeydoor.activity.LoginActivity;
import com.lanrorex.monkeydoor.activity.NoLoginActivity;
import com.lanrorex.monkeydoor.model.AddressItem;
import com.lanrorex.monkeydoor.model.ServicePriceItem;
import com.lanrorex.monkeydoor.utils.LD_PreferencesUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** DetailsActivity shows the service page and "下单" starts the order. */
public class DetailsTest extends AppTest {

    /** A details screen as a list screen opens it. */
    private static DetailsActivity details(String cate, String code, Intent extras) {
        // The caller's extras are copied first, so the fixed category, code, price and name extras
        // win on any clash.
        Intent intent = new Intent().putExtras(extras).putExtra("FristType", cate).putExtra("ThreeCode", code)
                .putExtra("ThreePrice", "60.00").putExtra("ThreeServiceName", "吸顶灯安装");
        return open(DetailsActivity.class, intent);
    }

    /** Taps "下单" and waits for the screen it starts. */
    static Intent order(Activity activity) {
        activity.findViewById(R.id.btn_order).performClick();
        Intent[] next = new Intent[1];
        // A lambda cannot assign a local, so the one-element array keeps the intent;
        // getNextStartedActivity removes it from the queue, so the first non-null one must be
        // kept.
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The page URL names the service; without login "下单" opens NoLoginActivity, with login the form with the checked address. */
    @Test
    public void orderNeedsLoginThenOpensTheFormWithTheCheckedAddress() {
        DetailsActivity activity = details("CATE0000", "S000101", new Intent());
        WebView web = (WebView) activity.findViewById(R.id.web_view);
        // The loaded URL names the service through a code query parameter equal to ThreeCode.
        assertEquals("http://userapi.example/home/ServiceContent?code=S000101", shadowOf(web).getLastLoadedUrl());
        assertEquals(NoLoginActivity.class.getName(), order(activity).getComponent().getClassName());

        // After login the same activity is reused; the fixed account's stored address is expected
        // in the form.
        login("13800000000", "123456");
        Intent form = order(activity);
        assertEquals(AZWXFormActivity.class.getName(), form.getComponent().getClassName());
        AddressItem address = (AddressItem) form.getSerializableExtra("Address");
        // All six values are compared as a single list, so one failure shows every field.
        assertEquals(Arrays.asList("S000101", "60.00", "吸顶灯安装", "张先生", "深圳市民中心", "22.5431"), Arrays.asList(
                form.getStringExtra("ThreeCode"), form.getStringExtra("ThreePrice"), form.getStringExtra("ThreeServiceName"),
                address.getLinkMan(), address.getPositionAddress(), address.getLatX()));
    }

    /** Each category opens its own form with the extras that form reads; no saved address gives a blank one. */
    @Test
    public void orderOpensTheCategorysForm() {
        // A new account has no addresses, so each form is expected to get a blank AddressItem
        // rather than null.
        loginNewAccount();
        // A one-element price list and a member number check that BJQX and BMHL pass these extras
        // through.
        ArrayList<ServicePriceItem> prices = new ArrayList<>(Arrays.asList(new ServicePriceItem()));
        Intent withList = new Intent().putExtra("ThreePriceList", prices).putExtra("ThreeMenberNo", "M0401");
        Object[][] routes = {
                {"CATE0001", new Intent(), AZWXFormActivity.class},
                {"CATE0002", new Intent(), FWFXFormActivity.class},
                {"CATE0003", withList, BJQXFormActivity.class},
                {"CATE0004", withList, BMHLFormActivity.class},
                {"CATE0005", new Intent().putExtra("Action", "1"), BMBSFormActivity.class}};
        List<Intent> forms = new ArrayList<>();
        for (Object[] route : routes) {
            Intent form = order(details((String) route[0], "S1", (Intent) route[1]));
            assertEquals(((Class<?>) route[2]).getName(), form.getComponent().getClassName());
            assertEquals("S1", form.getStringExtra("ThreeCode"));
            // The Address extra is present but its PositionAddress is null.
            assertNull(((AddressItem) form.getSerializableExtra("Address")).getPositionAddress());
            forms.add(form);
        }
        // forms index 2 and 3 are the CATE0003 and CATE0004 routes, the two that were given
        // withList.
        assertEquals(1, ((List<?>) forms.get(2).getSerializableExtra("ThreePriceList")).size());
        assertEquals(1, ((List<?>) forms.get(3).getSerializableExtra("ThreePriceList")).size());
        assertEquals("M0401", forms.get(3).getStringExtra("ThreeMenberNo"));

        // CATE0005 with Action "2" goes to DSKDFormActivity instead of BMBS; ThreeCode is null
        // here, and the Second* extras are forwarded.
        Intent dskd = order(details("CATE0005", null, new Intent().putExtra("Action", "2").putExtra("SecondCode", "T0502")
                .putExtra("SecondServiceName", "同城快递").putExtra("SecondPrice", "10.00").putExtra("SecondUnit", "单")));
        assertEquals(DSKDFormActivity.class.getName(), dskd.getComponent().getClassName());
        assertEquals(Arrays.asList("T0502", "同城快递", "10.00", "单"), Arrays.asList(dskd.getStringExtra("SecondCode"),
                dskd.getStringExtra("SecondServiceName"), dskd.getStringExtra("SecondPrice"), dskd.getStringExtra("SecondUnit")));
    }

    /** An unknown account (-1) is sent to login; a stale token (-2) asks to log in again. */
    @Test
    public void rejectedLoginIsReported() {
        // A UID the server doesn't know gives the -1 case, which toasts and starts LoginActivity.
        LD_PreferencesUtil.saveStringData("UID", "no-such-user");
        Intent next = order(details("CATE0000", "S000101", new Intent()));
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("您尚未登录，请先登录!", lastToast());

        login("13800000000", "123456");
        // A stale token gives the -2 case, which shows a dialog instead of starting login
        // directly.
        LD_PreferencesUtil.saveStringData("APP_TOKEN", "stale");
        DetailsActivity activity = details("CATE0000", "S000101", new Intent());
        activity.findViewById(R.id.btn_order).performClick();
        // The dialog appears only after the server replies, so the wait polls its texts for the
        // message.
        waitFor(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您的账号在其它地方登录!"));
        clickDialogButton("登录");
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("ToHome", false));
    }
}
