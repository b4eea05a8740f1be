/*
 * Shows the expert, question and price of a paid consultation and lets the user pay by WeChat or
 * by account balance. initDatas either takes a ready NewSubmitQsEntity.DataBean from the extras or
 * fetches one by qId through loadQuestionInfo. In both cases confirmExit fills the views and sets
 * questionId, which every later request uses. The pay button runs requestWxPay. Its
 * WxPrepayCallback either shows successDialog at once for a balance payment or hands a PayReq to
 * WeChat, and the WeChat result comes back through onNewIntent. Every resume after the first
 * refetches the question so that a changed balance is shown.
 */
package com.example.zyh.sxymiaocai.ui.huanxin.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.zyh.sxylibrary.net.HttpRequest;
import com.example.zyh.sxylibrary.net.RequestParams2;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxylibrary.util.StringUtils;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYBaseActivity;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.glide.GlideCircleTransform;
import com.example.zyh.sxymiaocai.ui.dialog.LoginDialog;
import com.example.zyh.sxymiaocai.ui.entity.PayResponse;
import com.example.zyh.sxymiaocai.ui.huanxin.dialog.ErrorDialog;
import com.example.zyh.sxymiaocai.ui.huanxin.entity.NewSubmitQsEntity;
import com.example.zyh.sxymiaocai.utils.NetworkUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 交费咨询
 */
public class PayConsultActivity extends SXYBaseActivity implements View.OnClickListener {
    /**
     * Created and registered in initDatas. requestWxPay reads the installed WeChat API level from
     * it, and WxPrepayCallback sends the payment request through it.
     */
    private IWXAPI wxApi;
    /**
     * 支付成功的对话框
     */
    private Dialog successDialog;
    /**
     * 是否为第一次执行onResume()方法
     */
    private boolean firstResume = true;

    private ImageView backIcon;
    private TextView titleText;
    /**
     * 专家头像
     */
    private ImageView expertHead;
    /**
     * 专家姓名
     */
    private TextView expertName;
    /**
     * 专家级别
     */
    private TextView expertLevel;
    /**
     * 咨询价格
     */
    private TextView consultPrice;
    /**
     * 问题名称
     */
    private TextView questionName;
    /**
     * 问题类别
     */
    private TextView questionType;
    /**
     * 付款方式选择组
     */
    private RadioGroup payWayGroup;
    /**
     * 微信支付按钮
     */
    private RadioButton weixinRadio;
    /**
     * 余额支付按钮
     */
    private RadioButton accountRadio;
    /**
     * 余额不足提示布局
     */
    private LinearLayout accountLowLayout;
    /**
     * 显示余额
     */
    private TextView accountBalanceText;
    /**
     * 去充值文本
     */
    private TextView rechargeText;
    /**
     * 显示付款金额
     */
    private TextView payPriceText;
    /**
     * 立即支付
     */
    private TextView payNowText;

    /**
     * 微信支付 / 余额支付
     */
    private boolean payByWeixin = true;
    /**
     * 待交费的问题id
     */
    private int questionId;

    /**
     * 待交费问题的信息
     */
    private NewSubmitQsEntity.DataBean qsData;

