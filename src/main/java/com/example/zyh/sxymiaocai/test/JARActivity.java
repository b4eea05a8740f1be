/*
 * Launches the UnionPay payment control directly through UPPayAssistEx.startPay and puts Chinese
 * integration steps into a text view, filling two hooks inherited from BaseActivity.
 */
package com.example.zyh.sxymiaocai.test;

import android.app.Activity;
import android.widget.TextView;

import com.unionpay.UPPayAssistEx;

public class JARActivity extends BaseActivity {

    @Override
    public void doStartUnionPayPlugin(Activity activity, String tn, String mode) {
        // The two null arguments are startPay's second and third parameters; only activity, tn and
        // mode are passed through unchanged.
        UPPayAssistEx.startPay(activity, null, null, tn, mode);
    }

    @Override
    public void updateTextView(final TextView versiontTextView) {
        versiontTextView.setText("接入指南：\n" +
                "1:拷贝sdkPro目录下的UPPayAssistEx.jar到libs目录下\n" +
                "2:根据需要拷贝sdkPro/jar/data.bin至工程的assets目录下\n" +
                "3:根据需要拷贝sdkPro/jar/XXX/XXX.so到libs目录下\n" +
                "4:根据需要拷贝sdkPro/jar/UPPayPluginExPro.jar到工程的libs目录下\n" +
                "5:获取tn后通过UPPayAssistEx.startPay(...)方法调用控件");
    }
}
