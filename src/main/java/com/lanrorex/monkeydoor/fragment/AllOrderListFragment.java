/*
 * Shows the signed-in user's orders of every status as a paged list, with pull-to-refresh and
 * load-more. onCreateView builds the view tree once and caches it. initViews wires the adapter and
 * both refresh listeners, then fetches the first page. queryDatas advances the shared page counter
 * and asks the server for that page; its callback either appends the rows to dataList, which backs
 * the adapter, or rolls the counter back. A failed request also rolls the counter back, and login
 * failures send the user to the login or password screen.
 */
package com.lanrorex.monkeydoor.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrorex.monkeydoor.R;
import com.lanrorex.monkeydoor.activity.FindPasswordActivity;
import com.lanrorex.monkeydoor.activity.LoginActivity;
import com.lanrorex.monkeydoor.base.BaseFragment;
import com.lanrorex.monkeydoor.base.Constant;
import com.lanrorex.monkeydoor.model.OrderItem;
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
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>描述：所有订单</p>
 */

public class AllOrderListFragment extends BaseFragment {

    private String TAG = "AllOrderListFragment";
    /**
     * Backing list for the adapter; rows are appended page by page and cleared only on
     * pull-to-refresh.
     */
    private List<OrderItem> dataList = new ArrayList<OrderItem>();
    private LD_CommonAdapter<OrderItem> adapter;
    private NetRequest<OrderItem> requestData = new NetRequest<>();
    /**
     * Reused for every request; each call overwrites the Status and Page keys rather than adding
     * new ones.
     */
    private Map<String, Object> params = new HashMap<String, Object>();
    /**
     * Number of the last page requested; it is 0 before the first query, and a rollback after an
     * empty or failed result keeps it pointing at the last page that loaded.
     */
    private int pages = 0;
    private boolean isLayout = false;
    private View rootView;

