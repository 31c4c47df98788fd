/*
 * Submits a recommend code together with a bind type chosen by radio button. The radio group
 * listener maps the checked button's label to one of three two-digit codes kept in type. A tap on
 * submit puts type and the typed code into params and uploads them. Success shows a confirmation
 * toast, and failures are split by status the same way as on the list screens.
 */
package com.lanrorex.monkeydoor.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lanrorex.monkeydoor.R;
import com.lanrorex.monkeydoor.base.BaseActivity;
import com.lanrorex.monkeydoor.base.Constant;
import com.lanrorex.monkeydoor.okhttp.NetRequest;
import com.lanrorex.monkeydoor.utils.LD_DialogUtil;

import java.util.HashMap;
import java.util.Map;

public class BindCodeActivity extends BaseActivity {

    /**
     * These codes are sent as "Type". The same "01", "02" and "03" values are what
     * BindCodeDescActivity reads back for recommended entries.
     */
    private static final String BIND_USER = "01";//绑定 用户 编号
    private static final String BIND_TECHNICIAN = "02";//绑定 技师 类型编号
    private static final String BIND_NANNY = "03";//绑定 保姆 类型编号

    private RadioButton rbUser, rbTechnician, rbNanny;
    private RadioGroup rgType;
    private EditText etCode;
    private Button btnSubmit;
    /**
     * This map is a field, so it lives across submits. Each tap overwrites the same two keys, so
     * earlier values are replaced rather than resent.
     */
    private Map<String, Object> params = new HashMap<>();
    private String type;

    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bind_code_layout);
    }

    @Override
    protected void initViews() {
        iv_back.setVisibility(View.VISIBLE);
        rbUser = (RadioButton) findViewById(R.id.rb_user);
        rbTechnician = (RadioButton) findViewById(R.id.rb_technician);
        rbNanny = (RadioButton) findViewById(R.id.rb_nanny);
        rgType = (RadioGroup) findViewById(R.id.rg_type);
        // This default holds until the group reports a change, so a submit without touching the
        // radio buttons sends "01".
        type = BIND_USER;
        rgType = (RadioGroup) findViewById(R.id.rg_type);
        rgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Finds the checked button through the group rather than through checkedId, then
                // matches its label against string resources. For example, text equal to
                // R.string.bind_typ_nanny sets "03". Empty or unmatched text leaves type as it
                // was.
                RadioButton rbChecked = (RadioButton) findViewById(rgType.getCheckedRadioButtonId());
                if (!rbChecked.getText().toString().equals("")) {
                    String s = rbChecked.getText().toString();
                    if (s.equals(getResources().getString(R.string.bind_typ_user))) {
                        type = BIND_USER;
                    } else if (s.equals(getResources().getString(R.string.bind_typ_technician))) {
                        type = BIND_TECHNICIAN;
                    } else if (s.equals(getResources().getString(R.string.bind_typ_nanny))) {
                        type = BIND_NANNY;
                    }
                }
            }
        });
        etCode = (EditText) findViewById(R.id.et_code);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        // viewClick switches on R.id.btn_submit, the id of this button.
        btnSubmit.setOnClickListener(this);
    }

    @Override
    protected void viewClick(int viewId) {
        switch (viewId) {
            case R.id.btn_submit:
                params.put("Type", type);
                // The code is sent exactly as typed, with no trimming and no empty check.
                params.put("Code", etCode.getText().toString());
                NetRequest request = new NetRequest();
                request.upLoadData(Constant.RECOMMEND_USER_URL, null, params, new NetRequest.OnUploadListener() {

                    @Override
                    public void success() {
                        showToast("绑定成功");
                    }

                    @Override
                    public void fail(String err, int stutas) {
                        // Status -2 shows the signed-in-elsewhere dialog, offering login (ToHome
                        // true) or password recovery. Status -1 toasts and opens login. Other
                        // statuses toast err.
                        if (stutas == -2) {
                            LD_DialogUtil.showDialog(BindCodeActivity.this, "请登录", "您的账号在其它地方登陆!", "登陆", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intentLogin = new Intent(BindCodeActivity.this, LoginActivity.class);
                                    intentLogin.putExtra("ToHome", true);
                                    startActivity(intentLogin);
                                }
                            }, "修改密码", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intentEditPassword = new Intent(BindCodeActivity.this, FindPasswordActivity.class);
                                    startActivity(intentEditPassword);
                                }
                            });
                        } else if (stutas == -1) {
                            showToast("您尚未登陆，请先登陆!");
                            Intent intentLogin = new Intent(BindCodeActivity.this, LoginActivity.class);
                            startActivity(intentLogin);
                        } else {
                            showToast(err);
                        }
                    }
                });
                break;
        }
    }
}
