package com.example.zyh.sxymiaocai.ui.activity;

/**
 * Shows the web page a home banner links to (extras banner_title, banner_link).
 */
public class BannerDetailActivity extends WebViewActivity {

    @Override
    public void initDatas() {
        show(getIntent().getStringExtra("banner_title"), getIntent().getStringExtra("banner_link"));
    }
}
