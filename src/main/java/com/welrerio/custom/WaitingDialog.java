/*
 * An AlertDialog that shows a loading message in the tip_loading layout. The message is kept in a
 * field so it can be given before the view exists, and it defaults to the str_loading string.
 */
package com.welrerio.custom;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.welrerio.R;

public class WaitingDialog extends android.app.AlertDialog {
	private String message = null;
	private TextView tips_loading_msg;

	public WaitingDialog(Context context) {
		super(context);
		this.message = getContext().getResources().getString(R.string.str_loading);
		init();
	}

	public WaitingDialog(Context context, int theme, String message) {
		super(context, theme);
		this.message = message;
		init();
	}

	public WaitingDialog(Context context, String message) {
		super(context);
		this.message = message;
		init();
	}

	/**
	 * Every constructor ends here, so each dialog can be dismissed with back or by touching
	 * outside it.
	 */
	private void init() {
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tip_loading);
		tips_loading_msg = (TextView) findViewById(R.id.tips_loading_msg);
		tips_loading_msg.setText(message);
	}

	public void setMessage(String message) {
		this.message = message;
		// Before the first show the view is not built yet; onCreate then sets the text.
		if (tips_loading_msg != null) {
			tips_loading_msg.setText(message);
		}
	}
}
