/*
 * Drives the address screens end to end against the shared test backend. Most tests log in a new
 * account, open screens with open, and pass results back by replaying the intent a screen started
 * through receiveResult, using the result code and data the child screen set. twoAddresses,
 * addAddress and pick build state by answering pickers with hand-made result intents instead of
 * opening them. addAddressThroughPickers is the one test that drives the real region and map
 * pickers. Every server round trip is awaited with waitFor, which idles the main looper until a
 * view, toast or finishing flag shows the expected state.
 */
package com.lanrorex.monkeydoor;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.lanrorex.monkeydoor.activity.AddAddressActivity;
import com.lanrorex.monkeydoor.activity.CommonAddressActivity;
import com.lanrorex.monkeydoor.activity.EditAddressActivity;
import com.lanrorex.monkeydoor.activity.LocationSelectActivity;
import com.lanrorex.monkeydoor.activity.LoginActivity;
import com.lanrorex.monkeydoor.activity.SelectAddressActivity;
import com.lanrorex.monkeydoor.activity.SelectCityItemActivity;
import com.lanrorex.monkeydoor.utils.LD_PreferencesUtil;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Addresses listed, added through both pickers, made default, edited, deleted and picked for an order. */
public class AddressTest extends AppTest {
    /** Adds an address with the region picker and the map picker; the list shows it as the default. */
    @Test
    public void addAddressThroughPickers() {
        // A brand-new account has no addresses, so the list is expected to reach its empty state
        // first.
        loginNewAccount();
        CommonAddressActivity list = open(CommonAddressActivity.class, null);
        ListView lv = list.findViewById(R.id.lv_address);
        // The visible ll_no_more view is taken as the sign that the empty list has loaded; the end
        // of the test checks that it turns GONE once a row exists.
        waitFor(() -> list.findViewById(R.id.ll_no_more).getVisibility() == View.VISIBLE);
        list.findViewById(R.id.btn_add_address).performClick();
        // Under Robolectric the click only records the start intent, and that same intent is later
        // used to route the add screen's result back to this list.
        Intent addIntent = shadowOf(list).getNextStartedActivity();
        AddAddressActivity add = open(AddAddressActivity.class, addIntent);

        add.findViewById(R.id.tv_position_city_item).performClick();
        Intent cityIntent = shadowOf(add).getNextStartedActivity();
        SelectCityItemActivity city = open(SelectCityItemActivity.class, cityIntent);
        ExpandableListView cities = city.findViewById(R.id.expandlist);
        // The region picker loads its groups asynchronously, so the clicks wait until all three
        // groups are present.
        waitFor(() -> cities.getExpandableListAdapter().getGroupCount() == 3);
        // These are flat list positions; the toast check below shows that clicking 0 and then 2
        // selects 深圳市--福田区.
        cities.performItemClick(null, 0, 0);
        cities.performItemClick(null, 2, 0);
        assertEquals("已选择：深圳市--福田区", lastToast());
        // Delivers the picker's own result code and data to the add screen as the answer to
        // cityIntent, which is how the region text gets filled.
        shadowOf(add).receiveResult(cityIntent, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
        assertEquals("深圳市--福田区", text(add, R.id.tv_position_city_item));

        add.findViewById(R.id.tv_position_address).performClick();
        Intent mapIntent = shadowOf(add).getNextStartedActivity();
        LocationSelectActivity map = open(LocationSelectActivity.class, mapIntent);
        ListView places = map.findViewById(R.id.lvlocations);
        // Waits for more than one place so that position 1 exists to be clicked.
        waitFor(() -> places.getCount() > 1);
        places.performItemClick(null, 1, 1);
        shadowOf(add).receiveResult(mapIntent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        assertEquals("市民广场", text(add, R.id.tv_position_address));

        type(add, R.id.et_link_man, "王五");
        type(add, R.id.et_mobile, "13911112222");
        type(add, R.id.et_house_number, "3栋201");
        // Saving goes to the server, so the test idles until the screen finishes and only then
        // reads the toast.
        add.findViewById(R.id.btn_add_address).performClick();
        waitFor(add::isFinishing);
        assertEquals("添加地址成功", lastToast());
        // The data is null; the list is expected to reload from the server on this result, which
        // the next wait observes.
        shadowOf(list).receiveResult(addIntent, shadowOf(add).getResultCode(), null);
        waitFor(() -> lv.getCount() == 1);
        // getView with a null convertView inflates a fresh row from the adapter's data, so the
        // checks don't depend on the list having been laid out.
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("王五", text(row, R.id.tv_name));
        assertEquals("13911112222", text(row, R.id.tv_phone));
        assertEquals("市民广场", text(row, R.id.tv_address));
        // A selected btn_address marks the default, and the only address on the account is
        // expected to be it.
        assertTrue(row.findViewById(R.id.btn_address).isSelected());
        assertEquals(View.GONE, list.findViewById(R.id.ll_no_more).getVisibility());
    }

    /** The add form names the first missing field, in order, and sends nothing until all are filled. */
    @Test
    public void addAddressChecksFields() {
        // No login and no intent: every click below has to fail the local checks before any
        // request is sent.
        AddAddressActivity add = open(AddAddressActivity.class, null);
        View save = add.findViewById(R.id.btn_add_address);
        save.performClick();
        assertEquals("联系人不能为空", lastToast());
        // Two spaces still count as empty, so the contact check trims before testing.
        type(add, R.id.et_link_man, "  ");
        save.performClick();
        assertEquals("联系人不能为空", lastToast());
        type(add, R.id.et_link_man, "王五");
        save.performClick();
        assertEquals("联系人号码不能为空", lastToast());
        type(add, R.id.et_mobile, "13911112222");
        save.performClick();
        assertEquals("请选择商家地址", lastToast());
        // pick skips the map screen and answers with a place intent directly.
        pick(add, R.id.tv_position_address, place("市民中心", 22.5433, 114.059));
        save.performClick();
        assertEquals("商家门牌号不能为空", lastToast());
        type(add, R.id.et_house_number, "1栋");
        save.performClick();
        // The region is checked after the house number, so once everything else is filled the
        // region is the field named.
        assertEquals("请选择所在区域", lastToast());
        // The screen is still open because no save ever passed the checks.
        assertFalse(add.isFinishing());
    }

    /** A new account with the addresses 甲 (市民中心) and 乙 (深圳图书馆), and its address list once both are in it. */
    private static CommonAddressActivity twoAddresses() {
        // Each addAddress waits for its add screen to finish, so both addresses are stored before
        // the list opens.
        loginNewAccount();
        addAddress("甲", place("市民中心", 22.5433, 114.059));
        addAddress("乙", place("深圳图书馆", 22.5445, 114.0575));
        CommonAddressActivity list = open(CommonAddressActivity.class, null);
        ListView lv = list.findViewById(R.id.lv_address);
        waitFor(() -> lv.getCount() == 2);
        return list;
    }

    /** A row tap makes that address the default; edit keeps the stored point and saves the new name; delete removes it. */
    @Test
    public void makeDefaultEditAndDelete() {
        CommonAddressActivity list = twoAddresses();
        ListView lv = list.findViewById(R.id.lv_address);
        // Row 0 is 甲 (市民中心) and starts without the default badge, unlike the single address in
        // addAddressThroughPickers.
        assertFalse(lv.getAdapter().getView(0, null, lv).findViewById(R.id.btn_address).isSelected());
        // A tap on ll_address both sets the default, confirmed by the toast, and puts the row's
        // address into the list's result intent.
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.ll_address).performClick();
        waitFor(() -> "常用地址已更改".equals(lastToast()));
        assertEquals("市民中心", shadowOf(list).getResultIntent().getStringExtra("PositionAddress"));
        // A second list instance reads the default back from the server rather than from the first
        // instance's state.
        CommonAddressActivity again = open(CommonAddressActivity.class, null);
        ListView lv2 = again.findViewById(R.id.lv_address);
        waitFor(() -> lv2.getCount() == 2);
        assertTrue(lv2.getAdapter().getView(0, null, lv2).findViewById(R.id.btn_address).isSelected());
        assertFalse(lv2.getAdapter().getView(1, null, lv2).findViewById(R.id.btn_address).isSelected());

        // Row 1 is 乙; its edit icon starts EditAddressActivity with that address.
        lv2.getAdapter().getView(1, null, lv2).findViewById(R.id.iv_edit).performClick();
        Intent editIntent = shadowOf(again).getNextStartedActivity();
        EditAddressActivity edit = open(EditAddressActivity.class, editIntent);
        assertEquals("乙", text(edit, R.id.et_link_man));
        // The edit form is prefilled from the stored address, and the 保存 label tells it apart from
        // the add form.
        assertEquals("深圳市--福田区", text(edit, R.id.tv_position_city_item));
        assertEquals("保存", text(edit, R.id.btn_add_address));
        type(edit, R.id.et_link_man, "丙");
        edit.findViewById(R.id.btn_add_address).performClick();
        waitFor(edit::isFinishing);
        assertEquals("更新地址成功", lastToast());
        // Returning the edit result makes the list reload, and the wait below polls until row 1
        // shows the new name.
        shadowOf(again).receiveResult(editIntent, shadowOf(edit).getResultCode(), null);
        waitFor(() -> "丙".equals(text(lv2.getAdapter().getView(1, null, lv2), R.id.tv_name)));
        // The coordinates are the ones 乙 was added with, which shows that editing only the name
        // left the stored point unchanged.
        Intent picked = pickInSelectAddress(1);
        assertEquals("22.5445", picked.getStringExtra("LatX"));
        assertEquals("114.0575", picked.getStringExtra("LanY"));

        // The edit screen is opened again, this time to delete row 1.
        lv2.getAdapter().getView(1, null, lv2).findViewById(R.id.iv_edit).performClick();
        editIntent = shadowOf(again).getNextStartedActivity();
        EditAddressActivity delete = open(EditAddressActivity.class, editIntent);
        delete.findViewById(R.id.btn_delete_address).performClick();
        waitFor(delete::isFinishing);
        assertEquals("删除地址成功", lastToast());
        shadowOf(again).receiveResult(editIntent, shadowOf(delete).getResultCode(), null);
        // After the delete only 甲 is left, now at row 0.
        waitFor(() -> lv2.getCount() == 1);
        assertEquals("甲", text(lv2.getAdapter().getView(0, null, lv2), R.id.tv_name));
    }

    /** A finger tap on a row's lower line, beside the default badge, returns that row's address and closes the list. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void rowTapReturnsTheAddress() {
        // The qualifiers set a real screen size, so the ListView lays out children that the touch
        // events can hit.
        CommonAddressActivity list = twoAddresses();
        ListView lv = list.findViewById(R.id.lv_address);
        // getChildCount counts laid-out rows, unlike getCount, so this waits for layout and not
        // just for the data.
        waitFor(() -> lv.getChildCount() == 2);
        // The parent of btn_address is the row's lower line; tapping it exercises the row click
        // beside the badge.
        View line = (View) lv.getChildAt(1).findViewById(R.id.btn_address).getParent();
        float x = lv.getWidth() / 2f;
        // The row's top plus the line's top within the row gives the line's offset in the list;
        // adding half its height hits its vertical middle.
        float y = lv.getChildAt(1).getTop() + line.getTop() + line.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A DOWN and an UP 50 ms apart at the same point form a tap.
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // ListView delivers the click through posted callbacks, so the looper clock is advanced by
        // one second to run them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        // Row 1 is 乙, whose place is 深圳图书馆.
        assertEquals("深圳图书馆", shadowOf(list).getResultIntent().getStringExtra("PositionAddress"));
    }

    /** SelectAddressActivity shows the empty state, then hands the tapped address back as result extras. */
    @Test
    public void selectAddressReturnsExtras() {
        loginNewAccount();
        SelectAddressActivity empty = open(SelectAddressActivity.class, null);
        // No addresses yet, so SelectAddressActivity shows its empty state.
        waitFor(() -> empty.findViewById(R.id.ll_no_more).getVisibility() == View.VISIBLE);
        // pickInSelectAddress opens a new SelectAddressActivity, which loads the address just
        // added.
        addAddress("王五", place("市民中心", 22.5433, 114.059));
        Intent data = pickInSelectAddress(0);
        assertEquals("市民中心", data.getStringExtra("PositionAddress"));
        // The coordinates were put in as doubles and come back as string extras, for example
        // 22.5433 becomes "22.5433".
        assertEquals("22.5433", data.getStringExtra("LatX"));
        assertEquals("114.059", data.getStringExtra("LanY"));
        // The house number, mobile, city code and area code are the fixed values addAddress always
        // enters.
        assertEquals("1栋", data.getStringExtra("HouseNumber"));
        assertEquals("王五", data.getStringExtra("LinkMan"));
        assertEquals("13900001111", data.getStringExtra("Mobile"));
        assertEquals("440300", data.getStringExtra("CityCode"));
        assertEquals("440304", data.getStringExtra("AreaCode"));
    }

    /** Without login the list sends the user to log in (-1); with a stale token it offers login or a new password (-2). */
    @Test
    public void addressListLoginPrompts() {
        // With no login stored, the list toasts and starts LoginActivity.
        CommonAddressActivity anonymous = open(CommonAddressActivity.class, null);
        waitFor(() -> "您尚未登陆，请先登陆!".equals(lastToast()));
        assertEquals(LoginActivity.class.getName(), shadowOf(anonymous).getNextStartedActivity().getComponent().getClassName());

        login("13800000000", "123456");
        // Overwriting the saved token with "stale" makes the server reject the next request with
        // the -2 prompt.
        LD_PreferencesUtil.saveStringData("APP_TOKEN", "stale");
        CommonAddressActivity stale = open(CommonAddressActivity.class, null);
        // The dialog is built asynchronously, so the wait polls until its message view exists.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ld_alert_message) != null);
        assertEquals("您的账号在其它地方登陆!",
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.ld_alert_message));
        clickDialogButton("登陆");
        Intent next = shadowOf(stale).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The login started from this dialog carries ToHome set to true.
        assertTrue(next.getBooleanExtra("ToHome", false));
    }

