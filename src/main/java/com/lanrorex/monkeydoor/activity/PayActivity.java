/*
 * Collects an order's details from the launching Intent, lets the user pick a payment method, and
 * on confirm submits the order to Constant.SUBMIT_SERVICE_LIST and completes payment. The *Temp
 * fields are filled in setContentLayout and read by initDatas, which builds params and then calls
 * uploadDatas. uploadDatas branches on payType: "01" turns the WXAppPayInfo reply into a WeChat
 * PayReq, "02" runs the Alipay PayTask on a worker thread and passes its result to mHandler on the
 * main thread, and "04" treats a successful upload as a completed payment. All three branches
 * handle failure status codes the same way: -2 opens a dialog, -1 redirects to login, and anything
 * else shows the error text.
 */
package com.lanrorex.monkeydoor.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lanrorex.monkeydoor.R;
import com.lanrorex.monkeydoor.base.BaseActivity;
import com.lanrorex.monkeydoor.base.Constant;
import com.lanrorex.monkeydoor.model.AliAppPayInfo;
import com.lanrorex.monkeydoor.model.WXAppPayInfo;
import com.lanrorex.monkeydoor.okhttp.NetRequest;
import com.lanrorex.monkeydoor.pay.PayResult;
import com.lanrorex.monkeydoor.utils.LD_DialogUtil;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付
 */
public class PayActivity extends BaseActivity {
    /**钱包微信支付*/
    private static final String PAY_TYPE_WEIXIN = "微信";
    /**钱包支付宝支付*/
    private static final String PAY_TYPE_ZHIFUBAO = "支付宝";
    /**钱包余额支付*/
    private static final String PAY_TYPE_YUE = "余额";
    /**钱包支付方式待定*/
    private static final String PAY_TYPE_DAIDING = "待定";

    /**
     * Radio group whose checked button's label decides payType; the button ids themselves are not
     * compared.
     */
    private RadioGroup rgPayType;

    private Button btnConfirm;
    /**
     * Sent to the server as BankType, and also used by uploadDatas to choose the payment branch;
     * only "01", "02" and "04" lead to a request.
     */
    private String payType = "01";//01.微信 02.支付宝 03.待定 04.余额

    /**
     * Rebuilt on every confirm tap by initDatas and read by uploadDatas, so uploadDatas must not
     * run before initDatas has filled it.
     */
    private Map<String, Object> params;

