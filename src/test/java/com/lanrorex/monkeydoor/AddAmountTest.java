package com.lanrorex.monkeydoor;

import android.content.Intent;
import android.view.View;

import com.lanrorex.monkeydoor.activity.AddAmountActivity;
import com.lanrorex.monkeydoor.activity.HomeActivity;
import com.lanrorex.monkeydoor.activity.PayActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static com.lanrorex.monkeydoor.PayTest.page;
import static com.lanrorex.monkeydoor.PayTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** AddAmountActivity pays a difference on a paid order. */
public class AddAmountTest extends AppTest {
    /** A new account holding the balance pays a 50 yuan order; its processing row's 追加费用 opens AddAmountActivity for it. */
    private static AddAmountActivity addAmount(String balance) throws Exception {
        fund(loginNewAccount(), balance);
        PayActivity pay = PayTest.submit(R.id.rb_yue);
        waitFor(pay::isFinishing);
        HomeActivity home = PayTest.ordersTab();
        View row = row(page(home, 0), 0);
        row.findViewById(R.id.btn_addAmount).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(text(row, R.id.tv_order_no), intent.getStringExtra("OrderNo"));
        return open(AddAmountActivity.class, intent);
    }

    private static void confirm(AddAmountActivity add, String amount, int method) {
        ShadowToast.reset();
        type(add, R.id.et_amount, amount);
        add.findViewById(method).performClick();
        add.findViewById(R.id.btn_confirm).performClick();
    }

    /** 5 yuan from the balance: 支付成功, the orders tab opens and the order shows 55.00 and +5.00￥. */
    @Test
    public void balanceDifferenceIsAddedToTheOrder() throws Exception {
        AddAmountActivity add = addAmount("60");
        confirm(add, "5", R.id.rb_yue);
        waitFor(add::isFinishing);
        assertEquals("支付成功", lastToast());
        Intent next = shadowOf(add).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("flag", 0));
        View row = row(page(open(HomeActivity.class, next), 0), 0);
        assertEquals("55.00", text(row, R.id.tv_amount));
        assertEquals("+5.00￥", text(row, R.id.tv_yetAmount));
    }

    /** The server's refusals (no amount, too little balance) and Alipay's 支付失败 show as toasts, WeChat shows nothing; the order is unchanged. */
    @Test
    public void refusedAndUnpaidDifferencesChangeNothing() throws Exception {
        AddAmountActivity add = addAmount("50");
        confirm(add, "", R.id.rb_yue);
        assertEquals("请输入正确的金额", PayTest.awaitToast());
        confirm(add, "5", R.id.rb_yue);
        assertEquals("余额不足，请先充值", PayTest.awaitToast());
        confirm(add, "5", R.id.rb_zhifubao);
        assertEquals("支付失败", PayTest.awaitToast());
        confirm(add, "5", R.id.rb_weixin);
        PayTest.waitForProgress();
        assertNull(lastToast());
        assertFalse(add.isFinishing());

        View row = row(page(PayTest.ordersTab(), 0), 0);
        assertEquals("50.00", text(row, R.id.tv_amount));
        assertEquals("", text(row, R.id.tv_yetAmount));
    }
}
