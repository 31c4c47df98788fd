package com.lanrorex.monkeydoor;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.lanrorex.monkeydoor.activity.HomeActivity;
import com.lanrorex.monkeydoor.activity.LoginActivity;
import com.lanrorex.monkeydoor.activity.PayActivity;
import com.lanrorex.monkeydoor.utils.LD_PreferencesUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.locks.LockSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** PayActivity submits the order; balance completes it, WeChat and Alipay leave it unpaid. */
public class PayTest extends AppTest {
    /** Opens PayActivity as a form does (代买药品 at 20 yuan, Qty 2: 50 yuan with the visit fee), picks the method and confirms. */
    static PayActivity submit(int method) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class).putExtra("Type", 1)
                .putExtra("Code", "S050101").putExtra("Qty", 2).putExtra("LinkMan", "张先生").putExtra("Mobile", "13800000000")
                .putExtra("PositionAddress", "深圳市民中心").putExtra("HouseNumber", "A区101").putExtra("LanY", "114.0579")
                .putExtra("LatX", "22.5431").putExtra("CityCode", "440300").putExtra("AreaCode", "440304");
        PayActivity pay = open(PayActivity.class, intent);
        ShadowToast.reset();
        pay.findViewById(method).performClick();
        pay.findViewById(R.id.btn_confirm).performClick();
        return pay;
    }

    /** Waits until the latest dialog (the progress view) has closed. */
    static void waitForProgress() {
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The next toast's text; Alipay's SDK takes about 5 s to answer here, so this allows 30 s. */
    static String awaitToast() {
        long end = System.currentTimeMillis() + 30000;
        while (lastToast() == null && System.currentTimeMillis() < end) {
            waitFor(() -> true);
            LockSupport.parkNanos(20000000);
        }
        return lastToast();
    }

    /** HomeActivity on the orders tab, as the paid screens open it. */
    static HomeActivity ordersTab() {
        return open(HomeActivity.class, new Intent().putExtra("flag", 2));
    }

    /** The orders tab's page (0 processing, 1 guarantee, 2 to evaluate, 3 all) once its first query answered. */
    static View page(HomeActivity home, int index) {
        ((ViewPager) home.findViewById(R.id.mViewPager)).setCurrentItem(index, false);
        shadowOf(Looper.getMainLooper()).idle();
        String orders = ((FragmentTabHost) home.findViewById(R.id.tabhost)).getCurrentTabTag();
        View page = home.getSupportFragmentManager().findFragmentByTag(orders).getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + index).getView();
        waitFor(() -> count(page) > 0 || page.findViewById(R.id.tv_no_more).getVisibility() == View.VISIBLE);
        return page;
    }

    static int count(View page) {
        return ((ListView) page.findViewById(R.id.refresh_listview)).getAdapter().getCount();
    }

    static View row(View page, int i) {
        ListView list = page.findViewById(R.id.refresh_listview);
        return list.getAdapter().getView(i, null, list);
    }

    /** Balance pays on the server: 支付成功, the orders tab opens on the paid order with its worker; the 10 yuan left is too little for another. */
    @Test
    public void balancePaymentOpensOrdersTab() throws Exception {
        fund(loginNewAccount(), "60");
        PayActivity pay = submit(R.id.rb_yue);
        waitFor(pay::isFinishing);
        assertEquals("支付成功", lastToast());
        Intent next = shadowOf(pay).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        HomeActivity home = open(HomeActivity.class, next);
        assertEquals(2, ((FragmentTabHost) home.findViewById(R.id.tabhost)).getCurrentTab());
        View processing = page(home, 0);
        assertEquals(1, count(processing));
        View row = row(processing, 0);
        List<String> texts = texts(row);
        assertTrue(texts.toString(), texts.containsAll(List.of("代买药品", "深圳市民中心 A区101", "50.00", "确认完工")));
        assertFalse(text(row, R.id.tv_work_no).isEmpty());

        PayActivity again = submit(R.id.rb_yue);
        assertEquals("余额不足，请先充值", awaitToast());
        assertFalse(again.isFinishing());
    }

    /** WeChat's SDK takes the request silently and Alipay's answers 支付失败; both orders stay unpaid, under all orders only. */
    @Test
    public void wechatAndAlipayLeaveOrdersUnpaid() {
        loginNewAccount();
        PayActivity wechat = submit(R.id.rb_weixin);
        waitForProgress();
        assertNull(lastToast());
        assertFalse(wechat.isFinishing());
        assertNull(shadowOf(wechat).getNextStartedActivity());
        PayActivity alipay = submit(R.id.rb_zhifubao);
        assertEquals("支付失败", awaitToast());
        assertFalse(alipay.isFinishing());

        HomeActivity home = ordersTab();
        assertEquals(View.VISIBLE, page(home, 0).findViewById(R.id.tv_no_more).getVisibility());
        View all = page(home, 3);
        assertEquals(2, count(all));
        for (int i = 0; i < 2; i++) {
            assertEquals("0.00", text(row(all, i), R.id.tv_amount));
            assertEquals("", text(row(all, i), R.id.tv_work_no));
        }
    }

    /** Not logged in (-1): a toast and the login screen; logged in elsewhere (-2): 请登录, whose 登陆 opens login with ToHome. */
    @Test
    public void loginPrompts() {
        PayActivity pay = submit(R.id.rb_yue);
        assertEquals("您尚未登陆，请先登陆!", awaitToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());

        String mobile = loginNewAccount();
        String oldToken = LD_PreferencesUtil.getStringData("APP_TOKEN", "");
        login(mobile, "pass1234");
        LD_PreferencesUtil.saveStringData("APP_TOKEN", oldToken);
        pay = submit(R.id.rb_yue);
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.ld_alert_title) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("请登录", text(dialog.getWindow().getDecorView(), R.id.ld_alert_title));
        assertEquals("您的账号在其它地方登陆!", text(dialog.getWindow().getDecorView(), R.id.ld_alert_message));
        clickDialogButton("登陆");
        Intent login = shadowOf(pay).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("ToHome", false));
    }
}
