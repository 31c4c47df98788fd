/*
 * Shows a two-level list of cities and their areas so the user can pick a service area, and hands
 * the choice back to the activity that started it. The city list is requested from the server
 * while the layout is set; on success it replaces the contents of cityItems and the adapter is
 * notified, and on failure the status code picks between a re-login dialog, a login redirect or a
 * plain message. Tapping an area puts the city and area codes and names into a result intent with
 * RESULT_OK and closes the screen.
 */
package com.lanrorex.monkeydoor.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.lanrorex.monkeydoor.R;
import com.lanrorex.monkeydoor.adapter.MyBaseExpandableListAdapter;
import com.lanrorex.monkeydoor.base.BaseActivity;
import com.lanrorex.monkeydoor.base.Constant;
import com.lanrorex.monkeydoor.model.CityItem;
import com.lanrorex.monkeydoor.okhttp.NetRequest;
import com.lanrorex.monkeydoor.utils.LD_DialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectCityItemActivity extends BaseActivity{

    private ExpandableListView expandList;
    private MyBaseExpandableListAdapter myAdapter;
    /**
     * Backing data for the expandable list: each group is a city and its getAreas() entries are
     * the children; it is refilled in place and is the same list object passed to the adapter in
     * initViews.
     */
    List<CityItem> cityItems = new ArrayList<>();
    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_selecet_city_layout);

        Map<String,Object> params = new HashMap<>();

        NetRequest<CityItem> request = new NetRequest<CityItem>();
        // The params map is sent empty, so the city list request carries no filters.
        request.queryList(Constant.GET_CITY_LIST, CityItem.class,params,new NetRequest.OnQueryListListener<CityItem>() {
            @Override
            public void success(List<CityItem> t) {
                // Clearing before addAll makes a repeated success replace the list instead of
                // appending duplicate cities.
                if (cityItems.size()>0){
                    cityItems.clear();
                }


                cityItems.addAll(t);

                // myAdapter is only assigned in initViews, which BaseActivity runs after this
                // method returns, so this callback relies on being delivered after that point.
                myAdapter.notifyDataSetChanged();
            }

            @Override
            public void fail(String err, int stutas) {
                // Status -2 offers two choices: log in again, or go to FindPasswordActivity to
                // change the password; both dismiss the dialog first.
                if (stutas == -2){ //用户乙在其他地方登录
                    LD_DialogUtil.showDialog(SelectCityItemActivity.this,
                            "请登录",
                            "您的账号在其它地方登陆!",
                            "登陆",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intentLogin = new Intent(SelectCityItemActivity.this, LoginActivity.class);
                                    // ToHome is set only on this path; the -1 branch below opens
                                    // LoginActivity without it.
                                    intentLogin.putExtra("ToHome", true);
                                    startActivity(intentLogin);
                                }
                            },"修改密码",new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intentEditPassword = new Intent(SelectCityItemActivity.this, FindPasswordActivity.class);
                                    startActivity(intentEditPassword);
                                }
                            });
                }else if (stutas == -1){
                    // Status -1 means no login at all, so the user is sent straight to
                    // LoginActivity with a toast and no dialog.
                    showToast("您尚未登陆，请先登陆!");
                    Intent intentLogin = new Intent(SelectCityItemActivity.this, LoginActivity.class);
                    startActivity(intentLogin);
                } else {
                    // Any other status shows the server's error text unchanged.
                    showToast(err);
                }
            }
        });
    }

    @Override
    protected void initViews() {
        tv_title.setText("选择服务区域");
        iv_back.setVisibility(View.VISIBLE);
        expandList = (ExpandableListView) findViewById(R.id.expandlist);
        myAdapter = new MyBaseExpandableListAdapter(this, cityItems);
        // A null group indicator removes the default expand/collapse arrow.
        expandList.setGroupIndicator(null);
        expandList.setAdapter(myAdapter);
        registerForContextMenu(expandList);
        expandList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Positions index straight into cityItems, so the list must still match what the
                // adapter showed; for groupPosition 1 and childPosition 2 the area comes from
                // cityItems.get(1).getAreas().get(2).
                String CityCode = cityItems.get(groupPosition).getCityCode();
                String CityName = cityItems.get(groupPosition).getCityName();
                String AreaCode = cityItems.get(groupPosition).getAreas().get(childPosition).getAreaCode();
                String AreaName = cityItems.get(groupPosition).getAreas().get(childPosition).getAreaName();

                showToast("已选择："+CityName+"--"+AreaName);
                Intent intent = new Intent(SelectCityItemActivity.this, EditAddressActivity.class);
                intent.putExtra("CityCode",CityCode);
                intent.putExtra("CityName",CityName);
                intent.putExtra("AreaCode",AreaCode);
                intent.putExtra("AreaName",AreaName);
                // The caller reads these four extras from onActivityResult; returning true marks
                // the click as handled.
                setResult(Activity.RESULT_OK,intent);
                finish();
                return true;
            }
        });
    }

    @Override
    protected void viewClick(int viewId) {

    }
}
