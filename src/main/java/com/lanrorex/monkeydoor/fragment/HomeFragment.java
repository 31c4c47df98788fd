/*
 * Home screen that locates the user once, checks the located city against the server's city list,
 * and then loads the categories, hot services and banner pictures for that city's code.
 * onCreateView calls initViews, initRecycler and initMap in that order, because the location
 * callback writes to views and the progress dialog that the first two set up. The adapters are
 * bound to list fields that queryDatas clears and refills in place, so a notify call is enough to
 * redraw them. Picking a city in SelectCityActivity comes back through onActivityResult and runs
 * the same home query with the chosen code. An empty-state layout replaces the content whenever no
 * city, no service or no categories are found.
 */
package com.lanrorex.monkeydoor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanrorex.monkeydoor.R;
import com.lanrorex.monkeydoor.activity.DetailsActivity;
import com.lanrorex.monkeydoor.activity.JumpActivity;
import com.lanrorex.monkeydoor.activity.MainActivity;
import com.lanrorex.monkeydoor.activity.SelectCityActivity;
import com.lanrorex.monkeydoor.activity.WebViewActivity;
import com.lanrorex.monkeydoor.base.BaseFragment;
import com.lanrorex.monkeydoor.base.Constant;
import com.lanrorex.monkeydoor.model.CategoryItem;
import com.lanrorex.monkeydoor.model.CityItem;
import com.lanrorex.monkeydoor.model.HomeResult;
import com.lanrorex.monkeydoor.model.HotItem;
import com.lanrorex.monkeydoor.model.PictrueItem;
import com.lanrorex.monkeydoor.okhttp.NetRequest;
import com.lanrorex.monkeydoor.recyclerview.CommonAdapter;
import com.lanrorex.monkeydoor.recyclerview.ViewHolder;
import com.lanrorex.monkeydoor.utils.MyItemDecoration;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment implements AMapLocationListener {

    private String TAG = "HomeFragment";

    /**
     * Request code for SelectCityActivity; onActivityResult reacts only to this code with
     * RESULT_OK.
     */
    private static final int SELECT_CITY = 11;
    /**
     * Cached so that when the view hierarchy is recreated, inflation and all setup, including a
     * new location request, run only the first time.
     */
    private View rootView;
    private SliderLayout mSliderLayout;
    private RecyclerView mRecyclerView;
    private RecyclerView mRecyclerViewHot;
    /**
     * Built once over homeUpModels and hotItems, so those list objects must never be reassigned,
     * only cleared and refilled.
     */
    private CommonAdapter<CategoryItem> adapter;
    private CommonAdapter<HotItem> hotAdapter;
    /**
     * Server categories with a synthetic "All" entry appended last; this is what the category grid
     * shows.
     */
    private List<CategoryItem> homeUpModels = new ArrayList<>();//上面的itemlist
    /**
     * The same server categories without the "All" entry, handed to MainActivity when "All" is
     * tapped.
     */
    private List<CategoryItem> categoryItemList = new ArrayList<>();
    private List<HotItem> hotItems = new ArrayList<>();

    private List<PictrueItem> pictrues = new ArrayList<>();
    private ScrollView scrollView;
    private LinearLayout llNull;
    private LinearLayout llHot;

    //地图定位相关
    public AMapLocationClient mLocationClient=null;
    public AMapLocationClientOption mLocationOption=null;
    public AMapLocationListener mLocationListener;

    private TextView tvTitle;
    private TextView tvCommonAddress;

    /**
     * Located city name, compared by exact string equality with the names in the server city list.
     */
    private String cityNameTemp;
    /**
     * Code of the city whose data is shown, set from the name match or from the selection screen.
     */
    private String cityCodeTemp;

    /**
     * Cities the server reports as served; refreshed on each successful city-list response and
     * passed to SelectCityActivity, so it is empty if the selector opens before that response.
     */
    private List<CityItem> hasServiceCity = new ArrayList<>();
    private LinearLayout llSelectAddress;
    private ImageView ivCommonAddress;
    private ArrayAdapter<String> spinnerAdapter;

    public HomeFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On later calls the existing rootView is reused and none of the init methods run again.
        if (rootView == null){
            rootView = inflater.inflate(R.layout.fragment_home_layout,container,false);
            initViews(rootView);
            initRecycler();
            initMap();
        }
        // A View can have only one parent, so the cached view is detached from its old container
        // before being returned for reattachment.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent !=null ){
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * 开始地图定位相关
     */
    private void initMap() {
        // Client and listener are kept in fields so onDestroy can release the client and the
        // callback can stop it.
        mLocationClient = new AMapLocationClient(getActivity());
        //定位回调监听
        mLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (aMapLocation != null) {
                    // An error code of 0 means a fix was obtained; anything else ends the wait and
                    // is logged.
                    if (aMapLocation.getErrorCode() == 0) {
                        // Any error code other than 0 skips the lookup entirely and only dismisses
                        // the progress dialog and logs the error.
                        cityNameTemp = aMapLocation.getCity();
                        // Stopping right after the first fix keeps a second callback from starting
                        // a second city lookup.
                        mLocationClient.stopLocation();//获取到定位之后就停止定位
                        // A fix with no city name goes straight to the empty state without
                        // contacting the server.
                        if (cityNameTemp != null && !cityNameTemp.equals("")) {
                            tvCommonAddress.setText(cityNameTemp);
                            // The city list is fetched with no parameters and is matched against
                            // the located name on the client side.
                            NetRequest<CityItem> requestCity = new NetRequest<>();
                            Map<String,Object> params = new HashMap<>();
                            requestCity.queryList(Constant.GET_CITY_LIST, CityItem.class, params, new NetRequest.OnQueryListListener<CityItem>() {
                                @Override
                                public void success(List<CityItem> t) {
                                    // The loop does not break, so with duplicate names the last
                                    // match wins: for the list [A:"x1", B:"x2", A:"x3"] and the
                                    // located city A, cityCodeTemp ends as "x3".
                                    boolean hasServcie = false;
                                    if (t != null && t.size() > 0) {
                                        if (hasServiceCity != null && hasServiceCity.size() > 0){
                                            // Clearing before addAll keeps the list from
                                            // collecting duplicates when the city list is fetched
                                            // again.
                                            hasServiceCity.clear();
                                        }
                                        hasServiceCity.addAll(t);
                                        for (CityItem c : t) {
                                            if (cityNameTemp.equals(c.getCityName())) {
                                                hasServcie = true;
                                                cityCodeTemp = c.getCityCode();
                                            }
                                        }
                                    }
                                    if (hasServcie) {
                                        queryDatas(cityCodeTemp);
                                    } else {
                                        // Located but not served, or an empty list: the progress
                                        // dialog closes and the empty state is shown instead of
                                        // querying home data.
                                        progress.dismiss();
                                        showNull();
                                    }
                                }

                                @Override
                                public void fail(String err, int stutas) {
                                    // A failed city-list request shows the error but does not
                                    // switch to the empty state, so the visibility the layout
                                    // starts with stays on screen.
                                    progress.dismiss();
                                    showToast(err);
                                }
                            });
                        } else {
                            progress.dismiss();
                            showNull();
                        }
                    }else {
                        progress.dismiss();
                        //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                        Log.e("AmapError","location Error, ErrCode:"
                                + aMapLocation.getErrorCode() + ", errInfo:"
                                + aMapLocation.getErrorInfo());
                    }
                }
            }
        };
        // The anonymous listener above is the one registered, not the fragment's own
        // onLocationChanged.
        mLocationClient.setLocationListener(mLocationListener);
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否只定位一次
        mLocationOption.setOnceLocation(true);
        //设置是否返回最新的定位
        mLocationOption.setOnceLocationLatest(true);
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    /**
     * Shows the progress dialog before anything else, so it is already up when locating starts in
     * initMap.
     */
    private void initViews(View view) {
        // The progress view opened here covers both locating and the first home query. Each path
        // that ends the sequence dismisses it: a location error, no city, no service, a failed
        // request, or a home response.
        initProgressView("正在获取位置中...");
        progress.show();
        tvTitle = (TextView) view.findViewById(R.id.common_title);
        tvTitle.setText(R.string.app_name);
        tvCommonAddress = (TextView) view.findViewById(R.id.common_city);
        llSelectAddress = (LinearLayout) view.findViewById(R.id.ll_select_address);
        llSelectAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentSelect = new Intent(getActivity(), SelectCityActivity.class);
                // Passes the list of served cities known at the moment of the click; the selector
                // reports its choice back through onActivityResult.
                intentSelect.putExtra("CityItemList",(Serializable)hasServiceCity);
                startActivityForResult(intentSelect, SELECT_CITY);
            }
        });
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        llNull = (LinearLayout) view.findViewById(R.id.ll_null);
        llHot = (LinearLayout) view.findViewById(R.id.ll_hot);
        mSliderLayout = (SliderLayout) view.findViewById(R.id.slider);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        mRecyclerViewHot = (RecyclerView) view.findViewById(R.id.recyclerview_hot);
    }

    /**
     * Sets up two grids: categories, four per row, and hot services, two per row. Both read from
     * list fields that queryDatas refills.
     */
    private void initRecycler() {
        //上面分类
        adapter = new CommonAdapter<CategoryItem>(getActivity(), R.layout.home_list_item, homeUpModels) {
            @Override
            protected void convert(ViewHolder holder, final CategoryItem categoryItem, int position) {
                // The "All" entry is the one queryDatas appends; it uses a bundled drawable, and
                // tapping it opens MainActivity with every category rather than a single one.
                if (categoryItem.getType().equals("All")) {
                    ImageView ivImage = holder.getView(R.id.iv_img);
                    ivImage.setImageResource(R.drawable.all);
                    TextView tvTitle = holder.getView(R.id.tv_title);
                    tvTitle.setText(categoryItem.getCategoryName());
                    LinearLayout llItem = holder.getView(R.id.ll_item);
                    llItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), MainActivity.class);
                            intent.putExtra("CategoryItemList", (Serializable) categoryItemList);
                            startActivity(intent);
                        }
                    });

                } else {
                    // Server categories load their icon URL with Picasso, and a tap sends the
                    // tapped item to JumpActivity in a Bundle.
                    ImageView ivImage = holder.getView(R.id.iv_img);
                    Picasso.with(getActivity()).load(categoryItem.getIcon()).into(ivImage);
                    TextView tvTitle = holder.getView(R.id.tv_title);
                    tvTitle.setText(categoryItem.getCategoryName());
                    LinearLayout llItem = holder.getView(R.id.ll_item);
                    llItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("CategoryItem", categoryItem);
                            Intent intentJump = new Intent(getActivity(), JumpActivity.class);
                            intentJump.putExtras(bundle);
                            startActivity(intentJump);
                        }
                    });
                }
            }
        };
        mRecyclerView.setAdapter(adapter);
        // With four columns, the appended "All" cell lands in the last row: 7 server categories
        // give 8 cells, which fill two full rows.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4, OrientationHelper.VERTICAL, false));
        //底部热门服务
        mRecyclerViewHot.addItemDecoration(new MyItemDecoration());
        // Each hot service cell shows icon, name and price with unit, and a tap opens
        // DetailsActivity.
        hotAdapter = new CommonAdapter<HotItem>(getActivity(), R.layout.home_hot_item_new, hotItems) {

            @Override
            protected void convert(ViewHolder holder, final HotItem hotItem, int position) {
                ImageView ivService = holder.getView(R.id.iv_service);
                Picasso.with(getActivity()).load(hotItem.getIcon()).into(ivService);
                TextView tvServiceName = holder.getView(R.id.tv_service_name);
                tvServiceName.setText(hotItem.getHotName());
                TextView tvPrice = holder.getView(R.id.tv_price);
                // Price and unit are split over two views: a price of 50 with unit "次" shows "￥50
                // / " followed by "次".
                tvPrice.setText("￥" + hotItem.getPrice() + " / ");
                TextView tvUnit = holder.getView(R.id.tv_unit);
                tvUnit.setText(hotItem.getUnit());
                LinearLayout llHotItem = holder.getView(R.id.ll_hot_item);
                llHotItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), DetailsActivity.class);
                        // DetailsActivity reads these extras by these exact key strings, so
                        // renaming a key here breaks the details screen.
                        intent.putExtra("FristType", hotItem.getCateCode());
                        intent.putExtra("ThreeServiceName", hotItem.getHotName());
                        intent.putExtra("ThreePrice", hotItem.getPrice());
                        intent.putExtra("SecondUnit", hotItem.getUnit());
                        intent.putExtra("ThreeCode", hotItem.getCode());
                        intent.putExtra("ThreePriceList", (Serializable) hotItem.getPriceList());
                        startActivity(intent);
                    }
                });

            }
        };
        mRecyclerViewHot.setAdapter(hotAdapter);
        //禁止纵向滚动
        mRecyclerViewHot.setLayoutManager(new GridLayoutManager(getActivity(), 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
    }


    /**
     * Fetches home data for a city code, which is sent under the "CityName" parameter key. The
     * success and failure paths are the only places that close the progress dialog for this
     * request.
     */
    private void queryDatas(String cityCode) {
        NetRequest<HomeResult> request = new NetRequest<>();
        Map<String, Object> params = new HashMap<>();
        params.put("CityName", cityCode);
        request.queryModel(Constant.HOME_URL, HomeResult.class, params, new NetRequest.OnQueryModelListener<HomeResult>() {
            @Override
            public void success(HomeResult homeResult) {
                // Dismissed before the category check so that both the content and the empty-state
                // outcomes close the dialog.
                progress.dismiss();
                // A null or empty category list counts as no service and shows the empty state,
                // even when hots or pictures are present.
                if (homeResult.getCategorys() != null && homeResult.getCategorys().size() > 0) {
                    //显示内容
                    llNull.setVisibility(View.GONE);
                    scrollView.setVisibility(View.VISIBLE);
                    llHot.setVisibility(View.VISIBLE);
                    if (homeUpModels != null && homeUpModels.size() > 0) {
                        homeUpModels.clear();
                    }
                    // The lists are cleared and refilled rather than replaced, because the
                    // adapters keep the list references they were given in initRecycler.
                    homeUpModels.addAll(homeResult.getCategorys());
                    //手动添加全部
                    CategoryItem categoryItem = new CategoryItem();
                    categoryItem.setCategoryName("全部");
                    categoryItem.setType("All");
                    // Added after the server items so "All" is always the last cell of the grid.
                    homeUpModels.add(categoryItem);

                    if (categoryItemList != null && categoryItemList.size() > 0) {
                        categoryItemList.clear();
                    }
                    categoryItemList.addAll(homeResult.getCategorys());
                    if (hotItems != null && hotItems.size() > 0) {
                        hotItems.clear();
                    }
                    hotItems.addAll(homeResult.getHots());
                    if (pictrues != null && pictrues.size() > 0) {
                        pictrues.clear();
                    }
                    // Pictures may be absent; the cleared list then gives an empty slider rather
                    // than an error.
                    if (homeResult.getPictrues() != null) {
                        pictrues.addAll(homeResult.getPictrues());
                    }
                    adapter.notifyDataSetChanged();
                    hotAdapter.notifyDataSetChanged();
                    // Rebuilt on every successful query, so switching city replaces the banner
                    // contents.
                    initSlider(pictrues);
                } else {
                    showNull();
                }
            }

            @Override
            public void fail(String err, int stutas) {
                progress.dismiss();
                showToast(err);
                Log.e(TAG,err);
            }


        });
    }

    /**
     * Removes all existing slides first so that repeated calls after a city switch do not pile up
     * old pictures. Each picture becomes one slide whose tap opens WebViewActivity with the
     * picture's code appended to a fixed info URL.
     */
    private void initSlider(List<PictrueItem> pictrueItemList) {
        mSliderLayout.removeAllSliders();
        if (pictrueItemList != null && pictrueItemList.size() > 0) {
            for (final PictrueItem pictrueItem : pictrueItemList) {
                TextSliderView textSliderView = new TextSliderView(getActivity());
                textSliderView.image(pictrueItem.getUrl());
                textSliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                    @Override
                    public void onSliderClick(BaseSliderView slider) {
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        String url = "http://api.example/Home/PictrueInfo?code=";
                        intent.putExtra("WebViewUrl", url + pictrueItem.getCode());
                        startActivity(intent);
                    }
                });
                mSliderLayout.addSlider(textSliderView);
            }
        }

        // Auto-cycles slides every 3000 ms.
        mSliderLayout.setDuration(3000);
        // A new no-op page listener is added on each call.
        mSliderLayout.addOnPageChangeListener(new ViewPagerEx.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Only records the city name on success or logs the error. Unlike the listener built in
     * initMap, it neither updates the UI nor starts any query.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                cityNameTemp = aMapLocation.getCity();
            }else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                Log.e("AmapError","location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }

    /**
     * Empty state: shows the placeholder and hides both the scrolling content and the hot section.
     */
    private void showNull() {
        llNull.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        llHot.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled selection leaves the current city and its data unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_CITY:
                    // The selector must return both "CityCode" and "CityName"; the code drives the
                    // query and the name is only displayed.
                    cityCodeTemp = data.getStringExtra("CityCode");
                    // This local variable shadows the field, so the field keeps the located city
                    // name while the title shows the chosen one.
                    String cityNameTemp = data.getStringExtra("CityName");
                    tvCommonAddress.setText(cityNameTemp);
                    // A fresh progress view is created for the switch and is dismissed by
                    // queryDatas' success or failure callback.
                    initProgressView("正在切换城市...");
                    progress.show();
                    queryDatas(cityCodeTemp);
                    break;
            }
        }
    }
    @Override
    public void onDestroy() {
        // Releases the location client, which is created in initMap and still held after
        // stopLocation.
        super.onDestroy();
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
    }
}
