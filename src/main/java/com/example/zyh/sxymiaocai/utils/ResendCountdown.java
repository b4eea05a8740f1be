package com.example.zyh.sxymiaocai.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 验证码重发倒计时：计时中按钮不可点并显示剩余秒数，结束后恢复为"重新获取"
 */
public class ResendCountdown extends CountDownTimer {

    private TextView textView;

    private ResendCountdown(long millisInFuture, long countDownInterval, TextView textView) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
    }

    public static ResendCountdown getInstance(long millisInFuture, long countDownInterval, TextView textView) {
        return new ResendCountdown(millisInFuture, countDownInterval, textView);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        textView.setEnabled(false);
        textView.setClickable(false);
        textView.setText(millisUntilFinished / 1000 + "s后重新获取");
    }

    @Override
    public void onFinish() {
        textView.setText("重新获取");
        textView.setEnabled(true);
        textView.setClickable(true);
    }
}
