/*
 * Shows a service's description page in a WebView and, when the order button is tapped, checks the
 * stored login, fetches the user's saved addresses and then opens one of several order-form
 * screens. Everything the forms need arrives as Intent extras in setContentLayout and is held in
 * fields until jumpFromActivity copies the relevant subset onward. No form opens until the address
 * request succeeds. Its result fills addressItemList, from which the checked address is picked and
 * passed on as the "Address" extra. Which form opens depends on the first-level type and, for one
 * type, also on the action extra.
 */
package com.lanrorex.monkeydoor.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.lanrorex.monkeydoor.R;
import com.lanrorex.monkeydoor.base.BaseActivity;
import com.lanrorex.monkeydoor.base.Constant;
import com.lanrorex.monkeydoor.model.AddressItem;
import com.lanrorex.monkeydoor.model.ServicePriceItem;
import com.lanrorex.monkeydoor.okhttp.NetRequest;
import com.lanrorex.monkeydoor.utils.LD_DialogUtil;
import com.lanrorex.monkeydoor.utils.LD_PreferencesUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务详情页
 */
public class DetailsActivity extends BaseActivity {
    private WebView webView;
    private Button btnOrder;
    //大类
    private String fristType;
    //三级服务编码
    private String threeCode;
    //三级服务价格
    private String threePrice;
    //三级服务名称
    private String threeServiceName;
    //三级服务分校价格
    private List<ServicePriceItem> servicePriceItemListTemp;
    //门店编号
    private String menberNoTemp;
    // 动作
    private String actionTemp;
    //本页数据
    private String secondServiceName;
    private String secondCode;
    private String secondPrice;
    private String secondUnit;

