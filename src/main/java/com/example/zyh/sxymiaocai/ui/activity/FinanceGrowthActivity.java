/*
 * Shows a header image and a WebView that displays one of four pages from ApiUrls.HOST, chosen by
 * four tabs whose text and underline colours mark the active one. initDatas picks the WebView
 * cache mode from current connectivity and exposes a ConsultHelper to page scripts as "android".
 * It also installs a client that sends QQ chat links to ConsultHelper, keeps host pages inside the
 * WebView, opens other links externally, and swaps in an empty view on load errors. currentUrl and
 * lastUrl together stop a tap on the already active tab from reloading the page.
 */
package com.example.zyh.sxymiaocai.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYBaseActivity;
import com.example.zyh.sxymiaocai.utils.ConsultHelper;
import com.example.zyh.sxymiaocai.utils.NetworkUtils2;

public class FinanceGrowthActivity extends SXYBaseActivity implements View.OnClickListener {

    private ImageView titleBackImage;

    private TextView titleNameText;

    private ImageView financeImage;

    private TextView accountingText;

    private View accountingLine;

    private TextView financialManagerText;

    private View financialManagerLine;

    private TextView financialControllerText;

    private View financialControllerLine;

    private TextView taxDirectorText;

    private View taxDirectorLine;

    private WebView webView;

    private TextView emptyText;

    private ScrollView scrollView;

    /**
     * Text and underline colour of the active tab; inactive tabs use normalColor for text and
     * lineColor for underlines.
     */
    private int selectedColor = Color.rgb(255, 130, 86);

    private int normalColor = Color.rgb(0, 0, 0);

    private int lineColor = Color.rgb(245, 245, 245);

    /**
     * Used only to size the header image.
     */
    private float screenWidth;

    /**
     * Page of the active tab; it is reloaded on onRestart and after a QQ link that fails to open.
     */
    private String currentUrl = ApiUrls.HOST + "h5/caiwu1.html";

    /**
     * Last page loaded by a tab click, compared with currentUrl so that a repeat tap does nothing.
     */
    private String lastUrl = currentUrl;

    /**
     * Created in initDatas; its dialog is cancelled in onDestroy.
     */
    private ConsultHelper jsBridge;

    @Override
    public void initViews() {

        titleBackImage = (ImageView) findViewById(R.id.imgv_back_title_layout);
        titleNameText = (TextView) findViewById(R.id.tv_name_title_layout);
        financeImage = (ImageView) findViewById(R.id.imgv_finace);
        accountingText = (TextView) findViewById(R.id.accounting);
        accountingLine = findViewById(R.id.line_accounting);
        financialManagerText = (TextView) findViewById(R.id.financial_manager);
        financialManagerLine = findViewById(R.id.line_financial_manager);
        financialControllerText = (TextView) findViewById(R.id.financial_controller);
        financialControllerLine = findViewById(R.id.line_financial_controller);
        taxDirectorText = (TextView) findViewById(R.id.tax_director);
        taxDirectorLine = findViewById(R.id.line_tax_director);
        webView = (WebView) findViewById(R.id.wv_finance);
        emptyText = (TextView) findViewById(R.id.tv_finance_acti);
        scrollView = (ScrollView) findViewById(R.id.scrollView_finance);


        titleNameText.setText("财务人员成长计划");

        titleBackImage.setOnClickListener(this);
        accountingText.setOnClickListener(this);
        financialManagerText.setOnClickListener(this);
        financialControllerText.setOnClickListener(this);
        taxDirectorText.setOnClickListener(this);
    }

    @Override
    public void initDatas() {

        super.initDatas();

        jsBridge = new ConsultHelper(activity);

        screenWidth = this.getResources().getDisplayMetrics().widthPixels;

        ViewGroup.LayoutParams params = financeImage.getLayoutParams();
        // Keeps the header at a 30:75 height-to-width ratio, for example 432 px tall on a 1080 px
        // wide screen.
        params.height = (int) (screenWidth * 30 / 75);
        financeImage.setLayoutParams(params);

        // A signature built from the current time gives every load a new cache key, so Glide
        // fetches the image again instead of reusing a cached copy.
        Glide.with(activity)
                .load(ApiUrls.HOST + "images/caiwu_group.png")
                .signature(new StringSignature(String.valueOf(System.currentTimeMillis())))
                .into(financeImage);

        //根据当前是否有网，判断加载网页和图片的方式
        if (NetworkUtils2.isNetworkConnected(activity)){
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//有网，加载最新的网页和图片
        }else {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//无网，优先加载本地缓存的网页和图片
        }

        // Hides both scroll bars and lets page scripts run, which the "android" bridge needs.
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);

        //进行jsBridge连接界面的初始化
        webView.addJavascriptInterface(jsBridge, "android");

