/*
 * Shows the user's recharge history as a read-only list that uses the same layouts and row binding
 * as the recharge card list. queryData asks the history endpoint for RecargeCardItem rows and, on
 * a non-empty reply, swaps them into the list shared with the adapter. Rows have no click
 * handling. Failures follow the same status handling as the card list: a re-login dialog, a login
 * redirect or the server's message.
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
import com.lanrorex.monkeydoor.model.RecargeCardItem;
import com.lanrorex.monkeydoor.okhttp.NetRequest;
import com.lanrorex.monkeydoor.utils.LD_CommonAdapter;
import com.lanrorex.monkeydoor.utils.LD_DialogUtil;
import com.lanrorex.monkeydoor.utils.LD_ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RechargeHistoryActivity extends BaseActivity {

    private List<RecargeCardItem> recargeCardItems = new ArrayList<>();
    private LD_CommonAdapter<RecargeCardItem> adapter;
    private ListView listView;

    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        // Reuses the card list layout, so only the title set in initViews tells the two screens
        // apart.
        setContentView(R.layout.activity_recharge_layout);
        queryData();
    }

    @Override
    protected void initViews() {
        iv_back.setVisibility(View.VISIBLE);
        tv_title.setText("充值记录");
        listView = (ListView) findViewById(R.id.listView);

        adapter = new LD_CommonAdapter<RecargeCardItem>(RechargeHistoryActivity.this, recargeCardItems, R.layout.recharge_card_list_item) {
            @Override
            public void convert(LD_ViewHolder helper, RecargeCardItem item, int position) {

                //元
                TextView tvRMB = helper.getView(R.id.RMB);
                tvRMB.setText(item.getRMB());

                //金额
                TextView tvAmount = helper.getView(R.id.Amount);
                tvAmount.setText(item.getAmount());

                //日期
                TextView tvValidityDate = helper.getView(R.id.ValidityDate);
                // Both null and empty validity dates are skipped; otherwise the first 11
                // characters are shown, for example "YYYY-MM-DD " from "YYYY-MM-DD hh:mm:ss".
                if (item.getValidityDate() != null && !item.getValidityDate().equals("")) {
                    tvValidityDate.setText(item.getValidityDate().substring(0, 11));
                }

                //卡介绍
                TextView tvCardDesc = helper.getView(R.id.card_desc);
                tvCardDesc.setText(item.getCardDesc());
            }
        };
        listView.setAdapter(adapter);
    }

    private void queryData() {
        NetRequest<RecargeCardItem> request = new NetRequest<RecargeCardItem>();
        Map<String, Object> params = new HashMap<>();
        initProgressView("正在进入...");
        progress.show();
        request.queryList(Constant.GET_RECARGE_URL, RecargeCardItem.class, params, new NetRequest.OnQueryListListener<RecargeCardItem>() {

            @Override
            public void success(List<RecargeCardItem> t) {
                progress.dismiss();
                // A null or empty reply changes nothing, so rows already on screen stay; a
                // non-empty reply replaces them all.
                if (t != null && t.size() > 0) {
                    if (recargeCardItems != null && recargeCardItems.size() > 0) {
                        recargeCardItems.clear();
                    }
                    recargeCardItems.addAll(t);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void fail(String err, int stutas) {
                progress.dismiss();
                // Status -2 offers login (with ToHome) or password recovery; -1 goes straight to
                // login; any other status toasts err.
                if(stutas==-2){
                    LD_DialogUtil.showDialog(RechargeHistoryActivity.this , "请登录", "您的账号在其它地方登陆!",
                            "登陆", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intentLogin=new Intent(RechargeHistoryActivity.this, LoginActivity.class);
                                    intentLogin.putExtra("ToHome",true);
                                    startActivity(intentLogin);
                                }
                            }, "修改密码", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intentEditPassword=new Intent(RechargeHistoryActivity.this,FindPasswordActivity.class);
                                    startActivity(intentEditPassword);
                                }
                            });
                }else if(stutas==-1){
                    showToast("您尚未登陆，请先登陆!");
                    Intent intentLogin = new Intent(RechargeHistoryActivity.this, LoginActivity.class);
                    startActivity(intentLogin);
                }else{
                    showToast(err);
                }
            }
        });
    }

    /**
     * No views on this screen route clicks through here.
     */
    @Override
    protected void viewClick(int viewId) {
    }

}
