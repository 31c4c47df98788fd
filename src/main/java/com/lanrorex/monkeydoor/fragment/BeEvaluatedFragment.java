/*
 * Shows the orders awaiting evaluation in a pull-to-refresh list, loaded page by page from the
 * order-list endpoint with status BE_EVALUATED_ORDER. onCreateView inflates and wires the view
 * once, initViews builds the adapter and refresh listeners and fires the first query, and
 * queryDatas appends each fetched page to dataList, which the adapter renders. Each row's button
 * opens a rating dialog that posts to the evaluate endpoint and, on success, clears the list and
 * reloads from page one. The pages counter, dataList and params map are shared by the initial
 * load, pull-to-refresh, load-more and the post-submit reload, so each full reload resets pages to
 * 0 and clears dataList before querying.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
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
 * 待评价的订单
 */

public class BeEvaluatedFragment extends BaseFragment {
    private String TAG = "BeEvaluatedFragment";

    private ListView refreshListview;
    private TextView tvNoMore;

    private LD_CommonAdapter<OrderItem> adapter;
    /**
     * Backing list handed to the adapter by reference; it is only cleared or appended to, never
     * reassigned, so the adapter keeps seeing every change after notifyDataSetChanged.
     */
    private List<OrderItem> dataList = new ArrayList<>();
    private NetRequest<OrderItem> requestData = new NetRequest<>();
    /**
     * Request parameters reused for every page query; queryDatas overwrites Status and Page on
     * each call instead of building a new map.
     */
    private Map<String, Object> params = new HashMap<String, Object>();
    /**
     * Last page requested, 0 before any query. queryDatas increments it before sending and
     * decrements it when a page comes back empty or fails, so after an empty page 3 it reads 2 and
     * the next load-more asks for page 3 again.
     */
    private int pages = 0;

