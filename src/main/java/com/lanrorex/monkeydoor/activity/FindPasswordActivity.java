/*
 * Resets a forgotten password using a phone verification code. The user first requests a code for
 * the phone number. A successful request starts a 60-second TimeCount that disables the code
 * button and shows the remaining seconds. The user then submits the phone, the code and the new
 * password twice, and checkDatas must pass first. The class extends AppCompatActivity directly, so
 * it carries its own toast and progress-dialog helpers. Leaving by the back arrow or the back key
 * opens LoginActivity with ToHome set to true and the flag received at launch.
 */
package com.lanrorex.monkeydoor.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrorex.monkeydoor.R;
import com.lanrorex.monkeydoor.base.BaseApplication;
import com.lanrorex.monkeydoor.base.Constant;
import com.lanrorex.monkeydoor.okhttp.NetRequest;
import com.lanrorex.monkeydoor.utils.LD_DialogUtil;

import java.util.HashMap;
import java.util.Map;

public class FindPasswordActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText etPhone;
    private EditText etCode;
    private EditText etPassword;
    private EditText etPassword2;
    private Button btnGetCode;
    private Button btnRegistered;
    private TextView tv_title;
    private ImageView imageView;

    private boolean toHome;
    /**
     * This is forwarded to LoginActivity when the user leaves. It is -1 when the launching Intent
     * had no flag.
     */
    private int flag;
    /**
     * This stays null until initProgressView first runs; each network request either creates a new
     * dialog or reuses this one.
     */
    protected Dialog progress;
    /**
     * This stays null until the first successful code request; each later success replaces it with
     * a new timer.
     */
    private TimeCount time;

    /**
     * One Toast is created lazily and reused for every message.
     */
    protected Toast toast;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(savedInstanceState);
        Intent intent =getIntent();
        toHome = intent.getBooleanExtra("ToHome",false);
        flag = intent.getIntExtra("flag",-1);
        initViews();
    }

    protected void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_find_password_layout);
    }

    protected void initViews() {
        tv_title = (TextView)findViewById(R.id.common_title);
        tv_title.setText("找回密码");
        tv_title.setVisibility(View.VISIBLE);
        imageView = (ImageView)findViewById(R.id.common_back);
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(this);

        etPhone = (EditText) findViewById(R.id.et_phone);
        etCode = (EditText) findViewById(R.id.et_code);
        etPassword = (EditText) findViewById(R.id.et_password);
        etPassword2 = (EditText) findViewById(R.id.et_password2);

        btnGetCode = (Button) findViewById(R.id.btn_code);
        btnGetCode.setOnClickListener(this);
        btnRegistered = (Button) findViewById(R.id.btn_registered);
        btnRegistered.setOnClickListener(this);
    }
    private boolean checkDatas() {
        // Checks run in order and only the first problem is reported. The password match is tested
        // last, so it only runs once all four fields are filled.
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
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.common_back:
                Intent intent = new Intent(this,LoginActivity.class);
                intent.putExtra("ToHome",true);
                intent.putExtra("flag",flag);
                startActivity(intent);
                finish();
                break;
            case R.id.btn_code:
                // Only the phone number is needed to request a code. The break leaves the switch
                // without sending anything.
                if (etPhone.getText().toString().equals("")) {
                    showToast("请输入手机号");
                    break;
                }

                NetRequest codeRequest = new NetRequest();
                Map<String, Object> params = new HashMap<>();
                params.put("Mobile", etPhone.getText().toString().trim());
                initProgressView("");
                progress.show();
                codeRequest.upLoadData(Constant.SEND_FIND_PWD_CODE_URL, null, params, new NetRequest.OnUploadListener() {

                    @Override
                    public void success() {
                        progress.dismiss();
                        // 60000 ms in total with a 1000 ms interval. The label shows whole seconds
                        // by integer division; for example, 59400 ms left shows "重新发送(59)s".
                        time = new TimeCount(60000, 1000);
                        time.start();
                    }

                    @Override
                    public void fail(String err, int stutas) {
                        progress.dismiss();
                        showToast(err);

                    }
                });

                break;
            case R.id.btn_registered://点击注册
                // A successful reset opens login with ToHome but no flag, then closes this screen.
                if (checkDatas()) {
                    NetRequest resetRequest = new NetRequest();
                    Map<String, Object> resetParams = new HashMap<>();
                    resetParams.put("Mobile", etPhone.getText().toString());
                    resetParams.put("CheckCode", etCode.getText().toString());
                    resetParams.put("NewPassWord", etPassword.getText().toString());

                    // 未先获取验证码时对话框尚未创建
                    if (progress == null) {
                        // After a code request, the existing dialog is reused instead of a new one
                        // being created.
                        initProgressView("");
                    }
                    progress.show();

                    resetRequest.upLoadData(Constant.FIND_PWD_URL, null, resetParams, new NetRequest.OnUploadListener() {
                        @Override
                        public void success() {
                            progress.dismiss();
                            showToast("找回密码成功");
                            Intent intent = new Intent(FindPasswordActivity.this, LoginActivity.class);
                            intent.putExtra("ToHome", true);
                            startActivity(intent);
                            finish();
                        }

                        @Override
                        public void fail(String err, int stutas) {
                            progress.dismiss();
                            showToast(err);
                        }
                    });
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens login and finishes this screen before the default handling runs. The
        // super result is still returned.
        if(KeyEvent.KEYCODE_BACK == keyCode){
            Intent intent = new Intent(this,LoginActivity.class);
            intent.putExtra("ToHome",true);
            intent.putExtra("flag",flag);
            startActivity(intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void showToast(String message) {
        // The first call inflates the custom toast view on the application context. Later calls
        // only change the text and show the same Toast again.
        if (toast == null) {
            View view = getLayoutInflater().inflate(R.layout.toastview, null);
            TextView textView = (TextView) view.findViewById(R.id.notice);
            textView.setText(message);
            toast = new Toast(BaseApplication.getInstance());
            toast.setView(view);
            toast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            TextView tv = (TextView) toast.getView().findViewById(R.id.notice);
            tv.setText(message);
        }
        toast.show();
    }

    protected void initProgressView(String msg) {
        progress = LD_DialogUtil.ProgressLoadingDialog(this, msg);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A running cooldown must not keep updating, or holding, a closed screen.
        if (time != null) {
            // Cancelling stops further onTick and onFinish calls on a screen that is going away.
            time.cancel();
        }
    }

    int seconds = 30;
    /**
     * As an inner class, the timer can reach btnGetCode directly.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            btnGetCode.setText("获取验证码");
            btnGetCode.setBackground(ContextCompat.getDrawable(FindPasswordActivity.this, R.drawable.button_code));
            btnGetCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // The button is disabled and grayed on every tick. onFinish restores its text,
            // background and clickability.
            btnGetCode.setClickable(false);
            btnGetCode.setBackground(ContextCompat.getDrawable(FindPasswordActivity.this, R.drawable.button_gray));
            btnGetCode.setText("重新发送(" + millisUntilFinished / 1000 + ")s");
        }
    }
}
