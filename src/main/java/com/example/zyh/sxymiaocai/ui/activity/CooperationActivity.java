/*
 * Shows the partner recruitment web page in a WebView and links it to the app through a
 * ConsultHelper exposed to JavaScript as android. Each navigation the page starts goes through
 * shouldOverrideUrlLoading: QQ chat links are handed to the bridge, links under ApiUrls.HOST stay
 * in the WebView and the rest open in an external app. An empty-state text replaces the WebView
 * when a load fails and is hidden again when a page starts. The page is reloaded whenever the
 * activity restarts.
 */
package com.example.zyh.sxymiaocai.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYBaseActivity;
import com.example.zyh.sxymiaocai.utils.ConsultHelper;
import com.example.zyh.sxymiaocai.utils.NetworkUtils2;

public class CooperationActivity extends SXYBaseActivity implements View.OnClickListener{

    private TextView titleText;
    private ImageView backImage;
    private WebView webView;
    private TextView emptyText;
    private ConsultHelper webBridge;

    @Override
    public void initViews() {
        backImage = (ImageView) findViewById(R.id.imgv_back_title_layout);
        titleText = (TextView) findViewById(R.id.tv_name_title_layout);
        webView = (WebView) findViewById(R.id.wv_cooperation);
        emptyText = (TextView) findViewById(R.id.tv_wv_cooperation_acti);
        titleText.setText("合作商招募");
        backImage.setOnClickListener(this);
    }

    @Override
    public void initDatas() {
        super.initDatas();
        webBridge = new ConsultHelper(activity);
        // With a network the page is always fetched fresh; offline, cached copies are used before
        // the network, so a page seen before can still show.
        if (NetworkUtils2.isNetworkConnected(activity)) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true); //打开js权限
        // The page's JavaScript reaches the ConsultHelper methods under the name android.
        webView.addJavascriptInterface(webBridge, "android"); // JS调用Android
        webView.loadUrl(ApiUrls.HOST + "h5/android_hezuos"); // 加载合作页面
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any exception in these branches, such as no app able to handle the view intent,
                // is swallowed, so a bad link simply does nothing.
                try {
                    if (url.startsWith("mqqwpa://im/chat?sigt=")) { // QQ咨询
                        webView.stopLoading();
                        // When connectQQ returns false, the partner page is loaded again so the
                        // view is not left on the stopped load.
                        if (!webBridge.connectQQ(url)) {
                            view.loadUrl(ApiUrls.HOST + "h5/android_hezuos"); // 重新加载本页
                        }
                    } else if (url.startsWith(ApiUrls.HOST)) { // 普通Http链接
                        view.loadUrl(url);
                    } else {
                        // Outside pages open in the browser, away from the "android" bridge.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                } catch (Exception e) {}
                // Returning true in every branch means the WebView never follows a link by itself;
                // each branch loads or redirects explicitly.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                emptyText.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                String scheme = null;
                // WebResourceRequest exists only from Lollipop on; on older versions scheme stays
                // null and the request takes the null branch.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    scheme = request.getUrl().toString();
                }
                // Returning null lets the WebView fetch the resource itself; http and https
                // requests go through the base implementation instead.
                if (scheme != null && (scheme.startsWith("http") || scheme.startsWith("https"))) { // 普通Http拦截
                    return super.shouldInterceptRequest(view, request);
                } else {
                    return null;
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // A failed load hides the WebView and shows the empty text until the next page
                // start swaps them back.
                emptyText.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (webView != null) {
            // Returning from another app, such as the QQ chat or browser opened above, reloads the
            // partner page.
            webView.loadUrl(ApiUrls.HOST + "h5/android_hezuos"); // 加载合作页面
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imgv_back_title_layout:
                finish();
                break;
            default:
                break;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.stopLoading();
            webView.clearHistory();
        }
        webBridge.cancleDialog();
    }
    @Override
    public int setRootView() {
        return R.layout.activity_cooperation;
    }
}
