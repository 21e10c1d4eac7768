/*
 * Shows a confirmation dialog with two buttons and runs the DialogResult callback only when the
 * positive button is pressed; the negative button just dismisses the dialog.
 */
package com.welrerio.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class DialogUtils {

	public interface DialogResult {
		void deal();
	}

	/**
	 * 确认对话框, 点确定时执行result
	 * 
	 * @param okText 确定按钮的文字, null时为"确定"
	 * @param view 触发对话框的View
	 */
	public static void showAlertDialog(Context context, String title, String message, String okText, View view, final DialogResult result) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(okText != null ? okText : "确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// result is called without a null check, so callers must always supply
						// one.
						result.deal();
					}
				}).setNegativeButton("取消", null).show();
	}
}
