/*
 * Shows the shared-space H5 page from ApiUrls.HOST in a WebView, with three text entries that open
 * native screens and a back arrow that finishes. initDatas picks a cache mode from connectivity,
 * exposes a ConsultHelper to page scripts as "android", loads the page and installs a
 * WebViewClient that routes every link itself: QQ chat links go to qqHelper, host links load in
 * place, and anything else goes to an external viewer. The client swaps the WebView and errorText
 * on page start and on load error. onRestart reloads the page, and onDestroy stops loading, clears
 * history and cancels qqHelper's dialog.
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
 * @Description:  共享空间，以H5的形式加载网页进行展示
 */
public class SharedSpaceActivity extends SXYBaseActivity implements View.OnClickListener {
    private TextView errorText;
    private WebView webView;
    private TextView firmView;
    private TextView cooperationView;//合作机构
    private TextView shareSpaceView;//走进共享金融成长中心
    private TextView titleText;
    private ImageView backButton;
    /**
     * Created in initDatas and used for QQ links and by onDestroy, which dereferences it without a
     * null check, so initDatas must have run before the activity is destroyed; the script bridge
     * uses its own separate ConsultHelper instance.
     */
    private ConsultHelper qqHelper;

    @Override
    public int setRootView() {
        return R.layout.activity_shared_space;
    }

    @Override
    public void initViews() {
        backButton = (ImageView) findViewById(R.id.imgv_back_title_layout);
        titleText = (TextView) findViewById(R.id.tv_name_title_layout);
        webView = (WebView) findViewById(R.id.wv_shared_space);
        errorText = (TextView) findViewById(R.id.tv_shared_space_acti);
        shareSpaceView = (TextView) findViewById(R.id.share_space);
        firmView = (TextView) findViewById(R.id.firm);
        cooperationView = (TextView) findViewById(R.id.cooperation);
        titleText.setText("共享空间");
        backButton.setOnClickListener(this);
        shareSpaceView.setOnClickListener(this);
        firmView.setOnClickListener(this);
        cooperationView.setOnClickListener(this);
    }

    @Override
    public void initDatas() {
        super.initDatas();
        qqHelper = new ConsultHelper(activity);
        //设置WebView网络加载策略
        if (NetworkUtils2.isNetworkConnected(activity)) {
            // While online, LOAD_NO_CACHE ignores the cache and always fetches fresh content.
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            // While offline, LOAD_CACHE_ELSE_NETWORK serves any cached copy, even a stale one, so
            // a page seen earlier can still appear.
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        //设置滚动条
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        //设置允许JS脚本
        webView.getSettings().setJavaScriptEnabled(true);
        // Page JavaScript can call this object's exposed methods through the global name
        // "android"; it is a different instance from qqHelper.
        webView.addJavascriptInterface(new ConsultHelper(activity), "android");
        //加载网页
        webView.loadUrl(ApiUrls.HOST + "h5/gongxiang.html");
        //监听网页
        webView.setWebViewClient(new WebViewClient() {
            
            /**
             * 拦截网页的链接数据，如果是由QQ封装过的qq链接
             * 则调起手机qq与之聊天，本站页面在当前WebView中加载，站外页面交给浏览器
             * @param view
             * @param url
             * @return
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every branch ends at the return true below, so the WebView never navigates on
                // its own and each case must load or hand off the URL itself. An exception in any
                // branch, such as no app being able to open the intent, is dropped and the current
                // page stays.
                try {
                    // stopLoading halts the navigation in progress before the link is handed to
                    // qqHelper.
                    if (url.startsWith("mqqwpa://im/chat?sigt=")) {
                        webView.stopLoading();
                        boolean flag = qqHelper.connectQQ(url);
                        // connectQQ returns false when QQ could not be opened, and the start page
                        // is then loaded again.
                        if (!flag) {
                            //无法调起QQ时重新加载网页
                            view.loadUrl(ApiUrls.HOST + "h5/gongxiang.html");
                        }
                    } else if (url.startsWith(ApiUrls.HOST)) {
                        // Host pages are loaded explicitly because returning true cancels the
                        // WebView's default handling.
                        view.loadUrl(url);
                    } else {
                        // Outside pages open in the browser, away from the "android" bridge.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                } catch (Exception e) {
                }
                return true;
            }

            /**
             * 只放行http/https请求
             * @param view
             * @param request
             * @return
             */
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                String url = null;
                // getUrl on WebResourceRequest exists only from API 21 (LOLLIPOP); on older
                // releases url stays null.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    url = request.getUrl().toString();
                }
                // Any "https" URL also starts with "http", so the first test alone matches both;
                // returning null lets the WebView fetch the resource itself.
                if (url != null && (url.startsWith("http") || url.startsWith("https"))) {
                    return super.shouldInterceptRequest(view, request);
                } else {
                    return null;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // onPageStarted fires for every navigation, including the reload in onRestart, so
                // a later load after an error brings the WebView back into view.
                super.onPageStarted(view, url, favicon);
                //页面顺利加载出来情况下，隐藏显示错误的文字提示
                errorText.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                //页面如果加载失败也做对应的提示
                errorText.setVisibility(View.VISIBLE);
                // The WebView stays hidden and the error text stays visible until the next
                // onPageStarted.
                webView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        //回到页面时重新加载网页
        if (webView != null) {
            // onRestart runs whenever the activity returns from being stopped, for example back
            // from a screen opened in onClick, so the page is fetched again each time.
            webView.loadUrl(ApiUrls.HOST + "h5/gongxiang.html");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.stopLoading();
            webView.clearHistory();
        }
        qqHelper.cancleDialog();
    }

    @Override
    public void onClick(View v) {
        // The native entries open through the base class startActvity with no extras; the back
        // arrow finishes this screen.
        switch (v.getId()) {
            case R.id.imgv_back_title_layout:
                this.finish();
                break;
            case R.id.share_space:
                startActvity(FinanceGrowthActivity.class, null);
                break;
            case R.id.firm:
                startActvity(FirmActivity.class, null);
                break;
            case R.id.cooperation:
                startActvity(CooperationActivity.class, null);
                break;
            default:
                break;
        }
    }
}
