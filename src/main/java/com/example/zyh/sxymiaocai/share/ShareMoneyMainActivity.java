/*
 * Shows the user's share-earnings account. initDatas creates the explanation dialog and builds the
 * account request without sending it, and onResume sends that request each time the page comes to
 * the front, filling the withdrawable, total, withdrawn and pending amounts. The other buttons
 * open the withdraw, share, record, card and income pages, or show the explanation dialog. Because
 * the amounts are requested again on every resume, they reflect the latest state after the user
 * returns from a withdrawal or from card management.
 */
package com.example.zyh.sxymiaocai.share;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zyh.sxylibrary.net.HttpRequest;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYBaseActivity;
import com.example.zyh.sxymiaocai.ui.dialog.LoginDialog;

/**
 * 类描述:分享收益管理页
 */

public class ShareMoneyMainActivity extends SXYBaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private TextView titleText;

    // 我可提现金额
    private TextView withdrawableText;
    // 收益说明Text
    private TextView noticeText;

    // 总收益
    private TextView totalText;
    // 已提现
    private TextView withdrawnText;
    // 待结算
    private TextView pendingText;

    // 申请提现Button
    private TextView applyWithdrawButton;
    // 立即分享Button
    private TextView shareMoneyButton;

    // 收益详情
    private TextView incomeDetailButton;
    // 提现记录
    private TextView withdrawRecordButton;
    // 银行卡管理
    private TextView cardManagerButton;

    @Override
    public void initViews() {
        backButton = (ImageView) findViewById(R.id.imgv_back_title_layout);
        titleText = (TextView) findViewById(R.id.tv_name_title_layout);
        // This field is declared further down the class, which Java allows for instance fields.
        presentationText = (TextView) findViewById(R.id.presentation);
        withdrawableText = (TextView) findViewById(R.id.withdrawable_amount);
        noticeText = (TextView) findViewById(R.id.tv_notice);
        totalText = (TextView) findViewById(R.id.total);
        withdrawnText = (TextView) findViewById(R.id.yitixian);
        pendingText = (TextView) findViewById(R.id.daijiesuan);
        applyWithdrawButton = (TextView) findViewById(R.id.shenqing_tixian);
        shareMoneyButton = (TextView) findViewById(R.id.share_money);
        incomeDetailButton = (TextView) findViewById(R.id.tv_shouyi_xiangqing);
        withdrawRecordButton = (TextView) findViewById(R.id.tv_tixian_jilu);
        cardManagerButton = (TextView) findViewById(R.id.tv_card_manager);
        titleText.setText(R.string.share_money);
        backButton.setOnClickListener(this);
        applyWithdrawButton.setOnClickListener(this);
        shareMoneyButton.setOnClickListener(this);
        incomeDetailButton.setOnClickListener(this);
        withdrawRecordButton.setOnClickListener(this);
        cardManagerButton.setOnClickListener(this);
        presentationText.setOnClickListener(this);
    }

    @Override
    public void initDatas() {
        super.initDatas();
        // Built once here with the explanation URL and reused on every tap of the presentation
        // text.
        shareDialog = new ExplainDialog(activity, ApiUrls.SHARE_INCOME_EXPLAIN);
        confirmExit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The request is built without a parameter object, so the uid is supplied only here,
        // before each send.
        accountRequest.replaceParam("userId", prefs.getData("uid"));
        accountRequest.doNet();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgv_back_title_layout:
                this.killSelf();
                break;
            case R.id.shenqing_tixian:
                startActvity(TixianActivity.class, null);
                break;
            case R.id.share_money:
                startActvity(SharePageActivity.class, null);
                break;
            case R.id.tv_tixian_jilu:
                startActvity(WithDrawRecordActivity.class, null);
                break;
            case R.id.tv_card_manager:
                startActvity(SelectCardActivity.class, null);
                break;
            case R.id.tv_shouyi_xiangqing:
                startActvity(DetailsOfIncomeActivity.class, null);
                break;
            case R.id.presentation:
                shareDialog.show();
                break;
        }
    }

    private ExplainDialog shareDialog;
    private TextView presentationText;
    private HttpRequest accountRequest;

    /**
     * Builds the account request but doesn't send it; onResume does that.
     */
    private void confirmExit() {
        accountRequest = new HttpRequest(true, ApiUrls.SHARE_ACCOUNT_INFO, new ResponseCallback<WithdrawDetailResponse>() {
            @Override
            public void onSuccess(WithdrawDetailResponse response) {
                // The message is checked before the result, so an expired-token reply opens the
                // login dialog and returns without showing a toast or updating the amounts.
                if ("token无效或已过期".equals(response.getMessage())) {
                    LoginDialog.popDialog(activity);
                    return;
                }
                if ("true".equals(response.getResult())) {
                    WithdrawDetailResponse.WithdrawDetail withdrawDetail = response.getData();
                    if (withdrawDetail != null) {
                        // Each amount is shown with two decimals, for example 100.0 becomes
                        // "100.00".
                        withdrawableText.setText(String.format("%.2f", withdrawDetail.getReadyWithdraw()));
                        totalText.setText(String.format("%.2f", withdrawDetail.getAllIncome()));
                        withdrawnText.setText(String.format("%.2f", withdrawDetail.getAlreadyWithdraw()));
                        pendingText.setText(String.format("%.2f", withdrawDetail.getStayPrice()));
                    }
                } else {
                    Toast.makeText(activity, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError() {
                // On network failure the amounts keep whatever values they showed before.
                Toast.makeText(activity, "获取账户信息失败!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {

            }
        });
    }

    @Override
    public int setRootView() {
        return R.layout.activity_share_money_main;
    }
}
