/*
 * Shows the user's recommendation code passed in the "Code" extra, lets the user copy it to the
 * system clipboard, and links to the bind-code screen and its description screen. initViews
 * registers three click targets with this activity, and viewClick sends each view id to its
 * action.
 */
package com.lanrorex.monkeydoor.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanrorex.monkeydoor.R;
import com.lanrorex.monkeydoor.base.BaseActivity;

public class RecommendCodeActivity extends BaseActivity {

    private Button btnCopy;
    private TextView tvRecommendCode,tvBindCode;
    private String code;

    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_recommend_code_layout);
        // Null when the caller passes no "Code" extra, and initViews then shows it as-is.
        code=getIntent().getStringExtra("Code");
    }

    @Override
    protected void initViews() {
        iv_back.setVisibility(View.VISIBLE);

        tvRecommendCode= (TextView) findViewById(R.id.recommend_code);
        tvRecommendCode.setText(code);

        btnCopy= (Button) findViewById(R.id.btn_copy);
        btnCopy.setOnClickListener(this);

        tvBindCode= (TextView) findViewById(R.id.tv_bind_code);
        tvBindCode.setOnClickListener(this);

        tvBindCodeDesc= (TextView) findViewById(R.id.tv_bind_code_desc);
        tvBindCodeDesc.setOnClickListener(this);
    }

    private TextView tvBindCodeDesc;

    @Override
    protected void viewClick(int viewId) {

        switch (viewId){
            case R.id.btn_copy:
                // Copies the text currently shown in the code view, not the field, so the two
                // match only because initViews set it from code.
                ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // 创建普通字符型ClipData
                ClipData mClipData = ClipData.newPlainText("Label", tvRecommendCode.getText().toString());
                // 将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(mClipData);
                showToast("已复制到剪切板");
                break;
            // Both links open a new screen on top and leave this one in the back stack.
            case R.id.tv_bind_code:
                Intent intent=new Intent(RecommendCodeActivity.this,BindCodeActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_bind_code_desc:
                Intent intentDesc=new Intent(RecommendCodeActivity.this,BindCodeDescActivity.class);
                startActivity(intentDesc);
                break;
        }
    }
}
