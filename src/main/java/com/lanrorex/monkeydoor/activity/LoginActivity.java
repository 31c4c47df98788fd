/*
 * Login screen that pre-fills the account and password from saved preferences and checks that
 * neither field is blank. It posts the credentials to the login URL and, on success, stores the
 * returned user id and token with the remember-password choice. It then either opens HomeActivity
 * or just finishes. Pressing back twice within two seconds ends the process.
 */
package com.lanrorex.monkeydoor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrorex.monkeydoor.R;
import com.lanrorex.monkeydoor.base.BaseActivity;
import com.lanrorex.monkeydoor.base.Constant;
import com.lanrorex.monkeydoor.model.LoginModel;
import com.lanrorex.monkeydoor.okhttp.NetRequest;
import com.lanrorex.monkeydoor.utils.LD_PreferencesUtil;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity {

    private Button btnLogin;
    private Button btnRegistered;
    private TextView tvFindPassword;
    private EditText etAccount;
    private EditText etPassword;
    private CheckBox cbPassword;
    /**
     * Captured from the checkbox when the request is sent, and read later by saveData once the
     * server answers.
     */
    private boolean isRemember;
    /**
     * When the "ToHome" extra is absent this is false, and a successful login only finishes this
     * screen.
     */
    private boolean toHome;
    /**
     * Passed unchanged to HomeActivity; it is -1 when the caller supplied no "flag" extra.
     */
    private int flag;
    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login_layout);
        Intent intent=getIntent();
        toHome=intent.getBooleanExtra("ToHome",false);
        flag=intent.getIntExtra("flag",-1);
    }

    @Override
    protected void initViews() {
        // Creates the progress view that login() shows before the request.
        initProgressView("登录中");
        etAccount= (EditText) findViewById(R.id.et_phone);
        // An empty string is the "nothing saved" value, so the field is left as laid out when no
        // user name was stored.
        String mobile= LD_PreferencesUtil.getStringData("userName","");
        if(!mobile.equals("")){
             etAccount.setText(mobile);
        }
        etPassword= (EditText) findViewById(R.id.et_password);
        String password= LD_PreferencesUtil.getStringData("userPass","");
        if(!password.equals("")){
            etPassword.setText(password);
        }
        btnLogin= (Button) findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(this);
        btnRegistered= (Button) findViewById(R.id.btn_registered);
        btnRegistered.setOnClickListener(this);
        tvFindPassword= (TextView) findViewById(R.id.tv_findPassword);
        tvFindPassword.setOnClickListener(this);
        cbPassword= (CheckBox) findViewById(R.id.cb_password);
        // Set true by saveData when remember was ticked. The fields are filled from the same keys
        // as above, and the checkbox is ticked so the next login keeps the password.
        if(LD_PreferencesUtil.getBooleanData("isRemember",false)){
            etAccount.setText(LD_PreferencesUtil.getStringData("userName",""));
            etPassword.setText(LD_PreferencesUtil.getStringData("userPass",""));
            cbPassword.setChecked(true);
        }
    }
    @Override
    protected void viewClick(int viewId) {
        switch (viewId){
            case R.id.btn_registered://注册

                   registered();
                break;
            case R.id.tv_findPassword://找回密码
                Intent intent=new Intent(this,FindPasswordActivity.class);
                startActivity(intent);

                break;
            case R.id.btn_login://登录
                   // checkData shows its own toast and returns false on a blank field, so no
                   // request is sent then.
                   if(checkData()){
                       login();
                   }
                break;
        }
    }

    /**
     * 注册
     */
    private void registered(){
        Intent intent=new Intent(this,RegisteredActivity.class);
        startActivity(intent);
    }

    /**
     * 登录请求
     */
    private void login(){
        // The checkbox state is read here, at request time, so ticking it while the request is
        // pending has no effect on what is saved.
        if(cbPassword.isChecked()){
            isRemember=true;
        }else{
            isRemember=false;
        }
        // Trimmed values are sent to the server, while saveData stores the untrimmed field text.
        Map<String,Object> params=new HashMap<>();
        params.put("ClientID", "");
        params.put("Mobile", etAccount.getText().toString().trim()); //用户名
        params.put("PassWord", etPassword.getText().toString().trim()); //密码
        progress.show();
        NetRequest<LoginModel> request=new NetRequest<>();
        request.queryModel(Constant.LOGIN_URL, LoginModel.class,  params, new NetRequest.OnQueryModelListener<LoginModel>() {
            @Override
            public void success(LoginModel loginModel) {
                progress.dismiss();
                saveData(loginModel);
                // Success always finishes this screen; only a true "ToHome" extra also opens
                // HomeActivity first, carrying the flag.
                if(toHome){
                   Intent intent=new Intent(LoginActivity.this,HomeActivity.class);
                   intent.putExtra("flag",flag);
                   startActivity(intent);
                }
                finish();
            }

            @Override
            public void fail(String err, int status) {
                progress.dismiss();
                initProgressView("登录中");
                // err is the message handed back by the request's failure callback.
                showToast(err);
            }
        });
    }
    /**
     * 保存数据
     */
    private void saveData(LoginModel loginModel) {
        LD_PreferencesUtil.saveStringData("UID",loginModel.getUid());//用户标识
        LD_PreferencesUtil.saveStringData("APP_TOKEN",loginModel.getAppToken());//临时验证密钥
        LD_PreferencesUtil.saveStringData("userName",etAccount.getText().toString());
        // isLogin is set true either way. Without remember, the stored password becomes empty, so
        // initViews leaves the field blank next time.
        if(isRemember){
            LD_PreferencesUtil.saveBooleanData("isRemember",true);
            LD_PreferencesUtil.saveStringData("userPass",etPassword.getText().toString());
            LD_PreferencesUtil.saveBooleanData("isLogin",true);
        }else{
            LD_PreferencesUtil.saveBooleanData("isRemember",false);
            LD_PreferencesUtil.saveStringData("userPass","");
            LD_PreferencesUtil.saveBooleanData("isLogin",true);
        }
    }

    /**
     * 判断信息
     */
    private boolean checkData(){
        // Whitespace-only input counts as empty because of trim. The account is checked first, so
        // only one toast appears even when both fields are blank.
        if(etAccount.getText().toString().trim().equals("")){
            showToast("请输入账号");
            return false;
        }else if(etPassword.getText().toString().trim().equals("")){
            showToast("请输入密码");
            return false;
        }else{
            return true;
        }
    }

    /**
     * 连续按两次返回键退出程序
     */
    private long firstTime=0;
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean value;
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                long secondTime=System.currentTimeMillis();
                // Example: a press at t=10000 shows the toast and stores 10000. A press at 11500
                // differs by 1500 and exits. A press at 12500 instead differs by 2500, shows the
                // toast again and resets the time.
                if(secondTime-firstTime>2000){//如果两次按键时间间隔大于2000毫秒，则不退出
                    Toast.makeText(LoginActivity.this, "再按一次退出程序",Toast.LENGTH_SHORT).show();
                    firstTime=secondTime;//更新firstTime
                    // Returning true consumes the first press, so the activity is not closed by
                    // it.
                    value=true;
                }else{//两次按键小于2秒时，退出应用
                    System.exit(0);
                    value=super.onKeyUp(keyCode,event);
                }
                break;
            default:
                // Keys other than back get the default handling.
                value=super.onKeyUp(keyCode,event);
                break;
        }
        return value;
    }
}
