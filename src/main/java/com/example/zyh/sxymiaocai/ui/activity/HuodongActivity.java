/*
 * Shows an activity-detail web page. The caller passes a base URL and an activity id in the
 * bundle; initDatas joins them into the page address, keeps link navigation inside this WebView,
 * and swaps between the page and a no-network text as loads start or fail.
 */
package com.example.zyh.sxymiaocai.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYBaseActivity;

public class HuodongActivity extends SXYBaseActivity {
    private ImageView backButton;
    private TextView titleView;
    private WebView webView;
    private TextView noNetView;

    @Override
    public int setRootView() {
        return R.layout.activity_huodong;
    }

    @Override
    public void initViews() {
        backButton = (ImageView) findViewById(R.id.imgv_back_title_layout);
        titleView = (TextView) findViewById(R.id.tv_name_title_layout);
        webView = (WebView) findViewById(R.id.webview_huodong);
        noNetView = (TextView) findViewById(R.id.tv_no_net_huodong_acti);
        titleView.setText("活动详情");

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
        Bundle bundle = getData();
        // Bundle.getInt returns 0 when the key is absent, so a missing id still produces an
        // address ending in activityId=0.
        int id = bundle.getInt("id_huodong");
        String url = bundle.getString("url_huodong");
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);//滚动条风格，为0指滚动条不占用空间，直接覆盖在网页上
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        // 从这个网址开始加载页面
        webView.loadUrl(url+"?activityId="+id);
        // 应用可以拦截某个URL访问，并且加载自定义的内容
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading the link keeps every followed link inside this
                // WebView instead of another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // A new page start hides the no-network text, so following a link after a failure
                // brings the page view back.
                noNetView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // 在这里显示自定义错误页
                noNetView.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
            }
        });
    }
}
