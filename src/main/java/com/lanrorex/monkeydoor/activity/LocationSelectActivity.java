/*
 * Lets the user pick a place and returns it to the caller as "name", "lat" and "lng" extras with
 * RESULT_OK. A single location fix centres the map at zoom 18 and sets lat, lng and City. Each
 * time the camera stops, the map centre is reverse geocoded within 200 metres. The result refills
 * poiItems with a built current-position entry at index 0, followed by nearby POIs. Typing in the
 * search box requests input tips limited to City, keeps only those within 100000 of the fix, and
 * shows them in an overlay list. Choosing either a place or a tip finishes the activity. initMap
 * must run before the fix arrives, because resetCenter uses aMap.
 */
package com.lanrorex.monkeydoor.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrorex.monkeydoor.R;
import com.lanrorex.monkeydoor.base.BaseActivity;
import com.lanrorex.monkeydoor.utils.LD_CommonAdapter;
import com.lanrorex.monkeydoor.utils.LD_SystemUtils;
import com.lanrorex.monkeydoor.utils.LD_ViewHolder;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.ArrayList;
import java.util.List;

/*
位置选择Activity
1.加载MapView，定位当前位置并将地图中心移到该点
2.地图移动结束后，使用GeocodeSearch逆地理编码获取中心点附近的地点，显示到ListView中
3.可以选择ListView中的某一项或输入提示中的某一项作为选中的位置返回到上一个Activity
 */
