/*
 * Thin AlertDialog subclass that only passes the context through.
 */
package com.welrerio.custom;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 确认对话框：一段提示和确定/取消按钮
 */
public class ConfirmDialog extends AlertDialog {

	public ConfirmDialog(Context context) {
		super(context);
	}
}
