/*
 * Shows the user's saved addresses and returns the one chosen, sets the default address, and opens
 * screens to add or edit entries. requestData loads the list into addressItems, which the adapter
 * draws. Tapping a row's address area marks that record as checked, fills the shared params map
 * and sends it through uploadData. Tapping the list item itself returns its PositionAddress with
 * RESULT_OK and finishes. The add and edit screens share one request code, and RESULT_OK from
 * either reloads the list.
 */
package com.lanrorex.monkeydoor.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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

public class CommonAddressActivity extends BaseActivity {
    /**
     * Request code used for both AddAddressActivity and EditAddressActivity, so onActivityResult
     * cannot tell them apart and reloads after either.
     */
    private static final int RESULT_ADD_ADDRESS = 1;

    private ListView lvAddress;
    /**
     * The same list object given to the adapter; requestData clears and refills it in place and
     * never replaces it.
     */
    private List<AddressItem> addressItems = new ArrayList<>();
    private LD_CommonAdapter<AddressItem> adapter;
    private Button btnAddAddress;
    private LinearLayout llNoMore;

    /**
     * Shared by the list query and the default-address update. Fields put in it for an update
     * remain and are sent with later list queries too.
     */
    protected Map<String, Object> params = new HashMap<>();
    /**
     * Reassigned with a new NetRequest for each query or upload.
     */
    private NetRequest<AddressItem> requestData;

    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_common_address_layout);
        initProgressView("正在查询...");
    }

    @Override
    protected void initViews() {
        tv_title.setText("选择常用地址");
        iv_back.setVisibility(View.VISIBLE);
        // The header button shows the add icon and, like btnAddAddress, is handled in viewClick.
        ib_person.setVisibility(View.VISIBLE);
        ib_person.setImageResource(R.drawable.add);
        ib_person.setOnClickListener(this);
        lvAddress = (ListView) findViewById(R.id.lv_address);
        lvAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is used directly as an index into addressItems, the list the adapter
                // draws.
                AddressItem model = addressItems.get(position);
                Intent intent = new Intent();
                intent.putExtra("PositionAddress", model.getPositionAddress());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        llNoMore = (LinearLayout) findViewById(R.id.ll_no_more);
        btnAddAddress = (Button) findViewById(R.id.btn_add_address);
        btnAddAddress.setOnClickListener(this);

        adapter = new LD_CommonAdapter<AddressItem>(this, addressItems, R.layout.item_address_item_layout) {
            @Override
            public void convert(LD_ViewHolder helper, final AddressItem item, int position) {
                Button btnAddress = helper.getView(R.id.btn_address);
                LinearLayout llAddress = helper.getView(R.id.ll_address);
                TextView tvName = helper.getView(R.id.tv_name);
                tvName.setText(item.getLinkMan());
                TextView tvPhone = helper.getView(R.id.tv_phone);
                tvPhone.setText(item.getMobile());
                TextView tvAddress = helper.getView(R.id.tv_address);
                tvAddress.setText(item.getPositionAddress());
                ImageView ivEdit = helper.getView(R.id.iv_edit);

                // Set on every bind in both cases, so the button's selected state always matches
                // item.isChecked.
                if (item.isChecked()) {
                    btnAddress.setSelected(true);
                } else if (!item.isChecked()) {
                    btnAddress.setSelected(false);
                }
                llAddress.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Every item is visited: only the one whose RecordID equals the tapped
                        // item's is checked, and all others are unchecked, leaving a single
                        // checked entry. With A, B and C and B tapped, the result is A false, B
                        // true, C false, and params holds B's fields.
                        for (AddressItem addressItem : addressItems
                                ) {
                            if (item.getRecordID().equals(addressItem.getRecordID())) {
                                addressItem.setChecked(true);
                                addressItem.setFlag(Constant.FOCUS_ADDRESS);
                                // addressItem and item refer to the same record here, so the
                                // fields taken from each describe one address.
                                params.put("Flag", addressItem.getFlag());
                                params.put("RecordID", addressItem.getRecordID());
                                params.put("Checked", true);
                                params.put("LanY", item.getLanY());
                                params.put("LatX", item.getLatX());
                                params.put("PositionAddress", item.getPositionAddress());
                                params.put("HouseNumber", item.getHouseNumber());
                                params.put("LinkMan", item.getLinkMan());
                                params.put("Mobile", item.getMobile());
                            } else {
                                addressItem.setChecked(false);
                            }
                        }
                        // The progress message is changed here and is not reset, so later requests
                        // show this text.
                        initProgressView("正在更换默认地址...");
                        progress.show();
                        uploadData();
                        // The list is redrawn with the new check state at once, before the server
                        // replies; a failed upload does not undo it.
                        adapter.notifyDataSetChanged();
                    }
                });
                ivEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(CommonAddressActivity.this, EditAddressActivity.class);
                        intent.setClass(CommonAddressActivity.this, EditAddressActivity.class);
                        // The tapped item goes to the edit screen as a Serializable extra under
                        // "AddressItem", with the same request code as adding.
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("AddressItem", item);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, RESULT_ADD_ADDRESS);
                    }
                });

            }
        };
        lvAddress.setAdapter(adapter);
        requestData();
    }

    @Override
    protected void viewClick(int viewId) {
        switch (viewId) {
            case R.id.btn_add_address:
                Intent intentAdd = new Intent(CommonAddressActivity.this, AddAddressActivity.class);
                startActivityForResult(intentAdd, RESULT_ADD_ADDRESS);
                break;

            case R.id.common_person:
                Intent intent= new Intent(CommonAddressActivity.this,AddAddressActivity.class);
                startActivityForResult(intent,RESULT_ADD_ADDRESS);
                break;
        }
    }

    /**
     * 请求常用地址列表
     */
    private void requestData() {
        requestData = new NetRequest<>();
        // Sends the current params, which may still hold the fields of the last default-address
        // change.
        requestData.queryList(Constant.GET_ADDRESS_URL, AddressItem.class, params, new NetRequest.OnQueryListListener<AddressItem>() {
            @Override
            public void success(List<AddressItem> items) {
                progress.dismiss();
                // The empty-state view is shown for both a null and an empty result.
                if (items == null || items.size() == 0) {
                    llNoMore.setVisibility(View.VISIBLE);
                } else {
                    llNoMore.setVisibility(View.GONE);
                }
                // Cleared and refilled rather than replaced, so the list the adapter was built
                // with receives the new data.
                if (addressItems != null && addressItems.size() > 0) {
                    addressItems.clear();
                }
                if (items != null && items.size() > 0) {

                    addressItems.addAll(items);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void fail(String err, int stutas) {
                progress.dismiss();
                // Status -2 shows a dialog whose buttons open LoginActivity with ToHome set or
                // open FindPasswordActivity; the activity is not finished.
                if (stutas == -2) {
                    LD_DialogUtil.showDialog(CommonAddressActivity.this, "请登录", "您的账号在其它地方登陆!", "登陆", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intentLogin = new Intent(CommonAddressActivity.this, LoginActivity.class);
                            intentLogin.putExtra("ToHome", true);
                            startActivity(intentLogin);
                        }
                    }, "修改密码", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intentEditPassword = new Intent(CommonAddressActivity.this, FindPasswordActivity.class);
                            startActivity(intentEditPassword);
                        }
                    });

                } else if (stutas == -1) {
                    // Status -1 shows a toast and opens LoginActivity without the ToHome extra.
                    showToast("您尚未登陆，请先登陆!");
                    Intent intentLogin = new Intent(CommonAddressActivity.this, LoginActivity.class);
                    startActivity(intentLogin);

                } else {
                    // Other failures show the error text as received.
                    showToast(err);
                }
            }
        });
    }

    /**
     * 修改常用地址
     */
    private void uploadData() {
        requestData = new NetRequest<>();
        // The body is the params map filled by the row click: Flag, RecordID, Checked,
        // coordinates, address, house number, contact and mobile.
        requestData.upLoadData(Constant.UPDATE_ADDRESS_URL, null, params, new NetRequest.OnUploadListener() {
            @Override
            public void success() {
                progress.dismiss();
                showToast("常用地址已更改");
                // The result is set without calling finish, so the address is returned only when
                // the user leaves. A later item tap or another successful change replaces it.
                Intent intent = new Intent();
                intent.putExtra("PositionAddress", (String) params.get("PositionAddress"));
                setResult(RESULT_OK, intent);
            }

            @Override
            public void fail(String err, int stutas) {
                progress.dismiss();
                if (stutas == -2) {
                    LD_DialogUtil.showDialog(CommonAddressActivity.this, "请登录", "您的账号在其它地方登陆!", "登陆", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intentLogin = new Intent(CommonAddressActivity.this, LoginActivity.class);
                            intentLogin.putExtra("ToHome", true);
                            startActivity(intentLogin);
                        }
                    }, "修改密码", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intentEditPassword = new Intent(CommonAddressActivity.this, FindPasswordActivity.class);
                            startActivity(intentEditPassword);
                        }
                    });

                } else if (stutas == -1) {
                    showToast("您尚未登陆，请先登陆!");
                    Intent intentLogin = new Intent(CommonAddressActivity.this, LoginActivity.class);
                    startActivity(intentLogin);

                } else {
                    // Unlike requestData, any other status here shows a fixed failure message
                    // instead of the error text.
                    showToast("常用地址更改失败");
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the add or edit screen triggers a reload; a cancelled screen
        // leaves the list as it is.
        if (requestCode == RESULT_ADD_ADDRESS && RESULT_OK == resultCode) {
            requestData();
        }
    }
}
