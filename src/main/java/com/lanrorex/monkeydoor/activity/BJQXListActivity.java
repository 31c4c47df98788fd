/*
 * Shows the services of one service type in a two-column grid. setContentLayout stores the
 * ServiceTypeItem from the intent, and initViews uses it for the title, description and banner
 * image, and sends its code as TypeNo to SERVICE_URL. On success initRecycler binds each returned
 * ServiceItem to a card. Tapping a card opens DetailsActivity with that service's name, code,
 * price and price list. Failures dismiss the progress dialog and handle the same -2 and -1 login
 * statuses as the order form.
 */
package com.lanrorex.monkeydoor.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrorex.monkeydoor.R;
import com.lanrorex.monkeydoor.adapter.AZWXItemDecoration;
import com.lanrorex.monkeydoor.base.BaseActivity;
import com.lanrorex.monkeydoor.base.Constant;
import com.lanrorex.monkeydoor.model.ServiceItem;
import com.lanrorex.monkeydoor.model.ServiceTypeItem;
import com.lanrorex.monkeydoor.okhttp.NetRequest;
import com.lanrorex.monkeydoor.recyclerview.CommonAdapter;
import com.lanrorex.monkeydoor.recyclerview.ViewHolder;
import com.lanrorex.monkeydoor.utils.LD_DialogUtil;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BJQXListActivity extends BaseActivity {

    private ImageView iv_back;
    private TextView common_title;
    private TextView tvServiceTitle;
    private TextView tvServcieDesc;
    private ImageView ivShow;
    private RecyclerView mRecyclerView;
    private List<ServiceItem> items = new ArrayList<>();
    private CommonAdapter<ServiceItem> mAdapter;
    /**
     * Read from the intent in setContentLayout; initViews dereferences it at once, so the
     * launching intent must carry it.
     */
    private ServiceTypeItem serviceTypeItem;

    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bjqx_list_layout);
        Intent intent = getIntent();
        if (intent != null) {
            serviceTypeItem = (ServiceTypeItem) intent.getSerializableExtra("ServiceTypeItem");
        }
    }

    @Override
    protected void initViews() {
        iv_back = (ImageView) findViewById(R.id.common_back);
        iv_back.setVisibility(View.VISIBLE);
        common_title = (TextView) findViewById(R.id.common_title);
        common_title.setText(serviceTypeItem.getServiceTypeName());
        common_title.setVisibility(View.VISIBLE);
        initProgressView("正在进入...");
        tvServcieDesc = (TextView) findViewById(R.id.tv_service_desc);
        tvServcieDesc.setText(serviceTypeItem.getServiceTypeDesc());
        ivShow = (ImageView) findViewById(R.id.iv_show);
        Picasso.with(this).load(serviceTypeItem.getIconShow()).into(ivShow);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        Map<String, Object> params = new HashMap<>();
        // The service type's code is the only filter sent to SERVICE_URL.
        params.put("TypeNo", serviceTypeItem.getCode());
        progress.show();
        NetRequest<ServiceItem> request = new NetRequest<>();
        request.queryList(Constant.SERVICE_URL, ServiceItem.class, params, new NetRequest.OnQueryListListener<ServiceItem>() {
            @Override
            public void success(List<ServiceItem> t) {
                // The list is bound before the progress dialog is dismissed, so the grid is filled
                // when the dialog closes.
                initRecycler(t);
                progress.dismiss();
            }

            @Override
            public void fail(String err, int stutas) {
                progress.dismiss();
                // -2 means the account is logged in elsewhere and offers a choice between logging
                // in again (with ToHome set) and changing the password; -1 means not logged in and
                // opens login; other statuses show the server's error text.
                if (stutas == -2) {
                    LD_DialogUtil.showDialog(BJQXListActivity.this, "请登录", "您的账号在其它地方登陆!", "登陆", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intentLogin = new Intent(BJQXListActivity.this, LoginActivity.class);
                            intentLogin.putExtra("ToHome", true);
                            startActivity(intentLogin);
                        }

                    }, "修改密码", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intentEditPassword = new Intent(BJQXListActivity.this, FindPasswordActivity.class);
                            startActivity(intentEditPassword);
                        }
                    });
                } else if (stutas == -1) {
                    showToast("您尚未登陆，请先登陆!");
                    Intent intentLogin = new Intent(BJQXListActivity.this, LoginActivity.class);
                    startActivity(intentLogin);
                } else {
                    showToast(err);
                }
            }
        });
    }

    /**
     * Binds the returned list directly into the adapter. Each card shows the name, price, image
     * and "元 / unit", and carries its own click listener.
     */
    private void initRecycler(List<ServiceItem> t) {
        mRecyclerView.addItemDecoration(new AZWXItemDecoration());
        mAdapter = new CommonAdapter<ServiceItem>(this, R.layout.service_list_item, t) {
            @Override
            protected void convert(ViewHolder holder, ServiceItem serviceItem, int position) {
                TextView tvDesc = holder.getView(R.id.tv_desc);
                tvDesc.setText(serviceItem.getServiceName());
                TextView tvPres = holder.getView(R.id.tv_pres);
                tvPres.setText(serviceItem.getPrice());
                ImageView ivImg = holder.getView(R.id.iv_img);
                // Loads with the application context rather than the activity.
                Picasso.with(getApplicationContext()).load(serviceItem.getServiceImg()).into(ivImg);
                TextView tvUnit = holder.getView(R.id.tv_unit);
                tvUnit.setText("元 / " + serviceItem.getUnit());
                LinearLayout llItem = holder.getView(R.id.ll_item);
                llItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(BJQXListActivity.this, DetailsActivity.class);
                        // The extra keys, including "FristType", must match what DetailsActivity
                        // reads. "ThreeServiceName", "ThreeCode" and "ThreePriceList" are the
                        // names BJQXFormActivity reads.
                        intent.putExtra("FristType",serviceTypeItem.getType());
                        intent.putExtra("ThreePrice", serviceItem.getPrice());
                        intent.putExtra("ThreeServiceName", serviceItem.getServiceName());
                        intent.putExtra("ThreeCode", serviceItem.getServiceCode());
                        // The cast selects the Serializable overload of putExtra so the price list
                        // travels inside the intent.
                        intent.putExtra("ThreePriceList",(Serializable)serviceItem.getPriceList());
                        startActivity(intent);
                    }
                });
            }
        };

        mRecyclerView.setAdapter(mAdapter);

        // Two columns, scrolling vertically, not reversed.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false));
    }

    @Override
    protected void viewClick(int viewId) {

    }
}
