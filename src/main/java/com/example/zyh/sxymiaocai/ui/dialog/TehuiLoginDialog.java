/*
 * Dialog with cancel and login buttons. Login starts LoginActivity with the isTehui extra set to
 * true and then dismisses the dialog; cancel only dismisses it. Both dismiss and cancel do nothing
 * while the owning activity is finishing.
 */
package com.example.zyh.sxymiaocai.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.activity.LoginActivity;

public class TehuiLoginDialog extends Dialog implements View.OnClickListener {

    private TextView cancelButton;
    private TextView loginButton;
    private Activity activity;

    public TehuiLoginDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_tehui_login);
        cancelButton = (TextView) findViewById(R.id.tv_cancle_tehui_dialog);
        loginButton = (TextView) findViewById(R.id.tv_login_tehui_dialog);
        cancelButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        // The cast requires an Activity context; the field is used to start LoginActivity and for
        // the finishing checks.
        activity = (Activity) context;
    }

    /**
     * Each call builds and shows a new dialog without keeping it in a static field.
     */
    public static void showDialog(Context context) {
        new TehuiLoginDialog(context).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancle_tehui_dialog:
                dismiss();
                break;
            case R.id.tv_login_tehui_dialog:
                Intent intent = new Intent(activity, LoginActivity.class);
                intent.putExtra("isTehui", true);
                // startActivity runs before dismiss, so the login screen opens even when the
                // guarded dismiss below is skipped.
                activity.startActivity(intent);
                dismiss();
                break;
        }
    }


    @Override
    public void dismiss() {
        // When activity is null or finishing, the dialog is not dismissed here and stays attached
        // to that activity.
        if (activity != null && !activity.isFinishing()) {
            super.dismiss();
        }
    }

    @Override
    public void cancel() {
        if (activity != null && !activity.isFinishing()) {
            super.cancel();
        }
    }

}
