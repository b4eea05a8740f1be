/*
 * Shows the user's wallet: on every resume it fetches the wallet info for the stored uid and fills
 * in the balance, the total consumed, an optional notice and the two record counts. This means
 * coming back from RechargeActivity shows fresh figures. A modal progress dialog, created in
 * initDatas, covers each fetch. Two tabs swap a consume fragment and an income fragment inside
 * frame_layout_bill. Each fragment instance is created once and is then only shown or hidden. The
 * consume fragment is added first, in initDatas.
 */
package com.example.zyh.sxymiaocai.ui.huanxin.activity;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zyh.sxylibrary.net.HttpRequest;
import com.example.zyh.sxylibrary.net.RequestParams2;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYBaseActivity;
import com.example.zyh.sxymiaocai.ui.dialog.LoginDialog;
import com.example.zyh.sxymiaocai.ui.huanxin.entity.WalletResponse;
import com.example.zyh.sxymiaocai.ui.huanxin.fragment.ConsumeFragment;
import com.example.zyh.sxymiaocai.ui.huanxin.fragment.IncomeFragment;

/**
 * description: 我的账单页面
 */
public class MyBillActivity extends SXYBaseActivity implements View.OnClickListener {

    private ImageView imgvBack;
    private TextView balanceMoney;
    private TextView describe;
    private TextView tvGoRecharge;
    private TextView tv_record;
    private ImageView imgvRecord;
    private TextView tv_recharge;
    private ImageView imgvRecharge;
    private RelativeLayout layoutRecord;
    private RelativeLayout layoutRecahrge;
    private TextView notice;
    private HttpRequest request;
    /**
     * Created in initDatas and then used by confirmExit on every resume, so initDatas must have
     * run before the first onResume.
     */
    private ProgressDialog progressDialog;
    private boolean isFirst = false;
    /**
     * Both fragment instances live as long as the activity. The onClick tabs check isAdded before
     * adding, because adding an already added fragment again throws IllegalStateException.
     */
    private IncomeFragment mIncomeFragment = new IncomeFragment();
    private ConsumeFragment mConsumeFragment = new ConsumeFragment();

    @Override
    public void initViews() {

        imgvBack = (ImageView) findViewById(R.id.imgv_back);
        balanceMoney = (TextView) findViewById(R.id.balance_money);
        describe = (TextView) findViewById(R.id.describe);
        tvGoRecharge = (TextView) findViewById(R.id.tv_go_recharge);
        tv_record = (TextView) findViewById(R.id.tv_record);
        imgvRecord = (ImageView) findViewById(R.id.imgv_record);
        tv_recharge = (TextView) findViewById(R.id.tv_recharge);
        imgvRecharge = (ImageView) findViewById(R.id.imgv_recharge);
        layoutRecord = (RelativeLayout) findViewById(R.id.layout_record);
        layoutRecahrge = (RelativeLayout) findViewById(R.id.layout_recharge);
        notice = (TextView) findViewById(R.id.notice);

        imgvBack.setOnClickListener(this);
        tvGoRecharge.setOnClickListener(this);
        layoutRecord.setOnClickListener(this);
        layoutRecahrge.setOnClickListener(this);

    }

    @Override
    public void initDatas() {
        super.initDatas();
        progressDialog = new ProgressDialog(activity);
        // Not cancellable by back or outside touches, so only onFinish dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("加载中...");
        // The consume tab's fragment is the initial content; the income fragment is added on the
        // first tap of the recharge tab.
        addFragment(R.id.frame_layout_bill, mConsumeFragment);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The wallet is re-fetched each time the page returns to the foreground, not just once.
        confirmExit();
    }

    private void confirmExit() {
        progressDialog.show();
        RequestParams2 params = new RequestParams2();
        params.addParam("userId", prefs.getData("uid"));
        // A new HttpRequest is built on each call and replaces the previous one in the field.
        request = new HttpRequest(true, ApiUrls.WALLET_INFO, params, new ResponseCallback<WalletResponse>() {
            @Override
            public void onSuccess(WalletResponse response) {
                // An expired-token message opens the login dialog and leaves the last shown
                // figures unchanged.
                if ("token无效或已过期".equals(response.getMessage())) {
                    LoginDialog.popDialog(activity);
                    return;
                }

                if ("true".equals(response.getResult())) {
                    WalletResponse.WalletInfo walletInfo = response.getData();
                    if (walletInfo != null) {
                        double balance = walletInfo.getBalance();
                        // Amounts are shown with two decimals, for example 12.5 becomes "12.50" in
                        // both the balance and the description line.
                        balanceMoney.setText(String.format("%.2f", balance));
                        describe.setText("已消费" + String.format("%.2f", walletInfo.getAllConsume()) + "元，余额" + String.format("%.2f", balance) + "元");
                        // The alert is trimmed first, so whitespace-only text counts as empty.
                        // INVISIBLE keeps the notice's space in the layout.
                        if (!"".equals(walletInfo.getUserFreeAlert().trim())) {
                            notice.setVisibility(View.VISIBLE);
                            notice.setText(walletInfo.getUserFreeAlert().trim());
                        } else {
                            notice.setVisibility(View.INVISIBLE);
                        }
                        // The counts are shown in brackets after the label, for example 5 gives
                        // "消费记录(5)".
                        tv_record.setText("消费记录(" + walletInfo.getConsumeCount() + ")");
                        tv_recharge.setText("充值记录(" + walletInfo.getRechargeCount() + ")");
                    }
                }
            }

            @Override
            public void onError() {
                Toast.makeText(activity, "网络错误!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                // Runs after the request ends, so the dialog is closed whether the fetch succeeded
                // or failed.
                progressDialog.cancel();
            }
        });
        request.doNet();
    }

    @Override
    public int setRootView() {
        return R.layout.activity_my_bill;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgv_back:
                killSelf();
                break;
            case R.id.tv_go_recharge:
                startActvity(RechargeActivity.class, null);
                break;
            case R.id.layout_record:
                // Only the tapped tab's indicator image stays visible.
                imgvRecord.setVisibility(View.VISIBLE);
                imgvRecharge.setVisibility(View.GONE);
                // The chosen fragment is shown or added, then the other is hidden if it was ever
                // added, so at most one is visible.
                if (mConsumeFragment.isAdded()) {
                    showFragment(mConsumeFragment);
                } else {
                    addFragment(R.id.frame_layout_bill, mConsumeFragment);
                }
                if (mIncomeFragment.isAdded()) {
                    hideFragment(mIncomeFragment);
                }
                break;
            case R.id.layout_recharge:
                imgvRecord.setVisibility(View.GONE);
                imgvRecharge.setVisibility(View.VISIBLE);
                if (mIncomeFragment.isAdded()) {
                    showFragment(mIncomeFragment);
                } else {
                    addFragment(R.id.frame_layout_bill, mIncomeFragment);
                }
                if (mConsumeFragment.isAdded()) {
                    hideFragment(mConsumeFragment);
                }
                break;
        }
    }

}
