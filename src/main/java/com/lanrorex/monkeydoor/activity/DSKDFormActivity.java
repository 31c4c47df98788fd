/*
 * Builds an order form for a service picked on an earlier screen and sends the finished order to
 * PayActivity. The service code, name, price, unit and a default address arrive as intent extras.
 * Two pickers fill in the first address (SelectAddressActivity) and the second location
 * (LocationSelectActivity). Once both are set, an asynchronous drive-route search measures the
 * distance, and the fee for that distance is fetched from the server into the Amount view. On
 * submit, the form is validated and that amount is checked against the visit-fee rule fetched at
 * start-up; a confirmation dialog may appear before PayActivity opens. The *Temp fields and
 * distance carry picker and route results between these callbacks.
 */
package com.lanrorex.monkeydoor.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrorex.monkeydoor.R;
import com.lanrorex.monkeydoor.base.BaseActivity;
import com.lanrorex.monkeydoor.base.Constant;
import com.lanrorex.monkeydoor.model.AddressItem;
import com.lanrorex.monkeydoor.model.FileFeeResult;
import com.lanrorex.monkeydoor.model.VisitFeeResult;
import com.lanrorex.monkeydoor.okhttp.NetRequest;
import com.lanrorex.monkeydoor.utils.LD_DialogUtil;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class DSKDFormActivity extends BaseActivity implements RouteSearch.OnRouteSearchListener{

    /**
     * Request codes that onActivityResult uses to tell the two picker results apart; each must be
     * distinct.
     */
    private static final int LOCATIONREQUEST = 0x1;
    private static final int START_LOCATIONREQUEST = 0x2;
    private AddressItem addressItem;
    private TextView common_title;
    private ImageView iv_back;
    private String TypeNo;//	分类代号
    private EditText orderRemark;//	订单留言
    private TextView startPositionAddress;//	收货地址
    private EditText linkMan;//	联系人
    private EditText mobile;//	手机号
    private Button btnStartPositionAddress;
    private EditText startMobile;//	联系人手机
    private TextView serviceName;
    private TextView positionAddress;
    private Button btnPositionAddress;
    private String ServiceTypeName;
    private TextView qty;
    private double startLatX;     //收货纬度
    private double startLanY;     //收货经度
    private double pickLat;     //发货纬度
    private double pickLng;     //发货经度
    private double receiptLat;     //收货纬度
    private double receiptLng;     //收货经度
    private TextView amount;
    private String PriceTemp;
    private TextView tvSubmit;
    private String orderRemarkTemp;
    private String positionAddressTemp;
    private String linkManTemp;
    private String mobileTemp;
    private String lanYTemp;
    private String latXTemp;
    private String houseNumberTemp;
    private String cityCodeTemp;
    private String areaCodeTemp;
    private String startPositionAddressTemp;
    private String startLatXTemp;
    private String startLanYTemp;
    private String pickUpTime;
    /**
     * Starts as an empty VisitFeeResult so submit can call getState before the fee response
     * arrives; it is replaced by the server result on success.
     */
    private VisitFeeResult visitFeeResultTemp;
    private TextView time;
    private Calendar selectCalendar;
    private TextView unit;
    private String unitTemp;


    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);//键盘弹出时平移窗口
        setContentView(R.layout.activity_dskd_form_layout);
        Intent intent = getIntent();
        // initViews reads TypeNo, ServiceTypeName, unitTemp and addressItem, so they have to be
        // set here first; addressItem must not be null, because initViews dereferences it.
        if (intent!=null){
            TypeNo = intent.getStringExtra("SecondCode");
            ServiceTypeName = intent.getStringExtra("SecondServiceName");
            PriceTemp = intent.getStringExtra("SecondPrice");
            unitTemp = intent.getStringExtra("SecondUnit");
            addressItem = (AddressItem) intent.getSerializableExtra("Address");
        }
        // The route listener is registered here, before any picker result can trigger a drive
        // query.
        initRouteSearch();
    }

    @Override
    protected void initViews() {
        iv_back = (ImageView) findViewById(R.id.common_back);
        iv_back.setVisibility(View.VISIBLE);
        common_title = (TextView) findViewById(R.id.common_title);
        common_title.setText(ServiceTypeName);
        common_title.setVisibility(View.VISIBLE);
        serviceName = (TextView) findViewById(R.id.ServiceName);
        serviceName.setText(ServiceTypeName);

        linkMan = (EditText) findViewById(R.id.LinkMan);
        mobile = (EditText) findViewById(R.id.Mobile);
        positionAddress = (TextView) findViewById(R.id.PositionAddress);
        startPositionAddress = (TextView) findViewById(R.id.StartPositionAddress);
        btnPositionAddress = (Button) findViewById(R.id.btn_position_address);
        btnPositionAddress.setOnClickListener(this);
        btnStartPositionAddress = (Button) findViewById(R.id.btn_start_position_address);
        btnStartPositionAddress.setOnClickListener(this);
        startMobile = (EditText) findViewById(R.id.StartMobile);
        qty = (TextView) findViewById(R.id.Qty);
        amount = (TextView) findViewById(R.id.Amount);
        unit = (TextView) findViewById(R.id.Unit);
        unit.setText(unitTemp);
        orderRemark = (EditText) findViewById(R.id.OrderRemark);

        tvSubmit = (TextView) findViewById(R.id.tv_submit);
        tvSubmit.setOnClickListener(this);

        // The default address is used only when it has both an address and a contact; otherwise
        // the form stays blank and latXTemp/lanYTemp stay null until SelectAddressActivity
        // returns.
        if (!TextUtils.isEmpty(addressItem.getPositionAddress())&&!TextUtils.isEmpty(addressItem.getLinkMan())){
            positionAddress.setText(addressItem.getPositionAddress());
            linkMan.setText(addressItem.getLinkMan());
            mobile.setText(addressItem.getMobile());
            positionAddressTemp = addressItem.getPositionAddress();
            linkManTemp = addressItem.getLinkMan();
            mobileTemp = addressItem.getMobile();
            lanYTemp = addressItem.getLanY();
            latXTemp = addressItem.getLatX();
            houseNumberTemp = addressItem.getHouseNumber();
            cityCodeTemp = addressItem.getCityCode();
            areaCodeTemp = addressItem.getAreaCode();
        }
        // Fetches the visit-fee rule once per screen; submit compares the computed amount against
        // it.
        requestDate();
    }

    /**
     * Sends an empty parameter map to the visit-fee endpoint behind a blocking progress view.
     * Success stores the result for the submit check. Failure dismisses the progress view and
     * branches on the status: -2 offers login or password reset, -1 toasts and opens login, and
     * any other status toasts the server message.
     */
    private void requestDate() {
        visitFeeResultTemp=new VisitFeeResult();
        Map<String,Object> paramsFee =new HashMap<String,Object>();
        NetRequest<VisitFeeResult> visitFeeRequest =new NetRequest<VisitFeeResult>();
        initProgressView("");
        progress.show();
        visitFeeRequest.queryModel(Constant.GET_VISIT_FEE_URL, VisitFeeResult.class, paramsFee, new NetRequest.OnQueryModelListener<VisitFeeResult>() {
            @Override
            public void success(VisitFeeResult visitFeeResult) {
                progress.dismiss();
                visitFeeResultTemp= visitFeeResult;
            }

            @Override
            public void fail(String err, int stutas) {
                progress.dismiss();
                // Status -2 shows the "logged in elsewhere" dialog, whose two buttons lead to
                // LoginActivity (with ToHome) or FindPasswordActivity.
                if (stutas == -2) {
                    LD_DialogUtil.showDialog(DSKDFormActivity.this, "请登录", "您的账号在其它地方登陆!", "登陆", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intentLogin = new Intent(DSKDFormActivity.this, LoginActivity.class);
                            intentLogin.putExtra("ToHome", true);
                            startActivity(intentLogin);
                        }
                    }, "修改密码", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intentEditPassword = new Intent(DSKDFormActivity.this, FindPasswordActivity.class);
                            startActivity(intentEditPassword);
                        }
                    });
                } else if (stutas == -1) {
                    showToast("您尚未登陆，请先登陆!");
                    Intent intentLogin = new Intent(DSKDFormActivity.this, LoginActivity.class);
                    startActivity(intentLogin);
                } else {
                    showToast(err);
                }
            }
        });
    }

    /**
     * Qty is the route distance in whole metres (PayActivity reads an int), while the fee request
     * sent kilometres; both come from the same distance field.
     */
    private void intentPay() {
        // Coordinates go out as the strings kept in the *Temp fields; the address fields come from
        // the picker or the default address, not from the on-screen text.
        Intent intent=new Intent(DSKDFormActivity.this,PayActivity.class);
        intent.putExtra("Type",2);
        intent.putExtra("Code",TypeNo);
        intent.putExtra("LanY",lanYTemp);
        intent.putExtra("LatX",latXTemp);
        intent.putExtra("PositionAddress",positionAddressTemp);
        intent.putExtra("HouseNumber",houseNumberTemp);
        intent.putExtra("AreaCode",areaCodeTemp);
        intent.putExtra("CityCode",cityCodeTemp);
        intent.putExtra("Mobile",mobile.getText().toString());
        intent.putExtra("LinkMan",linkMan.getText().toString());
        // The contact, remark and start mobile are read from their fields at submit time, so
        // edits after picking still count.
        orderRemarkTemp = orderRemark.getText().toString();
        intent.putExtra("OrderRemark",orderRemarkTemp);
        intent.putExtra("StartLanY",startLanYTemp);
        intent.putExtra("StartLatX",startLatXTemp);
        intent.putExtra("StartPositionAddress",startPositionAddressTemp);
        intent.putExtra("StartMobile",startMobile.getText().toString());
        // The cast truncates, so 1234.7 m becomes 1234; if no route has been found yet, distance
        // is still 0 and Qty is 0.
        intent.putExtra("Qty",(int) distance);
        startActivity(intent);
    }

    @Override
    protected void viewClick(int viewId) {
        switch (viewId) {
            case R.id.btn_position_address:
                Intent endlocationIntent =new Intent(DSKDFormActivity.this,SelectAddressActivity.class);
                // The chosen address comes back through onActivityResult under LOCATIONREQUEST.
                startActivityForResult(endlocationIntent,LOCATIONREQUEST);
                break;

            case R.id.btn_start_position_address:
                Intent startlocationIntent =new Intent(DSKDFormActivity.this, LocationSelectActivity.class);
                // This picker returns a name plus lat/lng doubles, handled under
                // START_LOCATIONREQUEST.
                startActivityForResult(startlocationIntent,START_LOCATIONREQUEST);
                break;
            case R.id.tv_submit:
                // Payment proceeds only after checkDate passes. Only when the visit-fee state is 1
                // is the amount compared against the rule; any other state, including the
                // still-empty default object, goes straight to payment.
                if (checkDate()){
                    if (visitFeeResultTemp.getState()==1){
                        // Amount holds a plain numeric string once the fee response sets it;
                        // until then there is nothing to compare.
                        if (TextUtils.isEmpty(amount.getText())){
                            showToast("费用不能为空");
                            break;
                        }
                        // Amount text is parsed as a BigDecimal so the comparison with the rule is
                        // exact.
                        BigDecimal bgPrice = new BigDecimal(amount.getText().toString());
                        int compareResult =bgPrice.compareTo(visitFeeResultTemp.getRule());
                        // Example: an amount of 8.50 against a rule of 10 gives -1, so the dialog
                        // says the payment is below 10 and the extra getAmount() will be added.
                        // Confirming continues to payment and cancelling only closes the dialog.
                        // An amount equal to or above the rule pays directly.
                        if (compareResult<0){
                            String title="支付金额小于"+visitFeeResultTemp.getRule()+"元，需附加"+visitFeeResultTemp.getAmount()+"元";
                            LD_DialogUtil.showDialog(this, "", title, "确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    intentPay();
                                }
                            }, "取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                        }else {
                            intentPay();
                        }
                    }else {
                        intentPay();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks the on-screen fields in a fixed order and stops at the first empty one, showing a
     * toast naming it. It returns true only when both addresses, the contact, and both mobile
     * numbers are non-empty; the remark is optional.
     */
    private boolean checkDate() {
        if (TextUtils.isEmpty(positionAddress.getText())){
            showToast("取货地址不能为空");
            return false;
        }else if (TextUtils.isEmpty(linkMan.getText())){
            showToast("联系人不能为空");
            return false;
        }else if (TextUtils.isEmpty(mobile.getText())){
            showToast("联系人手机号不能为空");
            return false;
        }else if (TextUtils.isEmpty(startPositionAddress.getText())){
            showToast("收货地址不能为空");
            return false;
        }else if (TextUtils.isEmpty(startMobile.getText())){
            showToast("收货人手机号不能为空");
            return false;
        }
        return true;
    }

    /**
     * 初始化RouteSearch
     */
    private RouteSearch mRouteSearch;
    /**
     * This activity is its own route listener; only the drive callback does any work, and the bus,
     * walk and ride callbacks are empty.
     */
    private void initRouteSearch() {
        mRouteSearch = new RouteSearch(this);
        mRouteSearch.setRouteSearchListener(this);
    }
    /**
     * Queries a drive route from start to end only, with no waypoints; the result arrives later in
     * onDriveRouteSearched.
     */
    private void queryDriveDistance(LatLonPoint start, LatLonPoint end) {
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                start, end);
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
                fromAndTo, 10, null,
                null, "");
        mRouteSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
    }
    //将距离转为文字描述
    private String getDistanceStr(double length) {
       // Under 1000 m the metres are truncated to an integer (850.6 → "850m"); otherwise it shows
       // two-decimal kilometres (1234.5 → "1.23km").
       return length < 1000.0 ? ((int)length) + "m" : String.format("%.2fkm",length/1000.0);
    }
    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    /**
     * Route length in metres, written only by the drive callback and read by intentPay; it keeps
     * its last value until a new route succeeds.
     */
    private  double distance;     //收货距离

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {
        // Only status 1000 with at least one path is used; any other result leaves distance, Qty
        // and Amount as they were.
        if (i == 1000) {
            if (driveRouteResult.getPaths().size() != 0){
                // The first path is taken. Example: 2500 m shows "2.50km" in Qty and sends Qty 2.5
                // to the fee endpoint.
                distance = driveRouteResult.getPaths().get(0).getDistance();
                qty.setText(getDistanceStr(distance));
                Map<String,Object> params =new HashMap<String,Object>();
                params.put("Qty",distance/1000);
                NetRequest<FileFeeResult> request =new NetRequest<FileFeeResult>();
                request.queryModel(Constant.GET_FILE_FEE_URL, FileFeeResult.class, params, new NetRequest.OnQueryModelListener<FileFeeResult>() {
                    @Override
                    public void success(FileFeeResult s) {
                        // Filling Amount is what enables the submit-time comparison; until this
                        // succeeds, submit stops with the "fee is empty" toast.
                        amount.setText(s.getAmount().toString());
                    }
                    @Override
                    public void fail(String err, int stutas) {
                        // Same status handling as requestDate, but no progress view was shown for
                        // this request, so there is nothing to dismiss.
                        if (stutas == -2) {
                            LD_DialogUtil.showDialog(DSKDFormActivity.this, "请登录", "您的账号在其它地方登陆!", "登陆", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intentLogin = new Intent(DSKDFormActivity.this, LoginActivity.class);
                                    intentLogin.putExtra("ToHome", true);
                                    startActivity(intentLogin);
                                }
                            }, "修改密码", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intentEditPassword = new Intent(DSKDFormActivity.this, FindPasswordActivity.class);
                                    startActivity(intentEditPassword);
                                }
                            });
                        } else if (stutas == -1) {
                            showToast("您尚未登陆，请先登陆!");
                            Intent intentLogin = new Intent(DSKDFormActivity.this, LoginActivity.class);
                            startActivity(intentLogin);
                        } else {
                            showToast(err);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are handled only on RESULT_OK; a cancelled picker leaves every field unchanged.
        if (resultCode==RESULT_OK){
            switch (requestCode){
                case LOCATIONREQUEST:
                    // Both the views and the *Temp fields are updated, because intentPay reads the
                    // fields while checkDate reads the views.
                    positionAddress.setText(data.getStringExtra("PositionAddress"));
                    linkMan.setText(data.getStringExtra("LinkMan"));
                    mobile.setText(data.getStringExtra("Mobile"));
                    positionAddressTemp = data.getStringExtra("PositionAddress");
                    linkManTemp = data.getStringExtra("LinkMan");
                    mobileTemp = data.getStringExtra("Mobile");
                    lanYTemp = data.getStringExtra("LanY");
                    latXTemp = data.getStringExtra("LatX");
                    houseNumberTemp = data.getStringExtra("HouseNumber");
                    cityCodeTemp = data.getStringExtra("CityCode");
                    areaCodeTemp = data.getStringExtra("AreaCode");

                    // The route is re-queried whenever either side changes once both are set, so
                    // distance and Amount follow the latest pair. The start point is parsed from
                    // the picked address's LatX/LanY strings, and the end point is the second
                    // location.
                    if (!positionAddress.getText().toString().equals("") && !startPositionAddress.getText().toString().equals("")) {
                        LatLonPoint start = new LatLonPoint(Double.parseDouble(latXTemp), Double.parseDouble(lanYTemp));
                        LatLonPoint end = new LatLonPoint(startLatX, startLanY);
                        queryDriveDistance(start, end);
                    }
                    break;
                case START_LOCATIONREQUEST:
                    // Missing lat/lng extras default to 0. The doubles feed the route query and
                    // their string copies go to PayActivity.
                    startPositionAddressTemp = data.getStringExtra("name");
                    startPositionAddress.setText(data.getStringExtra("name"));
                    startLatX = data.getDoubleExtra("lat", 0);
                    startLanY = data.getDoubleExtra("lng", 0);
                    startLatXTemp = String.valueOf(startLatX);
                    startLanYTemp = String.valueOf(startLanY);

                    // The start point here still comes from the first address's stored
                    // coordinates, whether they came from the picker or from the default address.
                    if (!positionAddress.getText().toString().equals("") && !startPositionAddress.getText().toString().equals("")) {
                        LatLonPoint start = new LatLonPoint(Double.parseDouble(latXTemp), Double.parseDouble(lanYTemp));
                        LatLonPoint end = new LatLonPoint(startLatX, startLanY);
                        queryDriveDistance(start, end);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
