/*
 * Opens each order form activity with the extras an address or details screen would hand it, fills
 * in or clears fields, and checks either the toast of a refused submit or the extras of the
 * PayActivity intent of an accepted one. Every test runs logged in as the seeded account through
 * logIn. order and prices build the incoming intent, form opens a screen and waits for its
 * progress dialog to close, submit, paid and refused read the next started activity, and pick
 * answers a picker with a result. ADDRESS, fields and extras line up the eight address keys with
 * the AddressItem getters, so a single list comparison checks a whole address.
 */
package com.lanrorex.monkeydoor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lanrorex.monkeydoor.activity.AZWXFormActivity;
import com.lanrorex.monkeydoor.activity.BJQXFormActivity;
import com.lanrorex.monkeydoor.activity.BMBSFormActivity;
import com.lanrorex.monkeydoor.activity.BMHLFormActivity;
import com.lanrorex.monkeydoor.activity.DSKDFormActivity;
import com.lanrorex.monkeydoor.activity.FWFXFormActivity;
import com.lanrorex.monkeydoor.activity.LocationSelectActivity;
import com.lanrorex.monkeydoor.activity.PayActivity;
import com.lanrorex.monkeydoor.activity.SelectAddressActivity;
import com.lanrorex.monkeydoor.model.AddressItem;
import com.lanrorex.monkeydoor.model.ServicePriceItem;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order forms check their fields, price the order and open PayActivity with its extras. */
public class OrderFormTest extends AppTest {

    /**
     * Runs before each test, so every form opens under the seeded account.
     */
    @Before
    public void logIn() {
        login("13800000000", "123456");
    }

    /** An address as DetailsActivity or SelectAddressActivity hands it on. */
    private static AddressItem address(String contact, String mobile, String place, String lat, String lng) {
        // Every field is a string, coordinates included; the house number is the place name plus
        // 1号, and the city and area codes are the same for both addresses.
        AddressItem a = new AddressItem();
        a.setLinkMan(contact);
        a.setMobile(mobile);
        a.setPositionAddress(place);
        a.setHouseNumber(place + "1号");
        a.setLatX(lat);
        a.setLanY(lng);
        a.setCityCode("440300");
        a.setAreaCode("440304");
        return a;
    }

    /**
     * SEEDED uses the logged-in mobile and the place MineTest shows as the default address; PICKED
     * differs from it in every field except the two codes.
     */
    private static final AddressItem SEEDED = address("张先生", "13800000000", "深圳市民中心", "22.5431", "114.0579");
    private static final AddressItem PICKED = address("李四", "13911112222", "深圳湾公园", "22.5200", "113.9500");

    /**
     * The four extras the AZWX, BMBS and FWFX forms read; the price is a string with two decimals.
     */
    private static Intent order(AddressItem address, String code, String price, String name) {
        return new Intent().putExtra("Address", address).putExtra("ThreeCode", code).putExtra("ThreePrice", price)
                .putExtra("ThreeServiceName", name);
    }

    /** The extras DetailsActivity gives BJQX and BMHL forms: the price list as price, unit pairs. */
    private static Intent prices(AddressItem address, String code, String... priceUnits) {
        // priceUnits alternates price and unit, so an odd count throws on priceUnits[i + 1]; an
        // empty array gives an empty list, which tests a form with no price.
        ArrayList<ServicePriceItem> list = new ArrayList<>();
        for (int i = 0; i < priceUnits.length; i += 2) {
            ServicePriceItem p = new ServicePriceItem();
            p.setPrice(priceUnits[i]);
            p.setUnit(priceUnits[i + 1]);
            list.add(p);
        }
        // ThreePrice is null because these forms take their price from the list; the service name
        // is fixed.
        return order(address, code, null, "服务").putExtra("ThreePriceList", list);
    }

