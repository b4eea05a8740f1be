/*
 * Shows the signed-in user's account page: profile, membership, balance, coin count, income and an
 * unread-message badge, plus entry points that open other activities. Data moves from two network
 * requests into PreferenceUtil and back out to the views: reFreshUserInfo stores fields of the
 * user-info response as preference strings, and showInformation reads those strings to fill the
 * layout, so the preferences are the state shared between fetching and display. The code relies on
 * initViews having run first, since it binds every view the callbacks write to and creates the
 * preferences object, and on loadIncome having built incomeRequest, which onResume and onRefresh
 * reuse. A Handler retries the user-info request a minute after a failure and hides the status
 * text five seconds after a success. EventBus events both trigger refreshes here and announce
 * finished updates to other subscribers.
 */
package com.example.zyh.sxymiaocai.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.bumptech.glide.Glide;
import com.example.zyh.sxylibrary.net.HttpRequest;
import com.example.zyh.sxylibrary.net.RequestParams2;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxylibrary.base.BaseFragment;
import com.example.zyh.sxylibrary.util.PreferenceUtil;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.event.BindingEvent;
import com.example.zyh.sxymiaocai.glide.GlideCircleTransform;
import com.example.zyh.sxymiaocai.share.ShareMoneyMainActivity;
import com.example.zyh.sxymiaocai.share.WithdrawDetailResponse;
import com.example.zyh.sxymiaocai.ui.activity.AdviceFankuiActivity;
import com.example.zyh.sxymiaocai.ui.activity.AppliacationConsultantActivity;
import com.example.zyh.sxymiaocai.ui.activity.EnterpriseInformationActivity;
import com.example.zyh.sxymiaocai.ui.activity.FpglActivity;
import com.example.zyh.sxymiaocai.ui.activity.GuankanjlActivity;
import com.example.zyh.sxymiaocai.ui.activity.GuanzhuActivity;
import com.example.zyh.sxymiaocai.ui.activity.HuiyuanActivity;
import com.example.zyh.sxymiaocai.ui.activity.JihuoCardActivity;
import com.example.zyh.sxymiaocai.ui.activity.MainActivity;
import com.example.zyh.sxymiaocai.ui.activity.MyDownloadActivity;
import com.example.zyh.sxymiaocai.ui.activity.MyLiveCourseActivity;
import com.example.zyh.sxymiaocai.ui.activity.MyMiaobiActivity;
import com.example.zyh.sxymiaocai.ui.activity.MyOrderActivity;
import com.example.zyh.sxymiaocai.ui.activity.MyshoucanActivity;
import com.example.zyh.sxymiaocai.ui.activity.NewBaseXinxiActivity;
import com.example.zyh.sxymiaocai.ui.activity.NewOnlineBuyActivity;
import com.example.zyh.sxymiaocai.ui.activity.ShezhiActivity;
import com.example.zyh.sxymiaocai.ui.activity.TehuiActivity;
import com.example.zyh.sxymiaocai.ui.activity.TestSettingAcitvity;
import com.example.zyh.sxymiaocai.ui.activity.XiaoxiActivity;
import com.example.zyh.sxymiaocai.ui.dialog.LoginDialog;
import com.example.zyh.sxymiaocai.ui.entity.BaseResponse;
import com.example.zyh.sxymiaocai.ui.entity.UserResponse;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.MyBillActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.MyZiXunActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.RechargeActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Handles its own clicks and pull-to-refresh; it registers with EventBus in initViews and
 * unregisters in onDestroy, so events only arrive between those two calls.
 */
