/*
 * Shows one message passed in through the screen's bundle under the key "pageBean". A message of
 * type 2 opens its activeurl in a WebView. Any other message shows its text content and time in
 * two TextViews instead. initViews looks up the views and wires the back button, and initDatas
 * reads the bundle and picks the branch. initDatas depends on the view fields set by initViews, so
 * it must run after them.
 */
package com.example.zyh.sxymiaocai.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYBaseActivity;
import com.example.zyh.sxymiaocai.ui.entity.XiaoxiEntity;

/**
 * 消息详情界面
 */

public class MsgDetailActivity extends SXYBaseActivity implements View.OnClickListener{

    /**
     * The message read from the bundle in initDatas. It stays null when there is no bundle or no
     * "pageBean" entry, and then no branch runs and the views keep their layout defaults.
     */
    private XiaoxiEntity.DataBean.PageBean pageBean;

    private ImageView imgBack;
    private TextView titleText;

    private TextView contentText;
    private WebView webView;
    private TextView dateText;

    @Override
    public void initViews() {

        // The title bar views come from a shared title layout, and only its back image gets a
        // click listener here.
        imgBack = (ImageView) findViewById(R.id.imgv_back_title_layout);
        titleText = (TextView) findViewById(R.id.tv_name_title_layout);

        contentText = (TextView) findViewById(R.id.msg_detail_content);
        webView = (WebView) findViewById(R.id.msg_detail_webview);
        dateText = (TextView) findViewById(R.id.msg_detail_date);

        imgBack.setOnClickListener(this);

        titleText.setText("消息详情");

    }


    @Override
    public void initDatas() {
        super.initDatas();
        Bundle data = getData();
        if (data != null) {
            pageBean = (XiaoxiEntity.DataBean.PageBean) data.getSerializable("pageBean");
            if (pageBean != null) {
                // Only type 2 is treated as a web page. Every other value, including unknown ones,
                // falls through to the plain-text display.
                if (pageBean.getType() == 2) {
                    loadActivityMsg(pageBean.getActiveurl());
                } else {
                    showSysMsg(pageBean.getContent(), pageBean.getAddTime());
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The back image is the only view registered with this listener, so other ids are ignored.
        if (v.getId() == R.id.imgv_back_title_layout) {
            finish();
        }
    }

    /**
     * 显示系统消息
     */
    public void showSysMsg(String content, String time){
        // Each display method sets all three visibilities, so the result does not depend on the
        // layout defaults or on which method ran before.
        contentText.setVisibility(View.VISIBLE);
        dateText.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);

        contentText.setText(content);
        dateText.setText(time);
    }

    /**
     * 显示活动消息
     */
    public void loadActivityMsg(String url) {
        webView.setVisibility(View.VISIBLE);
        contentText.setVisibility(View.GONE);
        dateText.setVisibility(View.GONE);

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        // JavaScript is switched on before the first load, so the initial page already runs its
        // scripts.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
        // The client is attached after loadUrl but before the page finishes loading. Without a
        // client that handles link navigation, Android would hand followed links to an outside
        // browser instead of this view.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);// 使用当前WebView处理跳转
                return true;// true表示此事件在此处被处理，不需要再广播
            }
        });
    }

    /**
     * The layout returned here must contain every id looked up in initViews.
     */
    @Override
    public int setRootView() {
        return R.layout.activity_msg_detail;
    }
}
