/*
 * Re-login prompt opened through the static popDialog methods. The cancel button returns to
 * MainActivity with a tuichu extra, while the go button opens LoginActivity with extras chosen by
 * whether a notice string was supplied. Building a dialog clears stored preferences when a uid is
 * saved and resets the app badge count to 0.
 */
package com.example.zyh.sxymiaocai.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.zyh.sxylibrary.util.PreferenceUtil;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.activity.LoginActivity;
import com.example.zyh.sxymiaocai.ui.activity.MainActivity;
import com.example.zyh.sxymiaocai.utils.BadgeUtils;

/**
 * Re-login prompt whose state lives in static fields. A popDialog call while this screen's dialog
 * is showing does nothing; otherwise it builds a fresh dialog and overwrites context, instance and
 * noticeText, which are cleared again when that dialog closes.
 */
public class LoginDialog extends Dialog implements View.OnClickListener ,DialogInterface.OnCancelListener,DialogInterface.OnDismissListener{

    private TextView cancelButton;
    private TextView goButton;
    private Activity activity;
    private PreferenceUtil preferences;
    /**
     * popDialog must assign this before constructing, because the constructor reads
     * LoginDialog.context rather than its own parameter.
     */
    private static Context context;
    private static LoginDialog instance;
    /**
     * Static so popDialog can write the notice into the dialog it has just constructed.
     */
    private static TextView noticeText;
    private static boolean dialogShowing;
    private static boolean fromDialog = true;//是否是在弹出窗中弹出对话框（如果不是，即为视频部分）
    /**
     * Reaches LoginActivity only on the notice-string path, as the isVip extra.
     */
    private static boolean isVip;

    private LoginDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_re_login);
        cancelButton = (TextView) findViewById(R.id.tv_cancle_log_dialog);
        goButton = (TextView) findViewById(R.id.tv_go_log_dialog);
        noticeText = (TextView) findViewById(R.id.tv_notice_login);
        cancelButton.setOnClickListener(this);
        goButton.setOnClickListener(this);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // The cast requires an Activity context; onClick's startActivity and the isFinishing
        // guards rely on it.
        activity = (Activity) context;
        preferences = new PreferenceUtil(LoginDialog.context);
        if("".equals(preferences.getData("uid"))){
            dialogShowing = true;
        } else {
            preferences.clearData();
            dialogShowing = false;
        }
        BadgeUtils.applyCount(LoginDialog.context, 0);
        setOnCancelListener(LoginDialog.this);
        setOnDismissListener(LoginDialog.this);
    }

    public static void popDialog(Context context,String str, boolean Vip) {
        // Returns early only when a showing dialog belongs to the same activity; a call from a
        // different context replaces instance even while the old dialog is still showing.
        if (instance != null && instance.isShowing() && instance.activity == context) {
            return;
        }
        // Set before new LoginDialog because its constructor passes this static to PreferenceUtil
        // and BadgeUtils.
        LoginDialog.context = context;
        isVip = Vip;
        instance = new LoginDialog(context);
        // Overrides whatever the constructor stored, so the check below always shows the new
        // dialog.
        dialogShowing = false;
        if(str!=null) {
            // noticeText was just reassigned by the constructor, so this text lands on the new
            // dialog's view.
            noticeText.setText(str);
            fromDialog = false;
        } else {
            fromDialog = true;
        }
        if(!dialogShowing) {
            instance.show();
            dialogShowing = true;
        }
    }
    /**
     * A null notice selects the fromDialog extra, with isVip false.
     */
    public static void popDialog(Context context) {
        popDialog(context, null, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancle_log_dialog:
                // cancel clears the static fields, which is fine here because this branch uses
                // only the instance field activity.
                cancel();
                Intent intent = new Intent(activity,MainActivity.class);
                intent.putExtra("tuichu","yes");
                activity.startActivity(intent);
                break;
            case R.id.tv_go_log_dialog:
                Intent intent1 = new Intent(context,LoginActivity.class);
                if(fromDialog){
                    intent1.putExtra("fromDialog",true);
                } else {
                    intent1.putExtra("isShipin", true);
                    intent1.putExtra("isVip", isVip);
                }
                context.startActivity(intent1);
                // cancel comes after startActivity because it nulls the static context that the
                // intent was built and started with.
                cancel();
                break;
        }
    }

    @Override
    public void dismiss() {
        dialogShowing = false;
        // super.dismiss is skipped when the activity is finishing, but the flag is reset and the
        // statics are still released.
        if (activity != null && !activity.isFinishing()) {
            super.dismiss();
        }
        releaseStatics();
    }

    private void releaseStatics() {
        // Only the dialog that popDialog last stored may clear the statics, so closing an older
        // dialog cannot wipe the state of a newer one.
        if (instance == this) {
            instance = null;
            context = null;
            noticeText = null;
        }
    }

    @Override
    public void cancel() {
        dialogShowing = false;
        if (activity != null && !activity.isFinishing()) {
            super.cancel();
        }
        releaseStatics();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The listener callbacks only reset the flag; the overridden cancel and dismiss release
        // the statics.
        dialogShowing = false;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        dialogShowing = false;
    }
}
