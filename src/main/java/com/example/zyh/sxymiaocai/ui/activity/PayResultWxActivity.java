/*
 * Shows the outcome of a payment and, when the intent's "err_code" is 0, polls the pay-result
 * endpoint until the server gives a final answer. initDatas sends the first query with the stored
 * uid and prepay id and queues a 10 s timeout message, and timeoutHandler drives the rest.
 * PayStatusCallback queues a repeat of the same request after each "wait" result. A "true" result
 * cancels the timeout, fills in the order details, posts EventBus events chosen from stored
 * preferences and the card type, and for membership cards stores the VIP state. The timeout
 * message stops polling and closes the screen.
 */
package com.example.zyh.sxymiaocai.ui.activity;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zyh.sxylibrary.net.HttpRequest;
import com.example.zyh.sxylibrary.net.RequestParams2;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYApplication;
import com.example.zyh.sxymiaocai.SXYBaseActivity;
import com.example.zyh.sxymiaocai.event.BindingEvent;
import com.example.zyh.sxymiaocai.ui.entity.PayQueryResult;
import com.example.zyh.sxymiaocai.utils.DateUtil;

import org.greenrobot.eventbus.EventBus;

public class PayResultWxActivity extends SXYBaseActivity {

	private ImageView backButton;
	private TextView titleView;
	private LinearLayout payInfoLayout;
	private TextView cardTypeView;
	private TextView priceView;
	private TextView payTimeView;
	private TextView orderNoView;
	private TextView payStatusView;
	private TextView descriptView;
	
	/**
	 * Built once in initDatas, only when err_code is 0, and reused for every poll, so each repeat
	 * sends the same user_id and prepay_id.
	 */
	private HttpRequest payQueryRequest;
	private ProgressDialog progressDialog;
	
	/**
	 * Filled from a successful membership response just before saveVipState reads them.
	 */
	private String vipEndDate = "";
	private int memberType = 0;
	
