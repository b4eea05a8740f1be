/*
 * Collects a feedback message with an optional name and phone and posts it to the feedback
 * endpoint. initViews binds the fields and attaches a TextLimitWatcher to each one: 200 characters
 * for the description and 20 for name and phone. onClick handles both the back button and submit.
 * Submit stops with a shake and a toast when EditTextUtils.isNull flags the description. Otherwise
 * it sends the stored uid with the three field values, and the callback either opens the login
 * dialog, thanks the user and closes, or shows a network error.
 */
package com.example.zyh.sxymiaocai.ui.activity;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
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

public class AdviceFankuiActivity extends SXYBaseActivity implements View.OnClickListener{
	private ImageView imgv_back_title_layout;
	private TextView tv_name_title_layout;
	private EditText edt_advice_content_acti;
	private Button bt_commit_advice_acti;
	private EditText edt_name_fankui;
	private EditText edt_phone_fankui;

	@Override
	public int setRootView() {
		return R.layout.activity_advicefankui;
	}

	@Override
	public void initViews() {
		
		imgv_back_title_layout = (ImageView) findViewById(R.id.imgv_back_title_layout);
		tv_name_title_layout = (TextView) findViewById(R.id.tv_name_title_layout);
		edt_advice_content_acti = (EditText) findViewById(R.id.edt_advice_content_acti);
		bt_commit_advice_acti = (Button) findViewById(R.id.bt_commit_advice_acti);
		edt_name_fankui = (EditText) findViewById(R.id.edt_name_fankui);
		edt_phone_fankui = (EditText) findViewById(R.id.edt_phone_fankui);
		tv_name_title_layout.setText("建议反馈");
		
		imgv_back_title_layout.setOnClickListener(this);
		bt_commit_advice_acti.setOnClickListener(this);
		
		//限制输入
		edt_advice_content_acti.addTextChangedListener(new TextLimitWatcher(200,edt_advice_content_acti));
		edt_name_fankui.addTextChangedListener(new TextLimitWatcher(20,edt_name_fankui));
		edt_phone_fankui.addTextChangedListener(new TextLimitWatcher(20,edt_phone_fankui));
	}

	@Override
	public void initDatas() {
		super.initDatas();
	}
	
	/**
	 * 内容为空时,输入框晃动提示
	 */
	private void shakeView(EditText editText){
		Animation shakeAnimation = AnimationUtils.loadAnimation(activity, R.anim.shake);
		editText.startAnimation(shakeAnimation);
		
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgv_back_title_layout:
			killSelf();
			break;
		case R.id.bt_commit_advice_acti:
			if (EditTextUtils.isNull(edt_advice_content_acti)){
				shakeView(edt_advice_content_acti);
				Toast.makeText(activity, "描述不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			//提交反馈
			String uid = sharedPrefs.getData("uid");
			String describle = edt_advice_content_acti.getText().toString();
			String name = edt_name_fankui.getText().toString();
			String phone = edt_phone_fankui.getText().toString();
			RequestParams2 p = new RequestParams2();
			p.addParam("user_id", uid);
			p.addParam("content", describle);
			p.addParam("name", name);
			p.addParam("mobile", phone);
			
			new HttpRequest(true, ApiUrls.FEEDBACK,p ,new ResponseCallback<BaseResponse>() {
				@Override
				public void onSuccess(BaseResponse response) {
					// The message is checked before the result, so an expired-token reply only
					// opens LoginDialog and never shows the thanks toast.
					if("token无效或已过期".equals(response.getMessage())){
						LoginDialog.popDialog(activity);
						return;
					}
					// Any other reply whose result is not true leaves the screen open with no
					// toast.
					if ("true".equals(response.getResult())) {
						Toast.makeText(activity, "感谢留言", Toast.LENGTH_SHORT).show();
						activity.finish();
					}
				}

				@Override
				public void onError() {
					Toast.makeText(activity, R.string.netErr, Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onFinish() {
					
					
				}
			}).doNet();
			
			break;
			
		}
	}
	
	
	/**
	 * 限制输入文本框的输入字数
	 */
	class TextLimitWatcher implements TextWatcher {
		/**
		 * The limit counts characters as Editable.length does, so each UTF-16 unit counts once.
		 */
		private int maxLength = 0;
		private EditText targetEdit = null;

		public TextLimitWatcher(int maxLength, EditText targetEdit) {
			this.maxLength = maxLength;
			this.targetEdit = targetEdit;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Reads the live Editable rather than s. When it is longer than maxLength, the text is
			// cut to its first maxLength characters and the cursor stays where it was, clamped to
			// the new end. Example with maxLength 20: pasting up to 25 characters with the cursor
			// at 25 leaves 20 characters and the cursor at 20.
			Editable editable = targetEdit.getText();
			int len = editable.length();

			if (len > maxLength) {
				int selEndIndex = Selection.getSelectionEnd(editable);
				String str = editable.toString();
				//截取新字符串
				String newStr = str.substring(0, maxLength);
				// setText fires this watcher again, but the new length equals maxLength, so the
				// nested call does nothing and the recursion stops.
				targetEdit.setText(newStr);
				// setText installs new text, so the selection is set on a freshly read Editable.
				editable = targetEdit.getText();
				//新字符串的长度
				int newLen = editable.length();
				//旧光标位置超过字符串长度
				if (selEndIndex > newLen) {
				selEndIndex = editable.length();
				}
				//设置新光标所在的位置
				Selection.setSelection(editable, selEndIndex);
			}
		}

		@Override
		public void afterTextChanged(Editable arg0) {
			
		}
	}

}
