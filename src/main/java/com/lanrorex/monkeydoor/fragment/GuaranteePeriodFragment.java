/*
 * Shows a paged list of orders whose status is the guarantee-order constant, fetched from the
 * order-list URL with pull-to-refresh and load-more. The root view and its adapter, listeners and
 * first query are built once and reused on later onCreateView calls. queryDatas raises the shared
 * page counter before each request and lowers it again on an empty or failed result, so the next
 * load-more asks for the same page. Pull-to-refresh and refreshData both reset the counter to 0
 * and clear the list before asking for page 1.
 */
package com.lanrorex.monkeydoor.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import com.lanrorex.monkeydoor.utils.DataRefresh;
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

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 只显示保修期
 */

public class GuaranteePeriodFragment extends BaseFragment implements DataRefresh{
	private String TAG = "GuaranteePeriodFragment";
	private View rootViewGuarantee;
	private ListView refreshListview;
	/**
	 * This is the list the adapter shows, so every change to it is followed by
	 * notifyDataSetChanged.
	 */
	private List<OrderItem> dataList = new ArrayList<OrderItem>();
	private LD_CommonAdapter<OrderItem> adapter;
	private NetRequest<OrderItem> requestData = new NetRequest<OrderItem>();
	/**
	 * Reused for every request; each query overwrites the Status and Page entries.
	 */
	private Map<String, Object> params = new HashMap<String, Object>();
	/**
	 * The last page requested (page numbers start at 1); 0 means nothing is loaded yet.
	 */
	private int pages = 0;
	private boolean isLayout = false;

	private RefreshLayout refreshLayout;
	private TextView tvNoMore;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is cached on the fragment, so initViews and its first query run only once per
		// fragment instance, not once per onCreateView.
		if (rootViewGuarantee == null) {
			rootViewGuarantee = inflater.inflate(R.layout.fragment_guarantee_period_layout, null);
			
			initViews(rootViewGuarantee);

		}
		// A View can have only one parent, so the cached view is detached from its previous
		// container before being returned for the new one.
		ViewGroup parent = (ViewGroup) rootViewGuarantee.getParent();
		if (null != parent) {
			parent.removeView(rootViewGuarantee);
		}
		// Registered under the simple class name so others can reach refreshData() through
		// ListenerManager. onResume registers it again, so the HomeActivity in front holds the key, and
		// onDestroy removes it only while it is still this fragment's.
		ListenerManager.getInstance().registerListtener(getClass().getSimpleName(), this);
		// These are static defaults on SmartRefreshLayout, set to the classic header and footer on
		// every onCreateView call.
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

