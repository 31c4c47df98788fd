/*
 * Collects a contact name, phone, house number, a picked location and a city/area choice, then
 * submits them as a new address. The location and city/area come back through onActivityResult
 * from two child screens started with REQUESTCODE and SELECT_CITY. Those results fill the
 * coordinate and code fields that the submit request sends. On submit, checkData must pass before
 * the request is built. Success returns RESULT_OK to the caller and closes; failure statuses -2
 * and -1 route to login, and others show the returned message.
 */
package com.lanrorex.monkeydoor.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrorex.monkeydoor.R;
import com.lanrorex.monkeydoor.base.BaseActivity;
import com.lanrorex.monkeydoor.base.Constant;
import com.lanrorex.monkeydoor.okhttp.NetRequest;
import com.lanrorex.monkeydoor.utils.LD_DialogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 添加常用地址
 */
public class AddAddressActivity extends BaseActivity {


    //请求code
    private final int REQUESTCODE = 1;
    /**
     * Must stay distinct from REQUESTCODE so onActivityResult can tell a city/area result from a
     * location result.
     */
    private final int SELECT_CITY = 2;

    private EditText etLinkMan;
    private EditText etMobile;
    private EditText etHouseNumber;
    private TextView tvPositionCityItem;
    private TextView tvPositionAddress;
    private Button btnAddAddress;


    /**
     * These four are set only by a SELECT_CITY result and stay null until the user picks a city
     * and area.
     */
    private String cityCode;
    private String cityName;
    private String areaCode;
    private String areaName;
    private String positionAddress;

    /**
     * Coordinates from the location screen; both stay 0 before a location is chosen, and either
     * one is 0 if the result omits it.
     */
    private double latX;
    private double lngY;

    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_address_layout);
    }

    @Override
    protected void initViews() {

        tv_title.setText("添加常用地址");
        iv_back.setVisibility(View.VISIBLE);

        initProgressView("正在添加，请稍候...");

        etLinkMan = (EditText) findViewById(R.id.et_link_man);
        etMobile = (EditText) findViewById(R.id.et_mobile);
        etHouseNumber = (EditText) findViewById(R.id.et_house_number);

        tvPositionCityItem = (TextView) findViewById(R.id.tv_position_city_item);
        // The two picker fields and the add button register this activity as their listener;
        // viewClick handles their ids.
        tvPositionCityItem.setOnClickListener(this);
        tvPositionAddress = (TextView) findViewById(R.id.tv_position_address);
        tvPositionAddress.setOnClickListener(this);

        btnAddAddress = (Button) findViewById(R.id.btn_add_address);
        btnAddAddress.setOnClickListener(this);

    }

    @Override
    protected void viewClick(int viewId) {
        switch (viewId) {
            case R.id.tv_position_city_item:
                Intent intentSelectCity = new Intent(AddAddressActivity.this, SelectCityItemActivity.class);
                // The chosen city and area return in onActivityResult under SELECT_CITY.
                startActivityForResult(intentSelectCity, SELECT_CITY);
                break;
            case R.id.tv_position_address:
                Intent intent = new Intent(AddAddressActivity.this, LocationSelectActivity.class);
                startActivityForResult(intent, REQUESTCODE);
                break;
            case R.id.btn_add_address:
                if (checkData()) {
                    //添加地址
                    Map<String, Object> params = new HashMap<>();
                    params.put("Flag", Constant.ADDRESS_ADD);
                    // Longitude is sent under key LanY and latitude under LatX, both as doubles.
                    params.put("LanY", lngY);
                    params.put("LatX", latX);

                    // The address text sent is the name the location screen returned, as displayed
                    // in the view.
                    params.put("PositionAddress", tvPositionAddress.getText().toString());

                    params.put("HouseNumber", etHouseNumber.getText().toString());
                    params.put("LinkMan", etLinkMan.getText().toString());
                    params.put("Mobile", etMobile.getText().toString());
                    //是否为默认状态
                    params.put("Checked", true);

                    params.put("CityCode", cityCode);
                    params.put("CityName", cityName);
                    params.put("AreaCode", areaCode);
                    params.put("AreaName", areaName);

                    progress.show();
                    // No file or target is passed (null second argument); both callbacks dismiss
                    // progress before acting.
                    NetRequest reuestData = new NetRequest<>();
                    reuestData.upLoadData(Constant.UPDATE_ADDRESS_URL, null, params, new NetRequest.OnUploadListener() {
                        @Override
                        public void success() {
                            progress.dismiss();
                            showToast("添加地址成功");
                            // RESULT_OK tells the starting screen that an address was added before
                            // this one closes.
                            setResult(RESULT_OK);
                            finish();
                        }

                        @Override
                        public void fail(String err, int stutas) {
                            progress.dismiss();
                            // Status -2 offers a fresh login with ToHome set or the password
                            // screen; -1 opens login directly; any other status only shows err.
                            if (stutas == -2) {
                                LD_DialogUtil.showDialog(AddAddressActivity.this, "请登录", "您的账号在其它地方登陆!", "登陆", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        Intent intentLogin = new Intent(AddAddressActivity.this, LoginActivity.class);
                                        intentLogin.putExtra("ToHome", true);
                                        startActivity(intentLogin);
                                    }
                                }, "修改密码", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        Intent intentEditPassword = new Intent(AddAddressActivity.this, FindPasswordActivity.class);
                                        startActivity(intentEditPassword);
                                    }
                                });
                            } else if (stutas == -1) {
                                showToast("您尚未登陆，请先登陆!");
                                Intent intentLogin = new Intent(AddAddressActivity.this, LoginActivity.class);
                                startActivity(intentLogin);
                            } else {
                                showToast(err);
                            }
                        }
                    });
                }
                break;

        }
    }

    //检查填写数据
    private boolean checkData() {

        // Checks the fields in screen order and stops at the first blank one, showing a single
        // toast. It returns true only when all five are non-blank after trimming. For example, a
        // contact name of only spaces fails the first check even if everything else is filled.
        boolean flag = false;
        if (etLinkMan.getText().toString().trim().equals("")) {
            showToast("联系人不能为空");
        } else if (etMobile.getText().toString().trim().equals("")) {
            showToast("联系人号码不能为空");
        } else if (tvPositionAddress == null || tvPositionAddress.getText().toString().trim().equals("")) {
            showToast("请选择商家地址");
        } else if (etHouseNumber.getText().toString().trim().equals("")) {
            showToast("商家门牌号不能为空");
        } else if (tvPositionCityItem.getText().toString().trim().equals("")) {
            showToast("请选择所在区域");
        } else {
            flag = true;
        }
        return flag;
    }

    //回调响应
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Data is read only on RESULT_OK; a cancelled pick leaves earlier values untouched.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUESTCODE:
                    // The location screen returns name, lat and lng; the text turns black once a
                    // place has been chosen.
                    positionAddress = data.getStringExtra("name");
                    tvPositionAddress.setText(data.getStringExtra("name"));
                    tvPositionAddress.setTextColor(ContextCompat.getColor(this, R.color.black));
                    latX = data.getDoubleExtra("lat", 0);
                    lngY = data.getDoubleExtra("lng", 0);
                    break;
                case SELECT_CITY:
                    cityCode = data.getStringExtra("CityCode");
                    cityName = data.getStringExtra("CityName");
                    areaCode = data.getStringExtra("AreaCode");
                    areaName = data.getStringExtra("AreaName");
                    // Shows the city and area joined by "--", so city A with area B displays
                    // "A--B"; checkData tests this displayed text.
                    tvPositionCityItem.setText(cityName + "--" + areaName);
                    break;
            }
        }
    }
}
