/*
 * Lists the people recommended by the current user, with a pull-to-refresh gesture that reloads
 * after a two-second delay. queryDatas fetches RecommendItem rows using an empty parameter map. A
 * non-empty reply replaces recommendItemList and notifies the adapter; a null or empty reply hides
 * the list behind tvNoMore. Each row shows a role label taken from the item's two-digit type, the
 * name, and the recommend date cut to its first ten characters. Failures go through the same
 * status split as the balance screen.
 */
package com.lanrorex.monkeydoor.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrorex.monkeydoor.R;
import com.lanrorex.monkeydoor.base.BaseActivity;
import com.lanrorex.monkeydoor.base.Constant;
import com.lanrorex.monkeydoor.model.RecommendItem;
import com.lanrorex.monkeydoor.okhttp.NetRequest;
import com.lanrorex.monkeydoor.utils.LD_CommonAdapter;
import com.lanrorex.monkeydoor.utils.LD_DialogUtil;
import com.lanrorex.monkeydoor.utils.LD_ViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BindCodeDescActivity extends BaseActivity {

    private ListView refreshListview;
    private LD_CommonAdapter<RecommendItem> adapter;
    private TextView tvNoMore;
    /**
     * Given to the adapter when it is built and afterwards only changed in place with clear and
     * addAll, never reassigned.
     */
    private List<RecommendItem> recommendItemList = new ArrayList<>();
    private RefreshLayout refreshLayout;

    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_recommend_code_desc_layout);
        //自定义header
        SmartRefreshLayout.setDefaultRefreshHeaderCreater(new DefaultRefreshHeaderCreater() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout refreshLayout) {
                return new ClassicsHeader(context);
            }
        });
        //自定义footer
        SmartRefreshLayout.setDefaultRefreshFooterCreater(new DefaultRefreshFooterCreater() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                //指定为经典Footer
                return new ClassicsFooter(context);
            }
        });

    }

    @Override
    protected void initViews() {
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText("推荐明细");
        iv_back.setVisibility(View.VISIBLE);
        tvNoMore = (TextView) findViewById(R.id.tv_no_more);
        refreshListview = (ListView) findViewById(R.id.refresh_listview);
        adapter = new LD_CommonAdapter<RecommendItem>(this, recommendItemList, R.layout.item_bind_code_desc) {
            @Override
            public void convert(LD_ViewHolder helper, RecommendItem item, int position) {
                // Reads the codes BindCodeActivity submits: "01" shows 用户, "02" shows 师傅, "03"
                // shows 保姆. Any other code sets no text in this call.
                TextView tvType = (TextView) helper.getView(R.id.tv_type);
                if (item.getType().equals("01")){
                    tvType.setText("用户");
                }else  if (item.getType().equals("02")){
                    tvType.setText("师傅");
                }else  if (item.getType().equals("03")){
                    tvType.setText("保姆");
                }
                TextView tvName = (TextView) helper.getView(R.id.tv_name);
                tvName.setText(item.getName());
                TextView tvDate = (TextView) helper.getView(R.id.tv_date);
                // Keeps characters 0 to 9 only, so a value that starts with a ten-character date
                // loses the time part. The string must be at least 10 characters long, or
                // substring throws StringIndexOutOfBoundsException.
                tvDate.setText(item.getRecommendDate().substring(0,10));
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
                        queryDatas();
                        refreshlayout.finishRefresh();
                    }
                }, 2000);
            }
        });
        // First load when the screen opens; after that, new data comes only from the pull gesture.
        queryDatas();
    }

    @Override
    protected void viewClick(int viewId) {

    }

    private void queryDatas() {
        // The map stays empty, so the list request carries no paging or filter values.
        Map<String, Object> params = new HashMap<>();
        NetRequest<RecommendItem> request = new NetRequest<>();
        request.queryList(Constant.GET_RECOMMEND_LIST_URL, RecommendItem.class, params, new NetRequest.OnQueryListListener<RecommendItem>() {

            @Override
            public void success(List<RecommendItem> t) {
                // A null or empty reply shows tvNoMore and hides the list, but any earlier rows
                // stay in recommendItemList.
                if (t != null && t.size() > 0) {
                    refreshListview.setVisibility(View.VISIBLE);
                    tvNoMore.setVisibility(View.GONE);
                    // The list is cleared before addAll, so each refresh replaces the rows instead
                    // of appending them.
                    if (recommendItemList != null && recommendItemList.size() > 0) {
                        recommendItemList.clear();
                    }
                    recommendItemList.addAll(t);
                } else {
                    refreshListview.setVisibility(View.GONE);
                    tvNoMore.setVisibility(View.VISIBLE);
                }
                // Called on both branches, so the list redraws from the current contents of
                // recommendItemList.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void fail(String err, int stutas) {
                // Status -2 opens the signed-in-elsewhere dialog, with login (ToHome true) or
                // password recovery. Status -1 toasts and opens login. Anything else toasts err.
                if (stutas == -2) {
                    LD_DialogUtil.showDialog(BindCodeDescActivity.this, "请登录", "您的账号在其它地方登陆!", "登陆", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intentLogin = new Intent(BindCodeDescActivity.this, LoginActivity.class);
                            intentLogin.putExtra("ToHome", true);
                            startActivity(intentLogin);
                        }
                    }, "修改密码", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intentEditPassword = new Intent(BindCodeDescActivity.this, FindPasswordActivity.class);
                            startActivity(intentEditPassword);
                        }
                    });
                } else if (stutas == -1) {
                    showToast("您尚未登陆，请先登陆!");
                    Intent intentLogin = new Intent(BindCodeDescActivity.this, LoginActivity.class);
                    startActivity(intentLogin);
                } else {
                    showToast(err);
                }
            }
        });
    }

}
