/*
 * Binds a phone number to the logged-in account. A text watcher switches the button background
 * between empty and non-empty input. A click checks that the field is not empty and that
 * PhoneUtils accepts the number, then disables the button and posts user_id, uid and phone to the
 * bind endpoint. An expired-token message opens the login dialog. Otherwise the server message is
 * shown, and a "true" result clears all stored preferences and sends the user to the login screen.
 */
package com.example.zyh.sxymiaocai.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zyh.sxylibrary.net.HttpRequest;
import com.example.zyh.sxylibrary.net.RequestParams2;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxylibrary.util.EditTextUtils;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYBaseActivity;
import com.example.zyh.sxymiaocai.ui.dialog.LoginDialog;
import com.example.zyh.sxymiaocai.ui.entity.BaseResponse;
import com.example.zyh.sxymiaocai.utils.PhoneUtils;

public class PhoneBangdingActivity extends SXYBaseActivity implements
		View.OnClickListener {

	private ImageView backButton;
	private TextView titleView;
	private EditText phoneEdit;
	private Button bindButton;

	@Override
	public void initViews() {
		backButton = (ImageView) findViewById(R.id.imgv_back_title_layout);
		titleView = (TextView) findViewById(R.id.tv_name_title_layout);
		phoneEdit = (EditText) findViewById(R.id.edt_newphone_num_acti);
		bindButton = (Button) findViewById(R.id.bt_bangding_newphone_acti);
		titleView.setText("绑定手机号");
		backButton.setOnClickListener(this);
		bindButton.setOnClickListener(this);
		// The watcher only changes the look; the button stays clickable and checks run on click.
		phoneEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Trimming makes whitespace-only input count as empty.
				if ("".equals(phoneEdit.getText().toString().trim())) {
					bindButton.setBackgroundResource(R.drawable.jihuo_btbg_unselect);
				} else {
					bindButton.setBackgroundResource(R.drawable.jihuo_btbg_select);
				}

			}
		});
	}

	@Override
	public void initDatas() {
		super.initDatas();
	}

	/**
	 * 数据输入无效时，输入框抖动
	 * */
	private void shakeView(EditText editText) {
		editText.startAnimation(AnimationUtils.loadAnimation(activity,
				R.anim.shake));
	}

	/**
	 * 验证数据是否输入合法
	 * 
	 * @return true 数据输入合法 false 输入不合法
	 * */
	private boolean validatePhoneInput() {
		// Empty input shakes the field and stops the click before the format check.
		if (EditTextUtils.isNull(phoneEdit)) {
			shakeView(phoneEdit);
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_bangding_newphone_acti:
			if (!validatePhoneInput()) {
				return;
			}
			if(!PhoneUtils.isPhoneNum(phoneEdit.getText().toString().trim())){
				Toast.makeText(activity, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
				return;
			}
			// Disabled before sending so repeated taps cannot start duplicate requests while one
			// is pending.
			bindButton.setEnabled(false);
			bindButton.setClickable(false);
			String phone = phoneEdit.getText().toString().trim();
			// The "uid" preference goes out as user_id and the "uuid" preference as uid.
			String uid = prefs.getData("uid");
			String uuid = prefs.getData("uuid");
			RequestParams2 params = new RequestParams2();
			params.addParam("user_id", uid);
			params.addParam("uid", uuid);
			params.addParam("phone", phone);
			HttpRequest httpRequest = new HttpRequest(true, ApiUrls.BIND_PHONE, params,
					new ResponseCallback<BaseResponse>() {

						@Override
						public void onSuccess(BaseResponse response) {
							// Only an exact match of this server message opens the login dialog.
							if("token无效或已过期".equals(response.getMessage())){
								LoginDialog.popDialog(activity);
							}else{
								Toast.makeText(activity, response.getMessage(), Toast.LENGTH_SHORT).show();
								if ("true".equals(response.getResult())) {
									// Clearing every preference ends the local session, so the
									// user must log in again with the new binding.
									prefs.clearData();
									Intent mIntent = new Intent(activity,LoginActivity.class);
									startActivity(mIntent);
									killSelf();
								}
							}
						}

						@Override
						public void onError() {
							Toast.makeText(activity, R.string.netErr,
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onFinish() {
							// Undoes the disabling done before the request, allowing another
							// attempt.
							bindButton.setEnabled(true);
							bindButton.setClickable(true);

						}
					});
			httpRequest.doNet();
			break;
		case R.id.imgv_back_title_layout:
			killSelf();
			break;

		default:
			break;
		}
	}

	@Override
	public int setRootView() {
		return R.layout.activity_phonebangding;
	}

}
