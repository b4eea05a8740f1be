/*
 * Shows a hosted H5 page in a WebView, lets that page call into a ConsultHelper bridge, and
 * decides where each link opens. initDatas relies on the views bound in initViews. It creates the
 * bridge, picks a cache mode from the current network state, enables JavaScript, loads the page
 * and installs a WebViewClient. That client keeps host links in the WebView, hands QQ chat links
 * to the bridge, sends every other link to an ACTION_VIEW intent, and switches between the web
 * view and an empty text view on page start and error. onRestart reloads the page and onDestroy
 * stops loading and calls cancleDialog on the bridge.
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

/**
 * 类描述：事务所特训营
 */
public class FirmActivity extends SXYBaseActivity implements View.OnClickListener {
    private TextView titleView;
    private ImageView backButton;
    private WebView webView;
    private TextView emptyView;
    /**
     * Created in initDatas and shared by page script, the WebViewClient and onDestroy; onDestroy
     * calls it without a null check, so initDatas must have run first.
     */
    private ConsultHelper jsBridge;

    @Override
    public void initViews() {
        backButton = (ImageView) findViewById(R.id.imgv_back_title_layout);
        titleView = (TextView) findViewById(R.id.tv_name_title_layout);
        webView = (WebView) findViewById(R.id.wv_firm);
        emptyView = (TextView) findViewById(R.id.tv_wv_firm_acti);

        titleView.setText("事务所所长特训营");

        backButton.setOnClickListener(this);
    }

    @Override
    public void initDatas() {
        super.initDatas();
        jsBridge = new ConsultHelper(activity);

        // Chosen only once, here; a change in connectivity afterwards doesn't switch the mode
        // until initDatas runs again.
        if (NetworkUtils2.isNetworkConnected(activity)) {
            //有网络连接时不使用缓存，直接从网络加载
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            //无网络连接时优先使用缓存
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.setHorizontalScrollBarEnabled(false);//水平不显示
        webView.setVerticalScrollBarEnabled(false); //垂直不显示

        webView.getSettings().setJavaScriptEnabled(true);

        // Page script reaches the bridge as the global "android", which works only because
        // JavaScript was enabled just above.
        webView.addJavascriptInterface(jsBridge, "android");

        webView.loadUrl(ApiUrls.HOST + "h5/android_texunying");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any exception from the branches, such as a malformed URL or no app for
                // ACTION_VIEW, is swallowed, and true is still returned, so that navigation simply
                // doesn't happen.
                try {
                    if (url.startsWith("mqqwpa://im/chat?sigt=")) {
                        webView.stopLoading();//停止加载当前URL
                        // When connectQQ returns false, the fixed page is loaded again so the view
                        // isn't left stopped on a blank load.
                        if (!jsBridge.connectQQ(url)) {
                            view.loadUrl(ApiUrls.HOST + "h5/android_texunying");//重新加载特训营页面
                        }
                    } else if (url.startsWith(ApiUrls.HOST)) {
                        // Host links must be loaded explicitly because returning true below
                        // cancels the WebView's own navigation.
                        view.loadUrl(url);
                    } else {
                        // Outside pages open in the browser, away from the "android" bridge.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                } catch (Exception e) {

                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each page start hides the empty view again, so a reload after an error brings
                // the web view back.
                emptyView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Below API 21 the URL stays null and null is returned, so the WebView fetches the
                // request itself; non-http schemes take the same path.
                String url = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    url = request.getUrl().toString();
                }
                if (url != null) {
                    if (url.startsWith("http") || url.startsWith("https")) {
                        return super.shouldInterceptRequest(view, request);
                    }
                }
                return null;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The empty text view replaces the page on any load error until the next
                // onPageStarted.
                emptyView.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Each return from the stopped state reloads the fixed page, so any in-page navigation is
        // lost.
        if (webView != null) {
            webView.loadUrl(ApiUrls.HOST + "h5/android_texunying");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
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
        jsBridge.cancleDialog();
    }

    @Override
    public int setRootView() {
        return R.layout.activity_firm;
    }
}
