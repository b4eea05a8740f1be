/*
 * Shows the user's miaobi balance and its cash value, loaded from MY_SCORE on every onResume and
 * whenever a BindingEvent with action 43 arrives. Two tab rows switch the frame_miaobi container
 * between the earn fragment and the exchange fragment. The earn fragment is added in initDatas,
 * and the exchange fragment is added on its first tap. "Go exchange" asks the server for the shop
 * URL each time and opens MiaoBiShopActivity with it. The usage help is fetched on first request,
 * cached in useHelpData, and shown in a dialog that only its confirm button closes.
 */
package com.example.zyh.sxymiaocai.ui.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zyh.sxylibrary.base.BaseFragment;
import com.example.zyh.sxylibrary.net.HttpRequest;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYBaseActivity;
import com.example.zyh.sxymiaocai.event.BindingEvent;
import com.example.zyh.sxymiaocai.ui.adapter.UseHelpAdapter;
import com.example.zyh.sxymiaocai.ui.dialog.LoginDialog;
import com.example.zyh.sxymiaocai.ui.entity.BaseResponse;
import com.example.zyh.sxymiaocai.ui.entity.ResultWrapper;
import com.example.zyh.sxymiaocai.ui.entity.ScoreResponse;
import com.example.zyh.sxymiaocai.ui.fragment.GetMiaoBiFragment;
import com.example.zyh.sxymiaocai.ui.fragment.MiaoBiExchangeFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的瞄币的界面
 */
public class MyMiaobiActivity extends SXYBaseActivity implements View.OnClickListener {

    private ImageView imgBack;
    private TextView titleText;
    private TextView useHelpText;

    private RelativeLayout numberLayout;
    private TextView miaobiNumberText;
    private TextView miaobiValueText;
    private TextView goExchangeText;

    private RelativeLayout getMiaobiLayout;
    private TextView getMiaobiText;
    private ImageView getMiaobiIcon;

    private RelativeLayout exchangeLayout;
    private TextView exchangeText;
    private ImageView exchangeIcon;

    /**
     * After the first add, each tab tap only shows one fragment and hides the other, so neither
     * fragment is recreated.
     */
    private BaseFragment getMiaobiFragment, exchangeFragment;

    /**
     * Overwritten by every successful shop request, and the URL is never reused from this field.
     */
    private String shopUrl;

    @Override
    public void initViews() {
        imgBack = (ImageView) findViewById(R.id.imgv_back_title_layout);
        titleText = (TextView) findViewById(R.id.tv_name_title_layout);
        useHelpText = (TextView) findViewById(R.id.use_help);

        numberLayout = (RelativeLayout) findViewById(R.id.number_layout);
        miaobiNumberText = (TextView) findViewById(R.id.miaobi_number);
        miaobiValueText = (TextView) findViewById(R.id.miaobi_value);
        goExchangeText = (TextView) findViewById(R.id.tv_go_exchange);

        getMiaobiLayout = (RelativeLayout) findViewById(R.id.layout_get_miaobi);
        getMiaobiText = (TextView) findViewById(R.id.tv_get_miaobi);
        getMiaobiIcon = (ImageView) findViewById(R.id.imgv_get_miaobi);

        exchangeLayout = (RelativeLayout) findViewById(R.id.layout_exchange);
        exchangeText = (TextView) findViewById(R.id.tv_exchange);
        exchangeIcon = (ImageView) findViewById(R.id.imgv_exchange);

        titleText.setText("我的瞄币");

        imgBack.setOnClickListener(this);
        useHelpText.setOnClickListener(this);
        goExchangeText.setOnClickListener(this);
        getMiaobiLayout.setOnClickListener(this);
        exchangeLayout.setOnClickListener(this);
    }

    @Override
    public void initDatas() {
        super.initDatas();
        getMiaobiFragment = new GetMiaoBiFragment();
        exchangeFragment = new MiaoBiExchangeFragment();
        addFragment(R.id.frame_miaobi, getMiaobiFragment);
    }

