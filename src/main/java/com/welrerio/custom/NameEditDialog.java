/*
 * A dialog that asks for a family name and a given name in two fields, checks them, and passes the
 * joined name to a subclass through onNameGet. onCreate inflates the layout, routes both buttons
 * to onClick and finds the fields, so onClick relies on onCreate having run. The OK path runs its
 * checks in a fixed order and stops at the first failure with a toast. It does not dismiss the
 * dialog on success, so closing is left to the subclass.
 */
package com.welrerio.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.welrerio.R;
import com.welrerio.base.WelrerioApplication;
import com.welrerio.utils.StringUtils;
import com.welrerio.utils.ToastUtils;
import com.welrerio.utils.UserPrefs;

public abstract class NameEditDialog extends Dialog implements View.OnClickListener{

	private  EditText editFamliyName;
	private  EditText editName;
	public NameEditDialog(Context context) {
		super(context);
	}
	public NameEditDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Hides the soft keyboard through the family name field first, so the keyboard does not stay
	 * open after the dialog closes.
	 */
	@Override
	public void dismiss() {
		WelrerioApplication.hideSoftInput(editFamliyName);
		super.dismiss();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.dialog_create_btn_cancel:
			dismiss();
			break;
		case R.id.dialog_create_btn_ok:
			// The analytics event is sent before validation, so every OK tap is counted, including
			// rejected ones.
			MobclickAgent.onEvent(getContext(), "NmaeCreateOkClicked");
			String name1 = editFamliyName.getText().toString();
			String name2= editName.getText().toString();
			
			if(StringUtils.isEmpty(name1)){
				ToastUtils.showToast("请输入姓");
				return;
			}
			
			if(StringUtils.isEmpty(name2)){
				ToastUtils.showToast("请输入名");
				return;
			}
			
			// The family name may be at most 2 as measured by StringUtils.getCharLength, and the
			// given name at most 3. Each limit has its own tip string.
			if(StringUtils.getCharLength(name1)>2){
				ToastUtils.showToastResId(R.string.jiaoyouxuanhao_familyname_not_valide_tips);
				return;
			}
			
			if(StringUtils.getCharLength(name2)>3){
				ToastUtils.showToastResId(R.string.jiaoyouxuanhao_name_not_valide_tips);
				return;
			}
			
			// The parts are joined with no separator, family name first: family "A" and given "BC"
			// pass "ABC".
			onNameGet(view, name1+name2);
			break;
		
		default:
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ADJUST_RESIZE lets the window shrink when the keyboard opens, so the fields and buttons
		// stay reachable.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(R.layout.dialog_name_edit);
		findViewById(R.id.dialog_create_btn_cancel).setOnClickListener(this);
		findViewById(R.id.dialog_create_btn_ok).setOnClickListener(this);
		
		editFamliyName = (EditText) findViewById(R.id.edit_famliy_name);
		editName = (EditText) findViewById(R.id.edit_name);
		TextView hintTV = (TextView) findViewById(R.id.dialog_create_head_hintTV);
		// The header hint shows the school name stored in UserPrefs.
		hintTV.setText(UserPrefs.getSchoolName());
	
	}
	
	/**
	 * Called with the OK button's view and the joined name, only after every check has passed.
	 */
	public abstract void onNameGet(View view,String name);
}
