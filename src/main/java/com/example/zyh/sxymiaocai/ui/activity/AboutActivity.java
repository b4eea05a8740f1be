/*
 * Shows the about page: initViews binds the title bar, back button and version label, then
 * initDatas sends one request for the about text, and its callback formats that text into the
 * content view. The version label gets a V prefix on DeviceInfo.getVersion; if that call throws,
 * the exception is printed and the label keeps its layout text.
 */
package com.example.zyh.sxymiaocai.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zyh.sxylibrary.net.HttpRequest;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYBaseActivity;
import com.example.zyh.sxymiaocai.ui.entity.AboutResponse;
import com.example.zyh.sxymiaocai.utils.DeviceInfo;

/**
 * 关于我们
 */
public class AboutActivity extends SXYBaseActivity{

	private ImageView imgv_back_title_layout;
	private TextView tv_name_title_layout;
	private TextView tv_banbenhao_about_acti;
	private HttpRequest aboutRequest;
	private TextView tv_content_about_acti;

	@Override
	public int setRootView() {
		return R.layout.activity_about;
	}

	@Override
	public void initViews() {
		imgv_back_title_layout = (ImageView) findViewById(R.id.imgv_back_title_layout);
		tv_name_title_layout = (TextView) findViewById(R.id.tv_name_title_layout);
		tv_content_about_acti = (TextView) findViewById(R.id.tv_content_about_acti);
		tv_banbenhao_about_acti = (TextView) findViewById(R.id.tv_banbenhao_about_acti);
		tv_name_title_layout.setText("关于我们");

		imgv_back_title_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				killSelf();
			}
		});
		
		//设置本版本
		try {
			tv_banbenhao_about_acti.setText("V" + DeviceInfo.getVersion());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void initDatas() {
		super.initDatas();
		//加载内容数据
		aboutRequest = new HttpRequest(true, ApiUrls.ABOUT_CONTENT, new AboutContentCallback());
		aboutRequest.doNet();
	}

	class AboutContentCallback extends ResponseCallback<AboutResponse>{

		@Override
		public void onSuccess(AboutResponse response) {

			// Only a result equal to the string true fills the view, and only the first page entry
			// is read, so an empty page list throws here. Each piece between &&@ separators is
			// trimmed, indented by eight spaces and ended with CRLF, so "a&&@ b" becomes two
			// indented lines.
			if ("true".equals(response.getResult())) {
				String content = response.getData().getPage().get(0).getContent();
				String[] split = content.split("&&@");
				StringBuilder builder = new StringBuilder();
				for (int i = 0; i < split.length; i++) {
					builder.append("        " + split[i].trim() + "\r\n");
				}
				tv_content_about_acti.setText(builder.toString());
			}
            
		}

		/**
		 * Errors and completion are ignored, so the content view keeps its layout text when the
		 * request fails.
		 */
		@Override
		public void onError() {
			
			
		}

		@Override
		public void onFinish() {
			
			
		}
		
	}

}
