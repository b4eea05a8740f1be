/*
 * Shows the consultation introduction page: the launch bundle supplies the remaining and total
 * free consultation counts, which set the trial button's style and fill a tip line whose opening
 * is coloured. Below that, a WebView with JavaScript enabled loads an H5 page, and a no-network
 * TextView takes its place when loading fails. initDatas reads views that initViews assigns, so it
 * relies on running after it. Clicks on the open button go to NewOnlineBuyActivity, and clicks on
 * the trial button go to QuestionActivity only while free consultations remain.
 */
package com.example.zyh.sxymiaocai.ui.huanxin.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYBaseActivity;
import com.example.zyh.sxymiaocai.ui.activity.NewOnlineBuyActivity;

/**
 * description: 咨询介绍页面
 */

public class JieShaoZixunActivity extends SXYBaseActivity implements View.OnClickListener {

    private ImageView imgvBack;
    private TextView tv_title;
    private WebView webView;
    private Button buText1;
    private Button buText2;
    /**
     * Remaining free consultations; both the trial button's look and whether its click is allowed
     * depend on this being above zero.
     */
    private int imnum = 0;
    private TextView tvNonet;
    private TextView tv_num;
    /**
     * Total free allowance, used only in the tip text.
     */
    private int sum_imnum = 0;

    @Override
    public void initViews() {
        imgvBack = (ImageView) findViewById(R.id.imgv_back_title_layout);
        tv_title = (TextView) findViewById(R.id.tv_name_title_layout);
        webView = (WebView) findViewById(R.id.webview_jieshao_zixun_acti);
        buText1 = (Button) findViewById(R.id.bt_kaitong_zixun_acti);
        buText2 = (Button) findViewById(R.id.bt_tiyan_zixun_acti);
        tvNonet = (TextView) findViewById(R.id.tv_nonet_jieshao_zixun_acti);
        tv_num = (TextView) findViewById(R.id.tv_num_zixun_free_acti);

        tv_title.setText("咨询");

        imgvBack.setOnClickListener(this);
        buText1.setOnClickListener(this);
        buText2.setOnClickListener(this);

    }

    @Override
    public void initDatas() {
        super.initDatas();

        Bundle intentData = getData();
        // Bundle.getInt returns 0 for a missing key, so a launch without these extras shows the
        // used-up button style and the trial click only toasts.
        imnum = intentData.getInt("imnum");
        sum_imnum = intentData.getInt("sum_imnum");

        // The orange outline means a free consultation is available; the unselected background
        // with white text means none is left.
        if (imnum > 0) {
            buText2.setBackgroundResource(R.drawable.shape_bian_org_li_withe);
            buText2.setTextColor(Color.rgb(0xff, 0x82, 0x56));
        } else {
            buText2.setBackgroundResource(R.drawable.jihuo_btbg_unselect);
            buText2.setTextColor(Color.WHITE);
        }

        tv_num.setText("温馨提示：亲爱的用户，非咨询会员可享受" + sum_imnum + "次免费咨询服务哦！您还有"+imnum+"次免费咨询服务。");
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(tv_num.getText());
        // The span covers characters 0 to 28 whatever the counts are. For example, with a
        // one-digit sum_imnum the colour ends just after the "！" that follows the total.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.rgb(0xff, 0x82, 0x56)),
                0, 29, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_num.setText(spannableStringBuilder);


        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.loadUrl("http://static.consult-app.example/upload/IMh5/page1.html");
        webView.setWebViewClient(new WebViewClient() {
            // Returning true and loading the URL here keeps every link inside this WebView.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each new page start hides the error view again, so a later successful navigation
                // brings the WebView back.
                tvNonet.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // On a load error the WebView is swapped for the no-network message.
                tvNonet.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public int setRootView() {
        return R.layout.activity_jieshao_zixun;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgv_back_title_layout:
                killSelf();
                break;
            case R.id.bt_kaitong_zixun_acti:
                killSelf();
                startActivity(new Intent(activity, NewOnlineBuyActivity.class));
                break;
            case R.id.bt_tiyan_zixun_acti:
                // The same imnum check as the button styling, so a greyed button shows a toast
                // instead of opening QuestionActivity.
                if (imnum > 0) {
                    killSelf();
                    startActivity(new Intent(activity, QuestionActivity.class));
                } else {
                    Toast.makeText(activity, "您已没有免费咨询次数了", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