    /**
     * Values copied from the Intent; a String extra that is absent stays null and an absent int
     * extra is 0, and initDatas leaves out both cases.
     */
    private int typeTemp;
    private String codeTemp;
    private String menberNoTemp;
    private String lanYTemp;
    private String latXTemp;
    private String positionAddressTemp;
    private String houseNumberTemp;
    private String cityCodeTemp;
    private String areaCodeTemp;
    private String mobileTemp;
    private String linkManTemp;
    private String startLanYTemp;
    private String startLatXTemp;
    private String startPositionAddressTemp;
    private String startMobileTemp;
    private String startHouseNumberTemp;
    private String orderRemarkTemp;
    private int qtyTemp;
    private String priceTemp;
    private String unitTextTemp;
    /**
     * The four attachment fields are set only when HasPicture is true; otherwise they stay null
     * and are never sent.
     */
    private String attachment1Temp;
    private String attachment2Temp;
    private String attachment3Temp;
    private String attachment4Temp;


    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pay_layout);

        // Every extra is read once, at layout time, so later changes to the Intent are not seen by
        // initDatas.
        Intent intent = getIntent();
        /**服务类型*/
        typeTemp = intent.getIntExtra("Type", 0);
        /**业务类型*/
        codeTemp = intent.getStringExtra("Code");
        /**用户编号*/
        menberNoTemp = intent.getStringExtra("MenberNo");
        /**寻址纬度*/
        lanYTemp = intent.getStringExtra("LanY");
        /**寻址经度*/
        latXTemp = intent.getStringExtra("LatX");
        /**寻址的地址描述*/
        positionAddressTemp = intent.getStringExtra("PositionAddress");
        /**门牌号*/
        houseNumberTemp = intent.getStringExtra("HouseNumber");
        /**城市代码*/
        cityCodeTemp = intent.getStringExtra("CityCode");
        /**区代码*/
        areaCodeTemp = intent.getStringExtra("AreaCode");
        /**手机号*/
        mobileTemp = intent.getStringExtra("Mobile");
        /**联系人姓名*/
        linkManTemp = intent.getStringExtra("LinkMan");
        /**起点纬度*/
        startLanYTemp = intent.getStringExtra("StartLanY");
        /**起点经度*/
        startLatXTemp = intent.getStringExtra("StartLatX");
        /**起点地址描述*/
        startPositionAddressTemp = intent.getStringExtra("StartPositionAddress");
        /**起点手机号*/
        startMobileTemp = intent.getStringExtra("StartMobile");
        /**起点门牌号*/
        startHouseNumberTemp = intent.getStringExtra("StartHouseNumber");
        /**订单留言*/
        orderRemarkTemp = intent.getStringExtra("OrderRemark");
        /**需要数量*/
        qtyTemp = intent.getIntExtra("Qty",0);
        /**单价*/
        priceTemp = intent.getStringExtra("Price");
        /**商品单位*/
        unitTextTemp = intent.getStringExtra("UnitText");
        /**是否有图片*/
        boolean haspicture = intent.getBooleanExtra("HasPicture", false);
        // Attachments come from the private preferences file "imageTemp"; a missing key yields "",
        // which initDatas then omits just like null.
        if (haspicture) {
            SharedPreferences pref = getSharedPreferences("imageTemp", MODE_PRIVATE);
            /**图片附件*/
            attachment1Temp = pref.getString("Attachment1","");
            attachment2Temp = pref.getString("Attachment2","");
            attachment3Temp = pref.getString("Attachment3","");
            attachment4Temp = pref.getString("Attachment4","");
        }
    }

    @Override
    protected void initViews() {
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText("支付");
        iv_back.setVisibility(View.VISIBLE);
        rgPayType = (RadioGroup) findViewById(R.id.rg_pay_type);
        // Reset to "01" so that the WeChat branch is used until the checked button changes.
        payType = "01";
        rgPayType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Compares the checked button's text with the label constants; for example, a
                // button labelled 支付宝 sets "02", while any label other than the three known ones
                // sets "03", which uploadDatas turns into a toast without sending a request.
                RadioButton radioButton = (RadioButton) findViewById(rgPayType.getCheckedRadioButtonId());
                if (PAY_TYPE_WEIXIN.equals(radioButton.getText())){
                    payType = "01";//微信
                }else if (PAY_TYPE_ZHIFUBAO.equals(radioButton.getText())){
                    payType = "02";//支付宝
                }else if (PAY_TYPE_YUE.equals(radioButton.getText())){
                    payType = "04";//余额
                }else {
                    payType = "03";//待定
              }

            }
        });

        // Registers this activity as the click listener; the confirm id is handled in viewClick.
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(this);
    }

    @Override
    protected void viewClick(int viewId) {
        // Only the confirm button starts a submission; other ids are ignored.
        switch (viewId){
            case  R.id.btn_confirm:
                initDatas();
                break;
            default:
                break;
        }
    }

    /**组装非空参数并提交*/
    private void initDatas() {
        // A fresh map on each tap means a payType change between attempts replaces BankType. Every
        // other key is added only when its value is non-null and non-empty, or non-zero for Type
        // and Qty; for example, Qty 0 and Price "" both leave their keys out.
        params = new HashMap<>();
        params.put("BankType", payType);
        if (typeTemp != 0) {
            params.put("Type", typeTemp);
        }
        if (codeTemp != null && !codeTemp.equals("")) {
            params.put("Code", codeTemp);
        }
        if (menberNoTemp != null && !menberNoTemp.equals("")) {
            params.put("MenberNo", menberNoTemp);
        }
        if (lanYTemp != null && !lanYTemp.equals("")) {
            params.put("LanY", lanYTemp);
        }
        if (latXTemp != null && !latXTemp.equals("")) {
            params.put("LatX", latXTemp);
        }
        if (positionAddressTemp != null && !positionAddressTemp.equals("")) {
            params.put("PositionAddress", positionAddressTemp);
        }
        if (houseNumberTemp != null && !houseNumberTemp.equals("")) {
            params.put("HouseNumber", houseNumberTemp);
        }
        if (cityCodeTemp != null && !cityCodeTemp.equals("")) {
            params.put("CityCode", cityCodeTemp);
        }
        if (areaCodeTemp != null && !areaCodeTemp.equals("")) {
            params.put("AreaCode", areaCodeTemp);
        }
        if (mobileTemp != null && !mobileTemp.equals("")) {
            params.put("Mobile", mobileTemp);
        }
        if (linkManTemp != null && !linkManTemp.equals("")) {
            params.put("LinkMan", linkManTemp);
        }
        if (startLanYTemp != null && !startLanYTemp.equals("")) {
            params.put("StartLanY", startLanYTemp);
        }
        if (startLatXTemp != null && !startLatXTemp.equals("")) {
            params.put("StartLatX", startLatXTemp);
        }
        if (startPositionAddressTemp != null && !startPositionAddressTemp.equals("")) {
            params.put("StartPositionAddress", startPositionAddressTemp);
        }
        if (startMobileTemp != null && !startMobileTemp.equals("")) {
            params.put("StartMobile", startMobileTemp);
        }
        if (startHouseNumberTemp != null && !startHouseNumberTemp.equals("")) {
            params.put("StartHouseNumber", startHouseNumberTemp);
        }
        if (orderRemarkTemp != null && !orderRemarkTemp.equals("")) {
            params.put("OrderRemark",orderRemarkTemp);
        }
        if (qtyTemp != 0){
            params.put("Qty",qtyTemp);
        }
        if (priceTemp != null && !priceTemp.equals("")){
            params.put("Price",priceTemp);
        }
        if (unitTextTemp != null && !unitTextTemp.equals("")){
            params.put("UnitText",unitTextTemp);
        }
        if (attachment1Temp != null && !attachment1Temp.equals(""))
        {
            params.put("Attachment1",attachment1Temp);
        }
        if (attachment2Temp != null && !attachment2Temp.equals(""))
        {
            params.put("Attachment2",attachment2Temp);
        }
        if (attachment3Temp != null && !attachment3Temp.equals(""))
        {
            params.put("Attachment3",attachment3Temp);
        }
        if (attachment4Temp != null && !attachment4Temp.equals(""))
        {
            params.put("Attachment4",attachment4Temp);
        }
        // The progress view is shown before the request is sent, and each branch of uploadDatas
        // and its callbacks dismisses it.
        initProgressView("");
        progress.show();
        uploadDatas();
    }

    /**
     * Message codes for mHandler: SDK_PAY_FLAG carries the Alipay result map, and UPLOADDATA asks
     * for uploadDatas to be run again.
     */
    private final int SDK_PAY_FLAG = 1;
    private final int UPLOADDATA = 2;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    // msg.obj is the Map<String, String> returned by payV2, which PayResult splits
                    // into a status and a result.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();

                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        progress.dismiss();
                        showToast("支付成功");
                        // On success, HomeActivity is opened with flag 2 and this screen is
                        // finished, so pressing Back does not return to the paid order.
                        Intent intent = new Intent(PayActivity.this,HomeActivity.class);
                        intent.putExtra("flag",2);
                        startActivity(intent);
                        finish();
                    } else {
                        // Any status other than "9000" only dismisses the progress view and shows
                        // a toast; the user stays on this screen and can confirm again.
                        progress.dismiss();
                        showToast("支付失败");
                    }
                    break;
                case UPLOADDATA:
                    // Re-submits with the current params and payType.
                    uploadDatas();
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Every branch posts the same params to the same URL; the branches differ in the reply model
     * they expect and in what they do after success.
     */
    private void uploadDatas() {
        if (payType.equals("01")) {
            NetRequest<WXAppPayInfo> wxRequest = new NetRequest<>();
            wxRequest.queryModel(Constant.SUBMIT_SERVICE_LIST, WXAppPayInfo.class, params, new NetRequest.OnQueryModelListener<WXAppPayInfo>() {
                @Override
                public void success(WXAppPayInfo wxAppPayInfo) {
                    progress.dismiss();
                    // The app is registered with the WeChat API before sendReq. The request is
                    // filled field by field from the server's WXAppPayInfo reply, and this method
                    // does not wait for the payment outcome.
                    IWXAPI mWxApi = WXAPIFactory.createWXAPI(PayActivity.this, null);
                    mWxApi.registerApp("YOUR_WX_APP_ID");
                    // 将该app注册到微信
                    PayReq req = new PayReq();
                    req.appId = "YOUR_WX_APP_ID";
                    req.partnerId = wxAppPayInfo.getPartnerid();
                    req.prepayId = wxAppPayInfo.getPrepayid();
                    req.packageValue = wxAppPayInfo.getPackage();
                    req.nonceStr = wxAppPayInfo.getNonceStr();
                    req.timeStamp = wxAppPayInfo.getTimeStamp();
                    req.sign = wxAppPayInfo.getSign();
                    mWxApi.sendReq(req);
                }

                @Override
                public void fail(final String err, final int stutas) {
                    // Status -2 opens a dialog offering login (with ToHome set) or a password
                    // reset, -1 sends the user to login, and any other value shows the server's
                    // error text.
                    progress.dismiss();
                    if (stutas == -2) {
                        LD_DialogUtil.showDialog(PayActivity.this, "请登录", "您的账号在其它地方登陆!", "登陆", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intentLogin = new Intent(PayActivity.this, LoginActivity.class);
                                intentLogin.putExtra("ToHome", true);
                                startActivity(intentLogin);
                            }
                        }, "修改密码", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intentEditPassword = new Intent(PayActivity.this, FindPasswordActivity.class);
                                startActivity(intentEditPassword);
                            }
                        });
                    } else if (stutas == -1) {
                        showToast("您尚未登陆，请先登陆!");
                        Intent intentLogin = new Intent(PayActivity.this, LoginActivity.class);
                        startActivity(intentLogin);
                    } else {
                        showToast(err);
                    }
                }
            });
        } else if (payType.equals("02")) {
            NetRequest<AliAppPayInfo> aliRequest = new NetRequest<>();
            aliRequest.queryModel(Constant.SUBMIT_SERVICE_LIST, AliAppPayInfo.class, params, new NetRequest.OnQueryModelListener<AliAppPayInfo>() {
                @Override
                public void success(AliAppPayInfo aliAppPayInfo) {
                    progress.dismiss();
                    // The server-built order string is passed unchanged to payV2.
                    final String orderInfo = aliAppPayInfo.getPayContext();
                    // payV2 blocks until the Alipay flow ends, so it runs on a new thread, and its
                    // result is handed to mHandler rather than touching the UI from that thread.
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(PayActivity.this);
                            Map<String, String> result = alipay.payV2(orderInfo, true);
                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        }
                    };

                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                }

                @Override
                public void fail(final String err, final int stutas) {
                    progress.dismiss();
                    if (stutas == -2) {
                        LD_DialogUtil.showDialog(PayActivity.this, "请登录", "您的账号在其它地方登陆!", "登陆", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intentLogin = new Intent(PayActivity.this, LoginActivity.class);
                                intentLogin.putExtra("ToHome", true);
                                startActivity(intentLogin);
                            }
                        }, "修改密码", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intentEditPassword = new Intent(PayActivity.this, FindPasswordActivity.class);
                                startActivity(intentEditPassword);
                            }
                        });
                    } else if (stutas == -1) {
                        showToast("您尚未登陆，请先登陆!");
                        Intent intentLogin = new Intent(PayActivity.this, LoginActivity.class);
                        startActivity(intentLogin);
                    } else {
                        showToast(err);
                    }
                }
            });
        } else if (payType.equals("04")) {
            // Balance payment has no SDK step: the upload uses no reply model (null), and its
            // success alone counts as a paid order.
            NetRequest upload = new NetRequest<>();
            // The progress view is shown again here even though initDatas has already shown it;
            // the callbacks below dismiss it.
            progress.show();
            upload.upLoadData(Constant.SUBMIT_SERVICE_LIST, null, params, new NetRequest.OnUploadListener() {
                @Override
                public void success() {
                    progress.dismiss();
                    showToast("支付成功");
                    Intent intent = new Intent(PayActivity.this,HomeActivity.class);
                    intent.putExtra("flag",2);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void fail(final String err, final int stutas) {
                    progress.dismiss();
                    if (stutas == -2) {
                        LD_DialogUtil.showDialog(PayActivity.this, "请登录", "您的账号在其它地方登陆!", "登陆", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intentLogin = new Intent(PayActivity.this, LoginActivity.class);
                                intentLogin.putExtra("ToHome", true);
                                startActivity(intentLogin);
                            }
                        }, "修改密码", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intentEditPassword = new Intent(PayActivity.this, FindPasswordActivity.class);
                                startActivity(intentEditPassword);
                            }
                        });
                    } else if (stutas == -1) {
                        showToast("您尚未登陆，请先登陆!");
                        Intent intentLogin = new Intent(PayActivity.this, LoginActivity.class);
                        startActivity(intentLogin);
                    } else {
                        showToast(err);
                    }
                }
            });

        } else {
            // Reached for "03" or any other code: no request is made, and only the progress view
            // is dismissed and a toast is shown.
            progress.dismiss();

            showToast("未知");
        }

    }
}
