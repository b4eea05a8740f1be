/*
 * Purchase prompt built on the dialog_vip_buy layout. Its go button stores kt_dianbo as "no" and
 * opens NewOnlineBuyActivity, while the cancel button only closes the dialog. It differs from
 * VipBuyDianboEnabledDialog only in that stored value. cancel and dismiss are both skipped while
 * the owning activity is finishing.
 */
package com.example.zyh.sxymiaocai.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.zyh.sxylibrary.util.PreferenceUtil;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.activity.NewOnlineBuyActivity;

public class VipBuyDianboDisabledDialog extends Dialog implements View.OnClickListener {

    private TextView cancelButton;
    private TextView goButton;
    private Activity activity;
    private PreferenceUtil preferences;

    public VipBuyDianboDisabledDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_vip_buy);
        preferences = new PreferenceUtil(context);
        cancelButton = (TextView) findViewById(R.id.tv_cancle_vipbuy_dialog);
        goButton = (TextView) findViewById(R.id.tv_go_vipbuy_dialog);
        cancelButton.setOnClickListener(this);
        goButton.setOnClickListener(this);
        // Used to start NewOnlineBuyActivity and for the null and isFinishing guards in cancel and
        // dismiss.
        activity = (Activity) context;
    }

    /**
     * Each call builds and shows a new dialog without keeping it in a static field. context must be
     * an Activity for the constructor's cast.
     */
    public static void showVipDialog(Context context) {
        new VipBuyDianboDisabledDialog(context).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancle_vipbuy_dialog:
                cancel();
                break;
            case R.id.tv_go_vipbuy_dialog:
                // The value is saved before startActivity, so it is already stored by the time
                // NewOnlineBuyActivity is launched.
                preferences.saveData("kt_dianbo","no");
                Intent intent = new Intent(activity, NewOnlineBuyActivity.class);
                activity.startActivity(intent);
                // Closes the dialog after launching, unless the activity is already finishing, in
                // which case the guarded cancel does nothing.
                cancel();
                break;
        }
    }


    @Override
    public void dismiss() {
        // Same guard as cancel: a null or finishing activity leaves the dialog untouched.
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
