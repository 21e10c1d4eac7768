/*
 * A full-width PopupWindow built from a layout with one selectable item, shown with a sheet-style
 * animation. Tapping the item dismisses the window and reports index 0 to the registered
 * OnMenuClickListener. Tapping elsewhere on the content only dismisses it. initItemMenu sets the
 * item's icon and label.
 */
package com.welrerio.custom;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welrerio.R;

/**
 * 底部弹出的单项选择菜单
 *
 */
public class SelectPopupView extends PopupWindow {
	private TextView btn1;
	OnMenuClickListener onMenuClickListener;

	public SelectPopupView(Activity context) {
		super(context);

		View view = View.inflate(context, R.layout.popup_select, null);
		btn1 = (TextView) view.findViewById(R.id.btn_item1);
		setContentView(view);
		setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		setFocusable(true);

		setAnimationStyle(R.style.ActionSheetAnimation);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		btn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SelectPopupView.this.dismiss();
				// The popup is dismissed before the callback runs, so the listener acts with the
				// menu already closing.
				if (onMenuClickListener != null) {
					onMenuClickListener.onMenuClick(v, 0);
				}
			}
		});
		// The root view catches taps outside the item and only closes the popup, with no callback.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SelectPopupView.this.dismiss();

			}
		});
	}

	/**
	 * 初始化单个选择项
	 * 
	 * @param drawable
	 * @param name
	 */
	public void initItemMenu(int drawable, String name) {
		if (btn1 != null) {
			// The drawable is a resource id placed on the left; the zeros leave the other sides
			// without a drawable.
			btn1.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
			btn1.setText(name);
		}
	}

	public void setOnMenuClickListener(OnMenuClickListener onMenuClickListener) {
		this.onMenuClickListener = onMenuClickListener;
	}

	public interface OnMenuClickListener {

		/**
		 * 菜单Item点击,index从0开始
		 * 
		 * @param v
		 * @param index
		 */
		void onMenuClick(View v, int index);

	}

}
