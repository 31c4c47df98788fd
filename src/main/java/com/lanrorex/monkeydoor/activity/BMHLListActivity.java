/*
 * Shows the services belonging to one service type, read from the ServiceTypeItem intent extra.
 * The type's name, description and image fill the header, and queryDatas requests the list from
 * SERVICE_URL using the type's code. Results are copied into serviceItemList, which the adapter
 * renders. Tapping a row opens DetailsActivity with the service's type, code, price, name and
 * price list under the same "Three…" extra keys that BMHLFormActivity reads.
 */
package com.lanrorex.monkeydoor.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrorex.monkeydoor.R;
import com.lanrorex.monkeydoor.base.BaseActivity;
import com.lanrorex.monkeydoor.base.Constant;
import com.lanrorex.monkeydoor.model.ServiceItem;
import com.lanrorex.monkeydoor.model.ServiceTypeItem;
import com.lanrorex.monkeydoor.okhttp.NetRequest;
import com.lanrorex.monkeydoor.recyclerview.CommonAdapter;
import com.lanrorex.monkeydoor.recyclerview.ViewHolder;
import com.lanrorex.monkeydoor.utils.LD_DialogUtil;
import com.lanrorex.monkeydoor.utils.MyItemDecoration;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BMHLListActivity extends BaseActivity {

    /**
     * These views are looked up by id in initViews; iv_back is declared here and bound to
     * R.id.common_back.
     */
    private TextView common_title, tvServiceTitle, tvServcieDesc;
    private ImageView iv_back, ivShow;
    private RecyclerView mRecyclerView;
    private CommonAdapter<ServiceItem> mAdapter;
    private ServiceTypeItem serviceTypeItem;
    /**
     * The adapter keeps a reference to this list, so results are copied into it in place rather
     * than replacing it.
     */
    private List<ServiceItem> serviceItemList = new ArrayList<>();

    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bmhl_list_layout);
        Intent intent = getIntent();
        if (intent != null) {
            // serviceTypeItem stays null when there is no intent or extra, and initViews
            // dereferences it immediately.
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

        // The progress view must exist before queryDatas calls progress.show.
        initProgressView("正在进入...");

        tvServcieDesc = (TextView) findViewById(R.id.tv_service_desc);
        tvServcieDesc.setText(serviceTypeItem.getServiceTypeDesc());
        ivShow = (ImageView) findViewById(R.id.iv_show);
        Picasso.with(this).load(serviceTypeItem.getIconShow()).into(ivShow);

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mRecyclerView.addItemDecoration(new MyItemDecoration());
        mAdapter = new CommonAdapter<ServiceItem>(this, R.layout.list_bmhl_item, serviceItemList) {
            @Override
            protected void convert(ViewHolder holder, final ServiceItem serviceItem, int position) {
                ImageView ivServiceImg = (ImageView) holder.getView(R.id.iv_service_img);
                Picasso.with(BMHLListActivity.this).load(serviceItem.getServiceImg()).into(ivServiceImg);
                TextView tvServiceName = (TextView) holder.getView(R.id.tv_service_name);
                tvServiceName.setText(serviceItem.getServiceName());
                TextView tvSettled = (TextView) holder.getView(R.id.tv_settled);
                // Math.ceil returns a double, so the text always has a decimal part; for example,
                // 12.3 becomes "13.0".
                String settledTemp = String.valueOf(Math.ceil(serviceItem.getSettled()));
                tvSettled.setText(settledTemp);
                Button btnScore = (Button) holder.getView(R.id.btn_score);
                btnScore.setText("评分: " + serviceItem.getScore());
                Button btnEducation = (Button) holder.getView(R.id.btn_education);
                btnEducation.setText(serviceItem.getEducation());
                Button btnCensus = (Button) holder.getView(R.id.btn_ccensus);
                btnCensus.setText(serviceItem.getCensus());
                LinearLayout llItem = (LinearLayout) holder.getView(R.id.ll_item);
                llItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 列表点击事件,转到Details页面
                        Intent intent = new Intent(BMHLListActivity.this, DetailsActivity.class);
                        // Key spellings such as "FristType" and "ThreeMenberNo" must match what
                        // the receiving screens read, so they cannot be corrected on one side
                        // only.
                        intent.putExtra("FristType", serviceTypeItem.getType());

                        intent.putExtra("ThreeMenberNo", serviceItem.getType());
                        intent.putExtra("ThreeCode", serviceItem.getServiceCode());
                        intent.putExtra("ThreePrice", serviceItem.getPrice());
                        intent.putExtra("ThreeServiceName", serviceItem.getServiceName());
                        // putExtra has no List overload, so the list is passed as Serializable.
                        // This works only if its runtime class is serializable.
                        intent.putExtra("ThreePriceList", (Serializable) serviceItem.getPriceList());
                        startActivity(intent);
                    }
                });
            }
        };
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        queryDatas();
    }

    @Override
    protected void viewClick(int viewId) {
    }

    /**
     * 查询数据
     */
    private void queryDatas() {
        Map<String, Object> params = new HashMap<>();
        // The service type's code is the only filter sent with the request.
        params.put("TypeNo", serviceTypeItem.getCode());
        progress.show();
        NetRequest<ServiceItem> request = new NetRequest<>();
        request.queryList(Constant.SERVICE_URL, ServiceItem.class, params, new NetRequest.OnQueryListListener<ServiceItem>() {
            @Override
            public void success(List<ServiceItem> t) {
                progress.dismiss();
                // Clearing and refilling the same list, rather than reassigning it, keeps the
                // adapter pointed at the data it renders before notifyDataSetChanged.
                if (serviceItemList != null && serviceItemList.size() > 0) {
                    serviceItemList.clear();
                }
                serviceItemList.addAll(t);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void fail(String err, int stutas) {
                progress.dismiss();
                // Status handling mirrors BMHLFormActivity. Status -2 shows the login-or-reset
                // dialog, -1 opens login, and anything else toasts the error.
                if (stutas == -2) {
                    LD_DialogUtil.showDialog(BMHLListActivity.this, "请登录", "您的账号在其它地方登陆!", "登陆",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intentLogin = new Intent(BMHLListActivity.this, LoginActivity.class);
                                    intentLogin.putExtra("ToHome", true);
                                    startActivity(intentLogin);
                                }
                            }, "修改密码", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intentEditPassword = new Intent(BMHLListActivity.this,
                                            FindPasswordActivity.class);
                                    startActivity(intentEditPassword);
                                }
                            });
                } else if (stutas == -1) {
                    showToast("您尚未登陆，请先登陆!");
                    Intent intentLogin = new Intent(BMHLListActivity.this, LoginActivity.class);
                    startActivity(intentLogin);
                } else {
                    showToast(err);
                }
            }
        });
    }
}
