/*
 * Checks the wallet screens: the balance ledger, the points list, buying recharge cards and the
 * recharge history, plus the prompts shown without a login or with a rejected token. Most tests
 * first set up an account, either a new one or the seeded 13800000000 account, and some first pay
 * an order from the balance with payByBalance. Each test then opens a screen and polls with
 * waitFor until its list has loaded. Rows are read by building them from the ListView adapter and
 * comparing their texts, so an assertion depends on the order in which the adapter lists its rows.
 */
package com.lanrorex.monkeydoor;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrorex.monkeydoor.activity.BalanceActivity;
import com.lanrorex.monkeydoor.activity.LoginActivity;
import com.lanrorex.monkeydoor.activity.PayActivity;
import com.lanrorex.monkeydoor.activity.PointItemActivity;
import com.lanrorex.monkeydoor.activity.RechargeActivity;
import com.lanrorex.monkeydoor.activity.RechargeHistoryActivity;
import com.lanrorex.monkeydoor.activity.RechargePayActivity;
import com.lanrorex.monkeydoor.utils.LD_AlertDialog;
import com.lanrorex.monkeydoor.utils.LD_PreferencesUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Balance ledger, recharge cards and history, points history. */
public class WalletTest extends AppTest {
    /** A new funded account pays a 60 yuan order from its balance through PayActivity. */
    private static void payByBalance() throws Exception {
        // The new account gets 100 so that it can cover the 60 yuan order;
        // ledgerShowsExpenditureAndIncome later expects exactly one ledger row, so funding must
        // not add a row of its own.
        fund(loginNewAccount(), "100");
        // Type 1 with Code, Qty 1 and Price "60.00" describes one item at 60 yuan; the contact,
        // address, coordinates and city and area codes are the delivery details sent with the
        // order.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class).putExtra("Type", 1)
                .putExtra("Code", "S000101").putExtra("Qty", 1).putExtra("Price", "60.00").putExtra("LinkMan", "张三")
                .putExtra("Mobile", "13900000000").putExtra("PositionAddress", "深圳市民中心").putExtra("HouseNumber", "1号")
                .putExtra("LanY", "114.0579").putExtra("LatX", "22.5431").putExtra("CityCode", "440300").putExtra("AreaCode", "440304");
        PayActivity pay = open(PayActivity.class, intent);
        // The balance option has to be selected before confirming, since the confirm click pays
        // with whichever option is checked.
        pay.findViewById(R.id.rb_yue).performClick();
        pay.findViewById(R.id.btn_confirm).performClick();
        // Callers read the ledger and points only after PayActivity has finished, which is how the
        // end of the payment is detected here.
        waitFor(pay::isFinishing);
    }