    /** Opens the form and waits for the visit-fee rule. */
    private static Activity form(Class<? extends Activity> screen, Intent intent) {
        Activity activity = open(screen, intent);
        // Waits until the progress dialog shown while the form loads is no longer showing.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return activity;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Taps submit and returns the PayActivity intent it started. */
    private static Intent submit(Activity activity) {
        click(activity, R.id.tv_submit);
        return paid(activity);
    }

    private static Intent paid(Activity activity) {
        // With nothing started this is null, and the class check then throws NullPointerException
        // instead of failing an assertion.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Taps submit and expects the toast and no PayActivity. */
    private static void refused(Activity activity, String toast) {
        click(activity, R.id.tv_submit);
        assertEquals(toast, lastToast());
        // No new intent may have been started; getNextStartedActivity also removes what it
        // returns, so later checks see only newer intents.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Taps the button and answers the picker it starts with the result. */
    private static void pick(Activity activity, int button, Class<?> picker, Intent result) {
        click(activity, button);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(picker.getName(), started.getComponent().getClassName());
        // receiveResult is given the very intent that was started, so the result is matched to
        // that request.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, result);
    }

    /**
     * The order must match fields(): the i-th key names the i-th getter's value, both when
     * building a picker result and when reading PayActivity extras.
     */
    private static final String[] ADDRESS = {"LinkMan", "Mobile", "PositionAddress", "HouseNumber", "LatX", "LanY", "CityCode", "AreaCode"};

    private static List<String> fields(AddressItem a) {
        return Arrays.asList(a.getLinkMan(), a.getMobile(), a.getPositionAddress(), a.getHouseNumber(), a.getLatX(),
                a.getLanY(), a.getCityCode(), a.getAreaCode());
    }

    private static List<String> extras(Intent intent, String... keys) {
        List<String> out = new ArrayList<>();
        for (String key : keys) {
            // A missing key gives null, so comparing the lists also catches an absent extra.
            out.add(intent.getStringExtra(key));
        }
        return out;
    }

    private static void pickAddress(Activity activity, AddressItem a) {
        Intent result = new Intent();
        // One string extra per ADDRESS key; fields(a) is rebuilt on each pass and only its i-th
        // value is used.
        for (int i = 0; i < ADDRESS.length; i++) {
            result.putExtra(ADDRESS[i], fields(a).get(i));
        }
        pick(activity, R.id.btn_position_address, SelectAddressActivity.class, result);
    }

    /** AZWX: prefilled address, up to four photos kept in "imageTemp", quantity and amount, then PayActivity. */
    @Test
    public void azwxOrderWithPhotosOpensPay() {
        // The unit price is 50.00, so quantity 2 gives the 100.00 checked below.
        Activity activity = form(AZWXFormActivity.class, order(SEEDED, "S000102", "50.00", "水龙头安装"));
        // Four photos fill every slot; after the fourth the add button hides.
        for (int i = 0; i < 4; i++) {
            click(activity, R.id.iv_add_picture);
            clickDialogButton("拍照");
            Intent camera = shadowOf(activity).getNextStartedActivity();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
            Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            // The camera result carries a small bitmap under "data".
            shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_picture4).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_add_picture).getVisibility());
        // The fourth attachment is also stored in the "imageTemp" preferences, not only shown.
        assertFalse(activity.getSharedPreferences("imageTemp", Context.MODE_PRIVATE).getString("Attachment4", "").isEmpty());

        // Quantity goes from 1 to 2, so the amount is 2 × 50.00 = 100.00.
        click(activity, R.id.iv_add);
        assertEquals("100.00", text(activity, R.id.Amount));
        type(activity, R.id.OrderRemark, "请带梯子");
        Intent pay = submit(activity);
        // Type is 1 for these service forms; DSKD sends 2 and BMHL sends 3.
        assertEquals(1, pay.getIntExtra("Type", 0));
        assertEquals(2, pay.getIntExtra("Qty", 0));
        assertTrue(pay.getBooleanExtra("HasPicture", false));
        assertEquals(Arrays.asList("S000102", "请带梯子"), extras(pay, "Code", "OrderRemark"));
        assertEquals(fields(SEEDED), extras(pay, ADDRESS));
    }

    /**
     * Without an address the forms refuse to submit; a picked address fills the form, and the contact as typed is
     * sent; quantity stays at least 1, and a cleared one is counted from 0.
     */
    @Test
    public void formsRefuseMissingFieldsUntilAnAddressIsPicked() {
        // An empty AddressItem has no place, contact or mobile, so the first refusal concerns the
        // address.
        Activity activity = form(BMBSFormActivity.class, order(new AddressItem(), "S050102", "30.00", "代排队"));
        refused(activity, "收货地址不能为空");
        // The pick fills the place and contact fields from PICKED.
        pickAddress(activity, PICKED);
        assertEquals("深圳湾公园", text(activity, R.id.PositionAddress));
        assertEquals("李四", text(activity, R.id.LinkMan));
        type(activity, R.id.Mobile, "");
        // Fields are checked in order, address, mobile, contact, then quantity, and each refusal
        // names the first one missing.
        refused(activity, "联系人手机号不能为空");
        type(activity, R.id.Mobile, "13922223333");
        type(activity, R.id.LinkMan, "");
        refused(activity, "联系人不能为空");
        type(activity, R.id.LinkMan, "王五");
        // Clearing the quantity also clears the amount.
        type(activity, R.id.Qty, "");
        assertEquals("", text(activity, R.id.Amount));
        refused(activity, "请输入商品数量");
        // A cleared quantity counts as 0: less is refused with a toast, and add then gives 1.
        click(activity, R.id.iv_less);
        assertEquals("不能再减少了", lastToast());
        click(activity, R.id.iv_add);
        assertEquals("1", text(activity, R.id.Qty));
        // 3 × 30.00 = 90.00.
        type(activity, R.id.Qty, "3");
        assertEquals("90.00", text(activity, R.id.Amount));
        Intent pay = submit(activity);
        assertEquals(3, pay.getIntExtra("Qty", 0));
        // The typed contact and mobile replace the picked ones; the remaining six address fields
        // come from the pick.
        assertEquals(Arrays.asList("王五", "13922223333"), extras(pay, "LinkMan", "Mobile"));
        assertEquals(fields(PICKED).subList(2, 8), extras(pay, ADDRESS).subList(2, 8));

        // BJQX words its address refusal differently from BMBS and BMHL.
        refused(form(BJQXFormActivity.class, prices(new AddressItem(), "S030102", "120.00", "台")), "安装地址不能为空");
        activity = form(BMHLFormActivity.class, prices(new AddressItem(), "S040101", "200.00", "天"));
        refused(activity, "服务地址不能为空");
        pickAddress(activity, PICKED);
        // Only the contact is retyped, so the picked mobile is sent and items 1 to 7 match PICKED.
        type(activity, R.id.et_link_man, "王五");
        pay = submit(activity);
        assertEquals("王五", pay.getStringExtra("LinkMan"));
        assertEquals(fields(PICKED).subList(1, 8), extras(pay, ADDRESS).subList(1, 8));
    }

    /** BJQX and BMHL: a cleared quantity is refused and counted from 0; with no price the amount stays blank. */
    @Test
    public void clearedQuantityAndMissingPrice() {
        // Both forms share the quantity and price handling checked here.
        for (Class<? extends Activity> screen : Arrays.asList(BJQXFormActivity.class, BMHLFormActivity.class)) {
            Activity activity = form(screen, prices(SEEDED, "S030102", "120.00", "台"));
            type(activity, R.id.Qty, "");
            // The wording differs from BMBS's "请输入商品数量".
            refused(activity, "请输入数量");
            click(activity, R.id.iv_less);
            assertEquals("不能再减少了", lastToast());
            click(activity, R.id.iv_add);
            // From a cleared quantity, add gives 1, so the amount is one unit at 120.00.
            assertEquals("120.00", text(activity, R.id.Amount));

            // With no price pairs there is no option to choose, so the amount stays blank after
            // add and submit asks for a fee.
            activity = form(screen, prices(SEEDED, "S030102"));
            click(activity, R.id.iv_add);
            assertEquals("", text(activity, R.id.Amount));
            refused(activity, "请选择费用");
        }
    }

    /** An order below the visit-fee rule (50 元) asks first; cancel stays, confirm pays; larger orders pay directly. */
    @Test
    public void visitFeeRuleAsksBeforeSmallOrders() {
        // Unit price 20.00 at quantity 1 is below the 50 元 threshold, so submit asks before
        // paying.
        Activity activity = form(BMBSFormActivity.class, order(SEEDED, "S050101", "20.00", "代买药品"));
        click(activity, R.id.tv_submit);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("支付金额小于50元，需附加10元"));
        // Cancel closes the dialog without starting PayActivity.
        clickDialogButton("取消");
        assertNull(shadowOf(activity).getNextStartedActivity());
        click(activity, R.id.tv_submit);
        clickDialogButton("确定");
        Intent pay = paid(activity);
        assertEquals("S050101", pay.getStringExtra("Code"));
        assertEquals(1, pay.getIntExtra("Qty", 0));

        // Quantity 3 gives 60.00, not below the threshold, so this submit goes straight to
        // PayActivity.
        click(activity, R.id.iv_add);
        click(activity, R.id.iv_add);
        assertEquals("60.00", text(activity, R.id.Amount));
        assertEquals(3, submit(activity).getIntExtra("Qty", 0));

        // FWFX at 300.00 needs no confirmation either.
        pay = submit(form(FWFXFormActivity.class, order(SEEDED, "S020101", "300.00", "新居开荒保洁")));
        assertEquals(1, pay.getIntExtra("Type", 0));
        assertEquals("S020101", pay.getStringExtra("Code"));
    }

