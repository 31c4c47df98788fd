/*
 * Collects a feedback title and body and submits them to the server. The confirm button's listener
 * is the activity itself, and its id is handled in viewClick. There, checkedData must pass before
 * uploadData sends the trimmed fields. On success the screen shows a toast and closes. On failure
 * it uses the same status handling as the other screens: -2 opens a re-login or reset-password
 * dialog, -1 opens login, and anything else shows the server's message.
 */
package com.lanrorex.monkeydoor.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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

public class FeeBackActivity extends BaseActivity {


    private EditText etTitle;
    private EditText etContent;
    private Button btnConfirm;

    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_suggest_input_layout);
    }

    @Override
    protected void initViews() {
        // tv_title and iv_back are not looked up here. They are inherited and must already be
        // bound by the time initViews runs.
        tv_title.setText("意见反馈");
        tv_title.setVisibility(View.VISIBLE);
        iv_back.setVisibility(View.VISIBLE);
        etTitle = (EditText) findViewById(R.id.et_title);
        etContent = (EditText) findViewById(R.id.et_content);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        // Passing the activity as the listener routes this button's clicks to viewClick by id.
        btnConfirm.setOnClickListener(this);
    }

    @Override
    protected void viewClick(int viewId) {
        switch (viewId){
            case R.id.btn_confirm:
                if(checkedData()){
                    uploadData();
                }
                break;
        }
    }

    private void uploadData() {
        Map<String, Object> params = new HashMap<>();
        // The values are trimmed exactly as checkedData tested them, so neither field can be sent
        // empty.
        params.put("Title", etTitle.getText().toString().trim());
        params.put("Content", etContent.getText().toString().trim());

        // A fresh loading dialog is built for each submission before it is shown.
        initProgressView("正在提交...");
        progress.show();

        NetRequest request = new NetRequest();
        request.upLoadData(Constant.SUGGEST_INPUT_URL, null, params, new NetRequest.OnUploadListener() {
            @Override
            public void success() {
                progress.dismiss();
                showToast("您的反馈已提交");
                // Closing on success returns to the previous screen; on failure the screen stays
                // open with the text still entered.
                finish();
            }

            @Override
            public void fail(String err, int stutas) {
                progress.dismiss();
                // -2: the dialog offers login (with ToHome) or password reset. -1: a toast, then
                // login. Any other status: the server's message.
                if (stutas == -2) {
                    LD_DialogUtil.showDialog(FeeBackActivity.this, "请登录", "您的账号在其它地方登陆!", "登陆", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intentLogin = new Intent(FeeBackActivity.this, LoginActivity.class);
                            intentLogin.putExtra("ToHome", true);
                            startActivity(intentLogin);
                        }
                    }, "修改密码", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intentEditPassword = new Intent(FeeBackActivity.this, FindPasswordActivity.class);
                            startActivity(intentEditPassword);
                        }
                    });
                } else if (stutas == -1) {
                    showToast("您尚未登陆，请先登陆!");
                    Intent intentLogin = new Intent(FeeBackActivity.this, LoginActivity.class);
                    startActivity(intentLogin);
                } else {
                    showToast(err);
                }
            }
        });

    }

    //检测数据
    private boolean checkedData() {
        boolean result = false;
        // Fields are checked in order, so only the first empty one is reported. Whitespace alone
        // counts as empty.
        if (TextUtils.isEmpty(etTitle.getText().toString().trim())) {
            showToast("请输入标题");
        } else if (TextUtils.isEmpty(etContent.getText().toString().trim())) {
            showToast("请输入意见反馈");
        } else {
            result = true;
        }
        return result;

    }
}