    /**
     * Refilled on each successful address request and cleared first, so repeated taps on the order
     * button do not pile up duplicate entries.
     */
    private List<AddressItem> addressItemList = new ArrayList<>();

    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_detail_layout);
        Intent intent = getIntent();
        // Without an Intent every field stays null, yet jumpFromActivity dereferences fristType,
        // so callers are expected to supply FristType.
        if (intent != null) {
            fristType = intent.getStringExtra("FristType");
            threeCode = intent.getStringExtra("ThreeCode");
            threePrice = intent.getStringExtra("ThreePrice");
            threeServiceName = intent.getStringExtra("ThreeServiceName");
            // Unchecked cast: the extra must have been put as a Serializable List of
            // ServicePriceItem; it is forwarded unchanged to the BJQX and BMHL forms.
            servicePriceItemListTemp = (List<ServicePriceItem>) intent.getSerializableExtra("ThreePriceList");
            menberNoTemp = intent.getStringExtra("ThreeMenberNo");
            actionTemp = intent.getStringExtra("Action");
            secondServiceName = intent.getStringExtra("SecondServiceName");
            secondCode = intent.getStringExtra("SecondCode");
            secondPrice = intent.getStringExtra("SecondPrice");
            secondUnit = intent.getStringExtra("SecondUnit");
        }
    }

    @Override
    protected void initViews() {
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText("服务详情");
        iv_back.setVisibility(View.VISIBLE);

        webView = (WebView) findViewById(R.id.web_view);
        // The page address is the fixed prefix followed by the third-level code, so the
        // description shown always belongs to threeCode.
        webView.loadUrl(Constant.FWSM_URL + threeCode);
        // The argument is a percentage, so the page opens at 80 percent zoom.
        webView.setInitialScale(80);//适应屏幕宽度

        WebSettings webSettings = webView.getSettings();
        // With no cache the description is fetched from the network every time instead of reusing
        // a stored copy.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        //将图片调整到合适的webView的大小
        webSettings.setUseWideViewPort(true);
        //支持内容重大小
        webSettings.setLoadWithOverviewMode(true);

        btnOrder = (Button) findViewById(R.id.btn_order);
        btnOrder.setOnClickListener(this);
    }

    @Override
    protected void viewClick(int id) {
        switch (id) {
            case R.id.btn_order:
                // A missing UID falls back to the empty default, so "never stored" and "stored
                // empty" both count as logged out and lead to NoLoginActivity.
                String UID = LD_PreferencesUtil.getStringData("UID", "");
                if (TextUtils.isEmpty(UID)) {
                    Intent intentNoLogin = new Intent(this, NoLoginActivity.class);
                    startActivity(intentNoLogin);
                } else {
                    requestData();
                }
                break;
        }

    }

    /**
     * 加载地址数据
     */
    private void requestData() {
        Map<String, Object> params = new HashMap<>();
        NetRequest<AddressItem> requestData = new NetRequest<>();
        // The dialog is built just before showing it; both success and fail dismiss it first, so
        // it does not stay up after a reply.
        initProgressView("");
        progress.show();
        requestData.queryList(Constant.GET_ADDRESS_URL, AddressItem.class, params, new NetRequest.OnQueryListListener<AddressItem>() {
            @Override
            public void success(List<AddressItem> t) {
                progress.dismiss();
                if (addressItemList != null && addressItemList.size() > 0) {
                    addressItemList.clear();
                }
                if (t != null && t.size() > 0) {
                    addressItemList.addAll(t);
                }
                // Navigation happens only here, after a successful reply, and still happens when
                // the list comes back null or empty.
                jumpFromActivity();
            }

            @Override
            public void fail(String err, int stutas) {
                progress.dismiss();
                // Status -2 means the session was taken by another login; the dialog offers
                // logging in again, with the ToHome flag set, or going to the password screen.
                if (stutas == -2) {
                    LD_DialogUtil.showDialog(DetailsActivity.this, "请登录", "您的账号在其它地方登录!", "登录",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intentLogin = new Intent(DetailsActivity.this, LoginActivity.class);
                                    intentLogin.putExtra("ToHome", true);
                                    startActivity(intentLogin);
                                }
                            }, "修改密码", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intentEditPassword = new Intent(DetailsActivity.this, FindPasswordActivity.class);
                                    startActivity(intentEditPassword);
                                }
                            });
                } else if (stutas == -1) {
                    showToast("您尚未登录，请先登录!");
                    Intent intentLogin = new Intent(DetailsActivity.this, LoginActivity.class);
                    startActivity(intentLogin);
                } else {
                    // Any other status shows the server's error text and nothing opens.
                    showToast(err);
                }
            }
        });

    }

    private void jumpFromActivity() {
        // Starts as an empty AddressItem, so every form receives an "Address" extra even when the
        // user has no address or none is checked; if several are checked, the loop keeps the last
        // one.
        AddressItem addressItem = new AddressItem();
        if (addressItemList.size() > 0) {
            for (AddressItem address : addressItemList) {
                if (address.isChecked()) {
                    addressItem = address;
                }
            }
        }
        // One bundle is shared by all branches and merged into whichever Intent is built.
        Bundle bundle = new Bundle();
        bundle.putSerializable("Address", addressItem);
        // The AZWX and AZ types share the same form screen.
        if (fristType.equals(Constant.HOME_TYPE_AZWX)||fristType.equals(Constant.HOME_TYPE_AZ)) {
            Intent intentAZ = new Intent(this, AZWXFormActivity.class);
            intentAZ.putExtra("ThreeCode", threeCode);
            intentAZ.putExtra("ThreePrice", threePrice);
            intentAZ.putExtra("ThreeServiceName", threeServiceName);
            intentAZ.putExtras(bundle);
            startActivity(intentAZ);
        } else if (fristType.equals(Constant.HOME_TYPE_FWFX)) {
            Intent intentFWFX = new Intent(this, FWFXFormActivity.class);
            intentFWFX.putExtra("ThreeCode", threeCode);
            intentFWFX.putExtra("ThreePrice", threePrice);
            intentFWFX.putExtra("ThreeServiceName", threeServiceName);
            intentFWFX.putExtras(bundle);
            startActivity(intentFWFX);
        } else if (fristType.equals(Constant.HOME_TYPE_BJQX)) {
            Intent intentBJQX = new Intent(this, BJQXFormActivity.class);
            intentBJQX.putExtra("ThreeCode", threeCode);
            intentBJQX.putExtra("ThreePrice", threePrice);
            intentBJQX.putExtra("ThreeServiceName", threeServiceName);
            // Only the BJQX and BMHL forms get the per-branch price list; the cast is needed to
            // choose the Serializable overload of putExtra.
            intentBJQX.putExtra("ThreePriceList", (Serializable) servicePriceItemListTemp);
            intentBJQX.putExtras(bundle);
            startActivity(intentBJQX);
        } else if (fristType.equals(Constant.HOME_TYPE_BMHL)) {
            Intent intentBMHL = new Intent(this, BMHLFormActivity.class);
            // The BMHL form alone also receives the store number.
            intentBMHL.putExtra("ThreeMenberNo", menberNoTemp);
            intentBMHL.putExtra("ThreeCode", threeCode);
            intentBMHL.putExtra("ThreePrice", threePrice);
            intentBMHL.putExtra("ThreeServiceName", threeServiceName);
            intentBMHL.putExtra("ThreePriceList", (Serializable) servicePriceItemListTemp);
            intentBMHL.putExtras(bundle);
            startActivity(intentBMHL);
        } else if (fristType.equals(Constant.HOME_TYPE_DSKD)) {
            // The constant is on the left so a null action matches nothing; for this type, an
            // action other than LIST or FORM opens no screen.
            if (Constant.HOME_ACTION_LIST.equals(actionTemp)) {
                Intent intentBMBS = new Intent(this, BMBSFormActivity.class);
                intentBMBS.putExtra("ThreeCode", threeCode);
                intentBMBS.putExtra("ThreePrice", threePrice);
                intentBMBS.putExtra("ThreeServiceName", threeServiceName);
                intentBMBS.putExtras(bundle);
                startActivity(intentBMBS);
            } else if (Constant.HOME_ACTION_FORM.equals(actionTemp)) {
                // The FORM branch passes the second-level fields instead of the three-level ones.
                Intent intentDSKD = new Intent(this, DSKDFormActivity.class);
                intentDSKD.putExtra("SecondServiceName", secondServiceName);
                intentDSKD.putExtra("SecondCode", secondCode);
                intentDSKD.putExtra("SecondPrice", secondPrice);
                intentDSKD.putExtra("SecondUnit", secondUnit);
                intentDSKD.putExtras(bundle);
                startActivity(intentDSKD);
            }
        }
    }
}
