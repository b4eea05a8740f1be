package com.example.zyh.sxymiaocai.ui.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYBaseActivity;

/**
 * Shows the web page a home banner links to (extras banner_title, banner_link).
 */
public class BannerDetailActivity extends SXYBaseActivity {

    private ImageView backImage;
    private TextView titleText;
    private WebView webView;
    private TextView loadErrorText;

    @Override
    public int setRootView() {
        return R.layout.activity_banner_detail;
    }

    @Override
    public void initViews() {
        backImage = (ImageView) findViewById(R.id.imgv_back_title_layout);
        titleText = (TextView) findViewById(R.id.tv_name_title_layout);
        webView = (WebView) findViewById(R.id.webview_banner_detail);
        loadErrorText = (TextView) findViewById(R.id.tv_error_banner_detail);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                killSelf();
            }
        });
    }

    @Override
    public void initDatas() {
        super.initDatas();
        titleText.setText(getIntent().getStringExtra("banner_title"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loadErrorText.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                loadErrorText.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
            }
        });
        webView.loadUrl(getIntent().getStringExtra("banner_link"));
    }
}