public class LocationSelectActivity extends BaseActivity
        implements AMapLocationListener,//定位回调接口
        PoiSearch.OnPoiSearchListener,//poi查询回调接口
        AMap.OnCameraChangeListener,
        GeocodeSearch.OnGeocodeSearchListener, TextWatcher, Inputtips.InputtipsListener //逆地理编码回调接口
{

    /**
     * This request code goes to requestPermissions, but onRequestPermissionsResult does not
     * compare against it.
     */
    private static final int REQUEST_CODE_STORAGE = 1;
    private GeocodeSearch geocoderSearch;

    private MapView mapView;//地图容器组件
    private AMap aMap;//地图最重要的类
    public AMapLocationClient mLocationClient = null;//定位sdk核心类
    public AMapLocationClientOption mLocationOption = null;//定位的详情参数类

    private ListView listView;//列表容器组件
    private EditText etSearch;//搜索框组价

    /**
     * The list is mutated in place and then notifyDataSetChanged is called. It must never be
     * reassigned, or the adapter would keep showing the old list. Reverse-geocode results and POI
     * search results both overwrite it, so whichever callback arrives last wins.
     */
    private List<PoiItem> poiItems = new ArrayList<PoiItem>();//数据列表，来源为逆地理编码及POI搜索的结果
    private LD_CommonAdapter<PoiItem> adapter;//地点列表的适配器

    //POI搜索，大部分功能围绕其POISearch对象，来进行设置参数、设置搜索回调等
    private PoiResult poiResult; // 当前搜索到的结果，
    private int currentPage = 0;// 当前页面，从0开始计数
    /**
     * This is the empty query built in initViews. onPoiSearched compares incoming results against
     * it.
     */
    private PoiSearch.Query query;// Poi查询条件类
    private PoiSearch poiSearch;// POI搜索

    /**
     * lat and lng stay at 0.0 until the first successful fix. Tip distance filtering and labels
     * measure from here.
     */
    private double lat;
    private double lng;
    /**
     * City is null until the first fix and is used both as the title and as the city limit for
     * input tips.
     */
    private String City;
    private String Area;

    private ListView lvTips;
    private LinearLayout tip_layout;
    private TextView tvNotice;
    private LD_CommonAdapter<Tip> tipAdapter;
    /**
     * Backs tipAdapter and holds only tips that passed the point and distance filter in
     * onGetInputtips.
     */
    private List<Tip> pptipList = new ArrayList<Tip>();

    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_location_select_layout);
        // The permission request is asynchronous, so the map is set up without waiting for the
        // user's answer.
        verifyStoragePermission(this);
        // MapView.onCreate receives the saved state here, before any lifecycle forwarding in
        // onResume, onPause or onDestroy.
        initMap(savedInstanceState);
    }

    @Override
    protected void initViews() {
        iv_back.setVisibility(View.VISIBLE);

        listView = (ListView) findViewById(R.id.lvlocations);
        // Row 0 is treated as the current position because onRegeocodeSearched always puts its
        // built entry first.
        adapter = new LD_CommonAdapter<PoiItem>(LocationSelectActivity.this, poiItems, R.layout.location_item) {
            @Override
            public void convert(LD_ViewHolder helper, PoiItem item, int position) {
                ImageView imageView = (ImageView) helper.getView(R.id.location_Image);
                // Both branches set visibility explicitly because rows are recycled. Otherwise, a
                // reused view would keep row 0's visible icon.
                if (position == 0) {
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    imageView.setVisibility(View.INVISIBLE);
                }

                TextView tvTitle = (TextView) helper.getView(R.id.location_Title);
                // The TextView's own paint is changed, so the bold flag persists on a recycled
                // view. That is why the else branch resets it.
                TextPaint tp = tvTitle.getPaint();
                if (position == 0) {//第一个item
                    tvTitle.setText("[当前位置]" + item.getTitle());
                    tp.setFakeBoldText(true); //加粗
                } else {
                    tvTitle.setText(item.getTitle());
                    tp.setFakeBoldText(false); //不加粗
                }

                TextView tvContent = (TextView) helper.getView(R.id.location_Content);
                tvContent.setText(item.getSnippet());
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes poiItems directly, since the list has no header rows.
                PoiItem item = poiItems.get(position);
                Intent intent = new Intent();
                intent.putExtra("name", item.getTitle());
                // The entry without coordinates stays in place, and the activity remains open so
                // the user can pick another one.
                if (item.getLatLonPoint() != null) {
                    intent.putExtra("lat", item.getLatLonPoint().getLatitude());
                    intent.putExtra("lng", item.getLatLonPoint().getLongitude());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    showToast("当前位置不可用，请重新选择");
                }
            }
        });

        etSearch = (EditText) findViewById(R.id.locationsearch);
        // Every text change goes to this activity's onTextChanged, which drives the tip requests.
        etSearch.addTextChangedListener(this);
        /*
        设置LocationListener选项与启动定位Start
         */
        //初始化定位
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(this);
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        //高精度定位模式，并需要返回地址信息
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // The address is requested so that getCity in onLocationChanged returns the city used for
        // the title and tip queries.
        mLocationOption.setNeedAddress(true);
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
        // Keyword, category and city are all empty, with 20 results per page starting at page 1.
        // The object is kept in the query field for the comparison in onPoiSearched.
        query = new PoiSearch.Query("", "", "");
        query.setPageSize(20);
        query.setPageNum(1);
        poiSearch = new PoiSearch(LocationSelectActivity.this, query);
        poiSearch.setOnPoiSearchListener(LocationSelectActivity.this);
        /*
        设置LocationListener选项与启动定位End
         */

        /*实例化GeocodeSearch，并为之设置回调接口*/
        geocoderSearch = new GeocodeSearch(this);
        // The listener must be set before the first camera stop triggers getFromLocationAsyn.
        geocoderSearch.setOnGeocodeSearchListener(this);
        // Set up last, after the place list and location client are ready.
        initPopLocation();


    }

    @Override
    protected void viewClick(int viewId) {

    }