    /**
     * Waits a fixed time by polling the clock; tests use it to show that something did not happen,
     * where there is no condition to wait for.
     */
    private static void pause(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Clicks a row of the mine tab and opens the screen it starts, which must be of that type. */
    private static <T extends Activity> T fromMine(int id, Class<T> type) {
        // Fails on a mismatched class name as soon as a mine row opens the wrong screen, before
        // any view lookups on it.
        Intent intent = mineRow(id);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /**
     * Builds row i (0-based, below count) straight from the adapter with no recycled view, so it
     * works whether or not the ListView has laid out its children.
     */
    private static View row(Activity activity, int listId, int i) {
        ListView list = activity.findViewById(listId);
        return list.getAdapter().getView(i, null, list);
    }

    private static List<String> rowTexts(Activity activity, int listId, int i) {
        return texts(row(activity, listId, i));
    }

    private static int count(Activity activity, int listId) {
        // Counts the adapter's items, not the rows on screen, so rows that are not visible still
        // count.
        return ((ListView) activity.findViewById(listId)).getAdapter().getCount();
    }

    /** A balance payment shows as a red expenditure row; the seeded account's top-ups as income rows. */
    @Test
    public void ledgerShowsExpenditureAndIncome() throws Exception {
        payByBalance();
        BalanceActivity balance = fromMine(R.id.ll_balance, BalanceActivity.class);
        // The ledger loads asynchronously, so the test waits for a first row before checking that
        // it is the only one.
        waitFor(() -> count(balance, R.id.refresh_listview) > 0);
        assertEquals(1, count(balance, R.id.refresh_listview));
        View out = row(balance, R.id.refresh_listview, 0);
        // Only the label and amount are compared, because the third text is the payment date,
        // which changes with each run.
        assertEquals(Arrays.asList("支出:", "￥ 60.00"), texts(out).subList(0, 2));
        int red = ContextCompat.getColor(balance, R.color.red);
        assertEquals(red, ((TextView) out.findViewById(R.id.tv_name)).getCurrentTextColor());

        // Switches to the seeded account, whose ledger already holds top-ups, and opens the ledger
        // directly rather than through the mine tab.
        login("13800000000", "123456");
        BalanceActivity seeded = open(BalanceActivity.class, null);
        // Waits for more than one row because the income row checked next is the last one, at
        // index count - 1.
        waitFor(() -> count(seeded, R.id.refresh_listview) > 1);
        View in = row(seeded, R.id.refresh_listview, count(seeded, R.id.refresh_listview) - 1);
        assertEquals(Arrays.asList("收入:", "￥ 150.00", "2018-06-01 10:00:00"), texts(in));
        // Income rows use colorContext, whereas expenditure rows use red.
        assertEquals(ContextCompat.getColor(seeded, R.color.colorContext), ((TextView) in.findViewById(R.id.tv_name)).getCurrentTextColor());
    }

    /** Empty ledger and points show "暂无记录"; without login the ledger sends to login; a stale token asks to log in again. */
    @Test
    public void emptyListsAndLoginPrompts() {
        // Opened with no login: the screen must show the toast and start LoginActivity.
        BalanceActivity anonymous = open(BalanceActivity.class, null);
        waitFor(() -> lastToast() != null);
        assertEquals("您尚未登陆，请先登陆!", lastToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(anonymous).getNextStartedActivity().getComponent().getClassName());

        // A new account has neither ledger rows nor points, so both screens must show tv_no_more
        // and hide their lists.
        loginNewAccount();
        BalanceActivity balance = open(BalanceActivity.class, null);
        waitFor(() -> balance.findViewById(R.id.tv_no_more).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, balance.findViewById(R.id.refresh_listview).getVisibility());
        PointItemActivity points = open(PointItemActivity.class, null);
        waitFor(() -> points.findViewById(R.id.tv_no_more).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, points.findViewById(R.id.refresh_listview).getVisibility());

        // Overwrites the saved token so that the next request carries a token that does not match
        // the current login.
        LD_PreferencesUtil.saveStringData("APP_TOKEN", "stale");
        BalanceActivity stale = open(BalanceActivity.class, null);
        // Waits for the app's own dialog type specifically, not for just any dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof LD_AlertDialog);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您的账号在其它地方登陆!"));
        clickDialogButton("登陆");
        Intent login = shadowOf(stale).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // ToHome must be true on the login intent started from the dialog's 登陆 button.
        assertTrue(login.getBooleanExtra("ToHome", false));
    }

    /** A balance payment earns one point per whole yuan, listed with its order. */
    @Test
    public void pointsListPaidOrder() throws Exception {
        payByBalance();
        PointItemActivity points = fromMine(R.id.ll_bonus_points, PointItemActivity.class);
        waitFor(() -> count(points, R.id.refresh_listview) > 0);
        List<String> row = rowTexts(points, R.id.refresh_listview, 0);
        // The row text is also the failure message; only its start is compared because the order
        // number after "D" differs on each run.
        assertTrue(row.get(0), row.get(0).startsWith("订单支付 订单D"));
        // The third text is the points earned: a 60.00 yuan payment gives 60 whole points.
        assertEquals("60", row.get(2));
    }

    /** The card list opens the card's payment; WeChat and Alipay leave it unpaid and credit nothing. */
    @Test
    public void rechargeCardPaymentStaysUnpaid() {
        loginNewAccount();
        RechargeActivity cards = fromMine(R.id.ll_recharge, RechargeActivity.class);
        // Waits until both cards have loaded, since the card list holds exactly two.
        waitFor(() -> count(cards, R.id.listView) == 2);
        View card = row(cards, R.id.listView, 0);
        assertEquals(Arrays.asList("售价: ￥", "100.00", "面值: ", "110.00", "充100元得110元", "有效期至: ", "2030-12-31 "), texts(card));
        card.findViewById(R.id.ll_item).performClick();
        // Clicking a card closes the list and starts RechargePayActivity with the card's code,
        // price (RMB) and face value (Amount) as extras.
        assertTrue(cards.isFinishing());
        Intent intent = shadowOf(cards).getNextStartedActivity();
        assertEquals(RechargePayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("C100", intent.getStringExtra("Code"));
        assertEquals("100.00", intent.getStringExtra("RMB"));
        assertEquals("110.00", intent.getStringExtra("Amount"));

        RechargePayActivity pay = open(RechargePayActivity.class, intent);
        // Clears earlier toasts, so that a toast left over from setup cannot satisfy the null
        // check or the waitFor below.
        ShadowToast.reset();
        pay.findViewById(R.id.btn_confirm).performClick();
        // With the default payment option no toast may appear within 1.5 seconds.
        pause(1500);
        assertNull(lastToast());
        pay.findViewById(R.id.rb_zhifubao).performClick();
        pay.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> lastToast() != null);
        assertEquals("支付失败", lastToast());
        // After the Alipay failure the pay screen stays open, so the user can retry.
        assertFalse(pay.isFinishing());

        RechargeHistoryActivity history = open(RechargeHistoryActivity.class, null);
        // An empty history gives no condition to wait for, so a fixed pause stands in before
        // asserting zero rows.
        pause(1000);
        assertEquals(0, count(history, R.id.listView));
    }

    /** Recharge history lists the seeded account's bought card. */
    @Test
    public void rechargeHistoryListsCards() {
        login("13800000000", "123456");
        RechargeHistoryActivity history = fromMine(R.id.ll_recharge_history, RechargeHistoryActivity.class);
        waitFor(() -> count(history, R.id.listView) > 0);
        // The 300 yuan card is expected as the last row of the seeded account's history.
        List<String> last = rowTexts(history, R.id.listView, count(history, R.id.listView) - 1);
        assertEquals(Arrays.asList("售价: ￥", "300.00", "面值: ", "350.00", "充300元得350元", "有效期至: ", "2030-12-31 "), last);
    }
}
