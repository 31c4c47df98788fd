/*
 * Placeholder screen shown to a user who is not logged in, with a back button and title in the
 * common header. Its one button opens LoginActivity.
 */
package com.lanrorex.monkeydoor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lanrorex.monkeydoor.R;
import com.lanrorex.monkeydoor.base.BaseActivity;

public class NoLoginActivity extends BaseActivity {

    private Button btnLogin;
    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.no_login_layout);
    }

    @Override
    protected void initViews() {
        btnLogin= (Button) findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(this);
        iv_back.setVisibility(View.VISIBLE);
        tv_title.setText("未登陆");
        tv_title.setVisibility(View.VISIBLE);
    }

    @Override
    protected void viewClick(int viewId) {
        switch(viewId){
            case R.id.btn_login:
                Intent intent=new Intent(this,LoginActivity.class);
                startActivity(intent);
                // This screen finishes as login opens, so leaving LoginActivity does not come back
                // here.
                finish();
                break;
        }
    }
}
