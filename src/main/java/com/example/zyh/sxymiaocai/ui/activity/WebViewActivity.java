/*
 * Shows one web page under a title bar. initViews finds the back image, title, web view and error
 * text, and makes the back image close the screen. initDatas reads the SelectEntity.SEntity stored
 * under "entity" and passes its name and web URL to show. show sets the title, enables JavaScript
 * and DOM storage, installs a client that keeps followed links in this view and swaps in the error
 * text on failure, then loads the URL. show uses the views found in initViews, so it must run
 * after them.
 */
package com.example.zyh.sxymiaocai.ui.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYBaseActivity;
import com.example.zyh.sxymiaocai.ui.entity.SelectEntity;

/**
 * Opens the web page of a home/consult entry (Serializable extra "entity", a SelectEntity.SEntity),
 * titled with the entry's name.
 */
public class WebViewActivity extends SXYBaseActivity {

    private ImageView backImage;
    private TextView titleText;
    /**
     * Protected so subclasses can drive it; WebViewActivity2 uses it to step back through the page
     * history.
     */
    protected WebView webView;
    private TextView loadErrorText;

    @Override
    public int setRootView() {
        return R.layout.activity_web_view;
    }

    @Override
    public void initViews() {
        backImage = (ImageView) findViewById(R.id.imgv_back_title_layout);
        titleText = (TextView) findViewById(R.id.tv_name_title_layout);
        webView = (WebView) findViewById(R.id.webview_web_view);
        loadErrorText = (TextView) findViewById(R.id.tv_error_web_view);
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
        // The extra must be a SelectEntity.SEntity; if it is absent this gives null and the next
        // line throws.
        SelectEntity.SEntity entity = (SelectEntity.SEntity) getIntent().getSerializableExtra("entity");
        show(entity.getName(), entity.getWebUrl());
    }

    /**
     * Shows the page at url under the given title.
     */
    protected void show(String title, String url) {
        titleText.setText(title);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps each followed link inside this
                // view.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // A new page start clears an earlier error, so the next successful navigation
                // shows the page again.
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
        webView.loadUrl(url);
    }
}