		return rootViewGuarantee;
	}

	private void initViews(View view) {
		initProgressView("请稍后");

		tvNoMore = (TextView) view.findViewById(R.id.tv_no_more);
		refreshListview = (ListView) view.findViewById(R.id.refresh_listview);

		adapter = new LD_CommonAdapter<OrderItem>(getActivity(), dataList, R.layout.item_guarant_period_list) {

			@Override
			public void convert(LD_ViewHolder helper, OrderItem item,final int position) {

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

				TextView tvWorkName = helper.getView(R.id.tv_work_name);
				tvWorkName.setText(item.getWorkName());

				TextView tvPhone = helper.getView(R.id.tv_phone);
				tvPhone.setText(item.getWorkMobile());

				TextView tvAmount = helper.getView(R.id.tv_amount);
				tvAmount.setText(item.getAlreadyAmount());

				TextView tvYetAmount = helper.getView(R.id.tv_yetAmount);
				// The extra amount is shown only when it is neither "0" nor empty, e.g. "15"
				// becomes "+15￥"; otherwise the field is cleared so a reused row keeps no old
				// value.
				if(!item.getYetAmount().equals("0")&&!item.getYetAmount().equals("")){
					tvYetAmount.setText("+"+item.getYetAmount()+"￥");
				}else{
					tvYetAmount.setText("");
				}


				TextView tvDate = helper.getView(R.id.tv_date);
				if(item.getGuaranteeDay() !=null){
				// ROUND_UP rounds away from zero to one decimal: 2.31 shows as 2.4, while 2.30
				// stays 2.3 because no nonzero digit is dropped.
				BigDecimal bg = item.getGuaranteeDay().setScale(1, BigDecimal.ROUND_UP);
					tvDate.setText(bg.toString());
				}else{
					tvDate.setText("");
				}

			}
		};

		refreshListview.setAdapter(adapter);

		refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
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
		refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
			@Override
			public void onLoadmore(final RefreshLayout refreshlayout) {
				((View) refreshlayout).postDelayed(new Runnable() {
					@Override
					public void run() {
						// queryDatas raises pages itself, so load-more asks for the page after the
						// last one requested.
						queryDatas();
						refreshlayout.finishLoadmore();
					}
				}, 2000);
			}
		});
		queryDatas();
	}

	private void queryDatas() {
		// The counter is raised before the request is sent, and the callbacks undo it when no page
		// is gained.
		pages ++;
		params.put("Status", Constant.GUARANTEE_ORDER);
		params.put("Page", pages);
		requestData.queryList(Constant.GET_ORDER_LIST_URL, OrderItem.class, params,
				new NetRequest.OnQueryListListener<OrderItem>() {

					@Override
					public void success(List<OrderItem> list) {
						// An empty page is undone. If nothing has loaded (first query: pages 1 →
						// 0), the list is hidden and the no-more text is shown. If earlier pages
						// exist (page 4 empty: 4 → 3), the list stays and a toast appears.
						if(list.size() == 0){
							pages--;
							if(pages <= 0){
								refreshListview.setVisibility(View.GONE);
								tvNoMore.setVisibility(View.VISIBLE);
							}else{
								refreshListview.setVisibility(View.VISIBLE);
								tvNoMore.setVisibility(View.GONE);
								showToast("没有更多了");
							}

						}else{
							refreshListview.setVisibility(View.VISIBLE);
							tvNoMore.setVisibility(View.GONE);
							// New rows are appended, so earlier pages stay in view.
							for (OrderItem orderItem : list) {
								dataList.add(orderItem);
							}
						}

						adapter.notifyDataSetChanged();
					}

					@Override
					public void fail(String err,int stutas) {
						// Rolling back lets the next load-more or refresh retry the page that
						// failed.
						pages--;
						// Status -2 offers two choices: log in again, which passes the ToHome
						// extra, or change the password. Either choice finishes the host activity
						// after starting the new screen.
						if(stutas == -2){//被踢下线
							LD_DialogUtil.showDialog(getActivity(), "请登录", "您的账号在其它地方登录!", "登录",
									new DialogInterface.OnClickListener() {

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
										public void onClick(DialogInterface dialogInterface, int i) {
											dialogInterface.cancel();
											Intent intentEditPassword = new Intent(getActivity(), FindPasswordActivity.class);
											startActivity(intentEditPassword);
											getActivity().finish();
										}
									});

						}else if(stutas == -1){
							// Status -1 shows a toast and opens the login screen without finishing
							// the host activity.
							showToast("您尚未登录，请先登录!");
							Intent intentLogin = new Intent(getActivity(), LoginActivity.class);
							startActivity(intentLogin);
						}else {
							// Any other status shows the error text passed to fail.
							showToast(err);
						}

					}
				});
	}


	@Override
	public void onResume() {
		super.onResume();
		ListenerManager.getInstance().registerListtener(getClass().getSimpleName(), this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ListenerManager.getInstance().unRegisterListener(getClass().getSimpleName(), this);
	}

	@Override
	public void refreshData() {
		// Does the same reset as pull-to-refresh, but with no delay and without touching the
		// refresh layout's state.
		pages = 0;
		dataList.clear();
		adapter.notifyDataSetChanged();
		queryDatas();
	}
}
