/*
 * Collects and submits an application to APPLY_TIXIAN for income entries chosen on an earlier
 * screen: the bank card, total amount and id list come from the launching Bundle, and the masked
 * phone from preferences. The user first requests an SMS code, which starts a 60-second countdown
 * on the code button, then submits; confirmExit joins the income ids and posts them with the card
 * id, uid, phone and code. While the request runs the submit button is disabled, and the response
 * leads to a success dialog that closes the screen, a notice dialog for code 100, or a toast.
 * onDestroy cancels any countdown still held.
 */
package com.example.zyh.sxymiaocai.share;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.zyh.sxylibrary.net.HttpRequest;
import com.example.zyh.sxylibrary.net.RequestParams2;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxylibrary.util.StringUtils;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYBaseActivity;
import com.example.zyh.sxymiaocai.ui.entity.BaseResponse;
import com.example.zyh.sxymiaocai.utils.NumberMasker;
import com.example.zyh.sxymiaocai.utils.ResendCountdown;
import com.example.zyh.sxymiaocai.utils.SmsCodeSender;

import java.util.List;

public class StartTiXianActivity extends SXYBaseActivity implements
        View.OnClickListener {

    private ImageView backImage;
    private TextView titleText;
    private RelativeLayout cardLayout;
    private ImageView cardImage;
    private TextView cardNameText;
    private TextView cardNumberText;
    private TextView rmbText;
    private TextView moneyText;
    private TextView phoneText;
    private EditText codeEdit;
    private TextView getCodeText;
    private TextView ruleText;
    private Button withdrawButton;

    private ImageView noUseImage;

    private ExplainDialog ruleDialog;

    /**
     * Card chosen on the previous screen; its id is sent as bankId, so submitting needs it
     * non-null.
     */
    private GetCheckedBankEntity.DataBean bankInfo;
    private double totalMoney;
    /**
     * Ids of the selected income entries, sent to the server as one comma-separated string.
     */
    private List<Integer> incomeIds;
    /**
     * Reassigned on each code request, so onDestroy cancels only the instance assigned last.
     */
    private ResendCountdown countDownTimer;

    @Override
    public void initViews() {
        backImage = (ImageView) findViewById(R.id
                .imgv_back_title_layout);
        titleText = (TextView) findViewById(R.id
                .tv_name_title_layout);
        cardLayout = (RelativeLayout) findViewById(R.id
                .card_info_layout);
        cardImage = (ImageView) findViewById(R.id.imgv_card);
        cardNameText = (TextView) findViewById(R.id.card_name);
        cardNumberText = (TextView) findViewById(R.id
                .card_number);
        rmbText = (TextView) findViewById(R.id.renminbi);
        moneyText = (TextView) findViewById(R.id.money);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        getCodeText = (TextView) findViewById(R.id.get_code);
        ruleText = (TextView) findViewById(R.id.shuoming);
        withdrawButton = (Button) findViewById(R.id
                .bt_tixian);
        codeEdit = (EditText) findViewById(R.id.edt_code);
        noUseImage = (ImageView) findViewById(R.id
                .imgv_nouse);

        titleText.setText("申请提现");
        // INVISIBLE rather than GONE keeps the view's space in the title layout.
        noUseImage.setVisibility(View.INVISIBLE);

        backImage.setOnClickListener(this);
        getCodeText.setOnClickListener(this);
        withdrawButton.setOnClickListener(this);
        ruleText.setOnClickListener(this);
    }

    @Override
    public void initDatas() {
        super.initDatas();

        // Shows the stored phone with digits masked by '*'; the unmasked number is what the
        // requests send.
        phoneText.setText(NumberMasker.resetPhoneNums(prefs
                .getData("phone"), '*'));
        ruleDialog = new ExplainDialog(activity);

        // These three values are set only here; with no Bundle, bankInfo and incomeIds stay null
        // and totalMoney stays 0.
        Bundle data = getData();
        if (data != null) {
            bankInfo = (GetCheckedBankEntity.DataBean) data
                    .getSerializable("cardinfo");
            totalMoney = data.getDouble("totalmoney");
            incomeIds = data.getIntegerArrayList("checkids");

            // Two decimals, so 12.5 shows as 12.50.
            moneyText.setText(String.format("%.2f", totalMoney));
            if (bankInfo != null) {
                cardNameText.setText(bankInfo.getBank());
                cardNumberText.setText(NumberMasker
                        .resetBankIdNums(bankInfo.getBankCard(), '*')
                );
                cardNumberText.setVisibility(View.VISIBLE);

                Glide.with(activity).load(bankInfo.getIconUrl()
                )
                        .into(cardImage);
            }
        }


    }

    @Override
    public int setRootView() {
        return R.layout.activity_start_ti_xian;
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgv_back_title_layout:
                killSelf();
                break;
            case R.id.get_code:
                // 60,000 ms in total with 1,000 ms ticks, bound to the code button; it is started
                // before the SMS request and handed to the sender.
                countDownTimer = ResendCountdown.getInstance
                        (60000, 1000, getCodeText);
                countDownTimer.start();
                SmsCodeSender.getTixianCode(activity, ApiUrls.TIXIAN_CODE,
                        prefs.getData("phone"),
                        countDownTimer);
                break;
            case R.id.bt_tixian:
                confirmExit();
                break;
            case R.id.shuoming:
                ruleDialog.show();
                break;
        }
    }

    private void confirmExit() {
        String codeStr = codeEdit.getText().toString().trim();
        // An empty or whitespace-only code stops here, before the button is disabled.
        if (StringUtils.isEmpty(codeStr)) {
            Toast.makeText(this, "验证码不可为空!", Toast
                    .LENGTH_SHORT)
                    .show();
            return;
        }
        // Disabled until onFinish so a second tap cannot send a duplicate application while this
        // one is in flight.
        withdrawButton.setClickable(false);
        withdrawButton.setEnabled(false);

        StringBuffer buffer = new StringBuffer();
        // Joins ids with commas and no trailing comma: [3, 7, 9] becomes "3,7,9", and an empty
        // list gives an empty string.
        for (int i = 0; i < incomeIds.size(); i++) {
            if (i == incomeIds.size() - 1) {
                buffer.append(incomeIds.get(i));
            } else {
                buffer.append(incomeIds.get(i) + ",");
            }
        }
        String ids = buffer.toString();
        RequestParams2 params = new RequestParams2();
        params.addParam("incomeIds", ids);
        params.addParam("bankId", bankInfo.getId());
        params.addParam("userId", prefs.getData("uid"));
        params.addParam("mobile", prefs.getData("phone"));
        params.addParam("verifyCode", codeStr);

        HttpRequest withdrawRequest = new HttpRequest(true,
                ApiUrls.APPLY_TIXIAN, params, new
                ResponseCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response
                    ) {
                        if ("true".equals
                                (response.getResult())) {
                            showSuccessDialog();
                        } else {
                            // Code 100 gets a dialog whose confirm button leaves the screen; any
                            // other failure only toasts the server message.
                            if (response.getCode() == 100) {
                                showNoticeDialog(response
                                        .getMessage());
                            } else {
                                Toast.makeText(activity,
                                        response
                                                .getMessage(),
                                        Toast
                                                .LENGTH_SHORT)
                                        .show();
                            }
                        }

                    }

                    @Override
                    public void onError() {
                        Toast.makeText(activity, "请求服务器失败!",
                                Toast.LENGTH_SHORT)
                                .show();
                    }

                    @Override
                    public void onFinish() {
                        // Undoes the disabling done before the request, so the user can submit
                        // again.
                        withdrawButton.setClickable(true);
                        withdrawButton.setEnabled(true);
                    }
                });
        withdrawRequest.doNet();
    }

    /**
     * Modal dialog showing the server message: confirm closes both dialog and activity, while
     * cancel only closes the dialog and leaves the form for another try.
     */
    private void showNoticeDialog(String message) {
        final Dialog noticeDialog = new Dialog(activity, R.style
                .dialog);
        noticeDialog.setContentView(R.layout
                .dialog_notice_tixian);
        noticeDialog.setCanceledOnTouchOutside(false);
        noticeDialog.setCancelable(false);

        TextView contentTv = (TextView) noticeDialog
                .findViewById(R.id.tv_notice_content);
        TextView confirmTv = (TextView) noticeDialog
                .findViewById(R.id.confirm);
        TextView cancleTv = (TextView) noticeDialog
                .findViewById(R.id.cancle);
        contentTv.setText(message);

        confirmTv.setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View view) {
                noticeDialog.cancel();
                killSelf();
            }
        });

        cancleTv.setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View view) {
                noticeDialog.cancel();
            }
        });

        noticeDialog.show();
    }

    /**
     * Modal dialog whose single confirm button closes the activity; back presses and outside
     * touches cannot dismiss it.
     */
    private void showSuccessDialog() {
        final Dialog successDialog = new Dialog(activity,
                R.style.dialog);
        successDialog.setContentView(R.layout.dialog_tixian);
        successDialog.setCancelable(false);
        successDialog.setCanceledOnTouchOutside(false);
        View confirm = successDialog.findViewById(R.id.confirm);

        successDialog.show();
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                killSelf();
                successDialog.cancel();
            }
        });
    }
}
