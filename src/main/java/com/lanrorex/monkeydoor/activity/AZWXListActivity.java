/*
 * Shows the services of one service type in a two-column grid and opens a detail screen when one
 * is tapped. The type arrives as a serialized ServiceTypeItem extra, which setContentLayout reads.
 * initViews then uses it for the title, description and header image, and queryDatas sends it as
 * the TypeNo request parameter. queryDatas refills the shared serviceItemList in place and
 * notifies mAdapter, which binds each ServiceItem to a card. Tapping a card passes the type and
 * the item's code, price and name on. Failed queries with status -2 or -1 lead into the login
 * flow, and other failures show the returned message.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 服务列表页
 */
public class AZWXListActivity extends BaseActivity {


    private RecyclerView mRecyclerView;
    /**
     * Backing list handed to mAdapter by reference; it is changed in place, never replaced, so the
     * adapter keeps reading the same list object.
     */
    private List<ServiceItem> serviceItemList = new ArrayList<>();
    private CommonAdapter<ServiceItem> mAdapter;

    private ImageView iv_back;

    private TextView common_title;
    private TextView tvServiceTitle;
    private ImageView ivShow;
    private TextView tvServcieDesc;
    /**
     * Must be supplied by the starting intent under the key "ServiceTypeItem", because initViews
     * and queryDatas read its fields directly.
     */
    private ServiceTypeItem serviceTypeItem;

    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_azwx_list_layout);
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

        tvServcieDesc = (TextView) findViewById(R.id.tv_service_desc);
        tvServcieDesc.setText(serviceTypeItem.getServiceTypeDesc());


        // Set up before queryDatas runs at the end of initViews, since the request shows and
        // dismisses progress.
        initProgressView("正在进入...");

        ivShow = (ImageView) findViewById(R.id.iv_show);
        Picasso.with(this).load(serviceTypeItem.getIconShow()).into(ivShow);

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        //设置间隔线
        mRecyclerView.addItemDecoration(new AZWXItemDecoration());
        //设置adapter
        mAdapter = new CommonAdapter<ServiceItem>(this, R.layout.service_list_item, serviceItemList) {
            @Override
            protected void convert(ViewHolder holder, final ServiceItem serviceItem, int position) {
                TextView tvDesc = holder.getView(R.id.tv_desc);
                tvDesc.setText(serviceItem.getServiceName());

                TextView tvPres = holder.getView(R.id.tv_pres);
                tvPres.setText(serviceItem.getPrice());

                ImageView ivImg = holder.getView(R.id.iv_img);
                Picasso.with(AZWXListActivity.this).load(serviceItem.getServiceImg()).into(ivImg);

                TextView tvUnit = holder.getView(R.id.tv_unit);
                // Unit label reads as price per unit; a unit of "次" gives "元 / 次".
                tvUnit.setText("元 / " + serviceItem.getUnit());

                LinearLayout llItem = holder.getView(R.id.ll_item);
                llItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(AZWXListActivity.this, DetailsActivity.class);
                        // The extras are passed under these exact key strings, so the receiving
                        // screen has to read the same spellings.
                        intent.putExtra("FristType", serviceTypeItem.getType());
                        intent.putExtra("ThreeCode", serviceItem.getServiceCode());
                        intent.putExtra("ThreePrice", serviceItem.getPrice());
                        intent.putExtra("ThreeServiceName", serviceItem.getServiceName());
                        startActivity(intent);
                    }
                });

            }
        };
        mRecyclerView.setAdapter(mAdapter);
        //设置布局管理器,设置网格布局管理器
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2) {
            //禁止竖直滑动
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        //查询数据
        queryDatas("IDX00");

    }

    //查询服务列表信息
    private void queryDatas(String serviceIndex) {

        // The request carries the type's code as TypeNo and the given index as ServiceIndex.
        Map<String, Object> params = new HashMap<>();
        params.put("TypeNo", serviceTypeItem.getCode());
        params.put("ServiceIndex", serviceIndex);

        progress.show();
        NetRequest<ServiceItem> request = new NetRequest<ServiceItem>();
        request.queryList(Constant.SERVICE_URL, ServiceItem.class, params, new NetRequest.OnQueryListListener<ServiceItem>() {
            @Override
            public void success(List<ServiceItem> t) {
                progress.dismiss();
                // Clearing before adding means a repeated query leaves only the latest results
                // rather than appending duplicates.
                if (serviceItemList != null && serviceItemList.size() > 0) {
                    serviceItemList.clear();
                }
                serviceItemList.addAll(t);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void fail(String err, int stutas) {
                progress.dismiss();
                // Status -2 offers two choices: log in again with ToHome set, or go to the
                // password screen. Status -1 goes straight to login, and any other status only
                // shows err.
                if (stutas == -2) {
                    LD_DialogUtil.showDialog(AZWXListActivity.this, "请登录", "您的账号在其它地方登陆!", "登陆", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intentLogin = new Intent(AZWXListActivity.this, LoginActivity.class);
                            intentLogin.putExtra("ToHome", true);
                            startActivity(intentLogin);
                        }
                    }, "修改密码", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intentEditPassword = new Intent(AZWXListActivity.this, FindPasswordActivity.class);
                            startActivity(intentEditPassword);
                        }
                    });
                } else if (stutas == -1) {
                    showToast("您尚未登陆，请先登陆!");
                    Intent intentLogin = new Intent(AZWXListActivity.this, LoginActivity.class);
                    startActivity(intentLogin);
                } else {
                    showToast(err);
                }
            }
        });
    }

    @Override
    protected void viewClick(int viewId) {
        // Nothing set up in initViews registers this activity as a click listener, so every id
        // falls to the empty default.
        switch (viewId) {
            default:
                break;
        }
    }
}