    /**
     * EventBus delivers the event on the main thread, so the TextViews can be updated from here.
     * Actions other than 43 are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refrsh(BindingEvent event){
        if (event.getAction() == 43){
            loadScore();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgv_back_title_layout:
                killSelf();
                break;
            case R.id.tv_go_exchange://前往兑换
                // Failures and non-"true" results are silent: onError and onFinish are empty, and
                // no screen opens.
                new HttpRequest(true, ApiUrls.SHOP_URL, new ResponseCallback<BaseResponse>() {
                    @Override
                    public void onError() {

                    }

                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        if ("true".equals(baseResponse.getResult())) {
                            shopUrl = baseResponse.getData();
                            // Both a null URL and an empty URL count as failure, show a toast, and
                            // open nothing.
                            if (shopUrl == null || "".equals(shopUrl)) {
                                Toast.makeText(context, "兑换页面打开失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            Bundle bundle = new Bundle();
                            bundle.putString("url", shopUrl);
                            bundle.putString("title", "会员商城");
                            startActvity(MiaoBiShopActivity.class, bundle);
                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                }).doNet();

                break;
            case R.id.use_help:
                // After one successful load the cached help is shown without a request. Until then
                // each tap goes to the server.
                if (useHelpData != null) {
                    showUseHelpDialog(useHelpData);
                } else {
                    confirmExit();
                }
                break;
            case R.id.layout_get_miaobi:
                // The selected tab turns orange (255, 129, 86) with its icon visible, and the
                // other tab turns grey (153, 153, 153).
                getMiaobiIcon.setVisibility(View.VISIBLE);
                exchangeIcon.setVisibility(View.GONE);
                getMiaobiText.setTextColor(Color.rgb(255, 129, 86));
                exchangeText.setTextColor(Color.rgb(153, 153, 153));

                // The isAdded check keeps the same fragment from being added twice. The other
                // fragment is hidden only if it was ever added.
                if (getMiaobiFragment.isAdded()) {
                    showFragment(getMiaobiFragment);
                } else {
                    addFragment(R.id.frame_miaobi, getMiaobiFragment);
                }
                if (exchangeFragment.isAdded())
                    hideFragment(exchangeFragment);
                break;
            case R.id.layout_exchange:
                getMiaobiIcon.setVisibility(View.GONE);
                exchangeIcon.setVisibility(View.VISIBLE);
                exchangeText.setTextColor(Color.rgb(255, 129, 86));
                getMiaobiText.setTextColor(Color.rgb(153, 153, 153));

                if (exchangeFragment.isAdded()) {
                    showFragment(exchangeFragment);
                } else {
                    addFragment(R.id.frame_miaobi, exchangeFragment);
                }
                if (getMiaobiFragment.isAdded())
                    hideFragment(getMiaobiFragment);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the balance every time the screen returns to the front.
        loadScore();
    }

    private void confirmExit() {
        // The help label is disabled while the request runs, so repeated taps cannot start
        // parallel requests. onFinish enables it again.
        useHelpText.setEnabled(false);
        useHelpText.setClickable(false);
        HttpRequest httpRequest = new HttpRequest(true, ApiUrls.USE_HELP, new ResponseCallback<ResultWrapper>() {
            @Override
            public void onError() {
                Toast.makeText(context, "数据加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResultWrapper welcomeResponse) {
                // When the result is not "true" the cache stays null, no dialog appears, and the
                // next tap retries.
                if ("true".equals(welcomeResponse.getResult())) {
                    useHelpData = welcomeResponse.getData();
                    showUseHelpDialog(useHelpData);
                }
            }

            @Override
            public void onFinish() {
                useHelpText.setEnabled(true);
                useHelpText.setClickable(true);
            }
        });
        httpRequest.doNet();
    }

    /**
     * Null until a help request succeeds, and then reused for every later dialog.
     */
    private ResultWrapper.ItemListData useHelpData;
    private void showUseHelpDialog(ResultWrapper.ItemListData useHelpData) {
        final Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.layout_dialog_use_help);
        // Both outside touches and the back key are blocked, so the confirm button is the only way
        // to close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        ListView listView = (ListView) dialog.findViewById(R.id.listview);
        TextView confirmView = (TextView) dialog.findViewById(R.id.confirm);

        listView.setAdapter(new UseHelpAdapter(context, useHelpData.getItem()));
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        dialog.show();
    }

    private void loadScore() {
        new HttpRequest(true, ApiUrls.MY_SCORE, new ResponseCallback<ScoreResponse>() {
            @Override
            public void onError() {

            }

            @Override
            public void onSuccess(ScoreResponse scoreResponse) {
                // This exact server message means the token is invalid or expired. It opens the
                // login dialog and skips the balance update.
                if ("token无效或已过期".equals(scoreResponse.getMessage())) {
                    LoginDialog.popDialog(context);
                    return;
                }
                if ("true".equals(scoreResponse.getResult())) {
                    ScoreResponse.ScoreData data = scoreResponse.getData();
                    // Concatenating with "" turns the value into a String. For an int, this avoids
                    // the setText(int) overload, which treats its argument as a resource id.
                    miaobiNumberText.setText("" + data.getCurrentScore());
                    miaobiValueText.setText("" + data.getExchangeCashNum());
                }
            }

            @Override
            public void onFinish() {

            }
        }).doNet();
    }

    @Override
    public int setRootView() {
        return R.layout.activity_my_miaobi;
    }
}
