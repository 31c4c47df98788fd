/*
 * Shows the user's in-progress orders as a paged list fetched from the server, and lets each row
 * add an amount, confirm completion with a rating dialog, or show and copy its sign-in code. The
 * shared `dataList`, `pages` and `params` fields carry the list state: `queryDatas` asks for the
 * page after `pages` and appends what comes back, while pull-to-refresh and a successful
 * completion clear the list and start again from page 1. After a completion succeeds, a broadcast
 * keyed "GuaranteePeriodFragment" goes out through `ListenerManager` so that listeners registered
 * under that key can reload.
 */
package com.lanrorex.monkeydoor.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lanrorex.monkeydoor.R;
import com.lanrorex.monkeydoor.activity.AddAmountActivity;
import com.lanrorex.monkeydoor.activity.FindPasswordActivity;
import com.lanrorex.monkeydoor.activity.LoginActivity;
import com.lanrorex.monkeydoor.base.BaseFragment;
import com.lanrorex.monkeydoor.base.Constant;
import com.lanrorex.monkeydoor.model.OrderItem;
import com.lanrorex.monkeydoor.okhttp.NetRequest;
import com.lanrorex.monkeydoor.utils.LD_CommonAdapter;
import com.lanrorex.monkeydoor.utils.LD_DialogUtil;
import com.lanrorex.monkeydoor.utils.LD_ViewHolder;
import com.lanrorex.monkeydoor.utils.ListenerManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 处理中的订单
 */

public class ProcessingFragment extends BaseFragment implements View.OnClickListener {

    private String TAG = "ProcessingFragment";

    /**
     * Kept across `onCreateView` calls so the inflated layout, adapter and loaded rows survive
     * when the fragment's view is recreated.
     */
    private View rootView;
    private static final int ADD_AMOUNT = 11;

    private TextView tvNoMore;
    private ListView refreshListview;
    private RefreshLayout refreshLayout;
    private List<OrderItem> dataList = new ArrayList<>();//展示数据列表
    private LD_CommonAdapter<OrderItem> adapter;

    /**
     * One request object is reused for every list query; the confirm flow creates its own separate
     * request instead.
     */
    private NetRequest<OrderItem> requestData = new NetRequest<>();
    /**
     * Shared by all list queries; "Status" and "Page" are overwritten on each call, so only the
     * latest page number is ever sent.
     */
    private Map<String, Object> params = new HashMap<>();
    /**
     * Number of the last page that returned rows; `queryDatas` raises it before asking and lowers
     * it again when the page is empty or the request fails.
     */
    private int pages = 0;


