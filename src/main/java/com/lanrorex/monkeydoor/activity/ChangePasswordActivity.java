/*
 * Lets a user change their password by entering the old password, a new one and a confirmation.
 * initViews wires the three fields and the confirm button. viewClick runs checkData and then posts
 * the old and new passwords to the update-password URL through NetRequest. The progress view is
 * shown before the request and dismissed in both callbacks. On success it opens LoginActivity and
 * finishes; on failure the status code chooses between a dialog, a redirect to login or a toast of
 * the error text.
 */
package com.lanrorex.monkeydoor.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanrorex.monkeydoor.R;
import com.lanrorex.monkeydoor.base.BaseActivity;
import com.lanrorex.monkeydoor.base.Constant;
import com.lanrorex.monkeydoor.okhttp.NetRequest;
import com.lanrorex.monkeydoor.utils.LD_DialogUtil;

import java.util.HashMap;
import java.util.Map;

public class ChangePasswordActivity extends BaseActivity {

    private EditText etPassword;
    private EditText etPasswordNew;
    private EditText etConfirmAgain;
    private Button btnConfirm;


    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_change_password_layout);
    }

    @Override
    protected void initViews() {
        initProgressView("正在保存...");
        tv_title.setText("修改密码");
        tv_title.setVisibility(View.VISIBLE);
        iv_back.setVisibility(View.VISIBLE);
        etPassword = (EditText) findViewById(R.id.et_password);
        etPasswordNew = (EditText) findViewById(R.id.et_password_new);
        etConfirmAgain = (EditText) findViewById(R.id.et_confirm_again);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        // The activity is the click listener, and viewClick receives the button's id, which its
        // switch matches.
        btnConfirm.setOnClickListener(this);
    }

    @Override
    protected void viewClick(int viewId) {
        switch (viewId) {
            case R.id.btn_confirm:
                // Nothing is sent unless every local check passes; the confirmation field is only
                // compared here and is not part of the request.
                if (checkData()) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("OldPassWord", etPassword.getText().toString());
                    params.put("NewPassWord", etPasswordNew.getText().toString());
                    // A raw NetRequest is enough because upLoadData reports only success or
                    // failure, with no typed result.
                    NetRequest request = new NetRequest<>();
                    progress.show();
                    // Only the params map carries data; the second argument is passed as null.
                    request.upLoadData(Constant.UPDATE_PASSWORD_URL, null, params, new NetRequest.OnUploadListener() {
                        @Override
                        public void success() {
                            progress.dismiss();
                            showToast("密码修改成功，请重新登陆...");
                            Intent intent = new Intent(ChangePasswordActivity.this, LoginActivity.class);
                            startActivity(intent);
                            // finish drops this screen, so going back from LoginActivity does not
                            // return to the filled-in form.
                            finish();

                        }

                        @Override
                        public void fail(String err, int stutas) {
                            progress.dismiss();
                            // Status -2 opens a two-button dialog: one starts LoginActivity with
                            // ToHome set to true, the other opens FindPasswordActivity; this
                            // screen stays open under either.
                            if (stutas == -2) {
                                LD_DialogUtil.showDialog(ChangePasswordActivity.this, "请登录", "您的账号在其它地方登陆!", "登陆", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        Intent intentLogin = new Intent(ChangePasswordActivity.this, LoginActivity.class);
                                        intentLogin.putExtra("ToHome", true);
                                        startActivity(intentLogin);
                                    }
                                }, "修改密码", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        Intent intentEditPassword = new Intent(ChangePasswordActivity.this, FindPasswordActivity.class);
                                        startActivity(intentEditPassword);
                                    }
                                });

                            } else if (stutas == -1) {
                                // Status -1 shows a toast and opens LoginActivity without the
                                // ToHome extra and without finishing this screen.
                                showToast("您尚未登陆，请先登陆!");
                                Intent intentLogin = new Intent(ChangePasswordActivity.this, LoginActivity.class);
                                startActivity(intentLogin);

                            } else {
                                // Any other status shows the error text exactly as the callback
                                // gives it.
                                showToast(err);
                            }
                        }
                    });
                }
                break;
        }
    }

    /**
     * 验证数据
     */
    private boolean checkData() {
        // The checks run in order and stop at the first failure, so at most one toast appears. For
        // example, old password filled, new "abc" and confirmation "abd" pass all three empty
        // checks and then fail the equality check.
        boolean isValid = false;
        if (etPassword.getText().toString().equals("")) {
            showToast("密码不能为空");
        } else if (etPasswordNew.getText().toString().equals("")) {
            showToast("新密码不能为空");
        } else if (etConfirmAgain.getText().toString().equals("")) {
            showToast("再次确认密码不能为空");
        } else if (!etPasswordNew.getText().toString().equals(etConfirmAgain.getText().toString())) {
            // The comparison is exact, so case and spaces count; the code has no rule on length or
            // content.
            showToast("两次输入新密码不相同，请重新输入");
        } else {
            isValid = true;
        }
        return isValid;
    }
}
