/*
 * Shows one service category, passed in as a ServiceTypeItem extra: its name as the title, its
 * description and its image. Its services are loaded from the server by category code and shown in
 * a two-column grid. Tapping a cell opens DetailsActivity with the category's action and type plus
 * that service's price, name and code. The only state shared between the steps is the category
 * item read at creation.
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

public class DSKDListActivity extends BaseActivity{

    private TextView common_title;
    private ImageView iv_back;
    private RecyclerView mRecyclerView;
    private TextView tvServiceTitle;
    private TextView tvServcieDesc;
    private ImageView ivShow;
    /**
     * Read from the intent in setContentLayout; it must be non-null before initViews runs, because
     * initViews dereferences it straight away.
     */
    private ServiceTypeItem serviceTypeItem;
    private List<ServiceItem> items=new ArrayList<>();
    private CommonAdapter<ServiceItem> mAdapter;

    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dskd_list_layout);
        Intent intent =getIntent();
        if (intent!=null){
            serviceTypeItem= (ServiceTypeItem) intent.getSerializableExtra("ServiceTypeItem");
        }
    }

    @Override
    protected void initViews() {
        //初始化标题栏
        iv_back = (ImageView) findViewById(R.id.common_back);
        iv_back.setVisibility(View.VISIBLE);
        common_title = (TextView) findViewById(R.id.common_title);
        common_title.setText(serviceTypeItem.getServiceTypeName());
        common_title.setVisibility(View.VISIBLE);
        // The progress view is created here, before the list request shows it; both the success
        // and failure paths dismiss it.
        initProgressView("正在进入...");
        tvServcieDesc = (TextView) findViewById(R.id.tv_service_desc);
        tvServcieDesc.setText(serviceTypeItem.getServiceTypeDesc());
        ivShow = (ImageView) findViewById(R.id.iv_show);
        Picasso.with(this).load(serviceTypeItem.getIconShow()).into(ivShow);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        Map<String,Object> params =new HashMap<String,Object>();
        // The category code is sent as TypeNo to select which services the server returns.
        params.put("TypeNo",serviceTypeItem.getCode());
        progress.show();
        NetRequest<ServiceItem> request =new NetRequest<ServiceItem>();
        request.queryList(Constant.SERVICE_URL, ServiceItem.class, params, new NetRequest.OnQueryListListener<ServiceItem>() {
            @Override
            public void success(List<ServiceItem> t) {
                // The adapter is built from the list in this response, not from the items field.
                initRecycler(t);
                progress.dismiss();
            }

            @Override
            public void fail(String err, int stutas) {
                progress.dismiss();
                // Status -2 offers login (with ToHome) or password reset, -1 toasts and opens
                // login, and any other status toasts the server message.
                if (stutas == -2) {
                    LD_DialogUtil.showDialog(DSKDListActivity.this, "请登录", "您的账号在其它地方登陆!", "登陆", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intentLogin = new Intent(DSKDListActivity.this, LoginActivity.class);
                            intentLogin.putExtra("ToHome", true);
                            startActivity(intentLogin);
                        }
                    }, "修改密码", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intentEditPassword = new Intent(DSKDListActivity.this, FindPasswordActivity.class);
                            startActivity(intentEditPassword);
                        }
                    });
                } else if (stutas == -1) {
                    showToast("您尚未登陆，请先登陆!");
                    Intent intentLogin = new Intent(DSKDListActivity.this, LoginActivity.class);
                    startActivity(intentLogin);
                } else {
                    showToast(err);
                }
            }
        });
    }

    @Override
    protected void viewClick(int viewId) {

    }

    /**
     * Runs on each successful list response. It adds the item decoration, binds every ServiceItem
     * to a service_list_item cell and sets a vertical grid with two cells per row.
     */
    private void initRecycler(List<ServiceItem> items) {
        mRecyclerView.addItemDecoration(new AZWXItemDecoration());
        mAdapter =new CommonAdapter<ServiceItem>(this,R.layout.service_list_item,items) {
            @Override
            protected void convert(ViewHolder holder, final ServiceItem serviceItem, int position) {
                TextView tvDesc = holder.getView(R.id.tv_desc);
                tvDesc.setText(serviceItem.getServiceName());
                TextView tvPres = holder.getView(R.id.tv_pres);
                tvPres.setText(serviceItem.getPrice());
                ImageView ivImg = holder.getView(R.id.iv_img);
                Picasso.with(getApplicationContext()).load(serviceItem.getServiceImg()).into(ivImg);
                TextView tvUnit = holder.getView(R.id.tv_unit);
                // The unit is shown after the currency label, so a unit of 次 reads "元 / 次".
                tvUnit.setText("元 / "+serviceItem.getUnit());
                LinearLayout llItem = holder.getView(R.id.ll_item);
                llItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(DSKDListActivity.this, DetailsActivity.class);
                        // The category's action and type travel with the tapped service's price,
                        // name and code under these exact extra keys, spelled as they are here.
                        intent.putExtra("Action",serviceTypeItem.getAction());
                        intent.putExtra("FristType",serviceTypeItem.getType());
                        intent.putExtra("ThreePrice",serviceItem.getPrice());
                        intent.putExtra("ThreeServiceName",serviceItem.getServiceName());
                        intent.putExtra("ThreeCode",serviceItem.getServiceCode());
                        startActivity(intent);
                    }
                });
            }
        };
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2,GridLayoutManager.VERTICAL,false));
    }

}
