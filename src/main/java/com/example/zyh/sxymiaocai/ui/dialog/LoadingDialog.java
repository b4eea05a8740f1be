/*
 * Wraps a non-cancelable Dialog that shows a message next to a looping frame animation inflated
 * from progress_view. The constructor starts the animation immediately, before show is called, and
 * dismiss stops it only when the dialog was showing.
 */
package com.example.zyh.sxymiaocai.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zyh.sxymiaocai.R;

/**
 * 加载对话框
 */
public class LoadingDialog {
	public Dialog dialog;
	private TextView messageText;
	private AnimationDrawable loadingAnimation = null;

	public LoadingDialog(Context context, String message) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.progress_view, null);

		messageText = (TextView) v.findViewById(R.id.progress_message);
		messageText.setText(message);
		ImageView progressView = (ImageView) v.findViewById(R.id.progress_view);
		progressView.setImageResource(R.drawable.progress_dialog_loding);
		// The cast holds only if progress_dialog_loding is an animation-list drawable; any other
		// drawable type throws ClassCastException here.
		loadingAnimation = (AnimationDrawable) progressView.getDrawable();
		if (loadingAnimation != null) {
			// setOneShot(false) keeps the frames looping until dismiss calls stop.
			loadingAnimation.setOneShot(false);
			loadingAnimation.start();
		}
		dialog = new Dialog(context, R.style.progress_dialog);

		dialog.setContentView(v);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
	}

	public void setNotice(String message) {
		// Prefixing an empty string turns a null message into the visible text "null" instead of
		// passing null to setText.
		messageText.setText("" + message);
	}

	public void show() {
		dialog.show();
	}

	public void setCanceledOnTouchOutside(boolean flag) {
		dialog.setCanceledOnTouchOutside(flag);
	}

	public void dismiss() {
		// Both the dismiss and the animation stop are skipped when the dialog is not showing, so a
		// second dismiss call does nothing.
		if (dialog.isShowing()) {
			dialog.dismiss();
			loadingAnimation.stop();
		}
	}

	public boolean isShowing() {
		if (dialog.isShowing()) {
			return true;
		} else {
			return false;
		}
	}
}
