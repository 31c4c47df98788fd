/*
 * Receives WeChat payment results: onCreate and onNewIntent both pass the incoming intent to the
 * WeChat API, which calls back onResp with this activity as handler. onResp branches on the
 * response's command type and error code. Success shows a dialog that leads to HomeActivity, while
 * failure or cancellation shows a toast and finishes. showToast reuses one toast built from a
 * custom layout.
 */
package com.lanrorex.monkeydoor.wxapi;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrorex.monkeydoor.R;
import com.lanrorex.monkeydoor.activity.HomeActivity;
import com.lanrorex.monkeydoor.base.BaseApplication;
import com.lanrorex.monkeydoor.utils.LD_DialogUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

//微信支付提交回调
// 不实现IWXAPIEventHandler将会在onResp中收不到支付相关的回调
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	/**
	 * Created in onCreate; onNewIntent relies on it already being set.
	 */
	private IWXAPI api;//向微信注册的Api
	protected Toast toast;//用于显示Toast
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //向微信注册的id
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent in step with the newest intent before it is handled.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}
	
	/**数据在这里,也结束此activity*/
	@Override
	public void onResp(BaseResp resp) {
		
 		// Only pay responses are examined; any other type is reported with its type and error
 		// string.
 		if(resp.getType()==ConstantsAPI.COMMAND_PAY_BY_WX){
			int errCode = resp.errCode;
			// 0 is success, -2 a cancel by the user; any other code (-1 is a general failure) is a
			// failure.
			if(errCode == 0){
				// On success the activity stays open until the dialog button is pressed, then
				// opens HomeActivity and finishes.
				LD_DialogUtil.showDialog(WXPayEntryActivity.this, "", "交易成功", "确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showToast("支付成功");
						Intent intent = new Intent(WXPayEntryActivity.this, HomeActivity.class);
                        startActivity(intent);
                        finish();
					}
				});
			}else if(errCode != -2){
				/**
				 * 支付失败
				 */
				showToast("支付失败");
				finish();
			}else if(errCode == -2){
				showToast("交易已取消");
				finish();
			}
		}else{
			showToast("错误码：" + resp.getType() + "错误信息:" + resp.errStr);
			finish();
		}
	}
	/**显示*/
	protected void showToast(String s) {
		// The first call builds the toast; later calls only replace the text, so successive
		// messages reuse one toast.
		if(toast == null){//如果未创建 创建
			View l_view = getLayoutInflater().inflate(R.layout.toastview,null);//获取子布局对象
			final TextView tv = (TextView) l_view.findViewById(R.id.notice);//获取信息TextView 并赋值
			tv.setText(s);
			// Built on the application context from BaseApplication rather than this activity.
			toast = new Toast(BaseApplication.getInstance());
			toast.setView(l_view);//设置布局对象
			toast.setGravity(Gravity.CENTER,0, 0);//设置位置
		}else{//已经创建则只改变显示文本
			TextView tv = (TextView) toast.getView().findViewById(R.id.notice);
			tv.setText(s);
		}
		toast.show();//显示
	}
}
