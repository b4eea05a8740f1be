/*
 * Requests an SMS verification code for a phone number. Each static factory stores the context, an
 * optional countdown listener and fresh request parameters. If no instance exists, it then creates
 * one, and the constructor sends the request at once. The callback shows the server message as a
 * toast and stops the countdown on failure. Its onFinish clears the instance so the next factory
 * call sends again. While a request is in flight, further calls only replace the stored listener
 * and parameters and return the existing instance without sending.
 */
package com.example.zyh.sxymiaocai.utils;

import android.content.Context;
import android.widget.Toast;

import com.example.zyh.sxylibrary.net.HttpRequest;
import com.example.zyh.sxylibrary.net.RequestParams2;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.entity.BaseResponse;

/**
 * 获取短信验证码
 */
public class SmsCodeSender {
	private HttpRequest netTask;
	private static SmsCodeSender instance;
	private static Context appContext;
	/**
	 * This is static so the constructor can read it, which means it must be assigned before the
	 * instance is created.
	 */
	private static RequestParams2 request;
	private static ResendCountdown listener;

	private SmsCodeSender(Context context, String NET, String phone) {
		netTask = new HttpRequest(true, NET, request, new SmsCodeCallback());
		netTask.doNet();
	}

	public static SmsCodeSender getInstance(Context context,String NET,String phone) {
		return getInstance(context, NET, phone, null);
	}
	/**
	 * Sends flag "fs" with the phone number. getTixianCode instead sends the number as "mobile",
	 * with no flag.
	 */
	public static SmsCodeSender getInstance(Context context,String NET, String phone, ResendCountdown listener) {
		SmsCodeSender.listener = listener;
		appContext = context;
		request = new RequestParams2();
		request.addParam("flag","fs");
		request.addParam("phone",phone);
		if (instance == null) {
			synchronized (SmsCodeSender.class) {
				if (instance == null) {
					instance = new SmsCodeSender(context, NET,phone);
				}
			}
		}
		return instance;
	}
	public static SmsCodeSender getTixianCode(Context context,String NET,String phone,ResendCountdown listener){
		appContext=context;
		SmsCodeSender.listener=listener;
		request = new RequestParams2();
		request.addParam("mobile",phone);
		if (instance == null) {
			synchronized (SmsCodeSender.class) {
				if (instance == null) {
					instance = new SmsCodeSender(context, NET,phone);
				}
			}
		}
		return instance;
	}

	class SmsCodeCallback extends ResponseCallback<BaseResponse> {

		@Override
		public void onSuccess(BaseResponse baseResponse) {
			Toast.makeText(appContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
			//取消倒计时
			if ("false".equals(baseResponse.getResult())&&listener!=null){
				listener.cancel();
				listener.onFinish();
			}
		}

		@Override
		public void onError() {
			Toast.makeText(appContext, R.string.netErr, Toast.LENGTH_SHORT).show();
			if (listener!=null) {
				listener.cancel();//倒计时取消
				listener.onFinish();//按钮改变
			}
		}

		@Override
		public void onFinish() {
			instance = null;
		}
	}

}