    private boolean isLayout = false;
    private View rootView;
    private RefreshLayout refreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in rootView across onCreateView calls, so list contents and
        // listeners survive the fragment's view being recreated; initViews runs only on the first
        // inflation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_be_evaluated_layout, null);
            initViews(rootView);
        }

        // A reused rootView may still be attached to its former container, and an Android view can
        // have only one parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        // These header and footer creators are static on SmartRefreshLayout, so they set the
        // default classic header and footer for every refresh layout that relies on the defaults,
        // not just this fragment's.
        SmartRefreshLayout.setDefaultRefreshHeaderCreater(new DefaultRefreshHeaderCreater() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                return new ClassicsHeader(context);
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreater(new DefaultRefreshFooterCreater() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                //指定为经典Footer
                return new ClassicsFooter(context);
            }
        });

        return rootView;
    }

    private void initViews(View view) {
        // Prepares the progress indicator that the evaluation submit shows and dismisses; it has
        // to run before any row's button can be tapped.
        initProgressView("请稍后");
        tvNoMore = (TextView) view.findViewById(R.id.tv_no_more);
        refreshListview = (ListView) view.findViewById(R.id.refresh_listview);
        // convert binds one OrderItem to a recycled row; each bind sets a fresh click listener
        // capturing that row's own item, so a tap always evaluates the order currently shown in
        // the row.
        adapter = new LD_CommonAdapter<OrderItem>(getActivity(), dataList, R.layout.item_be_evaluated_list) {
            @Override
            public void convert(LD_ViewHolder helper, final OrderItem item, int position) {
                TextView tvOrderNo = helper.getView(R.id.tv_order_no);
                tvOrderNo.setText(item.getOrderNo());

                TextView tvTime = helper.getView(R.id.tv_time);
                tvTime.setText(item.getOrderDate());

                ImageView ivService = helper.getView(R.id.iv_servcie);
                Picasso.with(getActivity()).load(item.getIcon()).into(ivService);

                TextView tvServiceName = helper.getView(R.id.tv_service_name);
                tvServiceName.setText(item.getServiceName());

                TextView tvServiceAddress = helper.getView(R.id.tv_service_address);
                tvServiceAddress.setText(item.getServiceAddress());

                TextView tvWorkNo = helper.getView(R.id.tv_work_no);
                tvWorkNo.setText(item.getWorkNo());

                TextView tvPoint = helper.getView(R.id.tv_point);
                TextView tvDesc = helper.getView(R.id.tv_desc);
                tvPoint.setText(String.valueOf(item.getPoint()));

                // TextUtils.isEmpty treats null and "" alike, so a missing evaluation shows the
                // placeholder text instead of a blank line.
                if (TextUtils.isEmpty(item.getEvaluate())) {
                    tvDesc.setText("暂无评论信息");
                } else {
                    tvDesc.setText(item.getEvaluate());
                }

                //工名字
                TextView tvWorkName = helper.getView(R.id.tv_work_name);
                if (!TextUtils.isEmpty(item.getWorkName())) {
                    String worke_name = item.getWorkName();
                    // Keeps only the first character, e.g. "张三丰" is shown as "张**". An empty name
                    // clears the text view.
                    String substring = worke_name.substring(0, 1);

                    String maskedName = substring + "**";
                    tvWorkName.setText(maskedName);
                } else {
                    tvWorkName.setText(item.getWorkName());
                }

                //工电话
                TextView tvPhone = helper.getView(R.id.tv_phone);
                // Numbers longer than 7 characters keep the first 3 and last 4 characters, e.g.
                // "12345678901" becomes "123****8901"; the length check keeps the two kept parts
                // from overlapping, and shorter or empty numbers are shown as they are.
                if (!TextUtils.isEmpty(item.getWorkMobile()) && item.getWorkMobile().length() > 7) {
                    String s = item.getWorkMobile();
                    String heard = s.substring(0, 3);
                    String end = s.substring(s.length() - 4, s.length());
                    s = heard + "****" + end;
                    tvPhone.setText(s);
                } else {
                    tvPhone.setText(item.getWorkMobile());
                }

                //订单总额度
                TextView tvAmount = helper.getView(R.id.tv_amount);
                tvAmount.setText(item.getAlreadyAmount());

                //增时选项的增加额度
                TextView tvYetAmount = helper.getView(R.id.tv_yetAmount);
                // A zero or empty extra amount shows nothing; otherwise e.g. "20" is shown as
                // "+20￥". The char '+' joins as text because its right operand is a String.
                if (item.getYetAmount().equals("0") || item.getYetAmount().equals("")) {
                    tvYetAmount.setText("");
                } else {
                    tvYetAmount.setText('+' + item.getYetAmount() + '￥');
                }

                Button btnBeEvaluated = helper.getView(R.id.btn_be_evaluated);
                btnBeEvaluated.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog view is inflated on each tap so every dialog starts with a
                        // fresh rating and remark, and it is final so the submit handler can read
                        // those fields from it.
                        final View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_evaluation_layout, null);
                        LD_DialogUtil.showDialog(getActivity(), "用户评价", view, "提交", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                progress.show();
                                RatingBar ratingBar = (RatingBar) view.findViewById(R.id.ratingbar);
                                // The RatingBar value is doubled before sending, so 3.5 stars are
                                // submitted as Point 7.0.
                                float star = ratingBar.getRating() * 2;

                                EditText etRemark = (EditText) view.findViewById(R.id.Remark);
                                String remark = etRemark.getText().toString();

                                // A local map, separate from the paging params field, so the
                                // evaluation fields never end up in order-list queries.
                                Map<String, Object> params = new HashMap<>();
                                params.put("OrderNo", item.getOrderNo());
                                params.put("Point", star);
                                params.put("Remark", remark);

                                NetRequest request = new NetRequest();
                                request.upLoadData(Constant.SUBMIT_EVALUATE_URL, null, params, new NetRequest.OnUploadListener() {
                                    @Override
                                    public void success() {
                                        // After a successful submit, paging is reset and the list
                                        // rebuilt from page one, so it reflects the server's
                                        // current set of orders awaiting evaluation.
                                        progress.dismiss();
                                        pages = 0;
                                        dataList.clear();
                                        adapter.notifyDataSetChanged();
                                        queryDatas();
                                    }

                                    @Override
                                    public void fail(String err, int stutas) {
                                        progress.dismiss();
                                        // Status -2 leads to a dialog saying the account was
                                        // signed in elsewhere, offering login (with ToHome set on
                                        // the intent) or password recovery; -1 means not logged
                                        // in. Unlike the matching branch in queryDatas, the host
                                        // activity is not finished here.
                                        if (stutas == -2) {
                                            LD_DialogUtil.showDialog(getActivity(), "请登录", "您的账号在其它地方登录!", "登录", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();

                                                    Intent intentLogin = new Intent(getActivity(), LoginActivity.class);
                                                    intentLogin.putExtra("ToHome", true);
                                                    startActivity(intentLogin);
                                                }
                                            }, "修改密码", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    Intent intentEditPassword = new Intent(getActivity(), FindPasswordActivity.class);
                                                    startActivity(intentEditPassword);
                                                }
                                            });
                                        } else if (stutas == -1) {
                                            showToast("您尚未登录，请先登录!");
                                            Intent intentLogin = new Intent(getActivity(), LoginActivity.class);
                                            startActivity(intentLogin);
                                        } else {
                                            showToast(err);
                                        }
                                    }
                                });
                            }
                        }, "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, false);
                    }
                });
            }
        };

        refreshListview.setAdapter(adapter);
        //滑动监听
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);

        // Pull-to-refresh waits 2 seconds, then resets pages and clears dataList before querying
        // page one; finishRefresh is called right after the request is issued, not when its answer
        // arrives.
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
        // Load-more keeps the existing rows and the pages counter, so queryDatas asks for the next
        // page and appends it.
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

        // Initial load; pages starts at 0, so the increment in queryDatas makes this request page
        // 1.
        queryDatas();
    }

    private void queryDatas() {
        // pages is bumped before the request is built, so callers wanting page one must reset it
        // to 0 first.
        pages++;
        params.put("Status", Constant.BE_EVALUATED_ORDER);
        params.put("Page", pages);
        requestData.queryList(Constant.GET_ORDER_LIST_URL, OrderItem.class, params, new NetRequest.OnQueryListListener<OrderItem>() {
            @Override
            public void success(List<OrderItem> list) {
                // An empty page rolls the counter back. If that leaves it at 0 or below, the first
                // page was empty, so the list is hidden and the no-more text shown; otherwise
                // earlier rows stay and a toast says nothing more exists. E.g. page 1 empty: 1
                // becomes 0, empty state; page 4 empty: 4 becomes 3, toast.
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
                    for (OrderItem orderItem : list) {
                        dataList.add(orderItem);
                    }
                }
                // Runs on both branches so the list redraws whether rows were added or the
                // visibility changed after a clear.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void fail(String err, int stutas) {
                // A failed request also rolls pages back, so the next load-more retries the same
                // page rather than skipping it.
                pages--;
                // Here both choices of the -2 dialog also finish the host activity after starting
                // the login or password screen.
                if (stutas == -2) {
                    LD_DialogUtil.showDialog(getActivity(), "请登录", "您的账号在其它地方登录!", "登录", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();

                            Intent intentLogin = new Intent(getActivity(), LoginActivity.class);
                            intentLogin.putExtra("ToHome", true);
                            startActivity(intentLogin);
                            getActivity().finish();
                        }
                    }, "修改密码", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            Intent intentEditPassword = new Intent(getActivity(), FindPasswordActivity.class);
                            startActivity(intentEditPassword);
                            getActivity().finish();
                        }
                    });
                } else if (stutas == -1) {
                    showToast("您尚未登录，请先登录!");
                    Intent intentLogin = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intentLogin);
                } else {
                    showToast(err);
                }
            }
        });
    }
}