    /**
     * Builds the result a map picker would return: a name plus lat and lng as doubles.
     */
    private static Intent place(String name, double lat, double lng) {
        return new Intent().putExtra("name", name).putExtra("lat", lat).putExtra("lng", lng);
    }

    /** Clicks the view that opens a picker and hands back the picker's answer. */
    private static void pick(Activity activity, int id, Intent result) {
        activity.findViewById(id).performClick();
        // Answers the intent that the click just started with RESULT_OK and the given data.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, result);
    }

    /** Adds an address in 深圳市--福田区 through the add screen. */
    private static void addAddress(String linkMan, Intent place) {
        AddAddressActivity add = open(AddAddressActivity.class, null);
        // Answers the region picker with city and area codes and names; selectAddressReturnsExtras
        // reads the same codes back.
        pick(add, R.id.tv_position_city_item, new Intent().putExtra("CityCode", "440300").putExtra("CityName", "深圳市")
                .putExtra("AreaCode", "440304").putExtra("AreaName", "福田区"));
        pick(add, R.id.tv_position_address, place);
        type(add, R.id.et_link_man, linkMan);
        // These fixed mobile and house-number values are what selectAddressReturnsExtras expects
        // to read back.
        type(add, R.id.et_mobile, "13900001111");
        type(add, R.id.et_house_number, "1栋");
        add.findViewById(R.id.btn_add_address).performClick();
        // Waiting for the screen to finish keeps the caller from reading the list before the save
        // is done.
        waitFor(add::isFinishing);
    }

    /** Taps row i of SelectAddressActivity and returns its result. */
    private static Intent pickInSelectAddress(int i) {
        SelectAddressActivity select = open(SelectAddressActivity.class, null);
        ListView lv = select.findViewById(R.id.lv_address);
        // Waits until row i has loaded, so getView is never asked for a missing position.
        waitFor(() -> lv.getCount() > i);
        View row = lv.getAdapter().getView(i, null, lv);
        // In this picker the edit icon is INVISIBLE, so rows can only be picked.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.iv_edit).getVisibility());
        row.findViewById(R.id.ll_address).performClick();
        // The pick closes the screen with no server call, so this is checked without waiting.
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        return shadowOf(select).getResultIntent();
    }
}