	// 1: poll the pay result again, 2: give up after the timeout
	private Handler timeoutHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 1 is queued by a "wait" result and re-sends the same request object.
			if (msg.what == 1) {
				payQueryRequest.doNet();
			} else if (msg.what == 2) {
				Toast.makeText(activity, "请求结果失败！", Toast.LENGTH_SHORT).show();
				progressDialog.cancel();
				// Removing pending polls and cancelling the request in flight means no further
				// query starts after the screen is closed.
				timeoutHandler.removeMessages(1);
				payQueryRequest.cancel();
				killSelf();
			}
		}
	};
	
	/**
	 * Set to true only by a "true" result, and read by the fromBuy checks in the same callback.
	 */
	private boolean paySuccess = false;

	@Override
	public int setRootView() {
		return R.layout.activity_payresult_wx;
	}

	@Override
	public void initViews() {
		backButton = (ImageView) findViewById(R.id.imgv_back_title_layout);
		titleView = (TextView) findViewById(R.id.tv_name_title_layout);
		payInfoLayout = (LinearLayout) findViewById(R.id.ll_xinxi_payresult_acti);
		cardTypeView = (TextView) findViewById(R.id.tv_card_type_payresult_acti);
		priceView = (TextView) findViewById(R.id.tv_price_payresult_acti);
		payTimeView = (TextView) findViewById(R.id.tv_time_payresult_acti);
		orderNoView = (TextView) findViewById(R.id.tv_dingdan_payresult_acti);
		payStatusView = (TextView) findViewById(R.id.tv_payresult_acti);
		descriptView = (TextView) findViewById(R.id.tv_descript_pay_result);
		titleView.setText("交易详情");
		
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				killSelf();
			}
		});
	}

	@Override
	public void initDatas() {
		super.initDatas();
		// A missing extra reads as 0, so it is treated like success and polling starts.
		int errCode = getIntent().getIntExtra("err_code", 0);
		if (errCode == 0) {
			progressDialog = ProgressDialog.show(activity, "", "获取支付结果中，请稍候...",
					true);
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			RequestParams2 params = new RequestParams2();
			String uuiduid = prefs.getData("uid");
			String prepayid = prefs.getData("wx_prepayid");
			params.addParam("user_id", uuiduid);
			params.addParam("prepay_id", prepayid);
			payQueryRequest = new HttpRequest(true, ApiUrls.WX_PAY_RESULT, params,
					new PayStatusCallback());
			payQueryRequest.doNet();
			// The timeout counts from the first query. If every response came back at once as
			// "wait", polls would run at about 0, 3, 6 and 9 s before message 2 closes the screen
			// at 10 s.
			timeoutHandler.sendEmptyMessageDelayed(2, 10000);
		} else if (errCode == -1) {
			payStatusView.setText("支付失败");
			payStatusView.setVisibility(View.VISIBLE);
			payInfoLayout.setVisibility(View.GONE);
			paySuccess = false;
		} else {
			payStatusView.setText("支付已取消");
			payStatusView.setVisibility(View.VISIBLE);
			payInfoLayout.setVisibility(View.GONE);
			paySuccess = false;
		}
	}
	
	private void saveVipState(){
		// Types 0 and 1 store vip "1" with no end date, and higher types store "2" along with
		// vipdate.
		if(memberType <= 1){
			prefs.saveData("vip", "1");
		}else{
			prefs.saveData("vip", "2");
			prefs.saveData("vipdate", vipEndDate);
		}
		long systemMillis = System.currentTimeMillis();
		long endMillis = DateUtil.parseTime(vipEndDate);
		// Any running countdown is stopped first, so a renewed membership no longer counts down to
		// the old end time.
		if(SXYApplication.vipCountdown != null && SXYApplication.vipCountdown.isAlive()){
			SXYApplication.vipCountdown.stop();
		}
		// start a countdown only when the membership ends within one day
		if(systemMillis < endMillis){
			long restMillis = endMillis - systemMillis;
			// 24 * 60 * 60 * 1000 = 86,400,000 ms. With an end 5 h away, restMillis is 18,000,000
			// and a countdown starts; 2 days away or already past starts none.
			if(restMillis <= 24 * 60 * 60 * 1000){
				new SXYApplication.VipCountdownThread(restMillis).start();
			}
		}
		
	}

	class PayStatusCallback extends ResponseCallback<PayQueryResult>{

		@Override
		public void onSuccess(PayQueryResult response) {
			String result = response.getResult();
			if("wait".equals(result)){
				// The timeout message stays queued, so polling goes on only until the 10 s limit.
				timeoutHandler.sendEmptyMessageDelayed(1, 3000);
			}else if("true".equals(result)){
				// Cancelling the timeout keeps the screen open to show the result.
				timeoutHandler.removeMessages(2);
				progressDialog.cancel();
				payStatusView.setText("支付成功");
				payStatusView.setVisibility(View.VISIBLE);
				paySuccess = true;
				// Only the first entry of the page list is read, here and below.
				priceView.setText("￥"+response.getData().getPage().get(0).getRealPrice());
				payTimeView.setText(response.getData().getPage().get(0).getPayTime());
				orderNoView.setText(response.getData().getPage().get(0).getExternalOrderNo());
				payInfoLayout.setVisibility(View.VISIBLE);
				
				// The stored "kt_dianbo" value picks the event code, and any other value posts
				// nothing.
				String payFrom = prefs.getData("kt_dianbo");
				if("yes".equals(payFrom)){
					EventBus.getDefault().post(new BindingEvent(23, "pay_success"));
				}else if("no".equals(payFrom)){
					EventBus.getDefault().post(new BindingEvent(24, "pay_success"));
				}else if("tehui".equals(payFrom)){
					EventBus.getDefault().post(new BindingEvent(26, "pay_success"));
				}
				
				String th19 = response.getData().getPage().get(0).getCardType();
				// TH199 and TH999 take identical steps.
				if("TH199".equals(th19)){
					EventBus.getDefault().post(new BindingEvent(27,"success"));
					cardTypeView.setText(response.getData().getPage().get(0).getRealPrice()+"特惠课程套餐");
					descriptView.setText("特惠课程在线购买");
					prefs.saveData("pay_tehui_success", "yes");
				}else if("TH999".equals(th19)){
					EventBus.getDefault().post(new BindingEvent(27,"success"));
					cardTypeView.setText(response.getData().getPage().get(0).getRealPrice()+"特惠课程套餐");
					descriptView.setText("特惠课程在线购买");
					prefs.saveData("pay_tehui_success", "yes");
				}else if("COURSE".equals(th19)){
					String kechengName = prefs.getData("coursename");
					descriptView.setText(kechengName);
					prefs.saveData("coursename", "");
					// Posted sticky so that a subscriber registered later still receives it.
					EventBus.getDefault().postSticky(new BindingEvent(35));
					// paySuccess is always true at this point. The redirect happens only when
					// "fromBuy" is "true", and the flag is reset so later results do not redirect
					// again.
					if(paySuccess && "true".equals(prefs.getData("fromBuy"))){
						startActvity(SelectTingkeActivity.class, null);
						prefs.saveData("fromBuy", "false");
						killSelf();
					}
				}else{
					// Any other card type is treated as a membership, whose end date and type feed
					// saveVipState.
					EventBus.getDefault().postSticky(new BindingEvent(25, "true"));
					cardTypeView.setText(response.getData().getPage().get(0).getCardtypetitle().trim());
					descriptView.setText(response.getData().getPage().get(0).getCardtypetitle().trim());
					vipEndDate = response.getData().getPage().get(0).getMemberRecord().getEndDate();
					memberType = response.getData().getPage().get(0).getMemberRecord().getMemberType();
					saveVipState();
					if(paySuccess && "true".equals(prefs.getData("fromBuy"))){
						startActvity(SelectTingkeActivity.class, null);
						prefs.saveData("fromBuy", "false");
						killSelf();
					}
				}
			}else if("false".equals(result)){
				// The timeout message is not removed here, so the screen still shows the failure
				// toast and closes when the 10 s timer fires.
				progressDialog.cancel();
				Toast.makeText(activity, response.getMessage(), Toast.LENGTH_SHORT).show();
			}
			
		}

		@Override
		public void onError() {
			// No retry is queued, so after a network error the timeout ends the screen.
			paySuccess = false;
		}

		@Override
		public void onFinish() {
			
		}
	}

}
