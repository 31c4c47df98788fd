/*
 * Shows the services of one service type. The activity reads a ServiceTypeItem from the launching
 * Intent and fills the title, description and preview image from it. It then asks the server for
 * that type's services and shows them in a two-column grid. Results are written into
 * serviceItemList, the list the adapter was built over, and the adapter is then told to refresh.
 * Tapping a cell opens DetailsActivity for that service. A failed query with status -2 or -1 sends
 * the user towards login; any other failure shows the server's message.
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

public class FWFXListActivity extends BaseActivity {

    private TextView tvServcieDesc;
    private ImageView iv_back;
    private TextView common_title;
    private ServiceTypeItem serviceTypeItem;
    private TextView tvServiceTitle;
    /**
     * The adapter is built over this list. queryDatas only clears and refills it and never
     * reassigns it, so the adapter and this field always refer to the same list.
     */
    private List<ServiceItem> serviceItemList = new ArrayList<>();
    private CommonAdapter<ServiceItem> mAdapter;
    private RecyclerView mRecyclerView;

    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_fwfx_list_layout);
        // Precondition: the launching Intent must carry this Serializable extra under exactly this
        // key. initViews uses serviceTypeItem with no null check, starting with
        // getServiceTypeName.
        serviceTypeItem = (ServiceTypeItem) getIntent().getSerializableExtra("ServiceTypeItem");
    }

    @Override
    protected void initViews() {
        iv_back = (ImageView) findViewById(R.id.common_back);
        iv_back.setVisibility(View.VISIBLE);
        common_title = (TextView) findViewById(R.id.common_title);
        common_title.setVisibility(View.VISIBLE);
        common_title.setText(serviceTypeItem.getServiceTypeName());

        //查询说明
        tvServcieDesc = (TextView) findViewById(R.id.tv_service_desc);
        tvServcieDesc.setText(serviceTypeItem.getServiceTypeDesc());

        // This sets up the loading dialog that queryDatas shows as `progress`, so it has to come
        // before the query at the end of this method.
        initProgressView("正在进入...");

        //服务类型示意图
        ImageView ivShow = (ImageView) findViewById(R.id.iv_show);
        Picasso.with(this).load(serviceTypeItem.getIconShow()).into(ivShow);

        //查询服务信息列表
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mRecyclerView.addItemDecoration(new AZWXItemDecoration());
        // Each cell binds one ServiceItem: its name, price, image, a unit label and a click
        // handler. The position argument is not used.
        mAdapter = new CommonAdapter<ServiceItem>(FWFXListActivity.this, R.layout.service_list_item, serviceItemList) {

            @Override
            protected void convert(ViewHolder holder, final ServiceItem serviceItem, int position) {
                //详情描述
                TextView tvDesc = holder.getView(R.id.tv_desc);
                tvDesc.setText(serviceItem.getServiceName());


                //价格
                TextView tvPres = holder.getView(R.id.tv_pres);
                tvPres.setText(serviceItem.getPrice());

                //详情图片
                ImageView ivImg = holder.getView(R.id.iv_img);
                Picasso.with(FWFXListActivity.this).load(serviceItem.getServiceImg()).into(ivImg);

                //元/件
                TextView tvUnit = holder.getView(R.id.tv_unit);
                // The unit is appended after a fixed currency prefix; for example, a unit of "件"
                // shows "元 / 件".
                tvUnit.setText("元 / " + serviceItem.getUnit());

                LinearLayout llItem = holder.getView(R.id.ll_item);
                // A new listener is set on every bind, and it captures the final serviceItem of
                // that bind. A recycled cell therefore always opens the item it currently shows.
                llItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //点击见体内服务
                        Intent intent = new Intent(FWFXListActivity.this, DetailsActivity.class);
                        // FristType comes from the enclosing service type; the code, price and
                        // name come from the tapped service. These extra keys must match the ones
                        // DetailsActivity reads.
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
        // Two cells per row. Vertical scrolling is turned off for this grid, so it never scrolls
        // on its own.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });


        // The query runs last, after the adapter and layout manager are attached, so the results
        // have a grid to land in.
        queryDatas();
    }

    private void queryDatas() {
        // The server filters services by TypeNo, which is taken from the type's code. The dialog
        // is shown before the request and dismissed in both callbacks.
        Map<String, Object> params = new HashMap<>();
        params.put("TypeNo", serviceTypeItem.getCode());
        progress.show();
        NetRequest<ServiceItem> request = new NetRequest<>();
        request.queryList(Constant.SERVICE_URL, ServiceItem.class, params, new NetRequest.OnQueryListListener<ServiceItem>() {
            @Override
            public void success(List<ServiceItem> t) {
                progress.dismiss();
                // Clearing before addAll makes a repeated query replace the grid's contents
                // instead of appending to them. For example, 4 old items followed by a reply of 3
                // leaves 3.
                if (serviceItemList != null && serviceItemList.size() > 0) {
                    serviceItemList.clear();
                }
                serviceItemList.addAll(t);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void fail(String err, int stutas) {
                progress.dismiss();
                // Status -2 opens a two-button dialog: log in again (with ToHome set) or reset the
                // password. Status -1 shows a toast and opens login. Any other status only shows
                // err.
                if (stutas == -2) {
                    LD_DialogUtil.showDialog(FWFXListActivity.this, "请登录", "您的账号在其它地方登陆!", "登陆", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intentLogin = new Intent(FWFXListActivity.this, LoginActivity.class);
                            intentLogin.putExtra("ToHome", true);
                            startActivity(intentLogin);
                        }
                    }, "修改密码", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intentEditPassword = new Intent(FWFXListActivity.this, FindPasswordActivity.class);
                            startActivity(intentEditPassword);
                        }
                    });
                } else if (stutas == -1) {
                    showToast("您尚未登陆，请先登陆!");
                    Intent intentLogin = new Intent(FWFXListActivity.this, LoginActivity.class);
                    startActivity(intentLogin);
                } else {
                    showToast(err);
                }
            }
        });
    }

    /**
     * No views register clicks with this screen, so there is nothing to dispatch.
     */
    @Override
    protected void viewClick(int viewId) {

    }
}