    /**
     * 微信预支付回调
     */
    class WxPrepayCallback extends ResponseCallback<PayResponse> {
        /**
         * The checks run in order, so an expired token or a completed balance payment returns
         * before any prepay data is read.
         */
        @Override
        public void onSuccess(PayResponse t) {
            if ("token无效或已过期".equals(t.getMessage())) {
                LoginDialog.popDialog(activity);
                return;
            }
            if (t.getCode() == 2) {//余额支付成功,弹出Dialog界面
                successDialog.show();
                return;
            }
            // Any other answer must carry a prepay id, because without one no WeChat order can be
            // started.
            if (StringUtils.isEmpty(t.getData().getPrepayid())) {
                Toast.makeText(activity, "生成订单失败!", Toast.LENGTH_SHORT).show();
                return;
            }
            String pid = t.getData().getPrepayid();
            prefs.saveData("wx_prepayid", pid);
            prefs.saveData("pay_consult", "true");

            if (t != null && pid != null) {
                try {
                    // Every field except the constant packageValue is copied from the server's
                    // data, including the signature, so nothing signed is computed on the device.
                    PayReq request = new PayReq();
                    request.appId = t.getData().getAppid();
                    request.partnerId = t.getData().getPartnerid();
                    request.prepayId = pid;
                    request.packageValue = "Sign=WXPay";
                    request.nonceStr = t.getData().getNoncestr();
                    request.timeStamp = t.getData().getTimestamp();
                    request.sign = t.getData().getSign();
                    // 调用支付接口来支付
                    boolean result = wxApi.sendReq(request);

                    // A false result means WeChat did not take the request, so the failure toast
                    // is shown. A true result only means the request was handed over, and the
                    // payment outcome is handled later in onNewIntent.
                    if (!result) {
                        Toast.makeText(activity, "生成订单失败!", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(activity, "生成订单失败!", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError() {
            Toast.makeText(activity, "网络连接失败", Toast.LENGTH_SHORT).show();
        }

        /**
         * Runs after success or error and re-enables the button that requestWxPay disabled, so the
         * user can try again.
         */
        @Override
        public void onFinish() {
            payNowText.setClickable(true);
            payNowText.setEnabled(true);
        }
    }

    @Override
    public int setRootView() {
        return R.layout.activity_pay_consult;
    }

    @Override
    public void initViews() {
        backIcon = (ImageView) findViewById(R.id.imgv_back_title_layout);
        titleText = (TextView) findViewById(R.id.tv_name_title_layout);

        expertHead = (ImageView) findViewById(R.id.imgv_expert_head);
        expertName = (TextView) findViewById(R.id.tv_expert_name);
        expertLevel = (TextView) findViewById(R.id.tv_expert_level);
        consultPrice = (TextView) findViewById(R.id.tv_consult_price);
        questionName = (TextView) findViewById(R.id.tv_question_name);
        questionType = (TextView) findViewById(R.id.tv_question_type);
        payWayGroup = (RadioGroup) findViewById(R.id.rg_pay_way);
        weixinRadio = (RadioButton) findViewById(R.id.rb_pay_weixin);
        accountRadio = (RadioButton) findViewById(R.id.rb_pay_account);
        accountLowLayout = (LinearLayout) findViewById(R.id.layout_account_low);
        accountBalanceText = (TextView) findViewById(R.id.tv_account);
        rechargeText = (TextView) findViewById(R.id.tv_go_recharge);
        payPriceText = (TextView) findViewById(R.id.tv_pay_price);
        payNowText = (TextView) findViewById(R.id.tv_pay_now);

        titleText.setText("咨询支付");
        backIcon.setOnClickListener(this);
        payNowText.setOnClickListener(this);
        rechargeText.setOnClickListener(this);
        // Keeps payByWeixin in step with the checked radio. That flag decides both the WeChat
        // version check and the payType that requestWxPay sends.
        payWayGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_pay_account:
                        payByWeixin = false;
                        break;
                    case R.id.rb_pay_weixin:
                        payByWeixin = true;
                        break;
                }
            }
        });
    }

    @Override
    public void initDatas() {
        super.initDatas();
        Bundle bundle = getData();
        // Defaults to false, so a caller that sends only qId takes the fetch path.
        boolean isQsPage = bundle.getBoolean("isQsPage", false);
        //来自提交咨询页面。直接确认交费
        if (isQsPage) {
            // The entity passed from the submit page is shown without a request, and confirmExit
            // copies its question id into questionId.
            qsData = (NewSubmitQsEntity.DataBean) bundle.getSerializable("data");
            confirmExit();
        } else {
            // On this path questionId comes from the extras, and the views stay empty until the
            // fetch answers.
            this.questionId = bundle.getInt("qId");
            loadQuestionInfo();
        }

        // Back and outside touches cannot dismiss this dialog. Its only exit is the button, which
        // opens MyZiXunActivity and finishes this activity.
        successDialog = new Dialog(activity, R.style.dialog);
        successDialog.setContentView(R.layout.dialog_submit_success);
        TextView iknow = (TextView) successDialog.findViewById(R.id.tv_iknow);
        iknow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActvity(MyZiXunActivity.class, null);
                successDialog.cancel();
                killSelf();
            }
        });
        successDialog.setCanceledOnTouchOutside(false);
        successDialog.setCancelable(false);

