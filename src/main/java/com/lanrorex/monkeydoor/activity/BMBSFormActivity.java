/*
 * Collects an order form for one service and hands it to the payment screen. The launching Intent
 * supplies the unit price, service name, service code and a saved address. The screen shows the
 * address, contact, quantity and a total equal to price times quantity, and fetches visit-fee
 * settings from the server once the views exist. On submit it validates the form, may ask the user
 * to accept an extra visit fee, and then opens PayActivity with the collected values. initViews
 * relies on the fields filled by setContentLayout, and picking an address in SelectAddressActivity
 * overwrites the same *Temp fields the initial address filled.
 */
package com.lanrorex.monkeydoor.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrorex.monkeydoor.R;
import com.lanrorex.monkeydoor.base.BaseActivity;
import com.lanrorex.monkeydoor.base.Constant;
import com.lanrorex.monkeydoor.model.AddressItem;
import com.lanrorex.monkeydoor.model.VisitFeeResult;
import com.lanrorex.monkeydoor.okhttp.NetRequest;
import com.lanrorex.monkeydoor.utils.LD_DialogUtil;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Subclasses can swap the layout through getLayoutId and add payment extras through addPayExtras,
 * keeping the rest of the form logic.
 */
public class BMBSFormActivity extends BaseActivity {
    private TextView common_title;//标题
    private ImageView iv_back;//返回上一级
    private AddressItem addressItem;//地址传过来的对象

