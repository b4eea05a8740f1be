package com.example.zyh.sxymiaocai.ui.activity;

/**
 * WebViewActivity for the multi-page lookup sites (政策法规 and the fgcx pages): back first steps
 * back through the pages opened inside it.
 */
public class WebViewActivity2 extends WebViewActivity {

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
