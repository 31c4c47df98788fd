/*
 * Opens a page whose address and header text arrive as the WebViewUrl and Title extras, showing it
 * in a WebView with zooming, overview-fit layout, form-data saving and JavaScript turned on.
 */
package com.lanrorex.monkeydoor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lanrorex.monkeydoor.R;
import com.lanrorex.monkeydoor.base.BaseActivity;

public class WebViewActivity extends BaseActivity {

    private WebView mWebView;
    private String webViewUrl;
    private String title;
    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_web_view_layout);
        Intent intent =getIntent();
        // Both extras are read here in setContentLayout because initViews, which uses them, runs
        // later in BaseActivity.onCreate.
        webViewUrl = intent.getStringExtra("WebViewUrl");
        title = intent.getStringExtra("Title");
    }

    @Override
    protected void initViews() {
        iv_back.setVisibility(View.VISIBLE);
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText(title);

        mWebView = (WebView) findViewById(R.id.web_view);
        // The page load starts here, before the settings below are applied to the same WebView.
        mWebView.loadUrl(webViewUrl);
        WebSettings settings = mWebView.getSettings();
        settings.setBuiltInZoomControls(true);// 显示放大缩小 controler
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Wide viewport together with overview mode fits a wide page to the screen width on first
        // load.
        settings.setUseWideViewPort(true);// 可任意比例缩放
        settings.setLoadWithOverviewMode(true);// 以概览模式加载页面
        // 保存表单数据
        settings.setSavePassword(false);
        // Form data is kept while password saving stays off.
        settings.setSaveFormData(true);
        // 支持javascript 
        settings.setJavaScriptEnabled(true);
    }

    @Override
    protected void viewClick(int viewId) {

    }
}
