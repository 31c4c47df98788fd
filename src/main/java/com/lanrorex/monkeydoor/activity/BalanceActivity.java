/*
 * Shows the user's balance history as a pull-to-refresh list. initViews builds an adapter over
 * recargeItemList, wires the pull gesture and makes the first requestDatas call. Each non-empty
 * reply replaces the list's contents and notifies the adapter; an empty reply swaps the list for
 * the tvNoMore text. Rows are styled by the item's IO_DIR value, and failed requests are split by
 * status into a sign-in dialog, a login redirect or a plain toast.
 */
package com.lanrorex.monkeydoor.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrorex.monkeydoor.R;
import com.lanrorex.monkeydoor.base.BaseActivity;
import com.lanrorex.monkeydoor.base.Constant;
import com.lanrorex.monkeydoor.model.RecargeItem;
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

public class BalanceActivity extends BaseActivity {
    /**
     * IO_DIR value for income rows. It is compared with equals, so it must match the server's
     * string exactly; EXPENDITURE works the same way with "-1".
     */
    private static String INCOME = "1";
    private static String EXPENDITURE = "-1";
    private ListView refreshListview;
    private LD_CommonAdapter<RecargeItem> adapter;
    private TextView tvNoMore;
    /**
     * Given to the adapter when it is built and afterwards only changed in place with clear and
     * addAll, never reassigned, so the adapter keeps working on this same list object.
     */
    private List<RecargeItem> recargeItemList = new ArrayList<>();
    private RefreshLayout refreshLayout;

    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_balance_layout);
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
        tv_title.setText("余额明细");
        tv_title.setVisibility(View.VISIBLE);
        iv_back.setVisibility(View.VISIBLE);
        tvNoMore = (TextView) findViewById(R.id.tv_no_more);
        refreshListview = (ListView) findViewById(R.id.refresh_listview);
        // Example of convert: an item with IO_DIR "1" and amount 50 shows "收入:" and "￥ 50" in
        // colorContext, while "-1" shows "支出:" and the amount in red. Any other IO_DIR value
        // leaves all three views untouched in this call.
        adapter = new LD_CommonAdapter<RecargeItem>(this, recargeItemList, R.layout.item_balance_layout) {
            @Override
            public void convert(LD_ViewHolder helper, RecargeItem item, int position) {
                if (INCOME.equals(item.getIO_DIR())) {
                    TextView tvType = (TextView) helper.getView(R.id.tv_type);
                    tvType.setText("收入:");
                    tvType.setTextColor(ContextCompat.getColor(BalanceActivity.this, R.color.colorContext));
                    TextView tvName = (TextView) helper.getView(R.id.tv_name);
                    tvName.setText("￥ " + item.getAmount());
                    tvName.setTextColor(ContextCompat.getColor(BalanceActivity.this, R.color.colorContext));
                    TextView tvDate = (TextView) helper.getView(R.id.tv_date);
                    tvDate.setText(item.getCreateDate());
                    tvDate.setTextColor(ContextCompat.getColor(BalanceActivity.this, R.color.colorContext));
                } else if (EXPENDITURE.equals(item.getIO_DIR())) {
                    TextView tvType = (TextView) helper.getView(R.id.tv_type);
                    tvType.setText("支出:");
                    tvType.setTextColor(ContextCompat.getColor(BalanceActivity.this, R.color.red));
                    TextView tvName = (TextView) helper.getView(R.id.tv_name);
                    tvName.setText("￥ " + item.getAmount());
                    tvName.setTextColor(ContextCompat.getColor(BalanceActivity.this, R.color.red));
                    TextView tvDate = (TextView) helper.getView(R.id.tv_date);
                    tvDate.setText(item.getCreateDate());
                    tvDate.setTextColor(ContextCompat.getColor(BalanceActivity.this, R.color.red));
                }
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
                        requestDatas();
                        refreshlayout.finishRefresh();
                    }
                }, 2000);
            }
        });
        // Only the pull-down refresh is used here; requestDatas sends no paging values, so
        // automatic load-more at the bottom is turned off.
        refreshLayout.setEnableAutoLoadmore(false);

        // First load when the screen opens. The findViewById calls above need the layout from
        // setContentLayout to be set already.
        requestDatas();
    }

    @Override
    protected void viewClick(int viewId) {
    }

    private void requestDatas() {
        // The map stays empty, so the query carries no paging or filter values.
        Map<String, Object> params = new HashMap<>();
        NetRequest<RecargeItem> request = new NetRequest<>();
        request.queryList(Constant.GET_BALANCE_URL, RecargeItem.class, params, new NetRequest.OnQueryListListener<RecargeItem>() {

            @Override
            public void success(List<RecargeItem> t) {
                // A null or empty reply hides the list and shows tvNoMore, but the earlier rows
                // stay in recargeItemList.
                if (t != null && t.size() > 0) {
                    refreshListview.setVisibility(View.VISIBLE);
                    tvNoMore.setVisibility(View.GONE);
                    // The list is cleared before addAll, so each reply replaces the rows and
                    // repeated refreshes don't stack duplicate entries.
                    if (recargeItemList != null && recargeItemList.size() > 0) {
                        recargeItemList.clear();
                    }
                    recargeItemList.addAll(t);
                } else {
                    refreshListview.setVisibility(View.GONE);
                    tvNoMore.setVisibility(View.VISIBLE);
                }
                // Called on both branches, so the ListView redraws from whatever recargeItemList
                // holds now.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void fail(String err, int stutas) {
                // Status -2 opens a dialog saying the account signed in elsewhere; it offers login
                // (with ToHome set to true) or the password-recovery screen. Status -1 shows a
                // not-signed-in toast and opens a plain login screen. Any other status just toasts
                // err.
                if (stutas == -2) {
                    LD_DialogUtil.showDialog(BalanceActivity.this, "请登录", "您的账号在其它地方登陆!", "登陆", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intentLogin = new Intent(BalanceActivity.this, LoginActivity.class);
                            intentLogin.putExtra("ToHome", true);
                            startActivity(intentLogin);
                        }
                    }, "修改密码", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intentEditPassword = new Intent(BalanceActivity.this, FindPasswordActivity.class);
                            startActivity(intentEditPassword);
                        }
                    });
                } else if (stutas == -1) {
                    showToast("您尚未登陆，请先登陆!");
                    Intent intentLogin = new Intent(BalanceActivity.this, LoginActivity.class);
                    startActivity(intentLogin);
                } else {
                    showToast(err);
                }
            }
        });
    }
}