    private Button btnPositionAddress;//地址按钮
    private EditText linkMan;//联系人
    private EditText mobile;//联系人电话
    private TextView positionAddress;//收货地址
    private TextView time;//上门服务时间
    private Calendar selectCalendar;
    private String pickUpTime;//提货时间
    private String ServiceNameTemp;//商品服务名
    private TextView serviceName;//商品服务名
    private String areaCodeTemp;//区域编码,要传过去的参数
    private String cityCodeTemp;//城市编码
    private String codeTemp;//传过来的参数 code
    private String linkManTemp;//收货人
    private String lanYTemp;//经度
    private String latXTemp;//纬度
    private String mobileTemp;//收货人手机
    private String positionAddressTemp;//收货地址
    private String houseNumberTemp;//门牌号
    /**
     * Decimal string from the "ThreePrice" extra; it is parsed with BigDecimal each time the total
     * is recomputed, so it is never summed as a float.
     */
    private String PriceTemp;//每件价格
    private TextView amount;//金额
    /**
     * Last quantity written into the qty box by the minus or plus button.
     */
    private int number;//数量
    private EditText qty;//数量
    private String orderRemarkTemp;//订单备注
    private EditText orderRemark;//订单备注
    private TextView tvSubmit;//提交
    /**
     * Request code for the address picker, matched again in onActivityResult.
     */
    private static final int LOCATIONREQUEST = 11;
    private ImageView ivLess;//减
    private ImageView ivAdd;//加
    /**
     * Holds a fresh VisitFeeResult from the start of requestDate until a successful response
     * replaces it, so submit reads that placeholder's state if the fee request failed or has not
     * yet returned.
     */
    private VisitFeeResult visitFeeResultTemp;//上门服务费

    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        // Pan mode shifts the window so the focused input stays visible above the keyboard instead
        // of resizing the form.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(getLayoutId());
        Intent intent = getIntent();
        // All four extras are read here, before initViews runs, because initViews puts the service
        // name and price into views and reads the address item.
        if (intent != null) {
            PriceTemp = intent.getStringExtra("ThreePrice");
            ServiceNameTemp = intent.getStringExtra("ThreeServiceName");
            codeTemp = intent.getStringExtra("ThreeCode");
            addressItem = (AddressItem) intent.getSerializableExtra("Address");
        }
    }

    /**
     * 表单布局,子类可换成自己的布局(须含同样的控件id)
     */
    protected int getLayoutId() {
        return R.layout.activity_bmbs_form_layout;
    }

    @Override
    protected void initViews() {
        iv_back = (ImageView) findViewById(R.id.common_back);
        iv_back.setVisibility(View.VISIBLE);
        common_title = (TextView) findViewById(R.id.common_title);
        common_title.setText(ServiceNameTemp);
        common_title.setVisibility(View.VISIBLE);
        serviceName = (TextView) findViewById(R.id.ServiceName);
        serviceName.setText(ServiceNameTemp);
        positionAddress = (TextView) findViewById(R.id.PositionAddress);
        btnPositionAddress = (Button) findViewById(R.id.btn_position_address);
        btnPositionAddress.setOnClickListener(this);
        linkMan = (EditText) findViewById(R.id.LinkMan);
        mobile = (EditText) findViewById(R.id.Mobile);
        ivLess = (ImageView) findViewById(R.id.iv_less);//减
        ivLess.setOnClickListener(this);
        ivAdd = (ImageView) findViewById(R.id.iv_add);//加
        ivAdd.setOnClickListener(this);
        qty = (EditText) findViewById(R.id.Qty);
        // The "1" is set before the TextWatcher is attached, so it does not trigger a
        // recomputation; the total is set directly to the unit price, which equals 1 × price.
        qty.setText("1");
        amount = (TextView) findViewById(R.id.Amount);
        amount.setText(PriceTemp);
        qty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The total is recomputed on every edit. For example, price "12.50" and quantity
                // "3" give 37.50, keeping the price's two decimal places. An emptied quantity
                // clears the total, and checkData then rejects the submit.
                if (!qty.getText().toString().equals("")) {
                    BigDecimal bgPrice = new BigDecimal(PriceTemp);
                    BigDecimal bgQty = new BigDecimal(qty.getText().toString());
                    BigDecimal countPrice = bgPrice.multiply(bgQty);
                    amount.setText(countPrice.toString());
                } else {
                    amount.setText("");
                }
            }
        });
        orderRemark = (EditText) findViewById(R.id.OrderRemark);
        tvSubmit = (TextView) findViewById(R.id.tv_submit);
        tvSubmit.setOnClickListener(this);

        // The saved address is applied only when it has both an address and a contact name.
        // Otherwise the fields stay empty and the user must pick an address before submitting.
        if (!TextUtils.isEmpty(addressItem.getPositionAddress()) && !TextUtils.isEmpty(addressItem.getLinkMan())) {
            positionAddress.setText(addressItem.getPositionAddress());
            linkMan.setText(addressItem.getLinkMan());
            mobile.setText(addressItem.getMobile());
            positionAddressTemp = addressItem.getPositionAddress();
            linkManTemp = addressItem.getLinkMan();
            mobileTemp = addressItem.getMobile();
            lanYTemp = addressItem.getLanY();
            latXTemp = addressItem.getLatX();
            houseNumberTemp = addressItem.getHouseNumber();
            cityCodeTemp = addressItem.getCityCode();
            areaCodeTemp = addressItem.getAreaCode();
        }
        requestDate();

    }

    /**
     * Sends an empty parameter map to the visit-fee URL and shows a progress dialog until either
     * callback dismisses it. On success the settings are stored for submit. On failure the status
     * chooses the reaction: -2 (account signed in elsewhere) offers login or password reset, -1
     * (not signed in) opens login, and anything else shows the error text.
     */
    private void requestDate() {
        visitFeeResultTemp = new VisitFeeResult();
        //上门服务费接口
        Map<String, Object> paramsFee = new HashMap<>();
        NetRequest<VisitFeeResult> visitFeeRequest = new NetRequest<VisitFeeResult>();
        initProgressView("");
        progress.show();
        visitFeeRequest.queryModel(Constant.GET_VISIT_FEE_URL, VisitFeeResult.class, paramsFee, new NetRequest.OnQueryModelListener<VisitFeeResult>() {
            @Override
            public void success(VisitFeeResult visitFeeResult) {
                progress.dismiss();
                visitFeeResultTemp = visitFeeResult;
            }

            @Override
            public void fail(final String err, final int stutas) {
                progress.dismiss();
                if (stutas == -2) {
                    LD_DialogUtil.showDialog(BMBSFormActivity.this, "请登录", "您的账号在其它地方登陆!", "登陆",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                    Intent intentLogin = new Intent(BMBSFormActivity.this,
                                            LoginActivity.class);
                                    intentLogin.putExtra("ToHome", true);
                                    startActivity(intentLogin);
                                }

                            }, "修改密码",new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intentEditPassword = new Intent(BMBSFormActivity.this,
                                            FindPasswordActivity.class);
                                    startActivity(intentEditPassword);

                                }
                            });
                } else if (stutas == -1) {
                    showToast("您尚未登陆，请先登陆!");
                    Intent intentLogin = new Intent(BMBSFormActivity.this, LoginActivity.class);
                    startActivity(intentLogin);
                } else {
                    showToast(err);
                }
            }
        });
    }

    /**
     * Address location, codes and house number come from the *Temp fields, but mobile and contact
     * name are read from the edit boxes, so edits made after choosing an address are sent. Type is
     * fixed at 1. The quantity is parsed to an int. addPayExtras runs last, so a subclass can add
     * keys or overwrite earlier ones before the activity starts.
     */
    private void intentPay() {
        Intent intent = new Intent(BMBSFormActivity.this, PayActivity.class);
        intent.putExtra("Type", 1);
        intent.putExtra("Code", codeTemp);
        intent.putExtra("LanY", lanYTemp);
        intent.putExtra("LatX", latXTemp);
        intent.putExtra("PositionAddress", positionAddressTemp);
        intent.putExtra("HouseNumber", houseNumberTemp);
        intent.putExtra("AreaCode", areaCodeTemp);
        intent.putExtra("CityCode", cityCodeTemp);
        intent.putExtra("Mobile", mobile.getText().toString());
        intent.putExtra("LinkMan", linkMan.getText().toString());
        orderRemarkTemp = orderRemark.getText().toString();
        intent.putExtra("OrderRemark", orderRemarkTemp);
        intent.putExtra("Qty", Integer.parseInt(qty.getText().toString()));
        addPayExtras(intent);
        startActivity(intent);
    }

    /**
     * 子类在跳转支付页面前追加的参数,这里没有
     */
    protected void addPayExtras(Intent intent) {
    }

    @Override
    protected void viewClick(int viewId) {
        switch (viewId) {
            case R.id.btn_position_address://点击地址
                Intent endlocationIntent = new Intent(BMBSFormActivity.this,
                        SelectAddressActivity.class);
                startActivityForResult(endlocationIntent, LOCATIONREQUEST);
                break;
            case R.id.iv_less://减
                String qtyText = qty.getText().toString().trim();
                // An empty box counts as 0. The count only decreases while above 1, so 3 becomes
                // 2, while 1 or an empty box shows the "cannot decrease" toast. Writing the new
                // number fires the watcher, which updates the total.
                int qtyNum = TextUtils.isEmpty(qtyText) ? 0 : Integer.parseInt(qtyText);
                if (qtyNum > 1) {
                    number = qtyNum - 1;
                    qty.setText(String.valueOf(number));
                } else {
                    showToast("不能再减少了");
                }
                break;
            case R.id.iv_add://加
                String sNumber = qty.getText().toString().trim();
                // An empty box counts as 0, so the first press gives 1; "4" becomes 5.
                number = (TextUtils.isEmpty(sNumber) ? 0 : Integer.parseInt(sNumber)) + 1;
                qty.setText(String.valueOf(number));
                break;
            case R.id.tv_submit://提交
                // 上门服务费State==1且支付金额小于Rule时，先提示需附加的上门服务费，确定后跳转至支付页面；其余情况直接跳转至支付页面
                if(checkData()){
                    // A fee State of 1 turns on the minimum-amount rule. For example, with Rule 50
                    // and a total of 37.50, the comparison is negative, so a dialog names the
                    // extra fee. Confirming proceeds to payment and cancelling stays on the form.
                    // A total of 50.00 compares equal to 50 because compareTo ignores scale, so it
                    // goes straight to payment.
                    if (visitFeeResultTemp.getState() == 1) {
                        // The total text is the watcher's product. checkData has already required
                        // a non-zero quantity, so the total is not the empty string here.
                        BigDecimal bgPrice = new BigDecimal(amount.getText().toString());
                        int compareResult = bgPrice.compareTo(visitFeeResultTemp.getRule());
                        if (compareResult < 0) {
                            String title = "支付金额小于" + visitFeeResultTemp.getRule() + "元，需附加" + visitFeeResultTemp.getAmount() + "元";
                            LD_DialogUtil.showDialog(BMBSFormActivity.this, "", title, "确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    intentPay();
                                }
                            }, "取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                        } else {
                            intentPay();
                        }
                    } else {
                        intentPay();
                    }
                }
                break;
        }
    }

    // 校验数据
    private boolean checkData() {
        // Fields are checked in screen order, and only the first failing one shows a toast. The
        // quantity must be present and must not parse to 0, so "0" and "00" are both rejected.
        boolean result = false;
        if (TextUtils.isEmpty(positionAddress.getText())) {
            showToast("收货地址不能为空");
        } else if (TextUtils.isEmpty(linkMan.getText())) {
            showToast("联系人不能为空");
        } else if (TextUtils.isEmpty(mobile.getText())) {
            showToast("联系人手机号不能为空");
        } else if (TextUtils.isEmpty(qty.getText()) || Integer.parseInt(qty.getText().toString()) == 0) {
            showToast("请输入商品数量");
        } else {
            result = true;
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are applied only with RESULT_OK; backing out of the picker leaves the current
        // address untouched. Every address field is replaced together, so a key missing from the
        // result sets its field to null rather than keeping the old value.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case LOCATIONREQUEST:
                    positionAddress.setText(data
                            .getStringExtra("PositionAddress"));
                    linkMan.setText(data.getStringExtra("LinkMan"));
                    mobile.setText(data.getStringExtra("Mobile"));
                    positionAddressTemp = data
                            .getStringExtra("PositionAddress");
                    linkManTemp = data.getStringExtra("LinkMan");
                    mobileTemp = data.getStringExtra("Mobile");
                    lanYTemp = data.getStringExtra("LanY");
                    latXTemp = data.getStringExtra("LatX");
                    houseNumberTemp = data.getStringExtra("HouseNumber");
                    cityCodeTemp = data.getStringExtra("CityCode");
                    areaCodeTemp = data.getStringExtra("AreaCode");
                    break;
                default:
                    break;
            }
        }

    }
}
