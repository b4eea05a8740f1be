/*
 * Shows a web page in an in-app WebView, taking the url and title from the starting bundle.
 * initDatas configures WebSettings and loads the url. It then installs a WebViewClient that keeps
 * every link inside this WebView, drives the progress bar and screens SSL errors. It also installs
 * a WebChromeClient that feeds load progress to the same bar and turns page alerts into toasts.
 * The back arrow and the system back key first step back through the WebView's history and close
 * the page only when there is none; the close icon always closes it.
 */
package com.example.zyh.sxymiaocai.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYBaseActivity;
import com.example.zyh.sxymiaocai.utils.SslUtils;

public class MiaoBiShopActivity extends SXYBaseActivity implements View.OnClickListener {
    private ImageView backImage;
    private TextView titleText;
    private WebView webView;
    private ProgressBar progressBar;
    private ImageView closeImage;

    @Override
    public void initViews() {
        backImage = (ImageView) findViewById(R.id.imgv_back_title_layout);
        titleText = (TextView) findViewById(R.id.tv_name_title_layout);
        webView= (WebView) findViewById(R.id.webView);
        progressBar= (ProgressBar) findViewById(R.id.progress_bar);
        closeImage= (ImageView) findViewById(R.id.img_close);
        backImage.setOnClickListener(this);
        closeImage.setOnClickListener(this);
    }
    @Override
    public void initDatas() {
        super.initDatas();
        Bundle data = getData();
        // getData is read without a null check, so the page must be started with a bundle holding
        // url; a missing title leaves the title text empty.
        final String url=data.getString("url");
        String title=data.getString("title");
        titleText.setText(title);
        WebSettings webSettings = webView.getSettings();
        // The mixed-content setting exists only from Lollipop on; compatibility mode lets an https
        // page load some http content.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        // Built-in zoom with hidden on-screen controls leaves pinch as the way to zoom.
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        // LOAD_CACHE_ELSE_NETWORK uses any cached copy, even an expired one, and goes to the
        // network only on a cache miss.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setDomStorageEnabled(true);//开启 DOM storage API 功能
        webView.loadUrl(url);
        if(ApiUrls.DEBUG){
            System.out.println(url+"--------------------------");
        }
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                System.out.println("view = [" + view + "], url = [" + url + "]");
                // Loading the url here and returning true keeps every navigation inside this
                // WebView instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The bar is shown at each page start and hidden at finish; onProgressChanged
                // fills it in between with values from 0 to 100.
                progressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }
            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // Only SSL_INVALID and SSL_UNTRUSTED errors get the certificate fingerprint check.
                // Every other SSL error cancels the load.
                if(SslError.SSL_INVALID==error.getPrimaryError()
                        ||SslError.SSL_UNTRUSTED==error.getPrimaryError()){
                    //ssl校验失败,校验证书指纹
                    if(SslUtils.isSSLCertOk(error.getCertificate(),"c1eb726d0b445434d427f535e09900561420c7d1605cce52e5b7043d7bc3e1ea")){
                        //校验成功
                        handler.proceed();
                    }else{
                        // The load is cancelled before the dialog is built, so it stays cancelled
                        // even if the dialog fails to show.
                        handler.cancel();
                        //提示用户证书校验失败,建议退出
                        try{
                            new AlertDialog.Builder(activity)
                                    .setTitle("警告")
                                    .setMessage("证书校验失败")
                                    .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                                        // Choosing the only button, 退出, closes the activity.
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            killSelf();
                                            dialog.dismiss();
                                        }
                                    }).show();
                        }catch (Exception e){
                            // Any exception from building or showing the dialog is only printed.
                            e.printStackTrace();
                        }
                    }

                }else{
                    handler.cancel();
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
            @Override
            public boolean onJsAlert(WebView view, String url, String message,JsResult result){
                // Returning true marks the alert as handled, so WebView shows no dialog of its own
                // and the message appears only as a short toast.
                Toast.makeText(MiaoBiShopActivity.this,message,Toast.LENGTH_SHORT).show();
                return true;
            }
        });
    }

    @Override
    public int setRootView() {
        return R.layout.activity_miao_bi_shop;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imgv_back_title_layout:
                // The title back arrow behaves like onBackPressed below: it steps back in web
                // history while there is any.
                if(webView.canGoBack()){
                    webView.goBack();
                }else{
                    killSelf();
                }
                break;
            case R.id.img_close://关闭
                killSelf();
                break;
        }

    }

    @Override
    public void onBackPressed() {
        if(webView.canGoBack()){
            webView.goBack();
        }else{
            super.onBackPressed();
        }
    }
}
