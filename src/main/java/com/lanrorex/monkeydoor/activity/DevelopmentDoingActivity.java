/*
 * Placeholder screen that shows a fixed layout, makes only the back icon visible and handles no
 * clicks.
 */
package com.lanrorex.monkeydoor.activity;

import android.os.Bundle;
import android.view.View;

import com.lanrorex.monkeydoor.R;
import com.lanrorex.monkeydoor.base.BaseActivity;

/**
 * 正在开发
 */

public class DevelopmentDoingActivity extends BaseActivity{
    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_doing_layout);
    }

    @Override
    protected void initViews() {
        iv_back.setVisibility(View.VISIBLE);
    }

    @Override
    protected void viewClick(int id) {

    }

}
