/*
 * Opens a QQ chat link with an ACTION_VIEW intent when the QQ package is installed, and otherwise
 * shows a single notice dialog asking the user to install QQ. The dialog is kept in a field so
 * that a second one is not stacked on top of it and so that cancleDialog() can close it.
 */
package com.example.zyh.sxymiaocai.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * 网页中的QQ咨询：已安装QQ时用QQ打开会话链接，否则提示安装QQ；也作为网页的JS接口对象
 */
public class ConsultHelper {

    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private Context context;
    private Dialog dialog;

    public ConsultHelper(Context context) {
        this.context = context;
    }

    /**
     * Returns false when QQ is missing and the notice is shown, and true once the view intent has
     * been started.
     */
    public boolean connectQQ(String url) {
        if (!isQQInstalled()) {
            showDialog();
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets the intent start even when context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    public void cancleDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and that
     * exception is what marks QQ as missing.
     */
    private boolean isQQInstalled() {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void showDialog() {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        // Building an AlertDialog needs a context that can show windows, such as an Activity.
        dialog = new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("您还没有安装QQ，请先安装QQ客户端后再咨询")
                .setPositiveButton("确定", null)
                .create();
        dialog.show();
    }
}
