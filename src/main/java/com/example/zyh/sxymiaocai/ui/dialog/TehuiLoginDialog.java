package com.example.zyh.sxymiaocai.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.activity.LoginActivity;

/**
 * Asks the user to log in. The login button opens LoginActivity with isTehui set to true.
 */
public class TehuiLoginDialog extends Dialog implements View.OnClickListener {

    private TextView cancelButton;
    private TextView loginButton;
    private Activity activity;
    private static Context context;
    private static TehuiLoginDialog instance;

    /**
     * context must be an Activity. It is kept so window calls can be skipped once that activity is
     * finishing.
     */
    public TehuiLoginDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_tehui_login);
        cancelButton = (TextView) findViewById(R.id.tv_cancle_tehui_dialog);
        loginButton = (TextView) findViewById(R.id.tv_login_tehui_dialog);
        cancelButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        activity = (Activity) context;
    }

    /**
     * Each call builds a new dialog and replaces the static context and instance.
     */
    public static void showDialog(Context context) {
        TehuiLoginDialog.context = context;
        instance = new TehuiLoginDialog(context);
        instance.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancle_tehui_dialog:
                dismiss();
                break;
            case R.id.tv_login_tehui_dialog:
                // Uses the static context, which is the one from the latest showDialog call.
                Intent intent = new Intent(context, LoginActivity.class);
                intent.putExtra("isTehui", true);
                context.startActivity(intent);
                dismiss();
                break;
        }
    }


    @Override
    public void dismiss() {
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