    private ListView refreshListview;
    private TextView tvNoMore;
    private RefreshLayout refreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across calls, so the views, adapter and the first query in
        // initViews are set up only once for this fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_guarantee_period_layout, null);
            initViews(rootView);
        }
        // A cached view may still be attached to its old container; Android throws if a view that
        // already has a parent is added again, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        //设置全局的Header构建器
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

    private void initViews(View view) {
        initProgressView("请稍后");
        tvNoMore = (TextView) view.findViewById(R.id.tv_no_more);
        refreshListview = (ListView) view.findViewById(R.id.refresh_listview);
        adapter = new LD_CommonAdapter<OrderItem>(getActivity(),
                dataList, R.layout.item_all_order_list) {
            @Override
            public void convert(LD_ViewHolder holder, OrderItem item, int position) {
                //订单编号
                TextView tvOrderNo = holder.getView(R.id.tv_order_no);
                tvOrderNo.setText(item.getOrderNo());
                //日期
                TextView tvTime = holder.getView(R.id.tv_time);
                tvTime.setText(item.getOrderDate());
                //服务类型图片
                ImageView ivService = holder.getView(R.id.iv_servcie);
                // Picasso fetches the icon URL asynchronously and fills the image view when it
                // arrives.
                Picasso.with(getActivity()).load(item.getIcon()).into(ivService);
                //服务类型名称
                TextView tvServiceName = holder.getView(R.id.tv_service_name);
                tvServiceName.setText(item.getServiceName());
                //服务地址
                TextView tvServiceAddress = holder.getView(R.id.tv_service_address);
                tvServiceAddress.setText(item.getServiceAddress());
                //工号
                TextView tvWorkNo = holder.getView(R.id.tv_work_no);
                // Work numbers longer than 6 characters keep their first 3 and last 3 characters,
                // e.g. "AB12345678" becomes "AB1****678"; shorter or null values are shown as is.
                if (item.getWorkNo() != null && item.getWorkNo().length() > 6) {
                    String s = item.getWorkNo();
                    String heard = s.substring(0,3);
                    String end = s.substring(s.length() - 3, s.length());
                    s = heard + "****" + end;
                    tvWorkNo.setText(s);
                } else {
                    tvWorkNo.setText(item.getWorkNo());
                }
                //姓名
                TextView tvWorkName = holder.getView(R.id.tv_work_name);
                // A non-empty name keeps only its first character, e.g. "Abc" becomes "A**".
                if (!TextUtils.isEmpty(item.getWorkName())) {
                    String workeName = item.getWorkName();
                    String workeNameTemp = workeName.substring(0, 1) + "**";
                    tvWorkName.setText(workeNameTemp);
                } else {
                    tvWorkName.setText(item.getWorkName());
                }
                //电话
                TextView tvPhone = holder.getView(R.id.tv_phone);
                // Mobile numbers longer than 6 characters keep the first 3 and last 4 digits, e.g.
                // "13812345678" becomes "138****5678".
                if (item.getWorkMobile() != null && item.getWorkMobile().length() > 6) {
                    String phone = item.getWorkMobile();
                    String phoneHeard = phone.substring(0,3);
                    String phoneEnd = phone.substring(phone.length() - 4, phone.length());
                    phone = phoneHeard + "****" + phoneEnd;
                    tvPhone.setText(phone);
                } else {
                    tvPhone.setText(item.getWorkMobile());
                }
                //已付金额
                TextView tvAmount = holder.getView(R.id.tv_amount);
                tvAmount.setText(item.getAlreadyAmount());
                //未付金额
                TextView tvYetAmount = holder.getView(R.id.tv_yetAmount);
                // An unpaid amount of "0" or "" leaves the field blank; any other value such as
                // "25" is shown as "+25￥".
                if (!item.getYetAmount().equals("0") && !item.getYetAmount().equals("")) {
                    tvYetAmount.setText("+" + item.getYetAmount() + "￥");
                } else {
                    tvYetAmount.setText("");
                }
            }
        };
        refreshListview.setAdapter(adapter);
        //初始化刷新
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                ((View) refreshlayout).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Resetting to 0 lets queryDatas increment it to 1, so a refresh always
                        // starts again from the first page.
                        pages = 0;
                        dataList.clear();
                        adapter.notifyDataSetChanged();
                        queryDatas();
                        // The header is closed once the request is sent, not when its response
                        // comes back.
                        refreshlayout.finishRefresh();
                    }
                }, 2000);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(final RefreshLayout refreshlayout) {
                ((View) refreshlayout).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Requests the page after the last one that loaded; the footer is closed
                        // right after the request is sent.
                        queryDatas();
                        refreshlayout.finishLoadmore();
                    }
                }, 2000);
            }
        });
        // Loads page 1 when the views are first built.
        queryDatas();
    }

    private void queryDatas() {
        // The counter is advanced before the request so that Page carries the new number; the
        // callbacks decrement it again when nothing is added.
        pages++;
        params.put("Status", Constant.ALL_ORDER);
        params.put("Page", pages);
        requestData.queryList(Constant.GET_ORDER_LIST_URL, OrderItem.class, params,
                new NetRequest.OnQueryListListener<OrderItem>() {

                    @Override
                    public void success(List<OrderItem> list) {
                        // An empty page means the end of the data, so the increment is undone. If
                        // the counter falls to 0, even page 1 was empty and the "no more" view
                        // replaces the list; otherwise, e.g. an empty page 3 leaves pages at 2 and
                        // only shows a toast.
                        if (list.size() == 0) {
                            pages--;
                            if (pages <= 0) {
                                refreshListview.setVisibility(View.GONE);
                                tvNoMore.setVisibility(View.VISIBLE);
                            } else {
                                refreshListview.setVisibility(View.VISIBLE);
                                tvNoMore.setVisibility(View.GONE);
                                showToast("没有更多了");
                            }
                        } else {
                            refreshListview.setVisibility(View.VISIBLE);
                            tvNoMore.setVisibility(View.GONE);
                            // Rows are appended after the existing ones, so earlier pages stay in
                            // place during load-more.
                            for (OrderItem orderItem : list) {
                                dataList.add(orderItem);
                            }
                        }
                        // Called on every success so the list shows the current state of dataList.
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void fail(String err, int stutas) {
                        // Undoing the increment makes the next load-more ask for the same page
                        // again.
                        pages--;
                        // Status -2 means the account was signed in elsewhere; the dialog offers
                        // login, which passes the ToHome flag, or a password change.
                        if (stutas == -2) {
                            //用户在其它地方登录
                            LD_DialogUtil.showDialog(getActivity(), "请登录", "您的账号在其它地方登录!",
                                    "登录", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                            Intent intentLogin = new Intent(getActivity(), LoginActivity.class);
                                            intentLogin.putExtra("ToHome", true);
                                            startActivity(intentLogin);
                                        }
                                    }, "修改密码", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                            Intent intentEditPassword = new Intent(getActivity(),
                                                    FindPasswordActivity.class);
                                            startActivity(intentEditPassword);
                                        }
                                    });
                        } else if (stutas == -1) {
                            //用户未登录
                            showToast("您尚未登录，请先登录!");
                            Intent intentLogin = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intentLogin);
                        } else {
                            // Any other status only shows the server's error text.
                            showToast(err);
                        }
                    }
                });
    }

}
