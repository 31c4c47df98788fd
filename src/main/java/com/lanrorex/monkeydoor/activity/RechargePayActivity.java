/*
 * Starts a card recharge with the payment method chosen in a radio group and the card fields
 * received as extras from RechargeActivity. Confirming builds the request map in initDatas and
 * posts it to the recharge endpoint, and payType picks both the expected reply model and the SDK
 * that receives it. A WeChat reply is turned into a PayReq and sent to the WeChat app. An Alipay
 * reply's order string is paid on a worker thread, and the result comes back to mHandler, which on
 * status "9000" returns to HomeActivity. Failed requests get the same -2 and -1 login handling as
 * the list screens.
 */
package com.lanrorex.monkeydoor.activity;

import android.content.DialogInterface;
import android.content.Intent;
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
 * @参数说明：
 * @请求参数 PayType(支付方式 微信：01 支付宝：02 其他：03 注:
 * @根据不同的支付方式返回不同的结果) Code(充值卡类别编号) CardName（充值卡名称） CardDesc（充值卡介绍）
 * RMB（充值金额） Amount（充值金额(金额)）
 */
public class RechargePayActivity extends BaseActivity {

    /**
     * Matched against the checked radio button's visible text, so these strings must equal the
     * button labels in the layout.
     */
    private static final String PAY_TYPE_WEIXIN = "微信";
    private static final String PAY_TYPE_ZHIFUBAO = "支付宝";
    private static final String PAY_TYPE_DAIDING = "待定";
    private Button btnConfirm;
    private RadioGroup rgPayType;
    /**
     * Sent as PayType; the default "01" stands until the user changes the radio selection.
     */
    private String payType = "01";//01:微信 02:支付宝  03:其他
    /**
     * Filled by initDatas and read by uploadDatas; it is rebuilt on every confirm click.
     */
    private Map<String, Object> params;
    private String codeTemp;
    private String cardNameTemp;
    private String cardDescTemp;
    private String rmbTemp;
    private String amountTemp;
    private String validityDateTemp;

    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_recharge_pay_layout);
        // getStringExtra returns null for any key the caller did not put, and that null is then
        // sent as-is in the request map.
        Intent intent=getIntent();
        codeTemp=intent.getStringExtra("Code");
        cardNameTemp=intent.getStringExtra("CardName");
        cardDescTemp=intent.getStringExtra("CardDesc");
        rmbTemp=intent.getStringExtra("RMB");
        amountTemp=intent.getStringExtra("Amount");
        validityDateTemp=intent.getStringExtra("ValidityDate");
    }

    @Override
    protected void initViews() {
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText("支付");
        iv_back.setVisibility(View.VISIBLE);

        rgPayType = (RadioGroup) findViewById(R.id.rg_pay_type);
        rgPayType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button's label to a code, for example the "支付宝" label sets
                // "02".
                RadioButton radioButton = (RadioButton) findViewById(rgPayType.getCheckedRadioButtonId());
                if (PAY_TYPE_WEIXIN.equals(radioButton.getText())) {
                    payType = "01";
                } else if (PAY_TYPE_ZHIFUBAO.equals(radioButton.getText())) {
                    payType = "02";
                } else {
                    // Any other label gives "03", which uploadDatas does not send and answers with
                    // the "未知" toast.
                    payType = "03";
                }
            }
        });

        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        // Clicks on the confirm button reach viewClick with R.id.btn_confirm.
        btnConfirm.setOnClickListener(this);
    }

    @Override
    protected void viewClick(int viewId) {

        switch (viewId) {
            case R.id.btn_confirm:
                initDatas();
                break;
        }
    }

    private void initDatas() {
        // A fresh map each time ensures the current payType and card fields are what get sent.
        params = new HashMap<>();
        params.put("PayType", payType);
        params.put("Code", codeTemp);
        params.put("CardName", cardNameTemp);
        params.put("CardDesc", cardDescTemp);
        params.put("RMB", rmbTemp);
        params.put("Amount", amountTemp);
        params.put("ValidityDate", validityDateTemp);
        uploadDatas();
    }

    private void uploadDatas() {
        // The same endpoint is called for both methods; only the reply model class and the
        // handling of a successful reply differ.
        if (payType.equals("01")) {
            NetRequest<WXAppPayInfo> wxRequest = new NetRequest<WXAppPayInfo>();
            // The server replies with the order fields needed for a WeChat payment request.
            wxRequest.queryModel(Constant.RECARGE_PAY_URL, WXAppPayInfo.class, params, new NetRequest.OnQueryModelListener<WXAppPayInfo>() {
                @Override
                public void success(WXAppPayInfo wxAppPayInfo) {
                    // 通过WXAPIFactory工厂，获取IWXAPI的实例
                    IWXAPI mWxApi = WXAPIFactory.createWXAPI(RechargePayActivity.this, "WX_APP_ID_PLACEHOLDER", true);
                    // 将应用的appId注册到微信
                    mWxApi.registerApp(wxAppPayInfo.getAppid());
                    // Copies the server's partner id, prepay id, package, nonce, timestamp and
                    // signature into the request; appId comes from the fixed string above.
                    PayReq req = new PayReq();
                    req.appId = "WX_APP_ID_PLACEHOLDER";                              //应用APPID
                    req.partnerId = wxAppPayInfo.getPartnerid();                      //微信支付分配的商户号
                    req.prepayId = wxAppPayInfo.getPrepayid();                        //预支付订单
                    req.packageValue = wxAppPayInfo.getPackage();
                    req.nonceStr = wxAppPayInfo.getNonceStr();                        //随机字符串
                    req.timeStamp = wxAppPayInfo.getTimeStamp();                      //时间戳
                    req.sign = wxAppPayInfo.getSign();                                //签名
                    // Hands the request to the WeChat app; no result is handled in this activity.
                    mWxApi.sendReq(req);

                }

                @Override
                public void fail(String err, int stutas) {
                    // Status -2 shows the login or change-password dialog, -1 opens login, and any
                    // other status toasts err.
                    if(stutas==-2){
                        LD_DialogUtil.showDialog(RechargePayActivity.this , "请登录", "您的账号在其它地方登陆!",
                                "登陆", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                       dialog.dismiss();
                                        Intent intentLogin=new Intent(RechargePayActivity.this, LoginActivity.class);
                                        intentLogin.putExtra("ToHome",true);
                                        startActivity(intentLogin);
                                    }
                                }, "修改密码", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        Intent intentEditPassword=new Intent(RechargePayActivity.this,FindPasswordActivity.class);
                                        startActivity(intentEditPassword);
                                    }
                                });
                    }else if(stutas==-1){
                        showToast("您尚未登陆，请先登陆!");
                        Intent intentLogin = new Intent(RechargePayActivity.this, LoginActivity.class);
                        startActivity(intentLogin);
                    }else{
                        showToast(err);
                    }
                }
            });
        } else if (payType.equals("02")) {
            NetRequest<AliAppPayInfo> aliRequest = new NetRequest<AliAppPayInfo>();
            // For Alipay, the server returns a single order string in getPayContext.
            aliRequest.queryModel(Constant.RECARGE_PAY_URL, AliAppPayInfo.class, params, new NetRequest.OnQueryModelListener<AliAppPayInfo>() {
                @Override
                public void success(AliAppPayInfo aliAppPayInfo) {
                    // Declared final so the worker-thread Runnable can capture it.
                    final String orderInfo = aliAppPayInfo.getPayContext();
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // 构造PayTask 对象
                            PayTask alipay = new PayTask(RechargePayActivity.this);
                            // 调用支付接口，获取支付结果
                            Map<String, String> result = alipay.payV2(orderInfo, true);
                            // The result map travels in msg.obj, tagged with SDK_PAY_FLAG so
                            // handleMessage knows how to cast it.
                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        }
                    };
                    // payV2 runs on a separate thread, not the UI thread; its result returns only
                    // through mHandler.
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                }

                @Override
                public void fail(String err, int stutas) {
                    // Same failure handling as the WeChat branch: dialog for -2, login for -1,
                    // toast otherwise.
                    if(stutas==-2){
                        LD_DialogUtil.showDialog(RechargePayActivity.this , "请登录", "您的账号在其它地方登陆!",
                                "登陆", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        Intent intentLogin=new Intent(RechargePayActivity.this, LoginActivity.class);
                                        intentLogin.putExtra("ToHome",true);
                                        startActivity(intentLogin);
                                    }
                                }, "修改密码", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        Intent intentEditPassword=new Intent(RechargePayActivity.this,FindPasswordActivity.class);
                                        startActivity(intentEditPassword);
                                    }
                                });
                    }else if(stutas==-1){
                        showToast("您尚未登陆，请先登陆!");
                        Intent intentLogin = new Intent(RechargePayActivity.this, LoginActivity.class);
                        startActivity(intentLogin);
                    }else{
                        showToast(err);
                    }
                }
            });
        } else {
            showToast("未知");
        }
    }

    /**
     * Tag for Alipay result messages; handleMessage ignores any other what value.
     */
    private final int SDK_PAY_FLAG = 1;
    /**
     * Created while the activity object is built, so it is bound to that thread's looper and
     * handleMessage runs there rather than on the payment thread.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // Only this status decides what is shown; resultInfo is read but not used in
                    // the decision.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        showToast("支付成功");
                        // Opens HomeActivity with flag set to 3 and closes the payment screen; any
                        // other status only shows a failure toast and stays here.
                        Intent intent=new Intent(RechargePayActivity.this,HomeActivity.class);
                        intent.putExtra("flag",3);
                        startActivity(intent);
                        finish();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        showToast("支付失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
}