public class MyFragment extends BaseFragment implements View.OnClickListener, OnRefreshListener {
    private ImageView backIcon;
    private TextView titleText;
    private FrameLayout activateCardLayout;
    private FrameLayout onlineBuyLayout;
    private TextView promotionText;
    private ImageView headImage, vipIcon;
    private TextView settingsText;
    private TextView messagesText;
    private TextView followText;
    private TextView courseText;
    private TextView collectionText;
    private TextView usernameText;
    private TextView vipLayout;
    private TextView newMsgText;
    private TextView whitePoint;
    private TextView downloadText;
    private TextView memberTime;
    private TextView miaobiText;
    private ImageView redPoint;  //更新新版本提示小红点
    private TextView watchRecordLayout;
    private ImageView memberIcon;
    private TextView adviceText;
    private PreferenceUtil preferences;
    private SwipeToLoadLayout swipeLayout;
    private TextView zixunText;
    private TextView billText;
    private TextView goRechargeText;
    private TextView changeIpText,consultantText;
    private TextView orderText;
    private TextView balanceText;
    private LinearLayout accountLayout;

    private ScrollView scrollView;
    private RelativeLayout shareLayout;
    private TextView incomeText;
    /**
     * Both requests are built once and then reused; later calls only swap the user id parameter
     * before calling doNet again.
     */
    private HttpRequest incomeRequest, userInfoRequest;
    private RelativeLayout miaobiLayout;
    private TextView miaobiCount;
    private TextView signInButton;
    private TextView invoiceText;
    private RelativeLayout msgLayout;
    private TextView msgText;

    /**
     * Messages are posted from the user-info callbacks: what 0 comes only from its onError, so
     * userInfoRequest already exists when the retry runs, and what 1 comes from onSuccess.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage( Message msg ) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    userInfoRequest.doNet();
                    break;
                case 1:
                    newMsgText.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    };  //用来每隔1分钟检测本地缓存的用户信息
    /**
     * Becomes true only after an income response with result "true" and non-null data; until then
     * onResume does not repeat the income request.
     */
    private boolean incomeLoaded = false;

    @Override
    public int setRootView() {
        return R.layout.fragment_my;
    }

