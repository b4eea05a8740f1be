/*
 * Shows a long-press menu for one chat message, picking its layout from the message type and
 * attributes passed in the intent. Each menu action returns its own result code and closes the
 * menu. A touch that reaches the activity closes it without setting a result.
 */
package com.example.zyh.sxymiaocai.ui.huanxin.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYBaseActivity;
import com.hyphenate.chat.EMMessage;

public class ContextMenuActivity extends SXYBaseActivity {

	public static final int COPY_RESULT = 1;
	public static final int DELETE_RESULT = 2;
	public static final int RECALL_RESULT = 4;
	private EMMessage message;
	private boolean isChatRoom;
	@Override
	public int setRootView() {
		// The message is read here because the layout depends on it, and isChatRoom is kept for
		// initViews.
		message = getIntent().getParcelableExtra("message");
		isChatRoom = getIntent().getBooleanExtra("ischatroom", false);
		switch (message.getType()) {
		// Text messages that carry a voice or video call flag get the location menu, big
		// expressions get the image menu, and all other text gets the text menu.
		case TXT://文本和表情属文本类型,需要区别看待
			if (message.getBooleanAttribute("is_video_call", false)
					|| message.getBooleanAttribute("is_voice_call", false)) {
				return R.layout.em_context_menu_for_location;
			}else if (message.getBooleanAttribute("em_is_big_expression", false)) {
				return R.layout.em_context_menu_for_image;
			}
			return R.layout.em_context_menu_for_text;
		case LOCATION:
			return R.layout.em_context_menu_for_location;
		case IMAGE:
			return R.layout.em_context_menu_for_image;
		case VOICE:
			return R.layout.em_context_menu_for_voice;
		case VIDEO:
			return R.layout.em_context_menu_for_video;
		case FILE:
			return R.layout.em_context_menu_for_location;
		default:
			break;
		}
		return 0;
	}

	@Override
	public void initViews() {
		//如果聊天室消息菜单里隐藏转发
		if(isChatRoom){
			TextView forward = (TextView) findViewById(R.id.forward);
			// The chosen layout may have no forward view, so it is hidden only when present.
			if(forward != null)
				forward.setVisibility(View.GONE);
		}
	}

	@Override
	public void initDatas() {
		super.initDatas();
	}



	@Override
	public boolean onTouchEvent(MotionEvent event) {
	    // Any touch that reaches the activity closes the menu, and the caller gets no action code.
	    finish();
		return true;
	}

	/**
	 * The public method taking a View matches the signature of an android:onClick handler. Codes
	 * 1, 2 and 4 let the caller tell copy, delete and recall apart.
	 */
	public void copy(View view) {
		setResult(COPY_RESULT);
		finish();
	}

	public void delete(View view) {
		setResult(DELETE_RESULT);
		finish();
	}
	public void recall(View view){
		setResult(RECALL_RESULT);
		finish();
	}
}
