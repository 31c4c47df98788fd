/*
 * Sends form-encoded POST requests with OkHttp and turns the JSON reply into typed callbacks. Each
 * public method wraps its listener in an OnRequestListener, stores it in mRequestListener, then
 * calls requestUrl. requestUrl signs the parameters when a UID is stored and enqueues the call.
 * The network callback posts the raw body, or an empty string on failure, to mHandler, which reads
 * Status and dispatches to whichever listener was stored last.
 */
package com.lanrorex.monkeydoor.okhttp;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lanrorex.monkeydoor.utils.LD_PreferencesUtil;
import com.lanrorex.monkeydoor.utils.LD_StringUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetRequest<T> {
	private OnRequestListener mRequestListener;
	
	/**
	 * Bound to the Looper of the creating thread, so this object must be built on a thread that
	 * has one; every listener callback runs on that thread.
	 */
	Handler mHandler = new Handler(new Handler.Callback() {

		
		@Override
		public boolean handleMessage(Message msg) {
						
			String responseStr = msg.obj.toString();

			// onFailure posts an empty string, so network errors and empty bodies both end here
			// and are reported as -6.
			if(responseStr !=null && !responseStr.equals("")) {
				try {
					JSONObject object = new JSONObject(responseStr);
					// Only Status 1 counts as success, and only the data field is passed on. A
					// body that is not JSON or lacks these fields is reported as -5.
					if(object.getInt("Status")==1) {
						mRequestListener.onSuccess(object.get("data"));
					}else {
						mRequestListener.onFail(object.getString("StatusMessage"), object.getInt("Status"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mRequestListener.onFail("数据解析异常", -5);
				}
				
			}else {
				if(mRequestListener !=null) {
					mRequestListener.onFail("请检查您的网络", -6);
				}
			}
		

			return false;
		}
	});
	public void queryModel(String requestUrl, Class<T> c,Map<String, Object> params,
			final OnQueryModelListener<T> queryModelListener) {

		mRequestListener = new OnRequestListener() {
			@Override
			public void onSuccess(Object response) {
				// response is the data value, and its toString gives the JSON text that Gson maps
				// onto c.
				queryModelListener.success(new Gson().fromJson(response.toString(), c));
			}
			@Override
			public void onFail(String err,int stutas) {
				queryModelListener.fail(err, stutas);
			}
		};

		requestUrl(requestUrl, params, mRequestListener);

	}


	public void upLoadData(String requestUrl,Class<T> c,Map<String, Object> params,
					       final OnUploadListener uploadListener) {

		mRequestListener = new OnRequestListener() {
			@Override
			public void onSuccess(Object response) {
				uploadListener.success();
			}
			@Override
			public void onFail(String err,int stutas) {
				uploadListener.fail(err, stutas);
			}
		};
		requestUrl(requestUrl, params, mRequestListener);
	}

	public void queryList(String requestUrl, final Class<T> c, Map<String, Object> params,
			final OnQueryListListener<T> queryListListener) {
		mRequestListener = new OnRequestListener() {		
			@Override
			public void onSuccess(Object response) {
				List<T> list = new ArrayList<T>();

	
				try {
					// Each element is mapped on its own, so two objects yield a two-item list. A
					// parse error fails the call and skips success.
					JSONArray array = new JSONArray(response.toString());	
					for (int i = 0; i < array.length(); i++) {
						T model = new Gson().fromJson(array.getString(i), c);
						list.add(model);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					queryListListener.fail("数据异常",-5);
					return;
				}

				queryListListener.success(list);
			}
			@Override
			public void onFail(String err,int stutas) {
				queryListListener.fail(err, stutas);
			}
		};
		requestUrl(requestUrl, params, mRequestListener);
	}
	
	private void requestUrl(String requestUrl,Map<String, Object> params,OnRequestListener listenr){
		
		OkHttpClient okHttpClient = new OkHttpClient.Builder()
				.connectTimeout(5, TimeUnit.SECONDS)
				.readTimeout(20, TimeUnit.SECONDS)       .build();


		FormBody.Builder builder = new FormBody.Builder();//创表单FormBody.Builder
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			builder.add(entry.getKey(),entry.getValue() + "");
		}
		RequestBody body = builder.build();
		// The timestamp is in seconds, and the same value is both signed and sent as the Ts
		// header.
		long timeStamp = System.currentTimeMillis()/1000;//时间戳
		String sign = sign(timeStamp, params);

		Request request;
		///加密算法  字段完成签名
		if(sign ==null) {
			 // Without a stored UID the request carries no Uid, Sign or Ts headers.
			 request = new Request.Builder()
					.url(requestUrl)
					.post(body)
					.build();
		}else {
			request = new Request.Builder()
					.url(requestUrl)
					.post(body)
					.addHeader("Uid", LD_PreferencesUtil.getStringData("UID", ""))
					.addHeader("Sign", sign)
					.addHeader("Content-Type","application/x-www-form-urlencoded" )
					.addHeader("Ts",timeStamp + "").
							build();
		}

		Call call = okHttpClient.newCall(request);
		// Callbacks run on an OkHttp worker thread, so results go through mHandler instead of
		// reaching the listener directly.
		call.enqueue(new Callback() {

			@Override
			public void onFailure(Call call,IOException e) {
				Message message = new Message();
				message.obj="";
				mHandler.sendMessage(message);
				
				Log.e("请求失败",e.toString());
			}

			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
				// The body is read whatever the HTTP status is, so a non-JSON error page becomes
				// -5 in the handler.
				String responseStr = response.body().string();	

				Message message = new Message();
				message.obj=responseStr;
				mHandler.sendMessage(message);
			}
		});	
	}
	
	/**
	 * Returns null when UID is empty. Otherwise it merges uid, ts and each param with a non-empty
	 * value under its lowercased key, sorts the keys, and joins them as key=value pairs with &. It
	 * then appends APP_TOKEN with no separator and MD5-hashes the bytes. Example: UID u1, ts 100
	 * and params {Page=2, Name=""} give page=2&ts=100&uid=u1 followed by the token.
	 */
	private String sign(long timeStamp,Map<String, Object> params) {
		String UID = LD_PreferencesUtil.getStringData("UID", "");
		String md5 = null;
		if(UID != null && !UID.equals("")) {		
			Map<String, Object> keyParam = new HashMap<String, Object>();
			keyParam.put("uid", LD_PreferencesUtil.getStringData("UID", ""));
			keyParam.put("ts", timeStamp);

			Object[] originArr = params.keySet().toArray();

			for(int i=0;i<originArr.length;i++) {
				if(params.get(originArr[i]) !=null && !("" + params.get(originArr[i])).equals("")) {
					keyParam.put(originArr[i].toString().toLowerCase(),params.get(originArr[i]));
				}
			}

			Object[] keyArr = keyParam.keySet().toArray();
			Arrays.sort(keyArr);
			StringBuffer buffer = new StringBuffer();
			// uid and ts guarantee at least two keys. The last pair is added after the loop so
			// that no & trails it.
			for(int i=0;i<keyArr.length-1;i++) {
				buffer.append(keyArr[i].toString() + "=" + keyParam.get(keyArr[i]) + "&");
			}
			buffer.append(keyArr[keyArr.length-1].toString() + "=" + keyParam.get(keyArr[keyArr.length-1]));

			buffer.append(LD_PreferencesUtil.getStringData("APP_TOKEN", ""));
			md5 = LD_StringUtil.getMD5(buffer.toString().getBytes());
		}

		return md5;

	}
	
	public interface OnQueryModelListener<T> {
        public void success(T entity);
		public void fail(String err,int stutas);
	}
	
	public interface OnQueryListListener<T> {
		public void success(List<T> mDatas);
		public void fail(String err,int stutas);
	}

	public interface OnUploadListener {
		public void success();
		public void fail(String err,int stutas);
	}

	/**
	 * Failure codes are the server Status, -5 for parse errors or -6 for network errors.
	 */
	public interface OnRequestListener {
		void onSuccess(Object response);
		void onFail(String err,int stutas);
	}
}
