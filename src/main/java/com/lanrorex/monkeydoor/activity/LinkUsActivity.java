/*
 * Contact screen that shows the back button and title from BaseActivity. Tapping the phone text
 * builds a tel: Uri from whatever the TextView displays and opens the dialer with it.
 */
package com.lanrorex.monkeydoor.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanrorex.monkeydoor.R;
import com.lanrorex.monkeydoor.base.BaseActivity;

/**
 * 联系我们: 显示客服电话, 点击号码打开拨号界面(ACTION_DIAL, 不需要拨打电话权限)
 */
public class LinkUsActivity extends BaseActivity {
    private TextView tvServicePhone;//客服电话

    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_link_us_layout);
    }

    @Override
    protected void initViews() {
        iv_back.setVisibility(View.VISIBLE);
        tv_title.setText("联系我们");
        tv_title.setVisibility(View.VISIBLE);
        tvServicePhone = (TextView) findViewById(R.id.tv_service_phone);
        tvServicePhone.setOnClickListener(this);
    }

    @Override
    protected void viewClick(int viewId) {
        switch (viewId) {
            case R.id.tv_service_phone://拨打客服电话
                // The number is read from the TextView's text at click time, so the text set in
                // the layout is the only source of the number.
                Intent intentDial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tvServicePhone.getText().toString()));
                startActivity(intentDial);
                break;
        }
    }
}
