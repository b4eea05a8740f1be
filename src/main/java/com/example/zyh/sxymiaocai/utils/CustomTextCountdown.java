/*
 * Runs a countdown on a text view used as a resend button. Each tick disables the view and shows
 * the remaining seconds, and when the countdown finishes the view is enabled again and shows the
 * finish text. Instances come from the getInstance factories, and the caller starts them with
 * start().
 */
package com.example.zyh.sxymiaocai.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 倒计时按钮：计时中不可点并显示剩余秒数，结束后显示指定文字（默认"重新获取验证码"）
 */
public class CustomTextCountdown extends CountDownTimer {

    private TextView textView;
    private String finishText;

    /**
     * Private, so every instance is made through getInstance.
     */
    private CustomTextCountdown(long millisInFuture, long countDownInterval, TextView textView, String finishText) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
        this.finishText = finishText;
    }

    public static CustomTextCountdown getInstance(long millisInFuture, long countDownInterval, TextView textView) {
        // Uses the default finish text "重新获取验证码".
        return getInstance(millisInFuture, countDownInterval, textView, "重新获取验证码");
    }

    public static CustomTextCountdown getInstance(long millisInFuture, long countDownInterval, TextView textView, String finishText) {
        return new CustomTextCountdown(millisInFuture, countDownInterval, textView, finishText);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        textView.setEnabled(false);
        textView.setClickable(false);
        // Integer division drops the fraction, so 59,400 ms left shows "59s后重新获取".
        textView.setText(millisUntilFinished / 1000 + "s后重新获取");
    }

    @Override
    public void onFinish() {
        textView.setText(finishText);
        textView.setEnabled(true);
        textView.setClickable(true);
    }
}
