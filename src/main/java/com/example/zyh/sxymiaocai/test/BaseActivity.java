/*
 * Demo screen base for a payment plugin. onCreate builds a text-and-button layout in code. A tap
 * fetches a transaction number tn from the server on a new thread. Back on the main thread, it
 * either shows an error or hands tn and mode 01 to the subclass's doStartUnionPayPlugin. The
 * plugin's result arrives in onActivityResult and is shown in a dialog. Subclasses supply only the
 * guide text and the plugin launch.
 */
package com.example.zyh.sxymiaocai.test;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zyh.sxymiaocai.ApiUrls;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 银联支付控件接入演示的基类：从服务器取交易流水号tn后由子类调起支付控件，并显示支付结果
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

    private static final String TN_URL = ApiUrls.HOST + "unionpay/tn";
    private static final String MODE = "01";
    /**
     * Main-looper handler, so the fetch result is handled on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ProgressDialog loadingDialog;

    public abstract void doStartUnionPayPlugin(Activity activity, String tn, String mode);

    public abstract void updateTextView(TextView textView);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // 16 dp converted to pixels; for example, density 2.0 gives 32 px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        TextView guideText = new TextView(this);
        // The subclass fills the guide text before it is added to the layout.
        updateTextView(guideText);
        Button payButton = new Button(this);
        payButton.setText("开始支付");
        payButton.setOnClickListener(this);
        layout.addView(guideText);
        layout.addView(payButton);
        setContentView(layout);
    }

    @Override
    public void onClick(View v) {
        // Indeterminate progress dialog kept in a field so the posted Runnable can dismiss it.
        loadingDialog = ProgressDialog.show(this, "", "正在获取交易流水号，请稍候...", true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Network I/O runs off the main thread; the result is posted back because the
                // dialogs and the plugin launch need the UI thread.
                final String tn = fetchTn();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        // Both a failed fetch (null) and an empty body count as a network failure.
                        if (tn == null || tn.length() == 0) {
                            showMessage("错误提示", "网络连接失败,请重试!");
                        } else {
                            doStartUnionPayPlugin(BaseActivity.this, tn, MODE);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Reads the whole response body as UTF-8 and trims surrounding whitespace such as a trailing
     * newline. Any IOException returns null, including a 10-second connect or read timeout and an
     * error status, for which getInputStream throws.
     */
    private String fetchTn() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(TN_URL).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            InputStream is = connection.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            while ((len = is.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            is.close();
            return bos.toString("UTF-8").trim();
        } catch (IOException e) {
            return null;
        } finally {
            // disconnect in finally releases the connection on every path.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns quietly when the plugin sends back no extras.
        if (data == null || data.getExtras() == null) {
            return;
        }
        // pay_result is matched case-insensitively against success, fail and cancel; any other
        // value, including a missing one, shows nothing.
        String result = data.getExtras().getString("pay_result");
        String msg;
        if ("success".equalsIgnoreCase(result)) {
            msg = "支付成功！";
        } else if ("fail".equalsIgnoreCase(result)) {
            msg = "支付失败！";
        } else if ("cancel".equalsIgnoreCase(result)) {
            msg = "用户取消了支付";
        } else {
            return;
        }
        showMessage("支付结果通知", msg);
    }

    /**
     * The OK button's null listener just dismisses the dialog.
     */
    private void showMessage(String title, String msg) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("确定", null)
                .show();
    }
}
