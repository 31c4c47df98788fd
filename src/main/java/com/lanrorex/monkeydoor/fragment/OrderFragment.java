/*
 * Shows the orders tab. With no stored UID it returns a login prompt. Otherwise it builds one view
 * and caches it; the view has a ViewPager of four order-list pages with TabLayout tabs bound to
 * it. initData must run before initView, because the adapter reads the fragments and mTitle lists,
 * where each position pairs a page with its tab title.
 */
package com.lanrorex.monkeydoor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrorex.monkeydoor.R;
import com.lanrorex.monkeydoor.activity.LoginActivity;
import com.lanrorex.monkeydoor.base.BaseFragment;
import com.lanrorex.monkeydoor.utils.LD_PreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderFragment extends BaseFragment {
    private View rootView;
    private TextView tvTitle;
    private ImageButton ibCommonBack;
    private String TAG = "OrderFragment";
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private List<String> mTitle;
    private Fragment processingFragment, guaranteePeriodFragment, beEvaluatedFragment, allOrderFragment;
    /**
     * Pages in tab order, filled once in initData; the adapter hands out these same instances.
     */
    ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String UID = LD_PreferencesUtil.getStringData("UID", "");
        if(TextUtils.isEmpty(UID)){ //判断用户没有登录情况下显示
            // The prompt is not kept in rootView, which holds only the logged-in view below.
            View noLoginView = inflater.inflate(R.layout.no_login_layout,null);
            initNoneLogin(noLoginView);
            return noLoginView;
        }else {
            // Building only while rootView is null keeps initData from adding the four pages
            // again. Otherwise fragments would grow past the size of mTitle, which getPageTitle
            // indexes.
            if (rootView == null) {
                rootView = inflater.inflate(R.layout.fragment_order_layout, null);
                initData();
                initView(rootView);
            }
            // The cached view is detached from any old parent before it is returned, since a view
            // can have only one parent.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    private void initNoneLogin(View view) {
        ImageView common_back = (ImageView) view.findViewById(R.id.common_back);
        common_back.setVisibility(View.GONE);
        TextView title = (TextView) view.findViewById(R.id.common_title);
        title.setVisibility(View.VISIBLE);
        title.setText("未登录");
        Button btn_login = (Button) view.findViewById(R.id.btn_login);
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                intent.putExtra("ToHome",true);
                // This prompt passes flag 2, whereas MineFragment's prompt passes 3.
                intent.putExtra("flag",2);
                startActivity(intent);
            }
        });
    }

    /**
     * Titles and pages are added in the same order, so index i of mTitle labels index i of
     * fragments; for example, index 3 pairs order_all with AllOrderListFragment.
     */
    private void initData() {
        mTitle = new ArrayList<>();
        mTitle.add(getString(R.string.order_jxz));
        mTitle.add(getString(R.string.order_bzq));
        mTitle.add(getString(R.string.order_dpj));
        mTitle.add(getString(R.string.order_all));
        processingFragment = new ProcessingFragment();
        guaranteePeriodFragment = new GuaranteePeriodFragment();
        beEvaluatedFragment = new BeEvaluatedFragment();
        allOrderFragment = new AllOrderListFragment();
        fragments.add(processingFragment);
        fragments.add(guaranteePeriodFragment);
        fragments.add(beEvaluatedFragment);
        fragments.add(allOrderFragment);
    }

    /**
     * 初始化控件
     */
    private void initView(View rootView) {
        tvTitle = (TextView) rootView.findViewById(R.id.common_title);
        tvTitle.setText("订单");
        ibCommonBack = (ImageButton) rootView.findViewById(R.id.common_back);
        ibCommonBack.setVisibility(View.GONE);
        mTabLayout = (TabLayout) rootView.findViewById(R.id.mTabLayout);
        mViewPager = (ViewPager) rootView.findViewById(R.id.mViewPager);
        // ViewPager raises a limit below 1 to its default of 1, so the pages next to the current
        // one are still created.
        mViewPager.setOffscreenPageLimit(0);
        // getItem returns the prebuilt instances rather than new ones. The pages belong to this
        // fragment's child fragment manager, so they come back with it.
        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            //ViewPager 的页面标题
            @Override
            public CharSequence getPageTitle(int position) {
                return mTitle.get(position);
            }
        });
        //TabLayout 选项卡随 ViewPager 变化
        mTabLayout.setupWithViewPager(mViewPager);
    }
}
