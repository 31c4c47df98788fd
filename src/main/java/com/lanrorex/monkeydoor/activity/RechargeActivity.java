/*
 * Shows a list of recharge cards fetched from the server and opens the payment screen for the card
 * the user taps. queryData sends the request and fills recargeCardItems, which is the same list
 * the adapter built in initViews reads, so a reply only appears once the adapter has been
 * notified. Each row's click listener copies six card fields into Intent extras for
 * RechargePayActivity and then closes this screen. On failure, the status code picks between a
 * re-login dialog, a login redirect and a plain toast of the server's message.
 */
package com.lanrorex.monkeydoor.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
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

public class RechargeActivity extends BaseActivity {

    /**
     * Backing list handed to the adapter by reference; it is changed in place with clear and
     * addAll so the adapter sees new rows without being rebuilt.
     */
    private List<RecargeCardItem> recargeCardItems = new ArrayList<>();
    private LD_CommonAdapter<RecargeCardItem> adapter;
    private ListView listView;

    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_recharge_layout);
        // The request starts while the layout is being set up, but its success callback calls
        // adapter.notifyDataSetChanged, so initViews must have created the adapter before any
        // reply arrives.
        queryData();
    }

    @Override
    protected void initViews() {
        iv_back.setVisibility(View.VISIBLE);
        tv_title.setText("充值卡列表");
        listView = (ListView) findViewById(R.id.listView);

        // Binds one RecargeCardItem to a recharge_card_list_item row; item is final so the click
        // listener below can read it.
        adapter = new LD_CommonAdapter<RecargeCardItem>(RechargeActivity.this, recargeCardItems, R.layout.recharge_card_list_item) {
            @Override
            public void convert(LD_ViewHolder helper, final RecargeCardItem item, int position) {
                //元
                TextView tvRMB = helper.getView(R.id.RMB);
                tvRMB.setText(item.getRMB());

                //金额
                TextView tvAmount = helper.getView(R.id.Amount);
                tvAmount.setText(item.getAmount());

                //日期
                TextView tvValidityDate = helper.getView(R.id.ValidityDate);
                // An empty validity date leaves the date view with whatever text it already holds.
                if (!item.getValidityDate().equals("")) {
                    // Keeps only the first 11 characters; a value shaped like "YYYY-MM-DD
                    // hh:mm:ss" shows as "YYYY-MM-DD " (ten date characters plus the space).
                    tvValidityDate.setText(item.getValidityDate().substring(0, 11));
                }

                //卡介绍
                TextView tvCardDesc = helper.getView(R.id.card_desc);
                tvCardDesc.setText(item.getCardDesc());

                //点击条目进入支付
                LinearLayout llItem = helper.getView(R.id.ll_item);
                llItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // These extra keys must match the keys RechargePayActivity reads in
                        // setContentLayout, or that screen receives null for the missing field.
                        Intent intent=new Intent(RechargeActivity.this,RechargePayActivity.class);
                        intent.putExtra("Code",item.getCode());
                        intent.putExtra("CardName",item.getCardName());
                        intent.putExtra("CardDesc",item.getCardDesc());
                        intent.putExtra("RMB",item.getRMB());
                        intent.putExtra("Amount",item.getAmount());
                        intent.putExtra("ValidityDate",item.getValidityDate());
                        startActivity(intent);
                        // Closing the list means Back from the payment screen does not return
                        // here.
                        finish();
                    }
                });
            }
        };
        listView.setAdapter(adapter);
    }

    private void queryData() {
        NetRequest<RecargeCardItem> request = new NetRequest<RecargeCardItem>();
        Map<String, Object> params = new HashMap<>();
        // Both callbacks dismiss this progress view, so it stays up until the request either
        // succeeds or fails.
        initProgressView("正在进入...");
        progress.show();
        request.queryList(Constant.GET_RECARGE_CARD_URL, RecargeCardItem.class, params, new NetRequest.OnQueryListListener<RecargeCardItem>() {

            @Override
            public void success(List<RecargeCardItem> t) {
                progress.dismiss();
                // Old rows are dropped before the new ones are added; the adapter is notified only
                // when the reply holds at least one card.
                recargeCardItems.clear();
                if (t != null && t.size() > 0) {
                    recargeCardItems.addAll(t);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void fail(String err, int stutas) {
                progress.dismiss();
                // Status -2 opens a two-button dialog: one goes to login with ToHome set to true,
                // the other goes to FindPasswordActivity.
                if(stutas==-2){
                    LD_DialogUtil.showDialog(RechargeActivity.this , "请登录", "您的账号在其它地方登陆!",
                            "登陆", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intentLogin=new Intent(RechargeActivity.this, LoginActivity.class);
                                    intentLogin.putExtra("ToHome",true);
                                    startActivity(intentLogin);
                                }
                            }, "修改密码", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intentEditPassword=new Intent(RechargeActivity.this,FindPasswordActivity.class);
                                    startActivity(intentEditPassword);
                                }
                            });
                }else if(stutas==-1){
                    // Status -1 shows a toast and opens LoginActivity without the ToHome extra.
                    showToast("您尚未登陆，请先登陆!");
                    Intent intentLogin = new Intent(RechargeActivity.this, LoginActivity.class);
                    startActivity(intentLogin);
                }else{
                    // Any other status shows the server's error text as it came back.
                    showToast(err);
                }
            }
        });
    }

    /**
     * This screen registers no click targets of its own, so there is nothing to handle here.
     */
    @Override
    protected void viewClick(int viewId) {
    }

}
