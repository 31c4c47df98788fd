/*
 * Address picker: loads the user's saved addresses from Constant.GET_ADDRESS_URL into a list.
 * Tapping a row returns that address's fields to the caller through setResult(RESULT_OK) and
 * closes the screen. Both the add button and the header icon open AddAddressActivity for a result,
 * and a RESULT_OK return reloads the list. addressItems is the list handed to the adapter, so each
 * load clears and refills it and then calls notifyDataSetChanged. A failed load branches on its
 * status code to send the user to login, offer a password change, or show the error.
 */
package com.lanrorex.monkeydoor.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrorex.monkeydoor.R;
import com.lanrorex.monkeydoor.base.BaseActivity;
import com.lanrorex.monkeydoor.base.Constant;
import com.lanrorex.monkeydoor.model.AddressItem;
import com.lanrorex.monkeydoor.okhttp.NetRequest;
import com.lanrorex.monkeydoor.utils.LD_CommonAdapter;
import com.lanrorex.monkeydoor.utils.LD_DialogUtil;
import com.lanrorex.monkeydoor.utils.LD_ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择地址页面
 */

public class SelectAddressActivity extends BaseActivity {
    /**
     * Request code for AddAddressActivity, checked again in onActivityResult.
     */
    private static final int RESULT_ADD_ADDRESS = 1;
    private ListView lvAddress;
    private LinearLayout llNoMore;
    private Button btnAddAddress;
    private NetRequest<AddressItem> requestData;
    /**
     * Given to the adapter at construction and only ever cleared and refilled, never reassigned.
     */
    private List<AddressItem> addressItems = new ArrayList<>();
    private LD_CommonAdapter<AddressItem> adapter;
    /**
     * Sent with every address query; nothing in this class adds entries, so it goes out empty.
     */
    protected Map<String, Object> params = new HashMap<>();

    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_select_address_layout);
        // The first load starts here, but its success callback uses adapter and llNoMore, which
        // initViews creates, so it relies on initViews having run before a response arrives.
        initProgressView("正在查询...");
        requestData();
    }

    @Override
    protected void initViews() {
        tv_title.setText("选择地址");
        iv_back.setVisibility(View.VISIBLE);
        // The header's person icon is reused as an add button, and its click reaches viewClick.
        ib_person.setVisibility(View.VISIBLE);
        ib_person.setImageResource(R.drawable.add);
        ib_person.setOnClickListener(this);

        lvAddress = (ListView) findViewById(R.id.lv_address);
        llNoMore = (LinearLayout) findViewById(R.id.ll_no_more);
        btnAddAddress = (Button) findViewById(R.id.btn_add_address);
        btnAddAddress.setOnClickListener(this);

        adapter = new LD_CommonAdapter<AddressItem>(SelectAddressActivity.this, addressItems, R
                .layout.item_address_layout) {
            @Override
            public void convert(LD_ViewHolder helper, final AddressItem item, int position) {

                // Runs for each visible row; the location icon shows the selected or unselected
                // image according to item.isChecked().
                ImageView ivAddress = helper.getView(R.id.iv_address);
                if (item.isChecked()) {
                    ivAddress.setImageResource(R.drawable.address_select);
                } else {
                    ivAddress.setImageResource(R.drawable.address_select_no);
                }

                LinearLayout llAddress = helper.getView(R.id.ll_address);
                TextView tvName = helper.getView(R.id.tv_name);
                tvName.setText(item.getLinkMan());

                TextView tvPhone = helper.getView(R.id.tv_phone);
                tvPhone.setText(item.getMobile());

                TextView tvAddress = helper.getView(R.id.tv_address);
                tvAddress.setText(item.getPositionAddress());

                ImageView ivEdit = helper.getView(R.id.iv_edit);
                // The edit icon is hidden because this screen only picks an address.
                ivEdit.setVisibility(View.INVISIBLE);

                // Tapping a row returns its address text, coordinates, house number, contact and
                // region codes under these extra keys, then closes the picker.
                llAddress.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("PositionAddress", item.getPositionAddress());
                        intent.putExtra("LanY", item.getLanY());
                        intent.putExtra("LatX", item.getLatX());
                        intent.putExtra("HouseNumber", item.getHouseNumber());
                        intent.putExtra("LinkMan", item.getLinkMan());
                        intent.putExtra("Mobile", item.getMobile());
                        intent.putExtra("CityCode", item.getCityCode());
                        intent.putExtra("AreaCode", item.getAreaCode());
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }
        };
        lvAddress.setAdapter(adapter);
    }

    @Override
    protected void viewClick(int viewId) {
        // The add-address button and the header icon open the same screen with the same request
        // code, so either path triggers a reload on RESULT_OK.
        switch (viewId) {
            case R.id.btn_add_address:
                // 进入添加地址页面
                Intent intentAdd = new Intent(SelectAddressActivity.this, AddAddressActivity.class);
                startActivityForResult(intentAdd, RESULT_ADD_ADDRESS);
                break;
            case R.id.common_person:
                // 进入添加地址页面
                Intent intent = new Intent(SelectAddressActivity.this, AddAddressActivity.class);
                startActivityForResult(intent, RESULT_ADD_ADDRESS);
                break;
        }
    }

    private void requestData() {
        // A new NetRequest is created on every call, including reloads from onActivityResult.
        requestData = new NetRequest<>();
        requestData.queryList(Constant.GET_ADDRESS_URL, AddressItem.class, params, new NetRequest.OnQueryListListener<AddressItem>() {
            @Override
            public void success(List<AddressItem> t) {
                progress.dismiss();
                addressItems.clear();
                // A null or empty result shows the no-more panel and leaves the list empty; a
                // response of three items, for example, hides the panel and shows three rows.
                if (t == null || t.size() == 0) {
                    llNoMore.setVisibility(View.VISIBLE);
                } else {
                    llNoMore.setVisibility(View.GONE);
                }
                if (addressItems != null && addressItems.size() > 0) {
                    addressItems.clear();
                }
                if (t != null && t.size() > 0) {
                    addressItems.addAll(t);
                }
                // Redraws the rows from the refilled addressItems.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void fail(String err, int stutas) {
                progress.dismiss();
                // Status -2 opens a dialog offering login or a password change after a login
                // elsewhere; -1 means not logged in and goes straight to login; any other status
                // only shows the server's message.
                if (stutas == -2) {
                    LD_DialogUtil.showDialog(SelectAddressActivity.this, "请登录", "您的账号在其它地方登陆!", "登陆",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intentLogin = new Intent(SelectAddressActivity.this,
                                            LoginActivity.class);
                                    intentLogin.putExtra("ToHome", true);
                                    startActivity(intentLogin);
                                }
                            }, "修改密码", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intentEditPassword = new Intent(SelectAddressActivity
                                            .this,
                                            FindPasswordActivity.class);
                                    startActivity(intentEditPassword);
                                }
                            });
                } else if (stutas == -1) {
                    showToast("您尚未登陆，请先登陆!");
                    Intent intentLogin = new Intent(SelectAddressActivity.this,
                            LoginActivity.class);
                    // This screen is not finished, so it stays on the back stack behind login.
                    startActivity(intentLogin);
                } else {
                    showToast(err);
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reloads only when the add screen reports success; cancelling leaves the current list
        // untouched.
        if (requestCode == RESULT_ADD_ADDRESS && RESULT_OK == resultCode) {
            requestData();
        }
    }
}
