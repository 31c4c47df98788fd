/*
 * Hosts the app's four bottom tabs (home, search, order, mine) in a FragmentTabHost. Each tab is
 * described by a Tab holding a title, an icon and a fragment class. The launching Intent may carry
 * a "flag" tab index to open, and changeFragment lets other code switch tabs. The back key needs
 * two presses within 2000 ms to exit the process.
 */
package com.lanrorex.monkeydoor.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrorex.monkeydoor.R;
import com.lanrorex.monkeydoor.fragment.HomeFragment;
import com.lanrorex.monkeydoor.fragment.MineFragment;
import com.lanrorex.monkeydoor.fragment.OrderFragment;
import com.lanrorex.monkeydoor.fragment.SearchFragment;
import com.lanrorex.monkeydoor.model.Tab;
import com.lanrorex.monkeydoor.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends AppCompatActivity {

    private List<Tab> mTabList = new ArrayList<>();
    private LayoutInflater mInflater;
    private FragmentTabHost mTabhost;

    //Fragment index;
    private int flag;
    private Toolbar mToolbar;
    /**
     * This holds the time of the last back press that showed the hint. Starting at 0 means the
     * first press always shows the hint.
     */
    private long firstTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_layout);
        initToolBar();
        initTab();
        flag = getIntent().getIntExtra("flag", -1);
        // The index follows the order tabs are added in initTab: 0 home, 1 search, 2 order, 3
        // mine. The default -1 keeps the tab host's starting tab.
        if (flag != -1) {
            //跳转到指定的F
            mTabhost.setCurrentTab(flag);
        }

    }

    /**
     * 切换fragment
     */
    public void changeFragment(int index) {
        // index uses the same 0–3 order as in initTab.
        mTabhost.setCurrentTab(index);
    }

    private void initToolBar() {
    }

    private void initTab() {
        //创建tab对象
        Tab home = new Tab(R.string.home, R.drawable.selector_icon_home, HomeFragment.class);
        Tab search = new Tab(R.string.search, R.drawable.selector_icon_search, SearchFragment.class);
        Tab order = new Tab(R.string.order, R.drawable.selector_icon_order, OrderFragment.class);
        Tab mine = new Tab(R.string.mine, R.drawable.selector_icon_mine, MineFragment.class);

        //add tab to List
        mTabList.add(home);
        mTabList.add(search);
        mTabList.add(order);
        mTabList.add(mine);

        //实例化layoutInflater,用于打气筒
        mInflater = LayoutInflater.from(this);

        //实例化TabHost
        mTabhost = (FragmentTabHost) findViewById(R.id.tabhost);
        // setup must come before addTab. Fragments are placed in the standard
        // android.R.id.tabcontent container.
        mTabhost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);

        // Each spec is tagged with its localized title, given a custom indicator view and bound to
        // its fragment class with no arguments Bundle.
        for (Tab tab : mTabList) {
            //tabhost中添加的tab是TabSpec真正的对象
            TabHost.TabSpec tabSpec = mTabhost.newTabSpec(getString(tab.getTittle()));
            //设置TabSpec的indicator属性
            tabSpec.setIndicator(buildIndicator(tab));
            //添加到TabHost
            mTabhost.addTab(tabSpec, tab.getFragment(), null);
        }
    }

    //创建底部指导view
    private View buildIndicator(Tab tab) {
        View view = mInflater.inflate(R.layout.tab_indicator, null);
        ImageView img = (ImageView) view.findViewById(R.id.icon_tab);

        //定义宽度
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayUtil.dp2px(this, 25), DisplayUtil.dp2px(this, 25));
        img.setLayoutParams(layoutParams);

        TextView text = (TextView) view.findViewById(R.id.tv_indicator);
        // The text size is in sp, the default unit of setTextSize(float).
        text.setTextSize(15);
        img.setImageResource(tab.getIcon());
        text.setText(tab.getTittle());

        return view;

    }


    //两次返回时间在2000ms内单机退出
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                long secondTime = System.currentTimeMillis();
                // Example: firstTime is 0, and a press at 10000 ms shows the hint and sets
                // firstTime to 10000. A press at 11500 ms is 1500 ms later, which is within 2000
                // ms, so the process exits. A press at 12500 ms instead would show the hint again.
                if (secondTime - firstTime > 2000) {
                    Toast.makeText(HomeActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    firstTime = secondTime;
                    // Returning true consumes the key, so the default back handling does not close
                    // the activity.
                    return true;
                } else {
                    // This ends the whole process, not just this activity.
                    System.exit(0);
                }
                break;
            default:
                return super.onKeyUp(keyCode, event);
        }
        return super.onKeyUp(keyCode, event);
    }


}
