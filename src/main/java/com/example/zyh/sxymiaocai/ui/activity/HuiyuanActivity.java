/*
 * Member-centre screen: a header with the user's name, avatar and membership state, a web page of
 * member benefits, and entries for bill details, card activation and online purchase. Each resume
 * re-fetches user info when a uid is stored; a successful response saves the member picture URL
 * and bindUserInfo fills the header from prefs values. The WebView swaps to an error text on a
 * load failure and back when a new page starts. The three entry buttons send a user without a
 * stored uid to LoginActivity instead.
 */
package com.example.zyh.sxymiaocai.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.example.zyh.sxylibrary.net.HttpRequest;
import com.example.zyh.sxylibrary.net.RequestParams2;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYBaseActivity;
import com.example.zyh.sxymiaocai.glide.GlideCircleTransform;
import com.example.zyh.sxymiaocai.ui.dialog.LoginDialog;
import com.example.zyh.sxymiaocai.ui.entity.UserResponse;
import com.example.zyh.sxymiaocai.utils.NetworkUtils2;

public class HuiyuanActivity extends SXYBaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private TextView titleView;
    private ImageView headImage;
    private TextView nameView;
    private TextView vipFlagView;
    private FrameLayout activateCardLayout;
    private FrameLayout onlineBuyLayout;
    private ImageView vipIcon;
    private ImageView memberIcon;
    /**
     * Header with name, avatar and membership state; hidden when no uid is stored and made visible
     * by bindUserInfo.
     */
    private RelativeLayout userInfoLayout;
    private WebView equityWebView;
    private TextView errorView;
    private TextView billDetailsButton;

    @Override
    public int setRootView() {
        return R.layout.activity_huiyuan;
    }

    @Override
    public void initViews() {
        backButton = (ImageView) findViewById(R.id.imgv_back_title_layout);
        titleView = (TextView) findViewById(R.id.tv_name_title_layout);
        headImage = (ImageView) findViewById(R.id.imgv_head_huiyuan_acti);
        nameView = (TextView) findViewById(R.id.tv_name_huiyuan_acti);
        vipFlagView = (TextView) findViewById(R.id.tv_flag_huiyuan_acti);
        activateCardLayout = (FrameLayout) findViewById(R.id.fl_jihuocard_huiyuan_acti);
        onlineBuyLayout = (FrameLayout) findViewById(R.id.fl_onlinebuy_huiyuan_acti);
        vipIcon = (ImageView) findViewById(R.id.imgv_vip_huiyuan_acti);
        memberIcon = (ImageView) findViewById(R.id.imgv_ishuiyuan_acti);
        userInfoLayout = (RelativeLayout) findViewById(R.id.layout_user_msg);
        equityWebView = (WebView) findViewById(R.id.webview_quanyi);
        errorView = (TextView) findViewById(R.id.tv_equity_acti);
        billDetailsButton = (TextView) findViewById(R.id.bill_details);
        titleView.setText("会员中心");
        activateCardLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        onlineBuyLayout.setOnClickListener(this);
        billDetailsButton.setOnClickListener(this);
    }

    @Override
    public void initDatas() {
        super.initDatas();
        // With a connection the page is fetched fresh each time; offline the WebView uses its
        // cached copy and goes to the network only if nothing is cached.
        if (NetworkUtils2.isNetworkConnected(activity)) {
            equityWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            equityWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        equityWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);//滚动条风格，为0指滚动条不占用空间，直接覆盖在网页上
        equityWebView.setHorizontalScrollBarEnabled(false);
        equityWebView.setVerticalScrollBarEnabled(false);
        equityWebView.getSettings().setJavaScriptEnabled(true);
        // 从这个网址开始加载页面
        equityWebView.loadUrl("http://static.learning.example/upload/precourse/20170908/page/qy.html");
        // 应用可以拦截某个URL访问，并且加载自定义的内容
        equityWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading the link here keeps every navigation inside this
                // WebView instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each new page start hides the error text again, so a later successful navigation
                // recovers from an earlier failure.
                errorView.setVisibility(View.GONE);
                equityWebView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // 在这里显示自定义错误页
                errorView.setVisibility(View.VISIBLE);
                equityWebView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the header is fetched again each time the screen comes back,
        // for example after logging in.
        confirmExit();
    }

    private void confirmExit() {
        // A null or empty uid counts as logged out: the header is hidden and no request is sent.
        if (prefs.getData("uid") == null || "".equals(prefs.getData("uid"))) {
            userInfoLayout.setVisibility(View.GONE);
        } else {
            RequestParams2 params = new RequestParams2();
            params.addParam("user_id", prefs.getData("uid"));
            new HttpRequest(true, ApiUrls.USER_INFO_URL, params, new UserInfoCallback()).doNet();
        }
    }

    class UserInfoCallback extends ResponseCallback<UserResponse> {
        @Override
        public void onSuccess(UserResponse userResponse) {
            // An expired-token message opens the login dialog; a result other than "true" changes
            // nothing.
            if ("token无效或已过期".equals(userResponse.getMessage())) {
                LoginDialog.popDialog(activity);
            } else if ("true".equals(userResponse.getResult())) {
                // Any exception here is logged and the header keeps whatever it showed before.
                try {
                    // Concatenating with "" turns a null URL into the text "null" before it is
                    // stored.
                    String mobilepicurl = userResponse.getData().getMobilepicurl() + "";
                    prefs.saveData("mobilepicurl", mobilepicurl);
                    bindUserInfo();
                } catch (Exception e) {
                    Log.e("HuiyuanActivity", "Failed to bind user info", e);
                }
            }
        }

        /**
         * A failed request leaves the header as it was and shows no error.
         */
        @Override
        public void onError() {
        }

        @Override
        public void onFinish() {
        }
    }

    private void bindUserInfo() {
        userInfoLayout.setVisibility(View.VISIBLE);
        String name = prefs.getData("name");
        // Shows the stored name, falling back to the stored phone when the name is null or empty.
        if (!"".equals(name) && name != null) {
            nameView.setText(name);
        } else {
            nameView.setText(prefs.getData("phone"));
        }

        String img = prefs.getData("img");
        // The default avatar URL constant maps to the bundled head drawable, so no download is
        // made for it.
        if (ApiUrls.DEFAULT_HEAD_IMG.equals(img)) {
            Glide.with(activity).load(R.drawable.head).into(headImage);
        } else {
            // Other avatars are loaded as a 70x70 bitmap with memory and disk caching both off, so
            // a changed picture at the same URL is fetched anew; the placeholder shows until the
            // bitmap is set and GlideCircleTransform is applied first.
            Glide.with(activity).load(img)
                    .asBitmap()
                    .placeholder(R.drawable.head)
                    .override(70, 70)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .transform(new GlideCircleTransform(activity))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            headImage.setImageBitmap(resource);
                        }
                    });
        }

        // isVip 为 1，则为非会员
        String isVip = prefs.getData("vip");
        String vipEndTime = prefs.getData("vipdate");
        String vipImageurl = prefs.getData("mobilepicurl");
        // Keeps only the part before the first space, so a date-and-time value shows just its
        // date; a value with no space is kept whole.
        String[] times = vipEndTime.split(" ");
        if (times != null && times.length > 0) {
            vipEndTime = times[0];
        }
        // "1" marks a non-member: no expiry text and no vip icon. Any other value, including null,
        // is treated as a member and shows the expiry date and the picture from mobilepicurl.
        if ("1".equals(isVip)) {
            vipFlagView.setText(R.string.ishuiyuan);
            vipIcon.setVisibility(View.GONE);
            memberIcon.setImageResource(R.drawable.feihuiyuan);
        } else {
            vipFlagView.setText("有效期至：" + vipEndTime);
            vipIcon.setVisibility(View.VISIBLE);
            memberIcon.setImageResource(R.drawable.huiyuan);
            Glide.with(activity).load(vipImageurl).into(vipIcon);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bill_details:
                // Bill details, card activation and online purchase all need a stored uid; without
                // one LoginActivity opens with isNormal set to true instead.
                if (prefs.getData("uid") == null || "".equals(prefs.getData("uid"))) {
                    Intent intent1 = new Intent(activity, LoginActivity.class);
                    intent1.putExtra("isNormal", true);
                    startActivity(intent1);
                } else {
                    startActvity(ZichanzxActivity.class, null);
                }
                break;
            case R.id.imgv_back_title_layout:
                killSelf();
                break;
            case R.id.fl_jihuocard_huiyuan_acti:
                if (prefs.getData("uid") == null || "".equals(prefs.getData("uid"))) {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    intent.putExtra("isNormal", true);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(activity, JihuoCardActivity.class));
                }
                break;
            case R.id.fl_onlinebuy_huiyuan_acti:
                if (prefs.getData("uid") == null || "".equals(prefs.getData("uid"))) {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    intent.putExtra("isNormal", true);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(activity, NewOnlineBuyActivity.class));
                }
                break;
        }
    }
}
