/*
 * Two-pane service picker built from a category list passed in the starting intent. The left list
 * shows each category with a marker on the current one. The right list shows every category with a
 * three-column grid of service-type buttons. Both lists use the same data, so row indexes match
 * between them. The shared POSITION index is set by tapping a left row, which scrolls the right
 * list to the same row, or by scrolling the right list, which moves the left marker to its top
 * row. Each grid button picks its target from the service type's type and action.
 */
package com.lanrorex.monkeydoor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrorex.monkeydoor.R;
import com.lanrorex.monkeydoor.base.BaseActivity;
import com.lanrorex.monkeydoor.base.Constant;
import com.lanrorex.monkeydoor.model.CategoryItem;
import com.lanrorex.monkeydoor.model.ServiceTypeItem;
import com.lanrorex.monkeydoor.recyclerview.CommonAdapter;
import com.lanrorex.monkeydoor.recyclerview.ViewHolder;
import com.lanrorex.monkeydoor.utils.LD_CommonAdapter;
import com.lanrorex.monkeydoor.utils.LD_ViewHolder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {

    private ListView mListView;
    private ListView rightListView;
    /**
     * Index of the category row marked in the left list. It is written both by left-row taps and
     * by right-list scrolling, and read when left rows are bound.
     */
    public int POSITION = 0;//当前位置
    /**
     * Top visible row of the right list seen at the last scroll callback. It lets onScroll refresh
     * the left list only when that row actually changes.
     */
    private int CURRENTID = 0;
    /**
     * The one list backs both adapters, so left row i and right row i are always the same
     * category.
     */
    private List<CategoryItem> dataList;
    private LD_CommonAdapter<CategoryItem> adapter;
    private LD_CommonAdapter<CategoryItem> rightAdapter;
    private String selectedType;
    private TextView common_title;
    private ImageView iv_back;

    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        Intent intent=getIntent();
        selectedType=intent.getStringExtra("selectedType");
        // Must be set here, before initViews builds both adapters from it.
        dataList= (List<CategoryItem>) intent.getSerializableExtra("CategoryItemList");
    }

    @Override
    protected void initViews() {
        mListView = (ListView) findViewById(R.id.listView);
        rightListView = (ListView) findViewById(R.id.rightListView);
        // Back button and title views of the common header, which start hidden and are shown here.
        iv_back= (ImageView) findViewById(R.id.common_back);
        iv_back.setVisibility(View.VISIBLE);
        common_title= (TextView) findViewById(R.id.common_title);
        common_title.setText("服务选择");
        common_title.setVisibility(View.VISIBLE);
        adapter = new LD_CommonAdapter<CategoryItem>(this,dataList,R.layout.home_list_left_item) {
            @Override
            public void convert(LD_ViewHolder helper,final CategoryItem item,int postion) {

                ImageView iv_img = (ImageView) helper.getView(R.id.iv_img);
                // Picasso loads the category icon into the row image without blocking the binding.
                Picasso.with(getApplicationContext()).load(item.getIcon()).into(iv_img);

                TextView tv_title= (TextView) helper.getView(R.id.tv_title);
                tv_title.setText(item.getCategoryName());
                ImageView iv_flag= (ImageView) helper.getView(R.id.iv_flag);
                LinearLayout view= (LinearLayout) helper.getView(R.id.ll_item);
                // Only the row at POSITION shows the marker. INVISIBLE rather than GONE keeps the
                // marker's space, so all rows stay aligned.
                if(postion == POSITION){
                    iv_flag.setVisibility(View.VISIBLE);
                } else {
                    iv_flag.setVisibility(View.INVISIBLE);
                }
            }
        };
        mListView.setAdapter(adapter);

        rightAdapter=new LD_CommonAdapter<CategoryItem>(this,dataList,R.layout.home_list_right_item) {
            @Override
            public void convert(LD_ViewHolder helper, CategoryItem item, int postion) {
                TextView tvTitle= (TextView) helper.getView(R.id.tv_title);
                tvTitle.setText(item.getCategoryName());
                // The category's service types are added into a new list owned by this row's grid
                // adapter.
                final List<ServiceTypeItem> serviceTypes=new ArrayList<>();
                serviceTypes.addAll(item.getServiceTypes());
                RecyclerView recyclerViewGrid= (RecyclerView) helper.getView(R.id.recyclerview_grid);
                // A new grid adapter is made each time a right row is bound, because ListView
                // reuses row views for other categories.
                CommonAdapter<ServiceTypeItem> sunAdapter=new CommonAdapter<ServiceTypeItem>(MainActivity.this,R.layout.home_list_sun_item,serviceTypes) {
                    @Override
                    protected void convert(ViewHolder holder, final ServiceTypeItem serviceTypeItem, int position) {
                           Button btnTitle= (Button) holder.getView(R.id.btn_title);
                           btnTitle.setText(serviceTypeItem.getServiceTypeName());
                        // Each button's listener captures its own serviceTypeItem, so the click
                        // routes by that item's type and action. getAction must not be null, since
                        // equals is called on it.
                        btnTitle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch(serviceTypeItem.getType()){
                                    // The AZ and AZWX types both open AZWXListActivity when the
                                    // action is the list action.
                                    case Constant.HOME_TYPE_AZ:
                                        if(serviceTypeItem.getAction().equals(Constant.HOME_ACTION_LIST)){
                                            Intent intentAZWX=new Intent(MainActivity.this,AZWXListActivity.class);
                                            Bundle bundle=new Bundle();
                                            // The whole item is passed serialized under the key
                                            // "ServiceTypeItem" for the list screen to read.
                                            bundle.putSerializable("ServiceTypeItem",serviceTypeItem);
                                            intentAZWX.putExtras(bundle);
                                            startActivity(intentAZWX);
                                        }else if(serviceTypeItem.getAction().equals(Constant.HOME_ACTION_FORM)){

                                        }else if(serviceTypeItem.getAction().equals(Constant.HOME_ACTION_NO)){
                                              showToast("敬请期待");
                                        }
                                        break;
                                    case Constant.HOME_TYPE_AZWX:
                                        if(serviceTypeItem.getAction().equals(Constant.HOME_ACTION_LIST)){
                                            Intent intent=new Intent(MainActivity.this,AZWXListActivity.class);
                                            Bundle bundle=new Bundle();
                                            bundle.putSerializable("ServiceTypeItem",serviceTypeItem);
                                            intent.putExtras(bundle);
                                            startActivity(intent);
                                        }else if(serviceTypeItem.getAction().equals(Constant.HOME_ACTION_FORM)){

                                        }else if(serviceTypeItem.getAction().equals(Constant.HOME_ACTION_NO)){
                                            showToast("敬请期待");
                                        }
                                        break;
                                    // A type that matches none of the cases does nothing when its
                                    // button is tapped.
                                    case Constant.HOME_TYPE_FWFX:
                                        if(serviceTypeItem.getAction().equals(Constant.HOME_ACTION_LIST)){
                                            Intent intentList=new Intent(MainActivity.this,FWFXListActivity.class);
                                            Bundle bundle=new Bundle();
                                            bundle.putSerializable("ServiceTypeItem",serviceTypeItem);
                                            intentList.putExtras(bundle);
                                            startActivity(intentList);
                                        }else if(serviceTypeItem.getAction().equals(Constant.HOME_ACTION_FORM)){

                                        }else if(serviceTypeItem.getAction().equals(Constant.HOME_ACTION_NO)){
                                            showToast("敬请期待");
                                        }
                                        break;
                                    case Constant.HOME_TYPE_BJQX:
                                        if(serviceTypeItem.getAction().equals(Constant.HOME_ACTION_LIST)){
                                            Intent intent=new Intent(MainActivity.this,BJQXListActivity.class);
                                            Bundle bundle=new Bundle();
                                            bundle.putSerializable("ServiceTypeItem",serviceTypeItem);
                                            intent.putExtras(bundle);
                                            startActivity(intent);
                                        }else if(serviceTypeItem.getAction().equals(Constant.HOME_ACTION_FORM)){

                                        }else if(serviceTypeItem.getAction().equals(Constant.HOME_ACTION_NO)){
                                            showToast("敬请期待");
                                        }
                                        break;
                                    case Constant.HOME_TYPE_BMHL:
                                        if(serviceTypeItem.getAction().equals(Constant.HOME_ACTION_LIST)){
                                            Intent intent=new Intent(MainActivity.this,BMHLListActivity.class);
                                            Bundle bundle=new Bundle();
                                            bundle.putSerializable("ServiceTypeItem",serviceTypeItem);
                                            intent.putExtras(bundle);
                                            startActivity(intent);
                                        }else if(serviceTypeItem.getAction().equals(Constant.HOME_ACTION_FORM)){

                                        }else if(serviceTypeItem.getAction().equals(Constant.HOME_ACTION_NO)){
                                            showToast("敬请期待");
                                        }
                                        break;
                                    case Constant.HOME_TYPE_DSKD:
                                        if(serviceTypeItem.getAction().equals(Constant.HOME_ACTION_LIST)){
                                            Intent intent=new Intent(MainActivity.this,DSKDListActivity.class);
                                            Bundle bundle=new Bundle();
                                            bundle.putSerializable("ServiceTypeItem",serviceTypeItem);
                                            intent.putExtras(bundle);
                                            startActivity(intent);
                                        }else if(serviceTypeItem.getAction().equals(Constant.HOME_ACTION_FORM)){
                                            // For the DSKD form action, DetailsActivity gets the
                                            // item's fields as separate extras instead of the
                                            // serialized item.
                                            Intent intent=new Intent(MainActivity.this,DetailsActivity.class);
                                            intent.putExtra("Action",serviceTypeItem.getAction());
                                            intent.putExtra("FristType",serviceTypeItem.getType());
                                            intent.putExtra("SecondServiceName",serviceTypeItem.getServiceTypeName());
                                            intent.putExtra("SecondCode",serviceTypeItem.getCode());
                                            intent.putExtra("SecondPrice",serviceTypeItem.getPrice());
                                            intent.putExtra("SecondUnit",serviceTypeItem.getUnit());
                                            startActivity(intent);
                                        }else if(serviceTypeItem.getAction().equals(Constant.HOME_ACTION_NO)){
                                            showToast("敬请期待");
                                        }
                                        break;
                                    // For FWGJ, only the "no action" case responds, with the same
                                    // coming-soon toast as the other types.
                                    case Constant.HOME_TYPE_FWGJ:
                                        if(serviceTypeItem.getAction().equals(Constant.HOME_ACTION_LIST)){

                                        }else if(serviceTypeItem.getAction().equals(Constant.HOME_ACTION_FORM)){

                                        }else if(serviceTypeItem.getAction().equals(Constant.HOME_ACTION_NO)){
                                            showToast("敬请期待");
                                        }
                                        break;
                                }
                            }
                        });
                    }
                };
                recyclerViewGrid.setAdapter(sunAdapter);
                // A vertical grid of three columns, so e.g. seven service types fill three rows:
                // 3, 3 and 1.
                recyclerViewGrid.setLayoutManager(new GridLayoutManager(getApplicationContext(),3,GridLayoutManager.VERTICAL,false));
            }
        };
        rightListView.setAdapter(rightAdapter);
        rightAdapter.notifyDataSetChanged();
        rightListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: scrolling the right list until row 2 is on top gives firstVisibleItem 2
                // against CURRENTID 0. CURRENTID and POSITION become 2, and the left list redraws
                // with its marker on row 2. Further scroll callbacks with row 2 still on top skip
                // the refresh.
                if(firstVisibleItem != CURRENTID){
                    CURRENTID = firstVisibleItem;
                    if(CURRENTID != POSITION){
                        POSITION = CURRENTID;
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Example: tapping left row 3 marks it at once, then moves the right list to row
                // 3. setSelection jumps there, and smoothScrollToPositionFromTop settles it at the
                // top over 100 ms. The following onScroll then sets CURRENTID to 3, which matches
                // POSITION.
                POSITION = position;
                adapter.notifyDataSetChanged();
                rightAdapter.notifyDataSetChanged();
                rightListView.setSelection(position);
                rightListView.smoothScrollToPositionFromTop(position,0,100);
            }
        });
    }

    /**
     * No views here are registered with the activity's click handler; the list rows and grid
     * buttons use their own listeners.
     */
    @Override
    protected void viewClick(int viewId) {

    }
}
