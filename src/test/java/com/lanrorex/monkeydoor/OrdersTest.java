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
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import static com.lanrorex.monkeydoor.PayTest.count;
import static com.lanrorex.monkeydoor.PayTest.page;
import static com.lanrorex.monkeydoor.PayTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The orders tab's lists, sign code, confirm completion, evaluation and paging. */
public class OrdersTest extends AppTest {
    /** Drags the page's refresh layout by dy pixels (down refreshes, up loads more) and lets its 2 s delay pass. */
    private static void pull(View page, int dy) {
        drag(page, dy);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Drags the page's refresh layout by dy pixels, as a finger does, and runs nothing after it. */
    private static void drag(View page, int dy) {
        View layout = page.findViewById(R.id.refreshLayout);
        long t = SystemClock.uptimeMillis();
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, dy / 2}, {MotionEvent.ACTION_MOVE, dy}, {MotionEvent.ACTION_UP, dy}}) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, step[0], 100, 200 + step[1], 0));
        }
    }

    /** Runs the main looper one task at a time until the condition holds, so no later answer has been delivered yet. */
    private static void stepUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).runOneTask();
            LockSupport.parkNanos(1000000);
        }
    }

    /** Whether the page's list has rows below those it shows. */
    private static boolean moreRowsThanShown(View page) {
        ListView list = page.findViewById(R.id.refresh_listview);
        return list.getLastVisiblePosition() < count(page) - 1;
    }

    /** A finger scrolling the page's list up by nearly its height. */
    private static void scroll(View page) {
        ListView list = page.findViewById(R.id.refresh_listview);
        int bottom = list.getHeight() - 20;
        long t = SystemClock.uptimeMillis();
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, bottom}, {MotionEvent.ACTION_MOVE, bottom / 2}, {MotionEvent.ACTION_MOVE, 20}, {MotionEvent.ACTION_UP, 20}}) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, step[0], 100, step[1], 0));
        }
    }

    /** A new account with n orders paid by balance; the orders tab as paying opens it. */
    private static HomeActivity paidOrders(int n) throws Exception {
        fund(loginNewAccount(), String.valueOf(50 * n));
        for (int i = 0; i < n; i++) {
            PayActivity pay = PayTest.submit(R.id.rb_yue);
            waitFor(pay::isFinishing);
        }
        return PayTest.ordersTab();
    }

    /** paidOrders(n), each confirmed with 4 stars on the processing page. */
    private static HomeActivity confirmedOrders(int n) throws Exception {
        HomeActivity home = paidOrders(n);
        View processing = page(home, 0);
        for (int left = n - 1; left >= 0; left--) {
            row(processing, 0).findViewById(R.id.btn_confirm).performClick();
            rate(4, "");
            clickDialogButton("提交");
            int rows = left;
            waitFor(() -> rows > 0 ? count(processing) == rows : processing.findViewById(R.id.tv_no_more).getVisibility() == View.VISIBLE);
        }
        return home;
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

    /** Order pages once shown come back with the orders tab after the screen is recreated (as on rotation), not blank. */
    @Test
    public void ordersPagesShownAfterTheScreenIsRecreated() {
        loginNewAccount();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("flag", 2)).setup();
        waitFor(() -> texts(home.get().getWindow().getDecorView()).contains("暂无订单"));
        ((FragmentTabHost) home.get().findViewById(R.id.tabhost)).setCurrentTab(0);
        home.recreate();
        ((FragmentTabHost) home.get().findViewById(R.id.tabhost)).setCurrentTab(2);
        waitFor(() -> texts(home.get().getWindow().getDecorView()).contains("暂无订单"));
    }

    /** The orders tab shown logged out and reopened after logging in shows the order pages, not the prompt. */
    @Test
    public void ordersTabReopenedAfterLoginShowsPages() {
        HomeActivity home = PayTest.ordersTab();
        assertTrue(texts(home.getWindow().getDecorView()).contains("未登录"));
        FragmentTabHost tabs = home.findViewById(R.id.tabhost);
        tabs.setCurrentTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        loginNewAccount();
        tabs.setCurrentTab(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(texts(home.getWindow().getDecorView()).contains("未登录"));
        assertEquals(View.VISIBLE, page(home, 0).findViewById(R.id.tv_no_more).getVisibility());
    }

    /** The reload empties the page's rows at once: a scroll before its answer meets no stale rows; then rowsAfter show. */
    private static void emptiedBeforeTheAnswer(View page, Runnable reload, int rowsAfter) {
        assertTrue(moreRowsThanShown(page));
        reload.run();
        stepUntil(() -> count(page) == 0);
        scroll(page);
        waitFor(() -> count(page) == rowsAfter);
    }

    /** A pull down on processing or on all orders empties its rows before page one answers. */
    @Test
    public void processingAndAllOrdersRefreshEmptyRowsBeforeTheAnswer() throws Exception {
        HomeActivity home = paidOrders(4);
        View processing = page(home, 0);
        emptiedBeforeTheAnswer(processing, () -> drag(processing, 200), 4);
        View all = page(home, 3);
        assertEquals(4, count(all));
        emptiedBeforeTheAnswer(all, () -> drag(all, 200), 4);
    }

    /** A confirmed order empties processing's rows before the reload answers. */
    @Test
    public void processingConfirmEmptiesRowsBeforeTheAnswer() throws Exception {
        View processing = page(paidOrders(4), 0);
        emptiedBeforeTheAnswer(processing, () -> {
            row(processing, 0).findViewById(R.id.btn_confirm).performClick();
            rate(4, "");
            find(dialogView(), "提交").performClick();
        }, 3);
    }

    /** A pull down on the guarantee or the to-evaluate list empties its rows before page one answers. */
    @Test
    public void guaranteeAndToEvaluateRefreshEmptyRowsBeforeTheAnswer() throws Exception {
        HomeActivity home = confirmedOrders(4);
        View guarantee = page(home, 1);
        waitFor(() -> count(guarantee) == 4);
        emptiedBeforeTheAnswer(guarantee, () -> drag(guarantee, 200), 4);
        View evaluate = page(home, 2);
        assertEquals(4, count(evaluate));
        emptiedBeforeTheAnswer(evaluate, () -> drag(evaluate, 200), 4);
    }

    /** A submitted evaluation empties the to-evaluate rows before the reload answers. */
    @Test
    public void evaluationEmptiesRowsBeforeTheAnswer() throws Exception {
        View evaluate = page(confirmedOrders(4), 2);
        assertEquals(4, count(evaluate));
        emptiedBeforeTheAnswer(evaluate, () -> {
            row(evaluate, 0).findViewById(R.id.btn_be_evaluated).performClick();
            rate(5, "");
            find(dialogView(), "提交").performClick();
        }, 3);
    }
}
