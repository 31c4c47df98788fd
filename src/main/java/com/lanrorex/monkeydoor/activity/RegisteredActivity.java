/*
 * Registration screen: the user enters a phone number, requests a verification code, then submits
 * the phone, code and password. The code button posts the phone to Constant.SEND_CHECK_CODE_URL.
 * On success it starts a TimeCount that greys out and disables the button for 60 seconds. The
 * register button runs checkDatas first and only then posts to Constant.REGISTERED_URL; on success
 * it opens LoginActivity and finishes. The shared progress dialog is shown before each request and
 * dismissed in both callbacks, and onDestroy cancels any running countdown.
 */
package com.lanrorex.monkeydoor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanrorex.monkeydoor.R;
import com.lanrorex.monkeydoor.base.BaseActivity;
import com.lanrorex.monkeydoor.base.Constant;
import com.lanrorex.monkeydoor.okhttp.NetRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册页面
 */
public class RegisteredActivity extends BaseActivity {
    /**
     * Countdown for the code button; it stays null until a code request succeeds, which is why
     * onDestroy checks it before cancelling.
     */
    private TimeCount time;
    private EditText etPhone;
    private EditText etCode;
    private EditText etPassword;
    private EditText etPassword2;
    private Button btnGetCode;
    private Button btnRegistered;

    int seconds = 30;

    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_registere_layout);
    }

    @Override
    protected void initViews() {
        // Sets up the shared title bar and progress label, then binds the four inputs and routes
        // both buttons' clicks back to this activity, where viewClick receives them by id.
        initProgressView("正在提交...");
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText("注册");
        iv_back.setVisibility(View.VISIBLE);

        etPhone = (EditText) findViewById(R.id.et_phone);
        etCode = (EditText) findViewById(R.id.et_code);
        etPassword = (EditText) findViewById(R.id.et_password);
        etPassword2 = (EditText) findViewById(R.id.et_password2);

        btnGetCode = (Button) findViewById(R.id.btn_code);
        btnGetCode.setOnClickListener(this);

        btnRegistered = (Button) findViewById(R.id.btn_registered);
        btnRegistered.setOnClickListener(this);
    }

    @Override
    protected void viewClick(int viewId) {
        switch (viewId) {
            case R.id.btn_code:
                // 请求发送验证码
                NetRequest codeRequest = new NetRequest<>();
                Map<String, Object> params = new HashMap<>();
                // The phone is trimmed here, so leading or trailing spaces are not sent with the
                // code request.
                params.put("Mobile", etPhone.getText().toString().trim());

                // Resets the progress label to empty before showing it for the code request.
                initProgressView("");
                progress.show();

                codeRequest.upLoadData(Constant.SEND_CHECK_CODE_URL, null, params, new
                        NetRequest.OnUploadListener() {
                            @Override
                            public void success() {
                                progress.dismiss();
                                // A total of 60000 ms with a 1000 ms tick gives one onTick per
                                // second, counting down from about 60 to 1, after which onFinish
                                // re-enables the button.
                                time = new TimeCount(60000, 1000);
                                time.start();
                            }

                            @Override
                            public void fail(String err, int stutas) {
                                // No countdown starts on failure, so the button stays clickable
                                // and the user can retry at once.
                                progress.dismiss();
                                Log.e(TAG, err);
                                showToast(err);

                            }
                        });
                break;
            case R.id.btn_registered:
                // Nothing is sent unless every input passes; checkDatas shows its own toast when
                // one fails.
                if (checkDatas()) {
                    NetRequest registerRequest = new NetRequest<>();
                    Map<String, Object> registerParams = new HashMap<>();
                    registerParams.put("Mobile", etPhone.getText().toString());
                    registerParams.put("CheckCode", etCode.getText().toString());
                    // Only the first password is sent; the confirmation field is used just for the
                    // match check.
                    registerParams.put("PassWord", etPassword.getText().toString());

                    progress.show();
                    registerRequest.upLoadData(Constant.REGISTERED_URL, null, registerParams, new
                            NetRequest.OnUploadListener() {
                                @Override
                                public void success() {
                                    progress.dismiss();
                                    showToast("注册成功");
                                    Intent intent = new Intent(RegisteredActivity.this,
                                            LoginActivity.class);
                                    startActivity(intent);
                                    // Finishing removes registration from the back stack, so
                                    // pressing back on the login screen does not return here.
                                    finish();
                                }

                                @Override
                                public void fail(String err, int stutas) {
                                    progress.dismiss();
                                    showToast(err);
                                    Log.e(TAG, err);
                                }
                            });
                }
                break;
        }
    }

    // 判断输入
    private boolean checkDatas() {
        // Checks run in a fixed order and stop at the first failure, showing one toast: phone,
        // password, confirmation, code, then whether both passwords match. Blank tests compare the
        // raw text with "", so a field holding only spaces counts as filled.
        boolean result = false;
        if (etPhone.getText().toString().equals("")) {
            showToast("请输入手机号");
        } else if (etPassword.getText().toString().equals("")) {
            showToast("请输入新密码");
        } else if (etPassword2.getText().toString().equals("")) {
            showToast("请输入确认密码");
        } else if (etCode.getText().toString().equals("")) {
            showToast("请输入验证码");
        } else if (!etPassword.getText().toString().equals(etPassword2.getText().toString())) {
            showToast("两次密码不一样,请重新输入");
        } else {
            result = true;
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A running cooldown must not keep updating, or holding, a closed screen.
        if (time != null) {
            time.cancel();
        }
    }

    // 倒计时
    class TimeCount extends CountDownTimer {
        /**
         * Both durations are in milliseconds and go straight to CountDownTimer.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Restores the label, normal background and clickability that onTick changed.
            btnGetCode.setText("获取验证码");
            btnGetCode.setBackground(ContextCompat.getDrawable(RegisteredActivity.this, R.drawable
                    .button_code));
            btnGetCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Disables and greys the button on every tick, so no new code request can be made
            // while the countdown runs.
            btnGetCode.setClickable(false);
            btnGetCode.setBackground(ContextCompat.getDrawable(RegisteredActivity.this, R.drawable
                    .button_gray));
            // Integer division floors the remaining time, so 45300 ms shows 重新发送(45)s.
            btnGetCode.setText("重新发送(" + millisUntilFinished / 1000 + ")s");
        }
    }

}
