/*
 * Fetches the user's point records from Constant.GET_POINT_URL and lists their source, date and
 * points, with pull-to-refresh. queryData is first called from setContentLayout, and its success
 * callback uses adapter, refreshListview and tvNoMore, which initViews creates, so those views
 * must exist by the time the reply arrives. Pulling down waits two seconds, queries again and
 * replaces the list only when the reply has items. Failure status codes get the same dialog, login
 * redirect or toast handling as the other screens.
 */
package com.lanrorex.monkeydoor.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrorex.monkeydoor.R;
import com.lanrorex.monkeydoor.base.BaseActivity;
import com.lanrorex.monkeydoor.base.Constant;
import com.lanrorex.monkeydoor.model.PointItem;
import com.lanrorex.monkeydoor.okhttp.NetRequest;
import com.lanrorex.monkeydoor.utils.LD_CommonAdapter;
import com.lanrorex.monkeydoor.utils.LD_DialogUtil;
import com.lanrorex.monkeydoor.utils.LD_ViewHolder;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 积分项列表
 */
public class PointItemActivity extends BaseActivity{
    /**
     * Backing list owned by the adapter; queryData changes it in place, so the adapter must be
     * notified after each change.
     */
    private List<PointItem> pointItems = new ArrayList<>();
    private LD_CommonAdapter<PointItem> adapter;
    private RefreshLayout refreshLayout;
    private ListView refreshListview;
    private TextView tvNoMore;
    /**
     * Running total, increased in convert by each bound row's point value.
     */
    private int count = 0;

    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_point_item_layout);
        queryData();

    }

    @Override
    protected void initViews() {
        iv_back.setVisibility(View.VISIBLE);
        tv_title.setText("积分列表");
        tvNoMore = (TextView) findViewById(R.id.tv_no_more);
        refreshListview = (ListView) findViewById(R.id.refresh_listview);
        // Each row shows the item's source info, date and points as text.
        adapter = new LD_CommonAdapter<PointItem>(PointItemActivity.this, pointItems, R.layout.item_point_list) {
            @Override
            public void convert(LD_ViewHolder helper, PointItem item, int position) {
                TextView tvSourceInfo = (TextView) helper.getView(R.id.tv_source_info);
                tvSourceInfo.setText(item.getSourceInfo());
                TextView tvDate = (TextView) helper.getView(R.id.tv_date);
                tvDate.setText(item.getGetDate());
                TextView tvPoint = (TextView) helper.getView(R.id.tv_point);
                tvPoint.setText(item.getPoint());

                // The point text must be a plain decimal integer: "15" adds 15 and "-3" subtracts
                // 3, but a value like "1.5" makes parseInt throw NumberFormatException.
                int point = Integer.parseInt(item.getPoint());
                count = count + point;
            }
        };
        refreshListview.setAdapter(adapter);

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                ((View) refreshlayout).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //重新加载
                        queryData();
                        refreshlayout.finishRefresh();
                    }
                }, 2000);
            }
        });
        // Disables automatic load-more, so the list is only reloaded as a whole and is never
        // paged.
        refreshLayout.setEnableAutoLoadmore(false);
    }

    @Override
    protected void viewClick(int viewId) {

    }

    /**查询数据*/
    private void queryData() {
        // No query parameters are sent; the request is built from the URL alone.
        Map<String, Object> params = new HashMap<>();
        NetRequest<PointItem> request = new NetRequest<>();
        request.queryList(Constant.GET_POINT_URL, PointItem.class, params, new NetRequest.OnQueryListListener<PointItem>() {
            @Override
            public void success(List<PointItem> t) {
                // A non-empty reply replaces all old items. A null or empty reply hides the list
                // and shows the no-more text, but leaves pointItems as it was.
                // notifyDataSetChanged runs in both cases.
                if (t != null && t.size() > 0) {
                    refreshListview.setVisibility(View.VISIBLE);
                    tvNoMore.setVisibility(View.GONE);
                    if (pointItems != null && pointItems.size() > 0) {
                        pointItems.clear();
                    }
                    pointItems.addAll(t);
                } else {
                    refreshListview.setVisibility(View.GONE);
                    tvNoMore.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void fail(final String err, final int stutas) {
                if (stutas == -2) {
                    LD_DialogUtil.showDialog(PointItemActivity.this, "请登录", "您的账号在其它地方登陆!", "登陆", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intentLogin = new Intent(PointItemActivity.this, LoginActivity.class);
                            intentLogin.putExtra("ToHome", true);
                            startActivity(intentLogin);
                        }
                    }, "修改密码", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intentEditPassword = new Intent(PointItemActivity.this, FindPasswordActivity.class);
                            startActivity(intentEditPassword);
                        }
                    });
                } else if (stutas == -1) {
                    showToast("您尚未登陆，请先登陆!");
                    Intent intentLogin = new Intent(PointItemActivity.this, LoginActivity.class);
                    startActivity(intentLogin);
                } else {
                    showToast(err);
                }
            }
        });
    }
}
