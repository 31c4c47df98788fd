/*
 * Collects an extra amount for an existing order, lets the user pick a payment channel and submits
 * both to Constant.ADD_AMOUNT_URL. initViews ties the radio group to the payType field, which
 * holds a channel code, and registers the confirm button, whose click reaches uploadDatas through
 * viewClick. uploadDatas branches on payType: code 01 asks the server for WeChat SDK fields and
 * launches a PayReq, 02 fetches an Alipay order string and pays on a worker thread whose result
 * comes back through mHandler, and 04 posts the request and treats server success as paid. Success
 * on the 02 and 04 paths opens HomeActivity with flag 2 and finishes this screen, while every
 * server failure is routed by its status code.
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
import android.widget.EditText;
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

public class AddAmountActivity extends BaseActivity {
    /**
     * Labels compared with the checked RadioButton's text; a label must match one of these
     * exactly, or the listener falls through to code 03.
     */
    private static final String PAY_TYPE_WEIXIN = "微信";
    private static final String PAY_TYPE_ZHIFUBAO = "支付宝";
    private static final String PAY_TYPE_YUE = "余额";
    private static final String PAY_TYPE_DAIDING= "待定";

    private RadioGroup rgPayType;// 支付方式
    private Button btnConfirm;// 确认支付按钮
    /**
     * Message.what tag that the Alipay worker thread sets so mHandler can recognise the payment
     * result.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Channel code sent as BankType; it starts at 01, so a confirm without touching the radio
     * group takes the WeChat path.
     */
    private String payType = "01";
    /**
     * Order to add the amount to, read from the starting Intent's OrderNo extra; getStringExtra
     * yields null when the extra is absent, and that null goes into the request map.
     */
    private String orderNo;
    private EditText etAmount;

    @Override
    protected void setContentLayout(Bundle save) {
        setContentView(R.layout.activity_add_amount_layout);
        orderNo = getIntent().getStringExtra("OrderNo");
    }

    @Override
    protected void initViews() {
        initProgressView("");

        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText("差价支付");
        iv_back.setVisibility(View.VISIBLE);

        etAmount = (EditText) findViewById(R.id.et_amount);

        rgPayType = (RadioGroup) findViewById(R.id.rg_pay_type);
        // Resets the code to 01 whenever views are initialised, whichever button the layout checks
        // by default.
        payType="01";
        rgPayType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Ignores checkedId and looks up the checked button to compare its text, e.g. a
                // button labelled 余额 yields 04, and any label other than the three known ones
                // yields 03.
                RadioButton radioButton = (RadioButton) findViewById(rgPayType.getCheckedRadioButtonId());
                if (PAY_TYPE_WEIXIN.equals(radioButton.getText())){
                    payType="01";
                }else if (PAY_TYPE_ZHIFUBAO.equals(radioButton.getText())){
                    payType="02";
                }else if (PAY_TYPE_YUE.equals(radioButton.getText())){
                    payType="04";
                }else {
                    payType="03";
                }
            }
        });


        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        // The activity itself is registered as the click listener, and viewClick dispatches on the
        // clicked view id.
        btnConfirm.setOnClickListener(this);

    }

    @Override
    protected void viewClick(int id) {
        switch (id) {
            case R.id.btn_confirm:
                uploadDatas();
                break;
            default:
                break;
        }
    }

    //上传数据至服务器
    private void uploadDatas() {
        // All channels send the same three parameters to the same URL; only the expected response
        // type and its handling differ by payType.
        Map<String, Object> paramMap = new HashMap<>();

        paramMap.put("BankType", payType);
        paramMap.put("OrderNo", orderNo);
        // The amount is sent as trimmed text, not parsed or checked here, so an empty field sends
        // an empty string.
        paramMap.put("Amount", etAmount.getText().toString().trim());
        // Shown before branching; each branch's callbacks dismiss it, and the final else dismisses
        // it at once.
        progress.show();

        if (payType.equals("01")){
            NetRequest<WXAppPayInfo>  netRequest = new NetRequest<>();
            netRequest.queryModel(Constant.ADD_AMOUNT_URL, WXAppPayInfo.class, paramMap, new NetRequest.OnQueryModelListener<WXAppPayInfo>() {
                @Override
                public void success(WXAppPayInfo wxAppPayInfo) {
                    progress.dismiss();
                    // Registers the app id with the WeChat API and copies the server-signed fields
                    // into the PayReq; sendReq hands the request to the WeChat app, and this
                    // branch does not wait for a payment outcome.
                    IWXAPI mWxApi = WXAPIFactory.createWXAPI(AddAmountActivity.this, null);
                    mWxApi.registerApp("YOUR_WX_APP_ID");
                    PayReq request = new PayReq();
                    request.appId = "YOUR_WX_APP_ID";
                    request.partnerId = wxAppPayInfo.getPartnerid();
                    request.prepayId = wxAppPayInfo.getPrepayid();
                    request.packageValue = wxAppPayInfo.getPackage();
                    request.nonceStr = wxAppPayInfo.getNonceStr();
                    request.timeStamp = wxAppPayInfo.getTimeStamp();
                    request.sign = wxAppPayInfo.getSign();
                    mWxApi.sendReq(request);
                }

                @Override
                public void fail(String err, int stutas) {
                    progress.dismiss();
                    // Status -2 opens a dialog with two exits: log in again with ToHome set, or
                    // open FindPasswordActivity. Status -1 shows a toast and goes straight to
                    // LoginActivity, and any other status just shows the server's message.
                    if (stutas == -2) {
                        LD_DialogUtil.showDialog(AddAmountActivity.this, "请登录", "您的账号在其它地方登陆!", "登陆", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                Intent intentLogin = new Intent(AddAmountActivity.this, LoginActivity.class);
                                intentLogin.putExtra("ToHome",true);
                                startActivity(intentLogin);
                            }
                        }, "修改密码", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                Intent intentEditPassword = new Intent(AddAmountActivity.this, FindPasswordActivity.class);
                                startActivity(intentEditPassword);
                            }
                        });
                    }else if(stutas==-1){
                        showToast("您尚未登陆，请先登陆!");
                        Intent intentLogin = new Intent(AddAmountActivity.this,LoginActivity.class);
                        startActivity(intentLogin);
                    } else {
                        showToast(err);
                    }

                }
            });
        }else if (payType.equals("02")){
            // 支付宝
            NetRequest<AliAppPayInfo>  netRequest = new NetRequest<>();
            netRequest.queryModel(Constant.ADD_AMOUNT_URL, AliAppPayInfo.class, paramMap, new NetRequest.OnQueryModelListener<AliAppPayInfo>() {
                @Override
                public void success(AliAppPayInfo aliAppPayInfo) {
                    progress.dismiss();
                    // The server returns a ready-made order string, which is handed to the Alipay
                    // SDK unchanged.
                    final String orderInfo = aliAppPayInfo.getPayContext();
                    Runnable payRunnable = new Runnable() {

                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(AddAmountActivity.this);
                            // payV2 blocks until the Alipay flow ends, so it runs on this worker
                            // thread rather than the UI thread; the true flag asks the SDK to show
                            // its own loading view.
                            Map<String, String> result = alipay.payV2(orderInfo, true);
                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            // The result map travels as msg.obj to mHandler, whose handleMessage
                            // runs on the main thread, so the toast and navigation can touch the
                            // UI.
                            mHandler.sendMessage(msg);
                        }
                    };

                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                }

                @Override
                public void fail(String err, int stutas) {
                    progress.dismiss();
                    // Same status routing as the WeChat branch: -2 offers login or password
                    // recovery, -1 opens login, anything else shows the message.
                    if (stutas == -2) {
                        LD_DialogUtil.showDialog(AddAmountActivity.this, "请登录", "您的账号在其它地方登陆!", "登陆", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                Intent intentLogin = new Intent(AddAmountActivity.this, LoginActivity.class);
                                intentLogin.putExtra("ToHome",true);
                                startActivity(intentLogin);
                            }
                        }, "修改密码", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                Intent intentEditPassword = new Intent(AddAmountActivity.this, FindPasswordActivity.class);
                                startActivity(intentEditPassword);
                            }
                        });
                    }else if(stutas==-1){
                        showToast("您尚未登陆，请先登陆!");
                        Intent intentLogin = new Intent(AddAmountActivity.this,LoginActivity.class);
                        startActivity(intentLogin);
                    } else {
                        showToast(err);
                    }
                }
            });
        } else if (payType.equals("04")) {
            // Raw NetRequest using upLoadData with no model class, so a success callback alone
            // means the server accepted the balance payment.
            NetRequest upload = new NetRequest<>();
            progress.show();
            upload.upLoadData(Constant.ADD_AMOUNT_URL, null, paramMap, new NetRequest.OnUploadListener() {

                @Override
                public void success() {
                    progress.dismiss();
                    showToast("支付成功");
                    Intent intent = new Intent(AddAmountActivity.this, HomeActivity.class);
                    intent.putExtra("flag", 2);
                    startActivity(intent);
                    // Finishing removes this screen from the back stack, so Back from HomeActivity
                    // does not return to the paid form.
                    finish();
                }

                @Override
                public void fail(String err, int stutas) {
                    progress.dismiss();
                    // Same status routing as the other two branches.
                    if (stutas == -2) {
                        LD_DialogUtil.showDialog(AddAmountActivity.this, "请登录", "您的账号在其它地方登陆!", "登陆", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                Intent intentLogin = new Intent(AddAmountActivity.this, LoginActivity.class);
                                intentLogin.putExtra("ToHome",true);
                                startActivity(intentLogin);
                            }
                        }, "修改密码", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                Intent intentEditPassword = new Intent(AddAmountActivity.this, FindPasswordActivity.class);
                                startActivity(intentEditPassword);
                            }
                        });
                    }else if(stutas==-1){
                        showToast("您尚未登陆，请先登陆!");
                        Intent intentLogin = new Intent(AddAmountActivity.this,LoginActivity.class);
                        startActivity(intentLogin);
                    } else {
                        showToast(err);
                    }
                }
            });
        }else {
            // Reached for code 03, which the radio listener assigns to any unrecognised label; no
            // request is sent.
            progress.dismiss();
            showToast("未知");
        }
    }

    /**
     * Anonymous Handler built with the no-argument constructor while the activity is constructed,
     * so it binds to the main looper and processes Alipay results on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        progress.dismiss();
                        showToast("支付成功");
                        Intent intent = new Intent(AddAmountActivity.this, HomeActivity.class);
                        intent.putExtra("flag", 2);
                        startActivity(intent);
                        finish();
                    } else {
                        progress.dismiss();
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
