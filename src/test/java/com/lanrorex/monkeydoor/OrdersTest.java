package com.lanrorex.monkeydoor;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentTabHost;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.lanrorex.monkeydoor.activity.HomeActivity;
import com.lanrorex.monkeydoor.activity.LoginActivity;
import com.lanrorex.monkeydoor.activity.PayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.lanrorex.monkeydoor.PayTest.count;
import static com.lanrorex.monkeydoor.PayTest.page;
import static com.lanrorex.monkeydoor.PayTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 10: the orders tab's lists, sign code, confirm completion, evaluation and paging. */
public class OrdersTest extends AppTest {
    /** Drags the page's refresh layout by dy pixels (down refreshes, up loads more) and lets its 2 s delay pass. */
    private static void pull(View page, int dy) {
        View layout = page.findViewById(R.id.refreshLayout);
        long t = SystemClock.uptimeMillis();
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, dy / 2}, {MotionEvent.ACTION_MOVE, dy}, {MotionEvent.ACTION_UP, dy}}) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, step[0], 100, 200 + step[1], 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static View dialogView() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Fills the open evaluation dialog with stars and a remark. */
    private static void rate(float stars, String remark) {
        ((RatingBar) dialogView().findViewById(R.id.ratingbar)).setRating(stars);
        ((EditText) dialogView().findViewById(R.id.Remark)).setText(remark);
    }

    /** Without login the tab shows the login prompt, whose button opens login with ToHome and flag 2. */
    @Test
    public void notLoggedInShowsLoginPrompt() {
        HomeActivity home = PayTest.ordersTab();
        assertTrue(texts(home.getWindow().getDecorView()).contains("未登录"));
        home.findViewById(R.id.btn_login).performClick();
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("ToHome", false));
        assertEquals(2, login.getIntExtra("flag", 0));
    }

    /** A paid order: its sign code is copied; 4 stars confirm it into guarantee and to-evaluate (score 8, remark); evaluating clears to-evaluate. */
    @Test
    public void processingOrderIsConfirmedAndEvaluated() throws Exception {
        fund(loginNewAccount(), "50");
        PayActivity pay = PayTest.submit(R.id.rb_yue);
        waitFor(pay::isFinishing);
        HomeActivity home = PayTest.ordersTab();
        View processing = page(home, 0);
        View row = row(processing, 0);
        String orderNo = text(row, R.id.tv_order_no);

        row.findViewById(R.id.btn_sign_code).performClick();
        String code = text(dialogView(), R.id.sign_code);
        assertTrue(code, code.matches("\\d{4}"));
        clickDialogButton("复制签到码");
        assertEquals("已将签到码复制到剪贴板", lastToast());
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        Dialog signDialog = ShadowDialog.getLatestDialog();
        assertTrue(signDialog.isShowing());
        clickDialogButton("确定");
        assertFalse(signDialog.isShowing());

        row.findViewById(R.id.btn_confirm).performClick();
        rate(4, "师傅很准时");
        assertEquals("8.0", text(dialogView(), R.id.tv_point));
        clickDialogButton("提交");
        waitFor(() -> processing.findViewById(R.id.tv_no_more).getVisibility() == View.VISIBLE);
        View guarantee = page(home, 1);
        waitFor(() -> count(guarantee) == 1);
        assertEquals(orderNo, text(row(guarantee, 0), R.id.tv_order_no));
        assertEquals("30.0", text(row(guarantee, 0), R.id.tv_date));

        View evaluate = page(home, 2);
        assertEquals(1, count(evaluate));
        View toEvaluate = row(evaluate, 0);
        assertEquals(orderNo, text(toEvaluate, R.id.tv_order_no));
        assertEquals("8", text(toEvaluate, R.id.tv_point));
        assertEquals("师傅很准时", text(toEvaluate, R.id.tv_desc));
        toEvaluate.findViewById(R.id.btn_be_evaluated).performClick();
        rate(5, "很满意");
        clickDialogButton("提交");
        waitFor(() -> evaluate.findViewById(R.id.tv_no_more).getVisibility() == View.VISIBLE);

        View all = page(home, 3);
        View done = row(all, 0);
        assertEquals(orderNo, text(done, R.id.tv_order_no));
        assertTrue(text(done, R.id.tv_work_name).matches(".\\*\\*"));
        assertTrue(text(done, R.id.tv_phone).matches("139\\*{4}\\d{4}"));
    }

    /** Back from a second HomeActivity (as after paying) to the first, leaving and reopening its orders tab: confirming there refreshes the first one's guarantee list. */
    @Test
    public void confirmAfterBackFromASecondHomeRefreshesTheFirst() throws Exception {
        fund(loginNewAccount(), "50");
        PayActivity pay = PayTest.submit(R.id.rb_yue);
        waitFor(pay::isFinishing);
        ActivityController<HomeActivity> first = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("flag", 2)).setup();
        View processing = page(first.get(), 0);
        first.pause();
        ActivityController<HomeActivity> second = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("flag", 2)).setup();
        page(second.get(), 1);
        first.stop();
        second.pause();
        first.restart().start().resume();
        second.stop().destroy();
        FragmentTabHost tabs = first.get().findViewById(R.id.tabhost);
        tabs.setCurrentTab(3);
        tabs.setCurrentTab(2);
        shadowOf(Looper.getMainLooper()).idle();
        row(processing, 0).findViewById(R.id.btn_confirm).performClick();
        rate(4, "");
        clickDialogButton("提交");
        View guarantee = page(first.get(), 1);
        waitFor(() -> count(guarantee) == 1);
    }

    /** Pages of 10: all orders shows 10 of 11, a pull up adds the 11th, another toasts 没有更多了, a pull down reloads page one. */
    @Test
    public void refreshAndLoadMoreInPagesOfTen() {
        loginNewAccount();
        for (int i = 0; i < 11; i++) {
            PayTest.submit(R.id.rb_weixin);
            PayTest.waitForProgress();
        }
        HomeActivity home = PayTest.ordersTab();
        View all = page(home, 3);
        assertEquals(10, count(all));
        ListView list = all.findViewById(R.id.refresh_listview);
        list.setSelection(9);
        shadowOf(Looper.getMainLooper()).idle();
        pull(all, -200);
        waitFor(() -> count(all) == 11);
        ShadowToast.reset();
        list.setSelection(10);
        shadowOf(Looper.getMainLooper()).idle();
        pull(all, -200);
        assertEquals("没有更多了", PayTest.awaitToast());
        assertEquals(11, count(all));
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        pull(all, 200);
        waitFor(() -> count(all) == 10);
    }
}
