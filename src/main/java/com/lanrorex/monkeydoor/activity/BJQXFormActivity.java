/*
 * Collects an order for one service and forwards it to PayActivity. setContentLayout stores the
 * service name, code, price options and starting address from the launching intent, and initViews
 * reads them to build one radio button per price option. The total in tvAmount stays equal to the
 * selected unit price times the quantity field, and the visit-fee rule is fetched in the
 * background. Address data comes from the passed AddressItem or from SelectAddressActivity through
 * onActivityResult, and both paths fill the same *Temp fields. On submit, checkData validates the
 * form, the fee rule may ask for confirmation, and intentPay sends everything on.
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
import android.widget.LinearLayout;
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
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BJQXFormActivity extends BaseActivity {

    private ImageView iv_back;
    private TextView common_title;
    private TextView serviceName;
    private TextView positionAddress;
    private EditText linkMan;
    private EditText mobile;
    private RadioGroup rgPriceType;
    private TextView tvAmount;
    private EditText qty;
    /**
     * Last quantity written by the minus or plus handler; the quantity field itself stays the
     * value that is used.
     */
    private int number;
    private EditText orderRemark;
    private Button btnPositionAddress;
    /**
     * Request code that onActivityResult matches to know the result came from the address picker.
     */
    private static final int LOCATIONREQUEST = 11;

    private String ServiceNameTemp;
    private String codeTemp;
    private String positionAddressTemp;
    private String linkManTemp;
    private String mobileTemp;
    private String lanYTemp;
    private String latXTemp;
    private String houseNumberTemp;
    private String cityCodeTemp;
    private String areaCodeTemp;
    private String orderRemarkTemp;
    /**
     * Unit price of the checked option, split back out of the radio button label; it stays null
     * until an option is checked, which checkData and the quantity watcher test for.
     */
    private String priceTemp;
    private String PriceTemp;
    private String unitTemp;
    private ImageView ivLess;
    private ImageView ivAdd;
    private Calendar selectCalendar;
    private String pickUpTime;
    private List<ServicePriceItem> servicePriceItemListTemp;
    /**
     * Starts as an empty object created in requestDate and is replaced only when the fee request
     * succeeds, so submit can still read it after a failure.
     */
    private VisitFeeResult visitFeeResultTemp;
    private String title = "";
    private AddressItem addressItem;
    private TextView tvOther;
    private TextView tvSubmit;
    private TextView time;
    private Button btnSubmit;

    @Override
    protected void setContentLayout(Bundle savedInstanceState) {

        // Pans the window so a focused field stays visible above the keyboard instead of resizing
        // the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_bjqx_form_layout);
        Intent intent = getIntent();
        if (intent != null) {
            ServiceNameTemp = intent.getStringExtra("ThreeServiceName");
            codeTemp = intent.getStringExtra("ThreeCode");
            // Unchecked cast of the serialized price list; initViews copies it with addAll, so the
            // screen expects this extra to be present.
            servicePriceItemListTemp = (List<ServicePriceItem>) intent.getSerializableExtra("ThreePriceList");
            addressItem = (AddressItem) intent.getSerializableExtra("Address");
        }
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
        rgPriceType = (RadioGroup) findViewById(R.id.rg_price_type);
        List<ServicePriceItem> servicePriceItemList = new ArrayList<>();
        if (servicePriceItemList.size() > 0) {
            servicePriceItemList.clear();
        }
        servicePriceItemList.addAll(servicePriceItemListTemp);
        // One params object is reused for every button: width MATCH_PARENT, weight 1 and 20-pixel
        // margins on the left and right.
        RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        lp.setMargins(20, 0, 20, 0);
        rgPriceType.setGravity(Gravity.CENTER);
        tvAmount = (TextView) findViewById(R.id.Amount);
        qty = (EditText) findViewById(R.id.Qty);
        // Quantity starts at 1, so the first amount shown equals the first option's price.
        qty.setText("1");
        final List<RadioButton> radioButtons = new ArrayList<>();
        for (ServicePriceItem s : servicePriceItemList) {
            RadioButton tempButton = new RadioButton(this);
            tempButton.setButtonDrawable(null);
            // The label "price元/unit" is the only place a button keeps its price and unit; the
            // initial selection and the check listener split it back on "元/". For example, price
            // 50 and unit 次 give "50元/次", which splits to ["50", "次"].
            String temp = s.getPrice() + "元/" + s.getUnit();
            tempButton.setText(temp);
            tempButton.setTextColor(getColor(R.color.colorContext));
            tempButton.setTextSize(15);
            tempButton.setGravity(Gravity.CENTER);
            tempButton.setBackgroundResource(R.drawable.radiobutton_background);
            tempButton.setPadding(15,5,15,5);
            radioButtons.add(tempButton);
            rgPriceType.addView(tempButton, lp);
        }
        if (radioButtons.size() > 0) {
            // Checked before the change listener is attached below, so no callback fires here and
            // the amount is computed directly.
            radioButtons.get(0).setChecked(true);
            String[] atext = radioButtons.get(0).getText().toString().split("元/");
            priceTemp = atext[0];
            unitTemp = atext[1];
            BigDecimal bgPrice = new BigDecimal(priceTemp);
            BigDecimal bgQty = new BigDecimal(qty.getText().toString());
            // BigDecimal keeps the decimal scale: "12.5" times "2" shows "25.0", and 50 times 1
            // shows "50".
            BigDecimal countPrice = bgPrice.multiply(bgQty);
            tvAmount.setText(countPrice.toString());
        }
        rgPriceType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // RadioGroup gives generated ids to children added without one, so the checked id
                // resolves to the button added in the loop above.
                RadioButton radioButton = (RadioButton) findViewById(checkedId);
                String[] atext = radioButton.getText().toString().split("元/");
                priceTemp = atext[0];
                unitTemp = atext[1];
                BigDecimal bgPrice = new BigDecimal(priceTemp);
                BigDecimal bgQty = new BigDecimal(qty.getText().toString());
                BigDecimal countPrice = bgPrice.multiply(bgQty);
                tvAmount.setText(countPrice.toString());
            }
        });
        ivLess = (ImageView) findViewById(R.id.iv_less);
        ivLess.setOnClickListener(this);
        ivAdd = (ImageView) findViewById(R.id.iv_add);
        ivAdd.setOnClickListener(this);
        // Also fires when the minus and plus handlers call setText, so every quantity change
        // recomputes the total.
        qty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty quantity field, or no price to multiply, clears the amount instead of
                // parsing "" or null, which BigDecimal rejects.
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
        orderRemark = (EditText) findViewById(R.id.OrderRemark);
        tvSubmit = (TextView) findViewById(R.id.tv_submit);
        tvSubmit.setOnClickListener(this);
        // Prefills the form only when the passed address has both an address and a contact;
        // otherwise the fields stay empty until the picker returns.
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
     * Loads the visit-fee rule with no parameters and shows a progress dialog until either
     * callback runs. On failure, status -2 offers a choice between logging in again (with ToHome
     * set) and changing the password, -1 shows a toast and opens login, and any other status shows
     * the error text.
     */
    private void requestDate() {
        // An empty placeholder lets submit call getState even if the request fails or has not
        // finished.
        visitFeeResultTemp= new VisitFeeResult();
        Map<String, Object> paramsFee = new HashMap<>();
        NetRequest<VisitFeeResult> visitFeeRequest = new NetRequest<>();
        initProgressView("");
        progress.show();
        visitFeeRequest.queryModel(Constant.GET_VISIT_FEE_URL, VisitFeeResult.class, paramsFee, new NetRequest.OnQueryModelListener<VisitFeeResult>() {
            @Override
            public void success(VisitFeeResult visitFeeResult) {
                progress.dismiss();
                visitFeeResultTemp = visitFeeResult;
            }

            @Override
            public void fail(String err, int stutas) {
                progress.dismiss();
                if (stutas == -2) {
                    LD_DialogUtil.showDialog(BJQXFormActivity.this, "请登录", "您的账号在其它地方登陆!", "登陆", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intentLogin = new Intent(BJQXFormActivity.this, LoginActivity.class);
                            intentLogin.putExtra("ToHome", true);
                            startActivity(intentLogin);
                        }

                    }, "修改密码", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intentEditPassword = new Intent(BJQXFormActivity.this, FindPasswordActivity.class);
                            startActivity(intentEditPassword);
                        }
                    });
                } else if (stutas == -1) {
                    showToast("您尚未登陆，请先登陆!");
                    Intent intentLogin = new Intent(BJQXFormActivity.this, LoginActivity.class);
                    startActivity(intentLogin);
                } else {
                    showToast(err);
                }
            }
        });
    }

    @Override
    protected void viewClick(int viewId) {
        switch (viewId) {
            case R.id.btn_position_address:
                Intent endlocationIntent = new Intent(BJQXFormActivity.this, SelectAddressActivity.class);
                startActivityForResult(endlocationIntent, LOCATIONREQUEST);
                break;
            case R.id.iv_less:
                String s = qty.getText().toString().trim();
                // An empty field counts as 0. Minus only acts above 1, so the quantity stops at 1:
                // from 1 it shows a toast, and from 3 it becomes 2.
                int quantity = TextUtils.isEmpty(s) ? 0 : Integer.parseInt(s);
                if (quantity > 1) {
                    number = quantity - 1;
                    qty.setText(String.valueOf(number));
                } else {
                    showToast("不能再减少了");
                }
                break;
            case R.id.iv_add:
                String sNumber = qty.getText().toString().trim();
                // An empty field counts as 0, so plus gives 1.
                number = (TextUtils.isEmpty(sNumber) ? 0 : Integer.parseInt(sNumber)) + 1;
                qty.setText(String.valueOf(number));
                break;
            case R.id.tv_submit:
                if (checkData()) {
                    // When the fee state is 1, the total is compared with getRule(). If the total
                    // is lower, a dialog shows the rule and the extra amount from getAmount(), and
                    // only Confirm proceeds to payment. For example, a total of 30 with a rule of
                    // 50 gives compareTo -1 and opens the dialog, while a total of 50 gives 0 and
                    // pays directly. Any other state goes straight to intentPay.
                    if (visitFeeResultTemp.getState()==1){
                        // After checkData passes, price and quantity are both set, so the watcher
                        // has already written a numeric total here.
                        BigDecimal bgPrice = new BigDecimal(tvAmount.getText().toString());
                        int compareResult = bgPrice.compareTo(visitFeeResultTemp.getRule());
                        if (compareResult<0){
                            title = "支付金额小于"+visitFeeResultTemp.getRule()+"元，需附加"+visitFeeResultTemp.getAmount()+"元";
                            LD_DialogUtil.showDialog(BJQXFormActivity.this, "", title, "确定", new DialogInterface.OnClickListener() {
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
                        }else{
                            intentPay();
                        }

                    }else{
                        intentPay();
                    }

                }

                break;

        }
    }

    /**
     * Sends the order to PayActivity as Type 1. The address comes from the last loaded address
     * (the passed item or the picker result); LinkMan and Mobile are read from their fields, so
     * edits made after it was loaded count.
     */
    private void intentPay() {
        Intent intent = new Intent(BJQXFormActivity.this, PayActivity.class);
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
        // checkData has already rejected an empty or zero quantity before this parse.
        intent.putExtra("Qty", Integer.parseInt(qty.getText().toString()));
        // Sends the unit price and unit text, not the total; PayActivity gets the quantity
        // separately in Qty.
        intent.putExtra("Price", priceTemp);
        intent.putExtra("UnitText", unitTemp);
        startActivity(intent);
    }

    /**
     * Checks run in order: address, contact, mobile, a chosen price, then a quantity above 0. Only
     * the first missing item is reported.
     */
    private boolean checkData() {
        if (TextUtils.isEmpty(positionAddress.getText())) {
            showToast("安装地址不能为空");
            return false;
        } else if (TextUtils.isEmpty(linkMan.getText())) {
            showToast("联系人不能为空");
            return false;
        } else if (TextUtils.isEmpty(mobile.getText())) {
            showToast("联系人手机号不能为空");
            return false;
        } else if (priceTemp == null || priceTemp.isEmpty()) {
            showToast("请选择费用");
            return false;
        } else if (TextUtils.isEmpty(qty.getText()) || Integer.parseInt(qty.getText().toString()) == 0) {
            showToast("请输入数量");
            return false;
        } else
            return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case LOCATIONREQUEST:
                    positionAddress.setText(data.getStringExtra("PositionAddress"));
                    linkMan.setText(data.getStringExtra("LinkMan"));
                    mobile.setText(data.getStringExtra("Mobile"));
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
