/*
 * Lets the user edit or delete one saved address, received as the "AddressItem" extra. The form
 * starts from that item's values, and the city/area and map-location pickers are opened for a
 * result; their replies overwrite the pending city, area and coordinate fields. Saving validates
 * the inputs and then posts the whole address with the update flag. Deleting posts only the record
 * id with the delete flag, to the same URL. Both report RESULT_OK and close on success, and both
 * handle session failures the same way.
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
import com.lanrorex.monkeydoor.model.AddressItem;
import com.lanrorex.monkeydoor.okhttp.NetRequest;
import com.lanrorex.monkeydoor.utils.LD_DialogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 编辑地址
 */

public class EditAddressActivity extends BaseActivity {
    /**
     * The two request codes let onActivityResult tell the location picker's reply from the city
     * picker's.
     */
    private final int REQUESTCODE = 1;
    private final int SELECT_CITY = 2;
    private EditText etLinkMan;
    private EditText etMobile;
    private TextView tvPositionAddress;
    private EditText etHouseNumber;
    private Button btnAddAddress;
    private AddressItem model;
    private String cityCode;
    private String areaCode;
    private String cityName;
    private String areaName;
    /**
     * latX and lngY stay 0.0 until the location picker returns, and saving reads 0.0 as "no new
     * coordinate".
     */
    private double latX;
    private double lngY;
    private String positionAddress;
    private TextView tvPositionCityItem;
    private Button btnDeleteAddress;

    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_address_layout);
        // The extra is required, since its fields are read right away.
        model = (AddressItem) getIntent().getSerializableExtra("AddressItem");
        // City and area start from the stored address, so saving without reopening the city picker
        // resends the current values.
        cityCode = model.getCityCode();
        cityName = model.getCityName();
        areaCode = model.getAreaCode();
        areaName = model.getAreaName();
    }

    @Override
    protected void initViews() {
        tv_title.setText("编辑地址");
        iv_back.setVisibility(View.VISIBLE);
        // The progress dialog is created once here and reused by both save and delete.
        initProgressView("正在修改，请稍候...");
        etLinkMan = (EditText) findViewById(R.id.et_link_man);
        etMobile = (EditText) findViewById(R.id.et_mobile);
        etHouseNumber = (EditText) findViewById(R.id.et_house_number);
        tvPositionAddress = (TextView) findViewById(R.id.tv_position_address);
        tvPositionAddress.setOnClickListener(this);
        tvPositionCityItem = (TextView) findViewById(R.id.tv_position_city_item);
        tvPositionCityItem.setOnClickListener(this);
        btnAddAddress = (Button) findViewById(R.id.btn_add_address);
        // The add-address layout is reused: the button is relabelled Save and the delete button is
        // made visible.
        btnAddAddress.setText("保存");
        btnAddAddress.setOnClickListener(this);
        if (model != null) {
            etLinkMan.setText(model.getLinkMan());
            etMobile.setText(model.getMobile());
            etHouseNumber.setText(model.getHouseNumber());
            tvPositionAddress.setText(model.getPositionAddress());
            // Uses the same city--area format that onActivityResult writes after a new pick.
            tvPositionCityItem.setText(model.getCityName() + "--" + model.getAreaName());
        }

        btnDeleteAddress = (Button) findViewById(R.id.btn_delete_address);
        btnDeleteAddress.setVisibility(View.VISIBLE);
        btnDeleteAddress.setOnClickListener(this);
    }

    @Override
    protected void viewClick(int id) {
        switch (id) {
            case R.id.tv_position_city_item:
                Intent intentSelectCity = new Intent(this, SelectCityItemActivity.class);
                startActivityForResult(intentSelectCity, SELECT_CITY);
                break;
            case R.id.tv_position_address:
                Intent intent = new Intent(this, LocationSelectActivity.class);
                startActivityForResult(intent, REQUESTCODE);
                break;
            case R.id.btn_add_address:
                // Nothing is sent unless checkData passes; on failure it has already shown a
                // toast.
                if (checkData()) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("RecordID", model.getRecordID());
                    params.put("Flag", Constant.ADDRESS_UPDATE);
                    // Falls back to the stored value when no place was picked. If the picker was
                    // never used, lngY is 0.0 and the stored LanY is sent; after picking a place
                    // at longitude 121.47, 121.47 is sent instead. Latitude below follows the same
                    // rule.
                    if (lngY == 0.0) {
                        params.put("LanY", model.getLanY());
                    } else {
                        params.put("LanY", lngY);
                    }
                    if (latX == 0.0) {
                        params.put("LatX", model.getLatX());
                    } else {
                        params.put("LatX", latX);
                    }
                    params.put("PositionAddress", tvPositionAddress.getText().toString());
                    params.put("HouseNumber", etHouseNumber.getText().toString());
                    params.put("LinkMan", etLinkMan.getText().toString());
                    params.put("Mobile", etMobile.getText().toString());
                    // Every update sends Checked as true, along with the pending city and area
                    // codes and names.
                    params.put("Checked", true);
                    params.put("CityCode", cityCode);
                    params.put("CityName", cityName);
                    params.put("AreaCode", areaCode);
                    params.put("AreaName", areaName);
                    progress.show();
                    NetRequest reuestData = new NetRequest<AddressItem>();
                    reuestData.upLoadData(Constant.UPDATE_ADDRESS_URL, null, params, new NetRequest.OnUploadListener() {
                        @Override
                        public void success() {
                            progress.dismiss();
                            showToast("更新地址成功");
                            // Reports RESULT_OK to whoever started this activity, then closes it;
                            // on failure the screen stays open with the user's edits.
                            setResult(Activity.RESULT_OK);
                            finish();
                        }

                        @Override
                        public void fail(String err, int stutas) {
                            progress.dismiss();
                            // Status -2 offers a fresh login, flagged ToHome, or the password
                            // screen; -1 goes straight to login; any other status shows the
                            // server's message.
                            if (stutas == -2) {
                                LD_DialogUtil.showDialog(EditAddressActivity.this, "请登录", "您的账号在其它地方登录!", "登录",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                Intent intentLogin = new Intent(EditAddressActivity.this, LoginActivity.class);
                                                intentLogin.putExtra("ToHome", true);
                                                startActivity(intentLogin);
                                            }
                                        }, "修改密码", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                Intent intentEditPassword = new Intent(EditAddressActivity.this, FindPasswordActivity.class);
                                                startActivity(intentEditPassword);
                                            }
                                        });
                            } else if (stutas == -1) {
                                showToast("您尚未登录，请先登录!");
                                Intent intentLogin = new Intent(EditAddressActivity.this, LoginActivity.class);
                                startActivity(intentLogin);
                            } else {
                                showToast(err);
                            }
                        }
                    });
                }
                break;
            // Delete runs without checkData or a confirmation step and needs only the record id
            // from the model.
            case R.id.btn_delete_address:
                Map<String, Object> params = new HashMap<>();
                params.put("RecordID", model.getRecordID());
                params.put("Flag", Constant.ADDRESS_DELETE);
                progress.show();
                NetRequest reuestData = new NetRequest<AddressItem>();
                reuestData.upLoadData(Constant.UPDATE_ADDRESS_URL, null, params, new NetRequest.OnUploadListener() {
                    @Override
                    public void success() {
                        progress.dismiss();
                        showToast("删除地址成功");
                        setResult(Activity.RESULT_OK);
                        finish();
                    }

                    @Override
                    public void fail(String err, int stutas) {
                        progress.dismiss();
                        // The same status handling as the update branch.
                        if (stutas == -2) {
                            LD_DialogUtil.showDialog(EditAddressActivity.this, "请登录", "您的账号在其它地方登陆!", "登陆",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            Intent intentLogin = new Intent(EditAddressActivity.this, LoginActivity.class);
                                            intentLogin.putExtra("ToHome", true);
                                            startActivity(intentLogin);
                                        }
                                    }, "修改密码", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            Intent intentEditPassword = new Intent(EditAddressActivity.this, FindPasswordActivity.class);
                                            startActivity(intentEditPassword);
                                        }
                                    });
                        } else if (stutas == -1) {
                            showToast("您尚未登陆，请先登陆!");
                            Intent intentLogin = new Intent(EditAddressActivity.this, LoginActivity.class);
                            startActivity(intentLogin);
                        } else {
                            showToast(err);
                        }
                    }
                });
                break;
        }

    }

    /**
     * 检验数据
     */
    private boolean checkData() {
        // Checks run in form order and stop at the first empty field, whose toast tells the user
        // what is missing. For example, with the contact filled but the mobile blank, only the
        // mobile toast appears and false is returned. Only emptiness after trimming is tested.
        boolean flag = false;
        String linkMan = etLinkMan.getText().toString().trim();
        String mobile = etMobile.getText().toString().trim();
        String houseNumber = etHouseNumber.getText().toString().trim();
        if (linkMan.equals("")) {
            showToast("联系人不能为空");
        } else if (mobile.equals("")) {
            showToast("联系人号码不能为空");
        } else if (tvPositionAddress == null || tvPositionAddress.getText().toString().trim().equals("")) {
            showToast("请选择商家地址");
        } else if (houseNumber.equals("")) {
            showToast("商家门牌号不能为空");
        } else if (tvPositionCityItem.getText().toString().trim().equals("")) {
            showToast("请选择所在区域");
        } else {
            flag = true;
        }
        return flag;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks are ignored, so earlier values and labels stay as they were.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUESTCODE:
                    // The picked place name is both stored and shown.
                    positionAddress = data.getStringExtra("name");
                    tvPositionAddress.setText(data.getStringExtra("name"));
                    // The label turns black once a place has been chosen.
                    tvPositionAddress.setTextColor(ContextCompat.getColor(this, R.color.black));
                    // A missing lat or lng extra defaults to 0.0, which saving treats as "keep the
                    // stored coordinate".
                    latX = data.getDoubleExtra("lat", 0.0);//纬度
                    lngY = data.getDoubleExtra("lng", 0.0);//经度
                    break;
                case SELECT_CITY:
                    // All four city and area values are replaced together, and the label is
                    // rebuilt as city--area.
                    cityCode = data.getStringExtra("CityCode");
                    cityName = data.getStringExtra("CityName");
                    areaCode = data.getStringExtra("AreaCode");
                    areaName = data.getStringExtra("AreaName");
                    tvPositionCityItem.setText(cityName + "--" + areaName);
                    break;
            }
        }
    }
}