        //注册微信appId
        wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume follows initDatas, which has already loaded the data, so it is skipped.
        // Later resumes, such as a return from RechargeActivity, refetch by questionId to refresh
        // the balance and whether balance payment is allowed.
        if (firstResume) {
            firstResume = false;
        } else {
            loadQuestionInfo();
        }
    }

    /**
     * 接收微信交费结果
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getBooleanExtra("isPaySuccess", false)) {
            successDialog.show();
        }
    }

    /**
     * 显示专家与问题信息(余额, 消费金额),
     * 并根据是否可以"余额支付"显示余额支付按钮或余额不足提示
     */
    private void confirmExit() {
        Glide.with(activity).load(qsData.getAvatar())
                .transform(new GlideCircleTransform(activity))
                .placeholder(R.drawable.head)
                .error(R.drawable.head_zhan)
                .into(expertHead);
        expertName.setText(qsData.getUsername());
        expertLevel.setText(qsData.getLevelName());
        questionName.setText(qsData.getQuestionTitle());
        questionType.setText(qsData.getQsTypeName());
        consultPrice.setText("¥" + qsData.getPrice());
        payPriceText.setText("¥" + qsData.getPrice());
        accountBalanceText.setText(qsData.getBalance() + "");
        // requestWxPay and later refetches read questionId, so it is refreshed from every entity
        // that is shown.
        questionId = qsData.getQuestionId();

        // When zfFlag is true, the balance radio shows the styled balance. Otherwise the radio is
        // hidden and the low-balance hint with the recharge link appears. INVISIBLE keeps each
        // view's space in the layout.
        if (qsData.isZfFlag()) {//true-->用余额支付
            String msg = "余额支付 " + qsData.getBalance();
            // msg starts with a four-character label and a space, so range 0-4 styles the label at
            // 15sp dark grey and 5 to the end styles the amount at 11sp light grey. For a balance
            // of 12.5 the text is "余额支付 12.5", which has length 9, so the amount spans 5-9.
            Spannable span = new SpannableString(msg);
            span.setSpan(new AbsoluteSizeSpan(15, true), 0, 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            span.setSpan(new ForegroundColorSpan(Color.rgb(0x33, 0x33, 0x33)), 0, 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            span.setSpan(new ForegroundColorSpan(Color.rgb(0x99, 0x99, 0x99)), 5, msg.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            span.setSpan(new AbsoluteSizeSpan(11, true), 5, msg.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            accountRadio.setText(span);
            accountLowLayout.setVisibility(View.INVISIBLE);
            accountRadio.setVisibility(View.VISIBLE);
        } else {
            accountLowLayout.setVisibility(View.VISIBLE);
            accountRadio.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgv_back_title_layout:
            case R.id.tv_go_recharge:
                // Back and recharge share one case. Back opens MyZiXunActivity with status 6 and
                // finishes. Recharge leaves this page on the stack, so onResume refetches the
                // balance when the user returns.
                if (v.getId() == R.id.imgv_back_title_layout) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("status", 6);
                    startActvity(MyZiXunActivity.class, bundle);
                    killSelf();
                } else {
                    startActvity(RechargeActivity.class, null);
                }
                break;

            case R.id.tv_pay_now:
                requestWxPay();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Matches the title back icon: MyZiXunActivity is opened with status 6 before the default
        // back handling finishes this activity.
        Bundle bundle = new Bundle();
        bundle.putInt("status", 6);
        startActvity(MyZiXunActivity.class, bundle);
        super.onBackPressed();
    }

    /**
     * "交费咨询页面", 从服务器端重新获取余额, 以及自己(消费金额,是否满足"余额交费")
     */
    private void loadQuestionInfo() {
        // Only a "true" result is acted on. If it carries data, the views are refilled. If it has
        // no data, code -1 shows the server message in an ErrorDialog and code 0 shows a toast.
        RequestParams2 params = new RequestParams2();
        params.addParam("qId", questionId);
        HttpRequest request = new HttpRequest(true, ApiUrls.QUESTION_PAY_INFO, params,
                new ResponseCallback<NewSubmitQsEntity>() {
                    @Override
                    public void onSuccess(NewSubmitQsEntity t) {
                        if ("true".equals(t.getResult())) {
                            qsData = t.getData();

                            if (qsData != null) {
                                confirmExit();
                            } else {
                                if (t.getCode() == -1) {
                                    ErrorDialog dialog = new ErrorDialog(activity, t.getMessage());
                                    dialog.show();
                                } else if (t.getCode() == 0) {
                                    Toast.makeText(activity, "请求服务器失败!", Toast.LENGTH_SHORT).show();
                                } else if (t.getCode() == 1 && ApiUrls.DEBUG) {
                                    System.out.println("请求服务器成功--------------");
                                }
                                if (ApiUrls.DEBUG) {
                                    System.out.println("SubmitQuestionListener.onSuccess--------" + t.getMessage());
                                }
                            }
                        }
                    }

                    @Override
                    public void onError() {
                        Toast.makeText(activity, R.string.netErr, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish() {

                    }
                });
        request.doNet();
    }

    /**
     * 微信预支付
     */
    private void requestWxPay() {
        // 570425345: 支持微信支付的最低微信版本
        if (wxApi.getWXAppSupportAPI() < 570425345 && payByWeixin) {
            Toast.makeText(activity, R.string.notice_no_weixin, Toast.LENGTH_SHORT).show();
            return;
        }
        // The version check above blocks only WeChat payments. The button stays disabled until
        // WxPrepayCallback.onFinish, so a second tap cannot send another order meanwhile.
        payNowText.setClickable(false);
        payNowText.setEnabled(false);

        RequestParams2 params = new RequestParams2();
        params.addParam("qId", questionId + "");
        // payType 1 asks for a WeChat prepay order and 2 asks for a balance payment, which the
        // callback recognises by code 2.
        params.addParam("payType", payByWeixin ? "1" : "2");
        params.addParam("Spbill_create_ip", NetworkUtils.getLocalIp(activity));
        HttpRequest request = new HttpRequest(true, ApiUrls.CONSULT_PAY, params, new WxPrepayCallback());
        request.doNet();
    }

}