        // The first load starts before the custom client below is attached.
        webView.loadUrl(currentUrl);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                try {
                    if (url.startsWith("mqqwpa://im/chat?sigt=")) {//拦截QQ会话链接
                        webView.stopLoading();
                        // If connectQQ reports no connection, the stopped WebView goes back to the
                        // current tab's page.
                        boolean connect = jsBridge.connectQQ(url);
                        if (!connect) {//没有连接QQ
                            view.loadUrl(currentUrl);
                        }
                    } else if (url.startsWith(ApiUrls.HOST)) {
                        view.loadUrl(url);
                    } else {
                        // Outside pages open in the browser, away from the "android" bridge.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                } catch (Exception ex) {
                    //do nothing
                }
                // Returning true means the WebView never follows a link by itself; any exception
                // from the branches above, such as no app being able to handle ACTION_VIEW, is
                // swallowed and the tap does nothing.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each new page load hides an earlier error message.
                emptyText.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

                String requestUrl;
                // Below API 21 the URL is not read and null is returned; on 21+ http and https
                // requests go to the default, which also returns null, so the WebView loads every
                // request normally.
                if (Build.VERSION.SDK_INT >= 21) {
                    requestUrl = request.getUrl().toString();
                } else {
                    requestUrl = null;
                }
                if (requestUrl != null && (requestUrl.startsWith("http") || requestUrl.startsWith("https"))) {
                    return super.shouldInterceptRequest(view, request);
                }
                return null;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Replaces the page area with the empty text whenever a load fails.
                super.onReceivedError(view, errorCode, description, failingUrl);
                emptyText.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onRestart() {

        super.onRestart();

        // Reloads the active tab's page when the activity comes back, under the cache mode chosen
        // in initDatas.
        if (webView != null){
            webView.loadUrl(currentUrl);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            // Each tab case colours its own label and underline, resets the other three, and loads
            // its page only if it differs from lastUrl.
            case R.id.accounting:

                accountingText.setTextColor(selectedColor);
                financialManagerText.setTextColor(normalColor);
                financialControllerText.setTextColor(normalColor);
                taxDirectorText.setTextColor(normalColor);

                accountingLine.setBackgroundColor(selectedColor);
                financialManagerLine.setBackgroundColor(lineColor);
                financialControllerLine.setBackgroundColor(lineColor);
                taxDirectorLine.setBackgroundColor(lineColor);

                currentUrl = ApiUrls.HOST + "h5/caiwu1.html";

                if (!currentUrl.equals(lastUrl)){
                    webView.loadUrl(currentUrl);
                    lastUrl = currentUrl;
                }
                break;

            case R.id.financial_manager:

                accountingText.setTextColor(normalColor);
                financialManagerText.setTextColor(selectedColor);
                financialControllerText.setTextColor(normalColor);
                taxDirectorText.setTextColor(normalColor);

                accountingLine.setBackgroundColor(lineColor);
                financialManagerLine.setBackgroundColor(selectedColor);
                financialControllerLine.setBackgroundColor(lineColor);
                taxDirectorLine.setBackgroundColor(lineColor);

                currentUrl = ApiUrls.HOST + "h5/caiwu2.html";

                if (!currentUrl.equals(lastUrl)){
                    webView.loadUrl(currentUrl);
                    lastUrl = currentUrl;
                }
                break;

            case R.id.financial_controller:

                accountingText.setTextColor(normalColor);
                financialManagerText.setTextColor(normalColor);
                financialControllerText.setTextColor(selectedColor);
                taxDirectorText.setTextColor(normalColor);

                accountingLine.setBackgroundColor(lineColor);
                financialManagerLine.setBackgroundColor(lineColor);
                financialControllerLine.setBackgroundColor(selectedColor);
                taxDirectorLine.setBackgroundColor(lineColor);

                currentUrl = ApiUrls.HOST + "h5/caiwu3.html";

                if (!currentUrl.equals(lastUrl)){
                    webView.loadUrl(currentUrl);
                    lastUrl = currentUrl;
                }
                break;

            case R.id.tax_director:

                accountingText.setTextColor(normalColor);
                financialManagerText.setTextColor(normalColor);
                financialControllerText.setTextColor(normalColor);
                taxDirectorText.setTextColor(selectedColor);

                accountingLine.setBackgroundColor(lineColor);
                financialManagerLine.setBackgroundColor(lineColor);
                financialControllerLine.setBackgroundColor(lineColor);
                taxDirectorLine.setBackgroundColor(selectedColor);

                currentUrl = ApiUrls.HOST + "h5/caiwu4.html";

                if (!currentUrl.equals(lastUrl)){
                    webView.loadUrl(currentUrl);
                    lastUrl = currentUrl;
                }
                break;

            case R.id.imgv_back_title_layout:

                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops any load still in progress and drops the back history when the activity is
        // destroyed.
        if (webView != null){
            webView.stopLoading();
            webView.clearHistory();
        }

        // Closes any dialog ConsultHelper may still be showing, so it does not outlive the
        // activity.
        jsBridge.cancleDialog();
    }

    @Override
    public int setRootView() {

        return R.layout.activity_finance_growth;
    }
}