    @Override
    public void initViews() {
        whitePoint= (TextView) rootView.findViewById(R.id.white_point);
        headImage = (ImageView) rootView.findViewById(R.id.imgv_head_wode_frag);
        watchRecordLayout = (TextView) rootView.findViewById(R.id.fl_guankanjl_my_frag);
        usernameText = (TextView) rootView.findViewById(R.id.tv_username_frag_my);
        vipIcon = (ImageView) rootView.findViewById(R.id.imgv_vip_frag_my);
        vipLayout = (TextView) rootView.findViewById(R.id.fl_vip_frag_my);
        settingsText = (TextView) rootView.findViewById(R.id.tv_shezhi_frag_my);
        messagesText = (TextView) rootView.findViewById(R.id.tv_my_frag_xiaoxi);
        followText = (TextView) rootView.findViewById(R.id.tv_guanzhu_frag_my);
        courseText = (TextView) rootView.findViewById(R.id.tv_kecheng_frag_my);
        downloadText = (TextView) rootView.findViewById(R.id.tv_mydownload_frag);
        collectionText = (TextView) rootView.findViewById(R.id.tv_shoucang_frag_my);
        promotionText = (TextView) rootView.findViewById(R.id.tv_tehui_frag_my);
        activateCardLayout = (FrameLayout) rootView.findViewById(R.id.fl_jihuocard_huiyuan_fra);
        onlineBuyLayout = (FrameLayout) rootView.findViewById(R.id.fl_onlinebuy_huiyuan_fra);
        memberIcon = (ImageView) rootView.findViewById(R.id.imgv_ishuiyuan_my_frag);
        memberTime = (TextView) rootView.findViewById(R.id.tv_time_huiyuan_frag);
        redPoint = (ImageView) rootView.findViewById(R.id.redpoint);
        newMsgText = (TextView) rootView.findViewById(R.id.new_msg);
        miaobiText = (TextView) rootView.findViewById(R.id.miaobi);
        adviceText = (TextView) rootView.findViewById(R.id.tv_advice_frag_my);
        swipeLayout = (SwipeToLoadLayout) rootView.findViewById(R.id.myfrag_swiplayout);
        zixunText = (TextView) rootView.findViewById(R.id.tv_zixun_frag_my);
        billText = (TextView) rootView.findViewById(R.id.tv_bill_frag_my);
        goRechargeText = (TextView) rootView.findViewById(R.id.go_recharge);
        balanceText = (TextView) rootView.findViewById(R.id.balance);
        orderText = (TextView) rootView.findViewById(R.id.tv_order_frag_my);
        changeIpText = (TextView) rootView.findViewById(R.id.changeIp);
        backIcon = (ImageView) rootView.findViewById(R.id.imgv_back_title_layout);
        titleText = (TextView) rootView.findViewById(R.id.tv_name_title_layout);
        consultantText= (TextView) rootView.findViewById(R.id.tv_consultant_frag_my);
        scrollView = (ScrollView) rootView.findViewById(R.id.swipe_target);
        accountLayout = (LinearLayout) rootView.findViewById(R.id.layout_account);

        shareLayout = (RelativeLayout) rootView.findViewById(R.id.layout_share_frag_my);
        incomeText = (TextView) rootView.findViewById(R.id.tv_income);
        miaobiLayout = (RelativeLayout) rootView.findViewById(R.id.layout_miaobi_frag_my);
        miaobiCount = (TextView) rootView.findViewById(R.id.tv_miaobi_count);
        signInButton = (TextView) rootView.findViewById(R.id.tv_sign_in);
        invoiceText= (TextView) rootView.findViewById(R.id.tv_fapiao_frag_my);
        msgLayout= (RelativeLayout) rootView.findViewById(R.id.layout_msg_frag_my);
        msgText= (TextView) rootView.findViewById(R.id.tv_msg);
        // Account, bill, consultation and consultant entries are shown or removed together by one
        // flag; GONE also drops their space from the layout.
        if(ApiUrls.showExtraFeatures){
            accountLayout.setVisibility(View.VISIBLE);
            billText.setVisibility(View.VISIBLE);
            zixunText.setVisibility(View.VISIBLE);
            consultantText.setVisibility(View.VISIBLE);
        }else{
            accountLayout.setVisibility(View.GONE);
            billText.setVisibility(View.GONE);
            zixunText.setVisibility(View.GONE);
            consultantText.setVisibility(View.GONE);
        }
        // The test-settings entry exists in the layout in every build but is only visible when
        // this flag is set.
        if(ApiUrls.showTestEntry){
            changeIpText.setVisibility(View.VISIBLE);
        }else{
            changeIpText.setVisibility(View.GONE);
        }
        // INVISIBLE hides the back icon but keeps its space, so the title stays in the same
        // position.
        backIcon.setVisibility( View.INVISIBLE );
        titleText.setText( "我的" );

        changeIpText.setOnClickListener( this );
        watchRecordLayout.setOnClickListener( this );
        vipLayout.setOnClickListener( this );
        settingsText.setOnClickListener( this );
        messagesText.setOnClickListener( this );
        followText.setOnClickListener( this );
        headImage.setOnClickListener( this );
        courseText.setOnClickListener( this );
        downloadText.setOnClickListener( this );
        collectionText.setOnClickListener( this );
        adviceText.setOnClickListener( this );
        promotionText.setOnClickListener( this );
        activateCardLayout.setOnClickListener( this );
        onlineBuyLayout.setOnClickListener( this );
        zixunText.setOnClickListener( this );
        goRechargeText.setOnClickListener( this );
        billText.setOnClickListener( this );
        orderText.setOnClickListener( this );

        shareLayout.setOnClickListener( this );
        consultantText.setOnClickListener( this );
        miaobiLayout.setOnClickListener( this );
        signInButton.setOnClickListener( this );
        invoiceText.setOnClickListener( this );
        msgLayout.setOnClickListener( this );
        // Every later method reads and writes through this object, so it has to be created before
        // initDatas, onResume or any callback runs.
        preferences = new PreferenceUtil( activity );
        // The layout is used for pull-to-refresh only; load-more is disabled and onRefresh is the
        // single listener.
        swipeLayout.useDefaultHeaderAndFooter();
        swipeLayout.setLoadMoreEnabled(false);
        swipeLayout.setOnRefreshListener(this);
        // The subscriber is sticky, so a sticky BindingEvent posted before this registration is
        // delivered right away through onInFormationUpdate.
        EventBus.getDefault().register( this );
    }