//    *********************************************************************************************************************
    /*
    系统回调事件 Start
     */
    @Override
    protected void onResume() {
        super.onResume();
        // MapView needs the host's lifecycle forwarded to it, matching the onCreate call in
        // initMap.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping is called even though onLocationChanged may already have stopped location after
        // the first fix.
        mLocationClient.stopLocation();
        //销毁定位客户端，同时销毁本地定位服务。
        mLocationClient.onDestroy();
        mapView.onDestroy();
    }

    /*
    系统回调事件 End
     */

    /*
MapView事务 Start
 */
    private void initMap(Bundle savedInstanceState) {
        mapView = (MapView) findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);// 将生命周期传递给地图
        // The map and its camera listener are set up only once, when aMap is still unset.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        // Every camera stop, from the user or from resetCenter, leads to a new reverse-geocode
        // request through onCameraChangeFinish.
        aMap.setOnCameraChangeListener(this);// 对amap添加移动地图事件监听器

    }

    @Override
    public void onLocationChanged(AMapLocation amaplocation) {
        // Error code 0 is success. Failed or null fixes are ignored, and location keeps running
        // until one succeeds.
        if (amaplocation != null && amaplocation.getErrorCode() == 0) {
            lat = amaplocation.getLatitude();
            lng = amaplocation.getLongitude();
            City = amaplocation.getCity();
            tv_title.setText(City);
            // Location stops after the first successful fix (error code 0), so later fixes never
            // pull the camera back while the user pans.
            mLocationClient.stopLocation();
            resetCenter(new LatLng(amaplocation.getLatitude(), amaplocation.getLongitude()));
        }
    }

    private void resetCenter(LatLng latLng) {
        CameraUpdate mCameraUpdate = CameraUpdateFactory
                .newCameraPosition(new CameraPosition(latLng, 18, 0, 0));
        // moveCamera jumps without animation.
        aMap.moveCamera(mCameraUpdate);
    }

    @Override
    public void onPoiItemSearched(PoiItem arg0, int arg1) {

    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // 1000 is the success code here, as in the other search callbacks.
        if (rCode == 1000) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                // A result is applied only if its query differs from the stored empty query.
                if (!result.getQuery().equals(query)) {
                    poiResult = result;
                    poiItems.clear();
                    poiItems.addAll(poiResult.getPois());
                    // 取得第一页的poiitem数据，页数从数字0开始
                    adapter.notifyDataSetChanged();
                    List<SuggestionCity> suggestionCities = poiResult.getSearchSuggestionCitys();
                    if (poiItems != null && poiItems.size() > 0) {
                    } else if (suggestionCities != null && suggestionCities.size() > 0) {
                    }
                }
            }
        }
    }

    @Override
    public void onCameraChange(CameraPosition arg0) {

    }


    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // 当地图移动结束之后添加响应事件
        geocoderSearchMethod(new LatLonPoint(cameraPosition.target.latitude,
                cameraPosition.target.longitude));
    }

    /**
     * 地理编码查询回调
     */
    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
    }

    /**
     * 逆地理编码回调
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Failure codes are shown raw in a toast; for example, a code of 1802 appears as "1802".
        if (rCode == 1000) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                String name = result.getRegeocodeAddress().getStreetNumber().getStreet() + result.getRegeocodeAddress().getStreetNumber().getNumber() + "附近";
                //加入当前位置点
                PoiItem myPoi = new PoiItem("mylocation", result.getRegeocodeAddress().getStreetNumber().getLatLonPoint(), result.getRegeocodeAddress().getFormatAddress()
                        .replace(result.getRegeocodeAddress().getProvince(), "")
                        .replace(result.getRegeocodeAddress().getCity(), "")
                        .replace(result.getRegeocodeAddress().getDistrict(), "")
                        .replace(result.getRegeocodeAddress().getTownship(), ""),
                        result.getRegeocodeAddress().getStreetNumber().getStreet() + result.getRegeocodeAddress().getStreetNumber().getNumber());
                // The list is cleared first, so the built entry lands at index 0, where the
                // adapter bolds it and shows the icon.
                poiItems.clear();
                poiItems.add(myPoi);
                poiItems.addAll(result.getRegeocodeAddress().getPois());
                adapter.notifyDataSetChanged();
            } else {
                showToast("解析错误");
            }
        } else {
            showToast("" + rCode);
        }
    }

    /**
     * 得到位置的响应事件
     */
    private void geocoderSearchMethod(LatLonPoint llPoint) {
        // This local query shadows the PoiSearch.Query field of the same name.
        RegeocodeQuery query = new RegeocodeQuery(llPoint, 200,
                GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
    }

    /*
    MapView事务 End
     */

//    *********************************************************************************************************************
    /*
    输入提示
     */
    private void initPopLocation() {
        tip_layout = (LinearLayout) findViewById(R.id.pp_tiplocations);
        // Clicks on the overlay container are routed to this activity as its click listener.
        tip_layout.setOnClickListener(this);
        tvNotice = (TextView) findViewById(R.id.pplocation_notice);
        lvTips = (ListView) findViewById(R.id.pplocation_lvtips);
        tipAdapter = new LD_CommonAdapter<Tip>(this, pptipList, R.layout.location_tipitem) {
            @Override
            public void convert(LD_ViewHolder helper, Tip item, int position) {
                TextView tvTitle = (TextView) helper.getView(R.id.tipitem_Title);
                tvTitle.setText(item.getName());
                TextView tvContent = (TextView) helper.getView(R.id.tipitem_Content);
                tvContent.setText(item.getAddress());
                TextView tvDistance = (TextView) helper.getView(R.id.tipitem_distance);
                if (item.getPoint() != null) {
                    double distance = LD_SystemUtils.GetDistance(lat, lng, item.getPoint().getLatitude(), item.getPoint().getLongitude());
                    // Distance is treated as metres. Below 1000 it is printed as a raw double, for
                    // example "523.4m". Otherwise it is divided by 1000 with two decimals, so
                    // 2345.6 becomes "2.35km".
                    if (distance < 1000) {
                        tvDistance.setText(distance + "m");
                    } else {
                        tvDistance.setText(String.format("%.2fkm", distance / 1000d));
                    }
                } else {
                    tvDistance.setText("未知");
                }

            }
        };

        lvTips.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getPoint is non-null here, because onGetInputtips keeps only tips that have a
                // point.
                Tip tip = pptipList.get(position);
                Intent intent = new Intent();
                intent.putExtra("name", tip.getName());
                intent.putExtra("lat", tip.getPoint().getLatitude());
                intent.putExtra("lng", tip.getPoint().getLongitude());
                // The result has the same extras as a place picked from the main list.
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        lvTips.setAdapter(tipAdapter);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        /*
        搜索框输入处理
         */
        String newText = s.toString().trim();
        // Each non-blank change starts a new asynchronous request, and responses replace the list
        // in arrival order. Before the first fix, City is null and lat and lng are 0.0.
        if (!newText.equals("")) {
            tip_layout.setVisibility(View.VISIBLE);
            InputtipsQuery inputquery = new InputtipsQuery(newText, City);
            // Tips are restricted to City.
            inputquery.setCityLimit(true);
            Inputtips inputTips = new Inputtips(LocationSelectActivity.this, inputquery);
            inputTips.setInputtipsListener(this);
            inputTips.requestInputtipsAsyn();
        } else {
            tip_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onGetInputtips(List<Tip> tipList, int rCode) {
        // Failure codes leave the previous tips and overlay visibility unchanged.
        if (rCode == 1000) {// 正确返回
            pptipList.clear();
            for (int i = 0; i < tipList.size(); i++) {
                Tip tip = tipList.get(i);
                // Tips without a point are dropped because distance and the returned coordinates
                // both need one.
                if (tip.getPoint() != null) {
                    double distance = LD_SystemUtils.GetDistance(lat, lng, tip.getPoint().getLatitude(), tip.getPoint().getLongitude());
                    // Tips are kept only if they lie under 100000 from the fix. One at 150000 is
                    // skipped, while one at 99999 stays.
                    if (distance < 100000) {
                        pptipList.add(tip);
                    }
                }
            }
            tipAdapter.notifyDataSetChanged();
            // If filtering removes every tip, the notice replaces the list.
            if (pptipList.size() == 0) {
                tvNotice.setVisibility(View.VISIBLE);
                lvTips.setVisibility(View.GONE);
            } else {
                tvNotice.setVisibility(View.GONE);
                lvTips.setVisibility(View.VISIBLE);
            }
        }
    }

//    *********************************************************************************************************************
    /*
    零碎的方法执行
     */

    /**
     * 软键盘隐藏
     */
    private void hiddenInput() {
        // The keyboard is hidden for the window of the focused view, so a view must currently hold
        // focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /*
    更新权限添加
     */
    //所需权限
    private String[] PERMISSION_STORAGE =
            {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };

    /***
     * 授权sd卡存取权限
     *
     * @param activity
     */
    private void verifyStoragePermission(Activity activity) {
        // Only write permission is checked, but if it is missing both storage permissions are
        // requested together.
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, PERMISSION_STORAGE, REQUEST_CODE_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked. It belongs to WRITE_EXTERNAL_STORAGE, the first entry
        // in PERMISSION_STORAGE. An empty result array counts as failure.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showToast("授权SD卡权限成功");
        } else {
            showToast("授权SD卡权限失败,可能会影响应用使用");
        }
    }
}
