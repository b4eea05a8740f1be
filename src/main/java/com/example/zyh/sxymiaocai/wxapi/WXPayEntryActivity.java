/*
 * Receives WeChat Pay results. The SDK passes the response to onResp, which records the error
 * code, shows a blocking progress dialog and posts a message one second later. The handler then
 * closes the dialog, finishes this activity and picks the next screen from the "recharge" and
 * "pay_consult" preference flags. Whichever flag was acted on is reset to "false", so later
 * payments fall back to the general result screen.
 */
package com.example.zyh.sxymiaocai.wxapi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Toast;

import com.example.zyh.sxylibrary.util.PreferenceUtil;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYApplication;
import com.example.zyh.sxymiaocai.ui.activity.PayResultWxActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.PayConsultActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.RechargeResultActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	private IWXAPI api;
	/**
	 * This is the WeChat result code: 0 is treated as success, -1 as failure, and any other value
	 * as cancellation.
	 */
	private int errCode;
	private PreferenceUtil dataStore;
	private ProgressDialog progressDialog;
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The only message posted is 1, sent from onResp after the 1000 ms delay.
			if (msg.what==1){
				if (progressDialog.isShowing()){
					progressDialog.cancel();
				}
				Intent intent;
				finish();
				String isRecharge = dataStore.getData("recharge");//是否为充值
				String isPayConsult = dataStore.getData("pay_consult");//是否为付费咨询
				// If both flags are "true", recharge takes precedence, and only the recharge flag
				// is reset.
				if ("true".equals(isRecharge)) {
					if (errCode == 0) {
						intent = new Intent(WXPayEntryActivity.this, RechargeResultActivity.class);
						intent.putExtra("err_code", errCode);
						startActivity(intent);
					} else if (errCode == -1) {
						Toast.makeText(WXPayEntryActivity.this, "支付失败!", Toast.LENGTH_SHORT).show();
						WXPayEntryActivity.this.finish();
					} else {
						Toast.makeText(WXPayEntryActivity.this, "支付已取消!", Toast.LENGTH_SHORT).show();
						WXPayEntryActivity.this.finish();
					}
					dataStore.saveData("recharge", "false");
				}else if("true".equals(isPayConsult)){
					if (errCode == 0) {
						intent = new Intent(WXPayEntryActivity.this, PayConsultActivity.class);
						intent.putExtra("isPaySuccess", true);
						startActivity(intent);
					} else if (errCode == -1) {
						Toast.makeText(WXPayEntryActivity.this, "支付失败!", Toast.LENGTH_SHORT).show();
						WXPayEntryActivity.this.finish();
					} else {
						Toast.makeText(WXPayEntryActivity.this, "支付已取消!", Toast.LENGTH_SHORT).show();
						WXPayEntryActivity.this.finish();
					}
					dataStore.saveData("pay_consult", "false");
				}else {
					intent = new Intent(WXPayEntryActivity.this, PayResultWxActivity.class);
					intent.putExtra("err_code", errCode);
					startActivity(intent);
				}
			}

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		api = WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID");
		// dataStore is assigned after handleIntent, but the handler reads it only after the
		// delayed message. It is therefore set by then even if the response is delivered during
		// this call.
		api.handleIntent(getIntent(), this);
		dataStore = new PreferenceUtil(SXYApplication.appContext2);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent and handling it again lets a result delivered to an already
		// running instance be processed.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq baseReq) {
		
	}

	@Override
	public void onResp(BaseResp baseResp) {
		// Responses of any other type are ignored.
		if(baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
			errCode = baseResp.errCode;
			progressDialog = ProgressDialog.show(this, "", "正在跳转，请稍候...", true);
			// The user cannot dismiss the dialog, so it stays until the handler cancels it.
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			handler.sendEmptyMessageDelayed(1,1000);

		}

	}
}