    /** BJQX and BMHL show one option per price; the chosen one sets the amount and goes to PayActivity. */
    @Test
    public void priceOptionsSetAmountAndPayExtras() {
        Activity activity = form(BJQXFormActivity.class, prices(SEEDED, "S030101", "90.00", "挂机", "150.00", "柜机"));
        // One radio button per price pair, labelled price + "元/" + unit; the first is checked when
        // the form opens.
        RadioGroup options = (RadioGroup) activity.findViewById(R.id.rg_price_type);
        assertEquals(Arrays.asList("90.00元/挂机", "150.00元/柜机"), texts(options));
        assertTrue(((RadioButton) options.getChildAt(0)).isChecked());
        assertEquals("90.00", text(activity, R.id.Amount));
        ((RadioButton) options.getChildAt(1)).setChecked(true);
        assertEquals("150.00", text(activity, R.id.Amount));
        // Add raises the quantity to 2: 2 × 150.00 = 300.00.
        click(activity, R.id.iv_add);
        assertEquals("300.00", text(activity, R.id.Amount));
        Intent pay = submit(activity);
        assertEquals(1, pay.getIntExtra("Type", 0));
        // Price and UnitText come from the checked option, not from the first one.
        assertEquals(Arrays.asList("S030101", "150.00", "柜机"), extras(pay, "Code", "Price", "UnitText"));
        assertEquals(2, pay.getIntExtra("Qty", 0));
        assertEquals(fields(SEEDED), extras(pay, ADDRESS));

        // ThreeMenberNo is passed only to BMHL and comes back as MenberNo.
        activity = form(BMHLFormActivity.class, prices(SEEDED, "S040101", "200.00", "天", "5500.00", "月")
                .putExtra("ThreeMenberNo", "M0401"));
        ((RadioButton) ((RadioGroup) activity.findViewById(R.id.rg_price_type)).getChildAt(1)).setChecked(true);
        type(activity, R.id.Qty, "2");
        // 2 × 5500.00 = 11000.00; typing the quantity keeps the second option's price.
        assertEquals("11000.00", text(activity, R.id.Amount));
        pay = submit(activity);
        assertEquals(3, pay.getIntExtra("Type", 0));
        assertEquals(Arrays.asList("M0401", "5500.00", "月"), extras(pay, "MenberNo", "Price", "UnitText"));
        assertEquals(2, pay.getIntExtra("Qty", 0));
    }