    private boolean isLayout = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The views, adapter and the first query are set up only on the first call; later calls
        // return the cached view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_processing_layout, null);
            initViews(rootView);
        }

        //缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除，不然会发生这个rootview已经有parent的错误
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        // These setters are static on `SmartRefreshLayout`, so they change the library-wide
        // default header and footer, and they run again on every `onCreateView`.
        SmartRefreshLayout.setDefaultRefreshHeaderCreater(new DefaultRefreshHeaderCreater() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                return new ClassicsHeader(context);
            }
        });

        SmartRefreshLayout.setDefaultRefreshFooterCreater(new DefaultRefreshFooterCreater() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                return new ClassicsFooter(context);
            }
        });

        return rootView;
    }

    /**
     * Builds the row adapter, wires the pull-to-refresh and load-more listeners, then requests
     * page 1; runs once per cached `rootView`.
     */
    private void initViews(View view) {
        initProgressView("请稍后");

        tvNoMore = (TextView)view.findViewById(R.id.tv_no_more);
        refreshListview = (ListView)view.findViewById(R.id.refresh_listview);

        // `convert` runs each time a row is bound, including for reused row views, so every
        // listener and visibility setting below is applied again for the row's current `item`.
        adapter = new LD_CommonAdapter<OrderItem>(getActivity(), dataList, R.layout.item_processing_list) {
            @Override
            public void convert(LD_ViewHolder helper, final OrderItem item, int position) {
                //订单编号
                TextView tvOrderNo = (TextView)helper.getView(R.id.tv_order_no);
                tvOrderNo.setText(item.getOrderNo());

                //时间
                TextView tvTime = (TextView)helper.getView(R.id.tv_time);
                tvTime.setText(item.getOrderDate());

                //服务类型
                ImageView ivService = (ImageView)helper.getView(R.id.iv_servcie);
                // Picasso fetches the icon from `item.getIcon()` asynchronously and fills the
                // image view when it arrives.
                Picasso.with(getActivity()).load(item.getIcon()).into(ivService);
                //服务名称
                TextView tvServiceName = (TextView)helper.getView(R.id.tv_service_name);
                tvServiceName.setText(item.getServiceName());

                //服务地址
                TextView tvServiceAddress = (TextView)helper.getView(R.id.tv_service_address);
                tvServiceAddress.setText(item.getServiceAddress());

                //工号
                TextView tvWorkNo = (TextView)helper.getView(R.id.tv_work_no);
                tvWorkNo.setText(item.getWorkNo());

                //工作人员姓名
                TextView tvWorkName = (TextView)helper.getView(R.id.tv_work_name);
                tvWorkName.setText(item.getWorkName());

                //电话
                TextView tvPhone = (TextView)helper.getView(R.id.tv_phone);
                tvPhone.setText(item.getWorkMobile());

                //追加费用
                TextView tvYetAmount = (TextView)helper.getView(R.id.tv_yetAmount);
                // Only "0" or an empty string clears the extra-fee text; any other value, e.g.
                // "50", is shown as "+50￥".
                if (item.getYetAmount().equals("0") || item.getYetAmount().equals("")) {
                    tvYetAmount.setText("");
                }else {
                    tvYetAmount.setText("+" + item.getYetAmount() + "￥");
                }


                //金额
                TextView tvAmount = (TextView)helper.getView(R.id.tv_amount);
                tvAmount.setText(item.getAlreadyAmount());

                //添加金额
                Button btnAddAmount = (Button)helper.getView(R.id.btn_addAmount);
                // Opens `AddAmountActivity` with this row's order number via plain
                // `startActivity`, so nothing here reloads the list when that screen closes.
                btnAddAmount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intentAddAmount = new Intent(getActivity(), AddAmountActivity.class);
                        intentAddAmount.putExtra("OrderNo", item.getOrderNo());
                        startActivity(intentAddAmount);
                    }
                });

                //确认完工按钮
                final String orderNoTemp = item.getOrderNo();
                Button finsh = (Button)helper.getView(R.id.btn_confirm);
                ImageView ivNoPeople = (ImageView)helper.getView(R.id.iv_no_people );
                // With no assigned worker number, the confirm and add-amount buttons become
                // INVISIBLE, which keeps their layout space, and the no-worker image is shown;
                // otherwise the reverse, with the image set to GONE.
                if (item.getWorkNo() == null || item.getWorkNo().equals("")) {
                    finsh.setVisibility(View.INVISIBLE);
                    ivNoPeople.setVisibility(View.VISIBLE);
                    btnAddAmount.setVisibility(View.INVISIBLE);
                }else {
                    finsh.setVisibility(View.VISIBLE);
                    ivNoPeople.setVisibility(View.GONE);
                    btnAddAmount.setVisibility(View.VISIBLE);
                }

                finsh.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        // A fresh dialog view is inflated on every click, so the rating and remark
                        // always start from the layout's defaults.
                        final View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_evaluation_layout, null);
                        final RatingBar mRatingBar = (RatingBar) view.findViewById(R.id.ratingbar);
                        final TextView tvPoint = (TextView) view.findViewById(R.id.tv_point);
                        // Shows the score as twice the star rating, e.g. 3.5 stars gives "7.0";
                        // the listener below keeps the text in step as the user drags.
                        tvPoint.setText(String.valueOf(mRatingBar.getRating() * 2f));
                        mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                            @Override
                            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                                tvPoint.setText(String.valueOf(2f * rating));
                            }
                        });

                        final EditText etRemark = (EditText) view.findViewById(R.id.Remark);

                        // The "提交" button submits the rating and remark; "取消" only closes the
                        // dialog.
                        LD_DialogUtil.showDialog(getActivity(), "用户评价", view,
                                "提交", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // The progress indicator stays up until either `success`
                                        // or `fail` dismisses it.
                                        progress.show();

                                        // 提交时读取用户输入的评分和备注
                                        final float star = mRatingBar.getRating() * 2f;
                                        final String remark = etRemark.getText().toString();
                                        Map<String, Object> params = new HashMap<String, Object>();
                                        params.put("OrderNo", orderNoTemp);
                                        params.put("Point", star);
                                        params.put("Remark", remark);
                                        // A new request object per submission, so it does not
                                        // touch the shared `params` map or `requestData` used for
                                        // list paging.
                                        NetRequest request = new NetRequest<>();
                                        request.upLoadData(Constant.CONFIRM_ORDER_URL, null, params, new NetRequest.OnUploadListener() {
                                            @Override
                                            public void success() {
                                                progress.dismiss();
                                                //成功后刷新列表
                                                pages = 0;
                                                dataList.clear();
                                                adapter.notifyDataSetChanged();
                                                queryDatas();

                                                //成功后刷新保修期列表
                                                ListenerManager.getInstance().sendBroadCast("GuaranteePeriodFragment");
                                            }

                                            @Override
                                            public void fail(String err, int stutas) {
                                                progress.dismiss();
                                                // Status -2 is treated as the account being logged
                                                // in elsewhere: the dialog offers either logging in
                                                // again, with "ToHome" set, or opening the password
                                                // screen.
                                                if (stutas == -2) {
                                                    LD_DialogUtil.showDialog(getActivity(), "请登录", "您的账号在其它地方登录!", "登录", new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    dialog.dismiss();

                                                                    //跳转至登录界面
                                                                    Intent intentLogin = new Intent(getActivity(), LoginActivity.class);
                                                                    intentLogin.putExtra("ToHome", true);
                                                                    startActivity(intentLogin);

                                                                }
                                                            },
                                                            "修改密码", new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    dialog.dismiss();

                                                                    //跳转到修改密码的界面
                                                                    Intent intentEditPassword = new Intent(getActivity(), FindPasswordActivity.class);
                                                                    startActivity(intentEditPassword);
                                                                }
                                                            });

                                                } else if (stutas == -1) {
                                                    showToast("您尚未登录，请先登录!");
                                                    //跳转到登陆界面
                                                    Intent intentLogin = new Intent(getActivity(), LoginActivity.class);
                                                    startActivity(intentLogin);
                                                }else {
                                                    showToast(err);
                                                }


                                            }
                                        });

                                    }
                                },
                                "取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();

                                    }
                                }, false);
                    }
                });

                // Captured so the dialog and the copy action use this row's sign-in code even
                // after the row view is reused.
                final String signCodeTemp = item.getSignCode();


                Button btnSignCode = (Button)helper.getView(R.id.btn_sign_code);
                btnSignCode.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_sign_code_toast_layout, null);
                        TextView tvSignCode =  (TextView)view.findViewById(R.id.sign_code);
                        tvSignCode.setText(signCodeTemp);
                        LD_DialogUtil.showDialog(getActivity(), "签到码信息", view,
                                "复制签到码", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Puts the sign-in code on the system clipboard as plain
                                        // text, then confirms with a toast; this button does not
                                        // dismiss the dialog.
                                        ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                                        /*获取剪贴板管理器：*/

                                        ClipData mClipData = ClipData.newPlainText("Label", signCodeTemp);
                                        cm.setPrimaryClip(mClipData);


                                        showToast("已将签到码复制到剪贴板");
                                    }
                                }, "确定", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The "确定" button only closes the dialog.
                                        dialog.dismiss();
                                    }
                                }, false);
                    }
                });


            }
        };
        // The adapter reads `dataList` directly, so every change to that list below is followed by
        // `notifyDataSetChanged`.
        refreshListview.setAdapter(adapter);

        refreshLayout = (RefreshLayout)view.findViewById(R.id.refreshLayout);
        // After a 2-second delay, clears the rows and restarts from page 1; `finishRefresh` runs
        // right after the query is started, so the header closes without waiting for the response.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                ((View) refreshlayout).postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        pages = 0;
                        dataList.clear();
                        adapter.notifyDataSetChanged();
                        queryDatas();
                        refreshlayout.finishRefresh();
                    }
                }, 2000);
            }
        });
        // After a 2-second delay, appends the next page; as with refresh, the footer is closed as
        // soon as the query is sent.
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(final RefreshLayout refreshlayout) {
                ((View) refreshlayout).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        queryDatas();
                        refreshlayout.finishLoadmore();
                    }
                }, 2000);
            }
        });

        // Initial load of page 1, since `pages` starts at 0.
        queryDatas();
    }

    /**
     * Advances `pages` and requests that page of processing orders; the callbacks either append
     * the rows or undo the advance.
     */
    private void queryDatas() {
        pages += 1;
        params.put("Status", Constant.PROCESSING_ORDER);
        params.put("Page", pages);
        requestData.queryList(Constant.GET_ORDER_LIST_URL, OrderItem.class, params, new NetRequest.OnQueryListListener<OrderItem>() {
            @Override
            public void success(List<OrderItem> list) {
                // An empty page undoes the increment. If that leaves 0, for example page 1 came
                // back empty, the list is hidden and the "no more" view is shown. Otherwise, for
                // example page 4 was empty and `pages` goes back to 3, the rows stay visible and a
                // "no more" toast appears.
                if (list.size() == 0) {
                    pages -= 1;
                    if (pages <= 0) {
                        refreshListview.setVisibility(View.GONE);
                        tvNoMore.setVisibility(View.VISIBLE);
                    }else {
                        refreshListview.setVisibility(View.VISIBLE);
                        tvNoMore.setVisibility(View.GONE);
                        showToast("没有更多了");
                    }
                }else {
                    refreshListview.setVisibility(View.VISIBLE);
                    tvNoMore.setVisibility(View.GONE);
                    // New rows are appended after those already loaded, so the list grows with
                    // each load-more.
                    for (OrderItem order :list) {
                        dataList.add(order);
                    }
                }
                adapter.notifyDataSetChanged();

            }

            @Override
            public void fail(String err, int stutas) {
                // Undoing the increment means the next load-more asks for the same page again.
                pages -= 1;
                // Same -2, -1 and other-status handling as the confirm flow, except that here both
                // dialog choices also finish the host activity.
                if (stutas == -2) {
                    LD_DialogUtil.showDialog(getActivity(), "请登录", "您的账号在其它地方登录!", "登录", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.cancel();

                                    //跳转至登录界面
                                    Intent intentLogin = new Intent(getActivity(), LoginActivity.class);
                                    intentLogin.putExtra("ToHome", true);
                                    startActivity(intentLogin);
                                    getActivity().finish();
                                }
                            },
                            "修改密码", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.cancel();

                                    //跳转到修改密码的界面
                                    Intent intentEditPassword = new Intent(getActivity(), FindPasswordActivity.class);
                                    intentEditPassword.putExtra("ToHome", true);
                                    // Unlike the confirm flow's password button, this path also
                                    // passes "ToHome" and a "flag" of 2 to the password screen.
                                    intentEditPassword.putExtra("flag", 2);
                                    startActivity(intentEditPassword);
                                    getActivity().finish();
                                }
                            });

                } else if (stutas == -1) {
                    showToast("您尚未登录，请先登录!");
                    //跳转到登陆界面
                    Intent intentLogin = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intentLogin);
                }else {
                    showToast(err);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }


}
