/*
 * Shows the result of a payment whose outcome code comes in the launching intent's "err_code"
 * extra. A code of 0 sends a query with the stored "uid" and "wx_prepayid" values and shows a
 * progress dialog the user cannot close; a code of -1 or any other value shows a failure or cancel
 * message and closes the screen. PayResultCallback handles the reply: "wait" resends the same
 * request after a delay, "true" shows success and finishes earlier payment screens, and anything
 * else shows failure. onDestroy sets a flag and cancels the timer so no further query is scheduled
 * once the screen is gone.
 */
package com.example.zyh.sxymiaocai.ui.huanxin.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zyh.sxylibrary.net.HttpRequest;
import com.example.zyh.sxylibrary.net.RequestParams2;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxylibrary.util.ActivityStack;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYBaseActivity;
import com.example.zyh.sxymiaocai.ui.activity.BuyCardResultActivity;
import com.example.zyh.sxymiaocai.ui.entity.PayQueryResult;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RechargeResultActivity extends SXYBaseActivity {
	private TextView titleView;    //标题
	private ImageView backButton;  //返回按钮
	private TextView resultText; //支付结果
	private TextView billDetailView; //交易详情
	private ProgressDialog progressDialog;
	/**
	 * Kept as a field so the timer task can resend the identical request on each poll.
	 */
	private HttpRequest resultRequest;
	/**
	 * Created on the first "wait" reply and reused for every later poll; onDestroy cancels it.
	 */
	private Timer pollTimer;
	/**
	 * Set in onDestroy and checked before each new poll is scheduled.
	 */
	private boolean destroyed;

	@Override
	public void initViews() {
		backButton = (ImageView)findViewById(R.id.imgv_back_title_layout);
		titleView = (TextView)findViewById(R.id.tv_name_title_layout);
		billDetailView = (TextView)findViewById(R.id.bill_detail);
		resultText = (TextView)findViewById(R.id.result);

		titleView.setText("交易详情");

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				killSelf();
			}
		});

		billDetailView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the bill list and closes this screen, so going back from the bill list
				// does not return here.
				startActvity(MyBillActivity.class,null);
				killSelf();

			}
		});
	}

	@Override
	public void initDatas() {
		super.initDatas();
		// A missing extra defaults to 0, which counts as success and starts the server query.
		int errCode = getIntent().getIntExtra("err_code",0);
		if(errCode == 0){
			//向服务器查询支付结果
			RequestParams2 params2 = new RequestParams2();
			String uid = prefs.getData("uid");
			String prepayid = prefs.getData("wx_prepayid");
			params2.addParam("user_id",uid);
			params2.addParam("prepay_id",prepayid);
			resultRequest = new HttpRequest(true, ApiUrls.PAY_RESULT,params2,new PayResultCallback());
			resultRequest.doNet();
			// The dialog cannot be cancelled by the user; only the callback's cancel() calls
			// remove it.
			progressDialog = ProgressDialog.show(activity,"","获取支付结果中，请稍候...",true);
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
		}else if(errCode == -1){
			resultText.setText("支付失败! ");
			Toast.makeText(activity,"支付失败!",Toast.LENGTH_SHORT).show();
			killSelf();
		}else{
			resultText.setText("支付已取消!");
			Toast.makeText(activity,"支付已取消!",Toast.LENGTH_SHORT).show();
			killSelf();
		}
	}

	@Override
	public int setRootView() {
		return R.layout.activity_recharge_result;
	}

	@Override
	protected void onDestroy() {
		destroyed = true;
		if(pollTimer != null){
			pollTimer.cancel();
		}
		super.onDestroy();
	}

	class PayResultCallback extends ResponseCallback<PayQueryResult>{

		@Override
		public void onSuccess(PayQueryResult queryResult) {
			// On "wait", the same request (same user and prepay id) is sent again 3000 ms later on
			// a timer thread. Polling continues as long as the server keeps answering "wait" and
			// the screen is alive, and the dialog stays up meanwhile.
			if("wait".equals(queryResult.getResult())){
				// Scheduling on a Timer that onDestroy has cancelled would throw
				// IllegalStateException, so polling stops here instead.
				if(destroyed){
					return;
				}
				if(pollTimer == null){
					pollTimer = new Timer();
				}
				pollTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						resultRequest.doNet();
					}
				},3000);
			}else if("true".equals(queryResult.getResult())){
				resultText.setText("恭喜您, 您已支付成功！");
				// Finishes every RechargeActivity and BuyCardResultActivity on the stack, so
				// leaving this screen does not land back in the payment flow.
				List<Activity> list = ActivityStack.getInstance().getActivityList();
				if (null != list && list.size() > 0) {
					for (Activity activity : list) {
						if (activity instanceof RechargeActivity) {
							activity.finish();
						}if (activity instanceof BuyCardResultActivity) {
							activity.finish();
						}
					}
				}
				if(progressDialog != null){
					progressDialog.cancel();
				}
			}else{
				resultText.setText("支付失败! ");
				Toast.makeText(activity,"支付失败!",Toast.LENGTH_SHORT).show();
				if(progressDialog != null){
					progressDialog.cancel();
				}
			}
		}

		@Override
		public void onError() {
			// A network failure only removes the dialog; the result text is not changed and no
			// retry is scheduled.
			if(progressDialog != null){
				progressDialog.cancel();
			}
		}

		@Override
		public void onFinish() {

		}
	}
}