    /** DSKD: the route between the two picked places gives the distance, the server its fee, and PayActivity both. */
    @Test
    public void dskdPricesTheRouteDistance() {
        // DSKD reads Second* extras instead of Three*; the unit is shown as given.
        Intent intent = new Intent().putExtra("Address", new AddressItem()).putExtra("SecondCode", "T0502")
                .putExtra("SecondServiceName", "同城快递").putExtra("SecondPrice", "10.00").putExtra("SecondUnit", "单");
        Activity activity = form(DSKDFormActivity.class, intent);
        assertEquals("单", text(activity, R.id.Unit));
        // The pickup address is the first field checked.
        refused(activity, "取货地址不能为空");
        pick(activity, R.id.btn_start_position_address, LocationSelectActivity.class,
                new Intent().putExtra("name", "市民广场").putExtra("lat", 22.5421).putExtra("lng", 114.0581));
        assertEquals("市民广场", text(activity, R.id.StartPositionAddress));
        // Qty holds the route distance and stays blank until both ends are set.
        assertEquals("", text(activity, R.id.Qty));
        // The delivery address comes from SelectAddressActivity, as in the other forms.
        pickAddress(activity, SEEDED);
        refused(activity, "收货人手机号不能为空");
        type(activity, R.id.StartMobile, "13955556666");
        // The fee has not come back yet, so the visit-fee rule has no amount to compare.
        refused(activity, "费用不能为空");
        // The route and fee arrive asynchronously; Qty then shows the distance, 113m here, and
        // Amount the fee.
        waitFor(() -> !text(activity, R.id.Amount).isEmpty());
        assertEquals("113m", text(activity, R.id.Qty));
        // For this short route the fee equals the 10.00 base price, which is below 50, hence the
        // confirmation below.
        assertEquals("10.00", text(activity, R.id.Amount));
        click(activity, R.id.tv_submit);
        clickDialogButton("确定");
        Intent pay = paid(activity);
        assertEquals(2, pay.getIntExtra("Type", 0));
        assertEquals("T0502", pay.getStringExtra("Code"));
        // The PayActivity Qty is the distance in whole metres, 113, not the label text.
        assertEquals(113, pay.getIntExtra("Qty", 0));
        assertEquals(Arrays.asList("市民广场", "22.5421", "114.0581", "13955556666"),
                extras(pay, "StartPositionAddress", "StartLatX", "StartLanY", "StartMobile"));
        assertEquals(fields(SEEDED), extras(pay, ADDRESS));

        // A distant pickup point produces a new route and a new fee.
        pick(activity, R.id.btn_start_position_address, LocationSelectActivity.class,
                new Intent().putExtra("name", "北京路步行街").putExtra("lat", 23.1249).putExtra("lng", 113.2690));
        waitFor(() -> !text(activity, R.id.Amount).equals("10.00"));
        String km = text(activity, R.id.Qty).replace("km", "");
        // Expected fee is 10 plus 2 per km beyond 3, rounded up; for example 120.50 km gives 10 +
        // 2 × ceil(117.50) = 246.00.
        assertEquals(String.format("%.2f", 10 + 2 * Math.ceil(Double.parseDouble(km) - 3)), text(activity, R.id.Amount));
        // The Qty extra in metres divided by 1000 must print as the km label with two decimals,
        // for example 120500 gives 120.50.
        assertEquals(km, String.format("%.2f", submit(activity).getIntExtra("Qty", 0) / 1000.0));
    }
}
