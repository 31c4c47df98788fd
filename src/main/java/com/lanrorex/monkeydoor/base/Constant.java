/*
 * Holds app-wide codes and server addresses. The int values are request, mode and tab codes that
 * only need to be unique within their own group; the string codes name home-page actions and
 * service categories; the URLs are built from one HOST prefix when the class loads.
 */
package com.lanrorex.monkeydoor.base;

import android.os.Environment;

public class Constant {
    public static final int HANDLER_SPLASH = 1001;//闪屏
    /**
     * Order-list tab codes, 0 to 3, one per order filter.
     */
    public static final int ALL_ORDER = 0x000; //全部订单
    public static final int PROCESSING_ORDER = 0x001;//处理中订单
    public static final int GUARANTEE_ORDER = 0x002;//保修单
    public static final int BE_EVALUATED_ORDER = 0x003;//待评论订单

    /**
     * Service codes reuse the numbers 1 to 3 used by the order tabs, so they are only told apart
     * by context.
     */
    public static final int SERVICE_RESERVE = 0x001;//预约服务
    public static final int SERVICE_CLASS_RESERVE= 0x002;//预约服务--上门讲课申请
    
    public static final int SERVICE_BAOMU =0x003;//保姆管家--服务项目

    /**
     * ADD_ADDRESS and UPDATE_ADDRESS share the values 1 and 2 with ADDRESS_ADD and ADDRESS_UPDATE;
     * DELETE_ADDRESS below equals ADDRESS_DELETE at 3.
     */
    public static final int ADD_ADDRESS = 0X001;//新增地址
    public static final int UPDATE_ADDRESS= 0x002;//修改地址


    public static final int ADDRESS_ADD = 0x001;
    public static final int ADDRESS_UPDATE = 0x002;
    public static final int ADDRESS_DELETE = 0x003;
    public static final int FOCUS_ADDRESS= 0x004;

    public static final int DELETE_ADDRESS = 0x003;

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";//微信支付APP_ID

    /**
     * Home-page action codes sent as strings: "1" opens a list, "2" a form, "3" does nothing.
     */
    public static final String HOME_ACTION_LIST = "1";//跳转到列表页面
    public static final String HOME_ACTION_FORM = "2";//跳转到FORM页面
    public static final String HOME_ACTION_NO = "3";//不跳转

    /**
     * Category codes run CATE0000 to CATE0006, one per home-page service type.
     */
    public static final String HOME_TYPE_AZ = "CATE0000";//安装
    public static final String HOME_TYPE_AZWX = "CATE0001";//安装维修
    public static final String HOME_TYPE_FWFX= "CATE0002";//服务分销
    public static final String HOME_TYPE_BJQX= "CATE0003";//便捷清洗
    public static final String HOME_TYPE_BMHL= "CATE0004";//保健护理
    public static final String HOME_TYPE_DSKD= "CATE0005";//定时快递
    public static final String HOME_TYPE_FWGJ= "CATE0006";//服务管家

    /**
     * The service code is appended directly after the trailing code= parameter.
     */
    public static final String FWSM_URL= "http://userapi.example/home/ServiceContent?code=";//服务说明URL
    /**
     * Not final and computed once when the class loads from the external storage root.
     */
    public static String IMG_CACHE_DIR_PATH= Environment.getExternalStorageDirectory().getPath();//图片缓存路径

    public static final String HOST = "https://userapi.example/api/";//接口前缀
    /**
     * Each endpoint is HOST plus a path, fixed when the class loads; these fields are not final,
     * so code can still reassign them at runtime.
     */
    public static String LOGIN_URL = HOST+"Account/Login"; //登陆接口请求地址
    public static String SEND_CHECK_CODE_URL = HOST+"Account/SendCheckCode"; //注册发送验证码地址
    public static String REGISTERED_URL = HOST+"Account/Register";//注册地址
    public static String SEND_FIND_PWD_CODE_URL = HOST+"Account/SendFindPwdCode";//找回登陆密码发送验证码地址
    public static String FIND_PWD_URL = HOST+"Account/FindPwd";//找回登陆密码
    public static String HOME_URL = HOST+"Account/Home";//首页
    public static String SERVICE_URL = HOST+"Account/GetServiceList";//服务类型
    public static String SEARCH_URL = HOST+"/Account/SearchList";//搜索
    public static String GET_ORDER_LIST_URL = HOST+"/Service/GetOrderList";//全部订单列表面
    public static String CONFIRM_ORDER_URL = HOST+"/Service/ConfirmOrder";//确认订单
    public static String MINE_URL =  HOST+"Service/GetAccountInfo";//我的
    public static String UPDATE_ADDRESS_URL =  HOST+"Service/UpdateAddress";//更新地址
    public static String GET_ADDRESS_URL =  HOST+"Service/GetAddressList";//获取地址列表
    public static String GET_RECARGE_CARD_URL =  HOST+"Service/GetRecargeCardList";//获取赠送卡
    public static String GET_RECARGE_URL =  HOST+"Service/GetRecargeList";//历史充值记录
    public static String UPDATE_PASSWORD_URL =  HOST+"Service/UpdatePassWord";//修改密码
    public static String RECOMMEND_USER_URL =  HOST+"Service/RecommendUser";//推荐用户 ，我的邀请码
    public static String GET_POINT_URL =  HOST+"Service/GetPointList";//消费明细，积分历史
    /**
     * Used by SelectCityItemActivity to fetch cities with their areas.
     */
    public static String GET_CITY_LIST =  HOST+"Account/GetCityList"; //城市列表
    public static String SUBMIT_SERVICE_LIST =  HOST+"Service/SubmitServicve"; //下单
    public static String RECARGE_PAY_URL =  HOST+"Service/RecargePay"; //充值
    public static String SUBMIT_EVALUATE_URL =  HOST+"Service/SubmitEvaluate"; //提交评论
    public static String GET_FILE_FEE_URL =  HOST+"Service/getFileFee"; //获取保修金
    public static String GET_BALANCE_URL =  HOST+"Service/GetBalanceList"; //获取账户余额
    public static String GET_RECOMMEND_LIST_URL= HOST+"Service/GetRecommendList"; //获取上门记录 我的邀请
    /**
     * Submits an order that covers a price difference.
     */
    public static String ADD_AMOUNT_URL= HOST+"Service/DifferenceOrder"; //差额补差提交订单
    public static String SUGGEST_INPUT_URL= HOST+"Service/SubmitSuggest"; //意见提交接口
    public static String UPLOAD_HEAD_IMAGE_URL= HOST+"Service/UpdateHeadImage"; //上传头像
    /**
     * Returns an order's visit fee, compensation and price-difference amounts.
     */
    public static String GET_VISIT_FEE_URL= HOST+"Service/getVisitFee"; //获取订单明细上门费，补偿金，补差金
}
