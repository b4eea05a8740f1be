/*
 * Shows the user service agreement page from the API host in a WebView, with a back button and an
 * error text that replaces the WebView when loading fails.
 */
package com.example.zyh.sxymiaocai.ui.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYBaseActivity;

/**
 * 用户服务协议
 */
public class ArgeementActivity extends SXYBaseActivity{

	private ImageView imgv_back_title_layout;
	private TextView tv_name_title_layout;
	private WebView webviewArgeement;
	private TextView loadErrorText;

	@Override
	public int setRootView() {
		return R.layout.activity_argeement;
	}

	@Override
	public void initViews() {
		imgv_back_title_layout = (ImageView) findViewById(R.id.imgv_back_title_layout);
		tv_name_title_layout = (TextView) findViewById(R.id.tv_name_title_layout);
		webviewArgeement = (WebView) findViewById(R.id.webview_argeement);
		loadErrorText = (TextView) findViewById(R.id.tv_wuggdetail_acti);
		tv_name_title_layout.setText("用户服务协议");
		imgv_back_title_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				killSelf();
			}
		});
	}

	@Override
	public void initDatas() {
		super.initDatas();
		//加载
		webviewArgeement.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webviewArgeement.setHorizontalScrollBarEnabled(false);//水平不显示
		webviewArgeement.setVerticalScrollBarEnabled(false); //垂直不显示
		//解决漏洞
		webviewArgeement.removeJavascriptInterface("accessibility");  
		webviewArgeement.removeJavascriptInterface("accessibilityTraversal");
		//字体
		webviewArgeement.getSettings().setTextZoom(250);
		
		// The agreement is the fixed path h5/xieyi.html on ApiUrls.HOST. The text zoom set above
		// renders its text at 250 percent.
		webviewArgeement.loadUrl(ApiUrls.HOST + "h5/xieyi.html");
		// onPageStarted and onReceivedError toggle the two views. Each new load hides an earlier
		// error message, and a failure shows the message in place of the page.
		webviewArgeement.setWebViewClient(new WebViewClient(){     
			
			// Every link is loaded inside this WebView and true is returned, so clicked links stay
			// in this view.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
                return true;
			}
			
			 @Override
	         public void onPageStarted(WebView view, String url, Bitmap favicon) {
	             super.onPageStarted(view, url, favicon);
	             loadErrorText.setVisibility(View.GONE);
	             webviewArgeement.setVisibility(View.VISIBLE);
	         }
	         @Override
	         public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
	        	 super.onReceivedError(view, errorCode, description, failingUrl);
	        	 loadErrorText.setVisibility(View.VISIBLE);
	        	 webviewArgeement.setVisibility(View.GONE);
	         } 
			
	    });   
		
		
	}

}
