/*
 * Shows one message in a dialog styled with R.style.dialog; the confirm button dismisses it.
 */
package com.example.zyh.sxymiaocai.ui.huanxin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.example.zyh.sxymiaocai.R;

/**
 * Shows a server's refusal message with a 确定 button that closes it.
 */
public class ErrorDialog extends Dialog {

    public ErrorDialog(Context context, String message) {
        super(context, R.style.dialog);
        // Must come before the findViewById calls, which search this layout and return null until
        // it is set.
        setContentView(R.layout.dialog_error);
        ((TextView) findViewById(R.id.tv_message_error_dialog)).setText(message);
        findViewById(R.id.tv_confirm_error_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