    @Override
    public void initDatas() {
        loadIncome();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each return to the screen, so changes made in the opened activities (profile,
        // membership, coins) show up without a manual pull.
        reFreshUserInfo();
        // The income request is repeated only once a first one has succeeded; a failed first load
        // is not retried here.
        if (incomeLoaded) {
            incomeRequest.replaceParam("userId", preferences.getData("uid"));
            incomeRequest.doNet();
        }
    }

    @Override
    public void onRefresh() {
        reFreshUserInfo();
        incomeRequest.replaceParam("userId", preferences.getData("uid"));
        incomeRequest.doNet();
    }

    /**
     * Builds the income request once with the stored uid and sends it immediately; onResume and
     * onRefresh later reuse incomeRequest with the uid replaced.
     */
    private void loadIncome() {
        RequestParams2 params2 = new RequestParams2();
        params2.addParam("userId", preferences.getData("uid"));
        incomeRequest = new HttpRequest(true, ApiUrls.withdrawDetailUrl, params2,
                new ResponseCallback<WithdrawDetailResponse>() {
                    @Override
                    public void onSuccess(WithdrawDetailResponse response) {
                        if ("true".equals(response.getResult())) {
                            WithdrawDetailResponse.WithdrawDetail withdrawDetail = response.getData();
                            if (withdrawDetail != null) {
                                incomeLoaded = true;
                                // The value is formatted to two decimals, e.g. 12.5 becomes
                                // "¥12.50" and 3 becomes "¥3.00".
                                incomeText.setText("¥" + String.format("%.2f", withdrawDetail.getReadyWithdraw()));
                            }
                        }
                    }

                    // A failed income request leaves the income text showing whatever it last
                    // displayed.
                    @Override
                    public void onError() {

                    }

                    @Override
                    public void onFinish() {

                    }
                });
        incomeRequest.doNet();
    }

    /**
     * Fetches the user profile only when a uid is stored; on success it copies the fields into
     * preferences and then redraws through showInformation, so the view always shows the stored
     * copy, not the response directly.
     */
    public void reFreshUserInfo() {
        if (preferences.getData("uid") != null && !"".equals(preferences.getData("uid"))) {
            String url = ApiUrls.userInfoUrl;
            RequestParams2 params = new RequestParams2();
            params.addParam("user_id", preferences.getData("uid"));
            // The request and its callback are created on the first call only; later calls reuse
            // them, so the callback keeps writing to the same fields and handler.
            if (userInfoRequest == null) {
                userInfoRequest = new HttpRequest(true, url, params,
                        new ResponseCallback<UserResponse>() {
                            @Override
                            public void onSuccess(UserResponse response) {
                                // An expired-token message opens the login dialog and stops here,
                                // leaving every stored value and view unchanged.
                                if ("token无效或已过期".equals(response.getMessage())) {
                                    LoginDialog.popDialog(activity);
                                    return;
                                }
                                if ("true".equals(response.getResult())) {
                                    // A success hides the status text five seconds later and
                                    // cancels any retry still waiting from an earlier failure.
                                    handler.sendEmptyMessageDelayed(1, 5000);
                                    if (handler != null) {
                                        handler.removeMessages(0);
                                    }
                                    // Any exception in this block, such as a missing nested
                                    // object, skips the remaining saves, the redraw and the event;
                                    // values saved before it stay saved.
                                    try {
                                        UserResponse.UserInfo info = response.getData();
                                        String cIfTips = info.getcIfTips();
                                        if (cIfTips != null && !"".equals(cIfTips)) {
                                            msgText.setText("" + cIfTips);
                                        }
                                        // Levels up to 1 are stored as "1" and higher ones as "2"
                                        // with their date; the old date is not cleared when the
                                        // level drops, so showInformation only uses it for "2".
                                        if (info.getVip() <= 1) {
                                            preferences.saveData("vip", "1");
                                        } else {
                                            preferences.saveData("vip", "2");
                                            preferences.saveData("vipdate", "" + info.getVipDate());
                                        }
                                        String name = info.getNickname();
                                        // Concatenating with "" turns a null nickname into the
                                        // text "null", so the mobile number is used only when the
                                        // nickname is exactly empty.
                                        String localname = "" + name;
                                        if ("".equals(localname)) {
                                            preferences.saveData("name", "" + info.getMobile());
                                        } else {
                                            preferences.saveData("name", localname);
                                        }
                                        String userImg = info.getUserExpand().getAvatar();
                                        // A null avatar becomes "null" and is then prefixed; an
                                        // empty avatar becomes exactly imageBaseUrl, which
                                        // showInformation detects to show the default head image.
                                        userImg = "" + userImg;
                                        //如果头像地址中不包含的话就补上
                                        if (!userImg.contains("http://") && !userImg.contains("https://")) {
                                            userImg = ApiUrls.imageBaseUrl + userImg;
                                        }
                                        String level = "" + response.getData().getCardtypename();
                                        String leveIcon = "" + response.getData().getMobilepicurl();
                                        preferences.saveData("cardtypename", level);
                                        preferences.saveData("mobilepicurl", leveIcon);
                                        // The integral object is optional; when it is absent the
                                        // previously stored coin value is kept.
                                        UserResponse.UserInfo.UserIntegral eduUserIntegral = info.getEduUserIntegral();
                                        if( eduUserIntegral != null ){
                                            int currentScore = eduUserIntegral.getCurrentScore();
                                            preferences.saveData("miaobi", "" + currentScore);
                                        }
                                        preferences.saveData("img", userImg);
                                        preferences.saveData("email", "" + info.getEmail());
                                        preferences.saveData("isNotLookMsg", "" + info.getIsNotLookMsg());
                                        preferences.saveData("balance", "" + info.getImUserAccount().getBalance());
                                        showInformation();
                                        // Tells other subscribers that the stored user data
                                        // changed; showInformation has already posted the same
                                        // action through updateMsgCount, so a successful refresh
                                        // posts it twice.
                                        EventBus.getDefault().post( new BindingEvent( 11 ));
                                    } catch (Exception e) {
                                    }
                                }
                            }

                            @Override
                            public void onError() {
                                // Removing pending retries first keeps at most one retry queued,
                                // however many failures happen; each failure schedules the next
                                // attempt one minute later.
                                newMsgText.setVisibility(View.VISIBLE);
                                newMsgText.setText("身份信息更新失败，请尝试手动刷新！");
                                if (handler != null) {
                                    handler.removeMessages(0);
                                    handler.sendEmptyMessageDelayed(0, 60 * 1000);
                                }
                            }

                            @Override
                            public void onFinish() {
                                // Stops the pull-to-refresh spinner and scrolls the page back to
                                // the top whenever this callback fires.
                                swipeLayout.setRefreshing(false);
                                scrollView.smoothScrollTo( 0, 0);
                            }
                        });
            } else {
                // The stored uid can change between calls, for example after signing in as another
                // user, so the reused request gets the current value.
                userInfoRequest.replaceParam("user_id", preferences.getData("uid"));
            }
            userInfoRequest.doNet();
        } else {
            // Without a uid no request is sent, so the spinner has to be stopped here or it would
            // keep turning.
            swipeLayout.setRefreshing(false);
            // Action 28 is posted only when MainActivity currently shows this fragment, so a
            // background call without a uid posts nothing.
            if(MainActivity.currentFragment instanceof MyFragment){
                EventBus.getDefault().post(new BindingEvent(28));
            }
        }
    }

    /**
     * Reads only preference strings, never the network, so it can be called at any time to redraw
     * from the last stored state.
     */
    public void showInformation() {
        String name = preferences.getData("name");
        String phone = preferences.getData("phone");
        String img = preferences.getData("img");
        String vip = preferences.getData("vip");
        String vipDate = preferences.getData("vipdate");
        String vipImgUrl = preferences.getData("mobilepicurl");
        String miaobi = preferences.getData("miaobi");
        String balance = preferences.getData("balance");
        // A missing or empty balance is shown as "0".
        if (balance != null && !"".equals(balance)) {
            balanceText.setText(balance);
        } else {
            balanceText.setText("0");
        }
        // Normalizes the coin text: "25" stays "25", "007" becomes "7", "-3" becomes "0", "abc"
        // becomes "0", and null, "" or "0" become "0".
        if (!"".equals(miaobi) && !"0".equals(miaobi) && miaobi != null) {
            int miaobishu = 0;
            try {
                miaobishu = Integer.parseInt(miaobi);
                if( miaobishu < 0 ){
                    miaobi = "0";
                }else{
                    miaobi = miaobishu + "";
                }
            } catch (NumberFormatException e) {
                miaobi = "0";
            }
        } else {
            miaobi = "0";
        }
        miaobiText.setText("瞄币：" + miaobi);
        miaobiCount.setText( "" + miaobi );
        // Keeps only the part before the first space, so a stored date with a time part shows just
        // the date.
        String[] str = vipDate.split(" ");
        if (str != null && str.length > 0) {
            vipDate = str[0];
        }
        // An empty stored name falls back to the stored phone value.
        if ("".equals(name)) {
            usernameText.setText(phone);
        } else {
            usernameText.setText(name);
        }
        // Only "1" counts as non-member; any other value, including null, shows the member state
        // with the stored date and level icon.
        if ("1".equals(vip)) {
            memberTime.setText(R.string.ishuiyuan);
            vipIcon.setVisibility(View.GONE);
            memberIcon.setImageResource(R.drawable.no_huiyuan);
        } else {
            memberTime.setText("有效期至：" + vipDate);
            vipIcon.setVisibility(View.VISIBLE);
            memberIcon.setImageResource(R.drawable.yes_huiyuan);
            Glide.with(activity).load(vipImgUrl).into(vipIcon);
        }

        // An avatar equal to the bare image base URL means no avatar path was given, so the
        // default head is loaded without the circle transform.
        if (ApiUrls.imageBaseUrl.equals(img)) {
            Glide.with(activity).load(R.drawable.head).into(headImage);
        } else {
            Glide.with(activity).load(img).placeholder(R.drawable.head)
                    .error(R.drawable.head).transform(new GlideCircleTransform(activity)).into(headImage);
        }

        // The new-version dot depends only on a flag stored elsewhere under "isNewVersion"; any
        // value other than "true" hides it.
        if( "true".equals( preferences.getData("isNewVersion") ) ){
            redPoint.setVisibility(View.VISIBLE);
        } else{
            redPoint.setVisibility(View.GONE);
        }
        updateMsgCount();
    }

    /**
     * Recomputes the badge from the stored unread count, so it can run without a network call, as
     * action 31 does.
     */
    public void updateMsgCount(){
        String msgCountStr = preferences.getData( "isNotLookMsg" );
        int count=0;
        try {
            // A null or non-numeric value throws and leaves count at 0, which hides the badge.
            count = Integer.parseInt( msgCountStr );
        }catch (Exception e ){}
        // Counts from 1 to 99 are shown as numbers, larger ones as "99+" (e.g. 150 shows "99+"),
        // and 0 or negatives hide the badge.
        if( count>0&&count<=99 ){
            whitePoint.setVisibility(View.VISIBLE);
            whitePoint.setText("" + count );
        } else if (count > 99) {
            whitePoint.setVisibility(View.VISIBLE);
            whitePoint.setText("99+");
        } else {
            whitePoint.setVisibility(View.GONE);
        }
        // Posts action 11 after each recount, including when the count did not change.
        EventBus.getDefault().post( new BindingEvent( 11 ));
    }

    /**
     * Runs on the main thread because both cases touch views; being sticky, it also receives
     * events posted before registration.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onInFormationUpdate( BindingEvent event ){
        switch ( event.getAction() ) {
            // Action 18 shows a status message and refetches the profile; the sticky copy is
            // removed so it is not delivered again on the next registration.
            case 18:
                newMsgText.setVisibility(View.VISIBLE);
                newMsgText.setText("亲，您的身份已发生变化，正在为您更新");
                reFreshUserInfo();
                EventBus.getDefault().removeStickyEvent( event );
                break;
            // Action 31 only redraws the unread badge from the stored count.
            case 31:
                updateMsgCount();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering stops event delivery, and removing what 0 drops any retry that would
        // otherwise send a request after destruction.
        EventBus.getDefault().unregister( this );
        if (handler != null) {
            handler.removeMessages(0);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Each view id opens one screen; some go through startActivity with an Intent, others
        // through BaseFragment's startActvity with a null second argument, and the sign-in button
        // sends a request instead.
        switch (v.getId()) {
            case R.id.changeIp:
                startActvity( TestSettingAcitvity.class, null );
                break;
            case R.id.fl_guankanjl_my_frag:
                startActivity(new Intent(activity, GuankanjlActivity.class));
                break;
            case R.id.fl_vip_frag_my:  //会员
                startActivity( new Intent( activity, HuiyuanActivity.class ) );
                break;
            case R.id.tv_shezhi_frag_my:
                startActivity( new Intent( activity, ShezhiActivity.class ) );
                break;
            case R.id.tv_my_frag_xiaoxi:
                startActivity( new Intent( activity, XiaoxiActivity.class ) );
                break;
            case R.id.tv_guanzhu_frag_my:
                startActivity( new Intent( activity, GuanzhuActivity.class ) );
                break;
            case R.id.imgv_head_wode_frag:
                startActivity( new Intent( activity, NewBaseXinxiActivity.class ) );
                break;
            case R.id.tv_kecheng_frag_my:  //直播课程
                startActivity( new Intent( activity, MyLiveCourseActivity.class ) );
                break;
            case R.id.tv_mydownload_frag:  //我的下载
                startActivity( new Intent( activity, MyDownloadActivity.class ) );
                break;
            case R.id.tv_shoucang_frag_my:  //我的收藏
                startActivity( new Intent( activity, MyshoucanActivity.class ) );
                break;
            case R.id.tv_advice_frag_my:  //意见反馈
                startActivity( new Intent( activity, AdviceFankuiActivity.class ) );
                break;
            case R.id.tv_tehui_frag_my:  //特惠
                startActivity( new Intent( activity, TehuiActivity.class ) );
                break;
            case R.id.fl_jihuocard_huiyuan_fra:  //激活会员卡
                startActivity( new Intent( activity, JihuoCardActivity.class ));
                break;
            case R.id.fl_onlinebuy_huiyuan_fra:
                startActivity( new Intent( activity, NewOnlineBuyActivity.class ) );
                break;
            case R.id.tv_zixun_frag_my:
                startActivity( new Intent( activity, MyZiXunActivity.class ) );
                break;
            case R.id.go_recharge:
                startActvity( RechargeActivity.class,null );
                break;
            case R.id.tv_bill_frag_my:
                startActvity( MyBillActivity.class,null );
                break;
            case R.id.tv_order_frag_my:
                startActvity( MyOrderActivity.class,null );
                break;
            case R.id.layout_share_frag_my:
                startActvity( ShareMoneyMainActivity.class, null );
                break;
            case R.id.tv_consultant_frag_my:
                startActvity( AppliacationConsultantActivity.class , null );
                break;
            case R.id.layout_miaobi_frag_my:
                startActvity( MyMiaobiActivity.class , null );
                break;
            case R.id.tv_sign_in:
                signIn();
                break;
            case R.id.tv_fapiao_frag_my:
                startActvity( FpglActivity.class , null );
                break;
            case R.id.layout_msg_frag_my:
                startActvity( EnterpriseInformationActivity.class , null );
                break;
        }
    }

    /**
     * Disables the button before sending so repeated taps cannot start parallel requests; onFinish
     * turns it back on.
     */
    private void signIn() {
        signInButton.setEnabled(false);
        signInButton.setClickable(false);
        RequestParams2 params = new RequestParams2();
        params.addParam( "userId" ,preferences.getData("uid") );
        HttpRequest request = new HttpRequest( true , ApiUrls.signInUrl , params , new ResponseCallback<BaseResponse>() {
            @Override
            public void onSuccess( BaseResponse response ) {
                if( "token无效或已过期".equals( response.getMessage() ) ){
                    LoginDialog.popDialog(activity);
                }else if( "true".equals( response.getResult() ) ){
                    // Adds the awarded amount to the displayed count, e.g. "120" plus "5" shows
                    // "125"; only miaobiCount changes here, while the "瞄币：" label keeps its old
                    // value until the next showInformation.
                    String temp = miaobiCount.getText().toString().trim();
                    // When the displayed count is empty or "0", the awarded amount is shown
                    // directly instead of being added.
                    if( !"".equals(temp) && !"0".equals(temp) ){
                        try {
                            int miaobi = Integer.parseInt( temp );
                            int count = Integer.parseInt( response.getData() );
                            miaobiCount.setText( "" + (miaobi+count) );
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }else{
                        miaobiCount.setText( "" + response.getData() );
                    }
                    showSignInDialog( response.getData() );
                }else{
                    // Any other result shows the server's own message in a toast.
                    Toast.makeText( activity , response.getMessage() , Toast.LENGTH_SHORT ).show();
                }
            }

            @Override
            public void onError() {
                Toast.makeText( activity , "网络错误!" , Toast.LENGTH_SHORT ).show();
            }

            @Override
            public void onFinish() {
                signInButton.setEnabled(true);
                signInButton.setClickable(true);
            }
        });
        request.doNet();
    }

    /**
     * The dialog cannot be dismissed by back or by touching outside; only the close icon cancels
     * it.
     */
    private void showSignInDialog( String miaobi ){
        final Dialog dialog = new Dialog( activity , R.style.signdialog);
        dialog.setContentView( R.layout.layout_dialog_sign_in );
        dialog.setCancelable( false );
        dialog.setCanceledOnTouchOutside( false );
        ImageView closeicon = (ImageView) dialog.findViewById(R.id.imgv_cancle);
        TextView introduce = (TextView) dialog.findViewById(R.id.introduce);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics( dm );
        // The width is set to the full screen width while the height from the layout attributes is
        // kept.
        dialog.getWindow().setLayout( dm.widthPixels , dialog.getWindow().getAttributes().height);
        closeicon.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        // The spans depend on the fixed text around the number: the prefix "本次获得" is 4 characters
        // and the suffix "瞄币" is 2, so the number fills indices 4 to length−2.
        String temp = "本次获得"+miaobi+"瞄币";
        SpannableStringBuilder builder = new SpannableStringBuilder( temp );
        ForegroundColorSpan span = new ForegroundColorSpan( Color.rgb( 164 , 135 , 84 ));
        ForegroundColorSpan span2 = new ForegroundColorSpan(Color.rgb(255, 129, 86));
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        // With miaobi "5" the text has length 7: indices 0–4 get the muted color, 4–5 get bold,
        // the orange color and size 40, and 5–7 get the muted color again.
        builder.setSpan( span , 0 , 4 , Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan( new ForegroundColorSpan( Color.rgb( 164 , 135 , 84 )) , temp.length()-2 , temp.length() , Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan( styleSpan , 4 , temp.length()-2 , Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan( span2 , 4 , temp.length()-2 , Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // AbsoluteSizeSpan with one argument takes the size in pixels, so the number's size does
        // not scale with screen density.
        builder.setSpan( new AbsoluteSizeSpan(40) , 4 , temp.length()-2 , Spanned.SPAN_INCLUSIVE_INCLUSIVE );
        introduce.setText( builder );
        dialog.show();
    }

}
