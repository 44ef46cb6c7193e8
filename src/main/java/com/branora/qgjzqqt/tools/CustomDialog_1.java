/*
 * A single-button notice dialog built from dialog_normal_layout_1. Its button dismisses the dialog
 * by default, and tipWindow uses this dialog to show a fixed reminder.
 */
package com.branora.qgjzqqt.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branora.hbjzqqt.R;

/**
 * 自定义弹出框
 */
public class CustomDialog_1 extends Dialog {

	private TextView positiveView;
	private TextView message;
	private TextView title;
	private static CustomDialog_1 cus;


	public CustomDialog_1(Context context) {
		super(context, R.style.CustomDialog);
		setCustomDialog();
	}


	private void setCustomDialog() {
		View mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_normal_layout_1, null);
		LinearLayout.LayoutParams ly = new LinearLayout.LayoutParams(240, LinearLayout.LayoutParams.WRAP_CONTENT);
		mView.setLayoutParams(ly);
		title = (TextView) mView.findViewById(R.id.title);
		message = (TextView) mView.findViewById(R.id.message);
		positiveView = (TextView) mView.findViewById(R.id.positiveview);
		// This is the default action. A View holds only one click listener, so
		// setOnPositiveListener replaces this one, and the new listener must dismiss the dialog
		// itself, as tipWindow's does.
		positiveView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		super.setContentView(mView);
	}


	/**
	 * 设置文本视图的字符串
	 * 
	 * @param messageId
	 */
	public void setMessage(int messageId) {
		message.setText(messageId);
	}

	/**
	 * 设置标题
	 * 
	 * @param titleId
	 */
	@Override
	public void setTitle(int titleId) {
		title.setText(titleId);
	}

	public void setMessage(String ms) {
		message.setText(ms);
	}

	public void setTitle(String titleText) {
		title.setText(titleText);
	}

	/**
	 * Makes the message text a tap target. Nothing is attached to it by default.
	 */
	public void setMessageListener(View.OnClickListener listener) {
		message.setOnClickListener(listener);
	}


	public void setOnPositiveListener(View.OnClickListener listener) {
		positiveView.setOnClickListener(listener);
	}

	/**
	 * Keeps the dialog in the static cus so the listener can dismiss it. Each call builds a new
	 * dialog.
	 */
	public static void tipWindow(Activity act){
		cus = new CustomDialog_1(act);
		cus.setTitle(R.string.friendlyReminder);
		cus.setMessage(R.string.lookforward);
		cus.setOnPositiveListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cus.dismiss();
			}
		});
		cus.show();
	}
}
