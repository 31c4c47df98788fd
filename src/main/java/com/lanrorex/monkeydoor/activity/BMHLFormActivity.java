/*
 * Collects the order details for one service and hands them to PayActivity. setContentLayout reads
 * the service code, name, price options and a starting address from the launching intent, and
 * initViews depends on those values. initViews builds one radio button per price option and keeps
 * a quantity field whose total is recomputed from the selected unit price. The visit-fee rule is
 * fetched once at startup. On submit, checkData validates the form and the total is compared with
 * that rule before intentPay forwards the address fields, contact, quantity, price and unit.
 */
package com.lanrorex.monkeydoor.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanrorex.monkeydoor.R;
import com.lanrorex.monkeydoor.base.BaseActivity;
import com.lanrorex.monkeydoor.base.Constant;
import com.lanrorex.monkeydoor.model.AddressItem;
import com.lanrorex.monkeydoor.model.ServicePriceItem;
import com.lanrorex.monkeydoor.model.VisitFeeResult;
import com.lanrorex.monkeydoor.okhttp.NetRequest;
import com.lanrorex.monkeydoor.utils.LD_DialogUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BMHLFormActivity extends BaseActivity {

    /**
     * Request code that onActivityResult matches to recognise the address chosen in
     * SelectAddressActivity.
     */
    private static final int LOCATIONREQUEST = 11;

    private TextView tvServiceName, tvServiceAddress, tvAmount, tvOther, tvConfirm;
    private RadioGroup rgPriceType;
    private ImageView ivAdd, ivLess;
    private Button btnPositionAddress, btnConfirm;
    private EditText etLinkMan, etPhone, qty, etOrderRemark;

    /**
     * The address fields are filled either from the incoming AddressItem or from the
     * SelectAddressActivity result, and intentPay reads them. For the contact and phone, intentPay
     * sends the current text of the edit fields, so user edits win over linkManTemp and
     * mobileTemp.
     */
    private String positionAddressTemp, linkManTemp, mobileTemp, houseNumberTemp, cityCodeTemp,
            areaCodeTemp, lanYTemp, latXTemp, priceTemp, TypeTemp, codeTemp, serviceNameTemp;
    /**
     * priceTemp and unitTemp are never set directly from a ServicePriceItem; they are parsed back
     * out of the checked radio button's label.
     */
    private String unitTemp, orderRemarkTemp;
    private AddressItem addressItem;
    private List<ServicePriceItem> servicePriceItemListTemp;
    /**
     * Quantity last written by the +/- buttons; the edit field itself remains the value read
     * everywhere else.
     */
    private int number;
    /**
     * requestDate replaces this with the server result on success; on failure it keeps the freshly
     * constructed object that requestDate created.
     */
    private VisitFeeResult visitFeeResultTemp;

    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        // Pans the window rather than resizing it, so the soft keyboard does not squeeze the form
        // layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        Intent intent = getIntent();
        TypeTemp = intent.getStringExtra("ThreeMenberNo");
        codeTemp = intent.getStringExtra("ThreeCode");
        serviceNameTemp = intent.getStringExtra("ThreeServiceName");
        // Unchecked cast of the serialized price list. initViews copies it with addAll, which
        // throws NullPointerException if the extra is missing.
        servicePriceItemListTemp = (List<ServicePriceItem>) intent.getSerializableExtra("ThreePriceList");
        addressItem = (AddressItem) intent.getSerializableExtra("Address");
        setContentView(R.layout.activity_bmhl_form_layout);
    }

    @Override
    protected void initViews() {
        iv_back.setVisibility(View.VISIBLE);
        tvServiceName = (TextView) findViewById(R.id.tv_service_name);
        tvServiceName.setText(serviceNameTemp);
        tvServiceAddress = (TextView) findViewById(R.id.tv_service_address);
        btnPositionAddress = (Button) findViewById(R.id.btn_position_address);
        btnPositionAddress.setOnClickListener(this);
        etLinkMan = (EditText) findViewById(R.id.et_link_man);
        etPhone = (EditText) findViewById(R.id.et_phone);

        // 服务价格列表
        rgPriceType = (RadioGroup) findViewById(R.id.rg_price_type);
        // 服务价格
        List<ServicePriceItem> servicePriceItemList = new ArrayList<>();
        if (servicePriceItemList.size() > 0) {
            servicePriceItemList.clear();
        }
        servicePriceItemList.addAll(servicePriceItemListTemp);

        // Every generated button shares these params: full width, weight 1 and 20 px side margins.
        RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT, 1);
        lp.setMargins(20, 0, 20, 0);
        rgPriceType.setGravity(Gravity.CENTER);
        tvAmount = (TextView) findViewById(R.id.Amount);
        qty = (EditText) findViewById(R.id.Qty);
        // Starting at 1 makes the initial total equal to the first option's unit price.
        qty.setText(String.valueOf(1));
        List<RadioButton> radioButtons = new ArrayList<RadioButton>();
        RadioButton tempButton;
        for (ServicePriceItem s : servicePriceItemList) {
            tempButton = new RadioButton(this);
            tempButton.setButtonDrawable(null);// 隐藏按钮
            // The label format "<price>元/<unit>" is the only place price and unit are stored per
            // button. Splitting on "元/" recovers them, e.g. "50元/hour" gives price "50" and unit
            // "hour".
            String temp = s.getPrice() + "元" + "/" + s.getUnit();
            tempButton.setText(temp);
            tempButton.setTextColor(getColor(R.color.colorContext));
            tempButton.setTextSize(15);
            tempButton.setGravity(Gravity.CENTER);
            tempButton.setBackgroundResource(R.drawable.radiobutton_background);// 设置按钮背景
            tempButton.setPadding(15, 5, 15, 5);
            radioButtons.add(tempButton);
            rgPriceType.addView(tempButton, lp);
        }
        // The first option is preselected before the change listener is registered below, so
        // setChecked does not fire it. That is why the total is computed by hand here.
        if (radioButtons.size() > 0) {
            radioButtons.get(0).setChecked(true);
            // 单价
            String[] atext = radioButtons.get(0).getText().toString().split("元" + "/");
            priceTemp = atext[0];
            unitTemp = atext[1];
            // 总价
            BigDecimal bgPrice = new BigDecimal(priceTemp);
            BigDecimal bgQty = new BigDecimal(qty.getText().toString());
            BigDecimal countPrice = bgPrice.multiply(bgQty);
            tvAmount.setText(countPrice.toString());
        }
        rgPriceType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId belongs to one of the buttons added in the loop above. Switching
                // options recomputes the total with the quantity currently in the field.
                RadioButton radioButton = (RadioButton) findViewById(checkedId);
                // 单价
                String[] atext = radioButton.getText().toString().split("元" + "/");
                priceTemp = atext[0];
                unitTemp = atext[1];
                // 总价
                BigDecimal bgPrice = new BigDecimal(priceTemp);
                BigDecimal bgQty = new BigDecimal(qty.getText().toString());
                BigDecimal countPrice = bgPrice.multiply(bgQty);
                tvAmount.setText(countPrice.toString());
            }
        });
        // Both quantity buttons are routed through viewClick, which changes the text and so
        // triggers the watcher below.
        ivLess = (ImageView) findViewById(R.id.iv_less);
        ivLess.setOnClickListener(this);
        ivAdd = (ImageView) findViewById(R.id.iv_add);
        ivAdd.setOnClickListener(this);
        qty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The total is recomputed on every edit, including edits from the +/- buttons.
                // Clearing the field, or having no price, blanks the amount instead of showing a
                // value.
                if (priceTemp != null && !qty.getText().toString().equals("")) {
                    BigDecimal bgPrice = new BigDecimal(priceTemp);
                    BigDecimal bgQty = new BigDecimal(qty.getText().toString());
                    BigDecimal countPrice = bgPrice.multiply(bgQty);
                    tvAmount.setText(countPrice.toString());
                } else {
                    tvAmount.setText("");
                }
            }
        });
        etOrderRemark = (EditText) findViewById(R.id.OrderRemark);
        tvConfirm = (TextView) findViewById(R.id.tv_submit);
        tvConfirm.setOnClickListener(this);

        // 传入的地址信息
        if (!TextUtils.isEmpty(addressItem.getPositionAddress()) && !TextUtils.isEmpty(addressItem.getLinkMan())) {
            tvServiceAddress.setText(addressItem.getPositionAddress());
            etLinkMan.setText(addressItem.getLinkMan());
            etPhone.setText(addressItem.getMobile());

            positionAddressTemp = addressItem.getPositionAddress();
            linkManTemp = addressItem.getLinkMan();
            mobileTemp = addressItem.getMobile();
            lanYTemp = addressItem.getLanY();
            latXTemp = addressItem.getLatX();
            houseNumberTemp = addressItem.getHouseNumber();
            cityCodeTemp = addressItem.getCityCode();
            areaCodeTemp = addressItem.getAreaCode();

        }
        // Runs once per creation, so the fee rule reflects the moment the screen was opened.
        requestDate();
    }

    /**
     * 请求上门费信息
     */
    private void requestDate() {
        // The object is assigned before the request starts, so a submit during the request still
        // finds a non-null result to read.
        visitFeeResultTemp = new VisitFeeResult();
        Map<String, Object> paramsFee = new HashMap<>();
        NetRequest<VisitFeeResult> visitFeeRequest = new NetRequest<>();
        // The progress view is created with an empty message right before it is shown.
        initProgressView("");
        progress.show();
        visitFeeRequest.queryModel(Constant.GET_VISIT_FEE_URL, VisitFeeResult.class, paramsFee,
                new NetRequest.OnQueryModelListener<VisitFeeResult>() {
            @Override
            public void success(VisitFeeResult visitFeeResult) {
                progress.dismiss();
                visitFeeResultTemp = visitFeeResult;
            }

            @Override
            public void fail(String err, int stutas) {
                progress.dismiss();
                // Status -2 offers a choice between logging in again (with the ToHome flag) and
                // resetting the password. Status -1 goes straight to login. Any other failure only
                // toasts the server message.
                if (stutas == -2) {
                    LD_DialogUtil.showDialog(BMHLFormActivity.this, "请登录", "您的账号在其它地方登陆!", "登陆",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intentLogin = new Intent(BMHLFormActivity.this, LoginActivity.class);
                                    intentLogin.putExtra("ToHome", true);
                                    startActivity(intentLogin);
                                }
                            }, "修改密码", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intentEditPassword = new Intent(BMHLFormActivity.this,
                                            FindPasswordActivity.class);
                                    startActivity(intentEditPassword);
                                }
                            });
                } else if (stutas == -1) {
                    showToast("您尚未登陆，请先登陆!");
                    Intent intentLogin = new Intent(BMHLFormActivity.this, LoginActivity.class);
                    startActivity(intentLogin);
                } else {
                    showToast(err);
                }
            }
        });
    }

    private void intentPay() {
        // Type 3 is sent unconditionally. Price is the unit price string, not the total, and
        // PayActivity receives Qty separately.
        Intent intent = new Intent(BMHLFormActivity.this, PayActivity.class);
        intent.putExtra("Type", 3);
        intent.putExtra("Code", codeTemp);
        intent.putExtra("MenberNo", TypeTemp);
        intent.putExtra("LanY", lanYTemp);
        intent.putExtra("LatX", latXTemp);
        intent.putExtra("PositionAddress", positionAddressTemp);
        intent.putExtra("HouseNumber", houseNumberTemp);
        intent.putExtra("AreaCode", areaCodeTemp);
        intent.putExtra("CityCode", cityCodeTemp);
        intent.putExtra("Mobile", etPhone.getText().toString());
        intent.putExtra("LinkMan", etLinkMan.getText().toString());
        orderRemarkTemp = etOrderRemark.getText().toString();
        intent.putExtra("OrderRemark", orderRemarkTemp);
        // checkData has already rejected an empty or zero quantity, so parsing the field here
        // succeeds for numeric input.
        intent.putExtra("Qty", Integer.parseInt(qty.getText().toString()));
        intent.putExtra("Price", priceTemp);
        intent.putExtra("UnitText", unitTemp);
        startActivity(intent);
    }

    @Override
    protected void viewClick(int viewId) {
        switch (viewId) {
            case R.id.btn_position_address:
                Intent endlocationIntent = new Intent(this, SelectAddressActivity.class);
                startActivityForResult(endlocationIntent, LOCATIONREQUEST);
                break;
            case R.id.iv_less:
                String s = qty.getText().toString().trim();
                // An empty field counts as 0. The quantity can only go down while it is above 1,
                // so the buttons never produce 0; at 1 a toast is shown instead.
                int qtyValue = TextUtils.isEmpty(s) ? 0 : Integer.parseInt(s);
                if (qtyValue > 1) {
                    number = qtyValue - 1;
                    qty.setText(String.valueOf(number));
                } else {
                    showToast("不能再减少了");
                }
                break;
            case R.id.iv_add:
                String sNumber = qty.getText().toString().trim();
                // An empty field counts as 0, so pressing + on a cleared field yields 1. setText
                // fires afterTextChanged, which refreshes the total.
                number = (TextUtils.isEmpty(sNumber) ? 0 : Integer.parseInt(sNumber)) + 1;
                qty.setText(String.valueOf(number));
                break;
            case R.id.tv_submit:
                if (checkData()) {
                    // The fee comparison applies only when the result's state is 1. With any other
                    // state, or after a failed fee request, submission goes straight to payment.
                    if (visitFeeResultTemp.getState() == 1) {
                        // 总价
                        BigDecimal bgPrice = new BigDecimal(tvAmount.getText().toString());
                        int compareResult = bgPrice.compareTo(visitFeeResultTemp.getRule());
                        // For example, with a rule of 100 and a total of 80, compareTo returns -1.
                        // A dialog then quotes the rule and the extra getAmount() charge, and only
                        // "确定" continues to payment.
                        if (compareResult < 0) {
                            String title = "支付金额小于" + visitFeeResultTemp.getRule() + "元，需附加" +
                                    visitFeeResultTemp.getAmount() + "元";
                            LD_DialogUtil.showDialog(this, "", title, "确定",
                                    new DialogInterface.OnClickListener() {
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

    /**
     * Checks run in order and stop at the first failure, so only one toast is shown. Returns true
     * only when all four fields are filled and the quantity is above 0.
     */
    private boolean checkData() {
        boolean valid = false;
        if (TextUtils.isEmpty(tvServiceAddress.getText())) {
            showToast("服务地址不能为空");
        } else if (TextUtils.isEmpty(etLinkMan.getText())) {
            showToast("联系人不能为空");
        } else if (TextUtils.isEmpty(etPhone.getText())) {
            showToast("联系人手机号不能为空");
        } else if (priceTemp == null || priceTemp.isEmpty()) {
            showToast("请选择费用");
        } else if (TextUtils.isEmpty(qty.getText()) || Integer.parseInt(qty.getText().toString()) == 0) {
            showToast("请输入数量");
        } else {
            valid = true;
        }
        return valid;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the earlier address and contact untouched. A successful pick
        // overwrites both the visible fields and the cached values, including anything typed into
        // the contact or phone fields.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case LOCATIONREQUEST:
                    tvServiceAddress.setText(data.getStringExtra("PositionAddress"));
                    etLinkMan.setText(data.getStringExtra("LinkMan"));
                    etPhone.setText(data.getStringExtra("Mobile"));

                    positionAddressTemp = data.getStringExtra("PositionAddress");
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
