/*
 * Shows a label-creation screen over a dimmed mask. init reads the intent's "data" extra, uses it
 * to fill the title, the field's prompt and a list of suggested labels, then plays exit_anim on
 * the content view and alpha_out on the mask. Tapping a suggestion appends it to the field as a
 * yellow chip image. Send posts the field text through WelrerioApplication.doCreateLabel unless it
 * still equals the prompt, and the screen closes on success. Touches on the root or the list clear
 * focus and hide the keyboard.
 */
package com.welrerio.activitys;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.welrerio.R;
import com.welrerio.adpater.RecomdLabelAdapter2;
import com.welrerio.base.WelrerioApplication;
import com.welrerio.base.WelrerioAty;
import com.welrerio.bean.LabelBean;
import com.welrerio.bean.PushLabelListBean;
import com.welrerio.custom.LabelEditText;
import com.welrerio.net.AsyncHttpResponseHandler;

import java.util.HashMap;

public class CreatLableAty3 extends WelrerioAty implements View.OnTouchListener,
		AdapterView.OnItemClickListener {
	public LabelEditText labelEdit;
	public View contentView;
	public View maskView;
	public ListView labelListView;
	public RecomdLabelAdapter2 labelAdapter;
	public PushLabelListBean pushLabelList;
	/**
	 * Suggestions already appended to the field, keyed by their list position; onItemClick fills
	 * this map.
	 */
	public HashMap<Integer, LabelBean> selectedLabels = new HashMap<Integer, LabelBean>();

	/**
	 * Renders content as a padded yellow TextView into a bitmap and returns a SpannableString
	 * whose single ImageSpan covers the whole text. The field then shows the chip, while its plain
	 * text still holds the label words that Send posts.
	 */
	public SpannableString createLabelSpan(String content) {

		// 获取要显示的TextView
		TextView textView = new TextView(this);
		textView.setTextSize(11 * WelrerioApplication.getScreenDensity());
		textView.setTextColor(0xFF53411A);
		textView.setBackgroundColor(0xFFF1CE1E);
		// Padding is 10 density-scaled pixels on every side, e.g. 20 px at density 2.
		int padding = (int) (10 * WelrerioApplication.getScreenDensity());
		textView.setPadding(padding, padding, padding, padding);
		textView.setGravity(Gravity.CENTER);
		textView.setText(content);
		// UNSPECIFIED lets the view take its natural text size; layout then gives it bounds so
		// getWidth and getHeight are non-zero when the bitmap is sized.
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int heightMeasureSpec = widthMeasureSpec;
		textView.measure(widthMeasureSpec, heightMeasureSpec);

		textView.layout(0, 0, textView.getMeasuredWidth(),
				textView.getMeasuredHeight());

		// 创建要显示的位图
		Bitmap bitmap = Bitmap.createBitmap(textView.getWidth(),
				textView.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.translate(-textView.getScrollX(), -textView.getScrollY());
		textView.draw(canvas);
		textView.setDrawingCacheEnabled(true);
		Bitmap cacheBmp = textView.getDrawingCache();
		// A mutable copy is taken before destroyDrawingCache releases the cache bitmap.
		Bitmap viewBmp = cacheBmp.copy(Bitmap.Config.ARGB_8888, true);
		textView.destroyDrawingCache();

		// 生成EditText需要的span 
		BitmapDrawable bitmapDrawable = new BitmapDrawable(viewBmp);
		// The drawable needs explicit bounds, otherwise the ImageSpan has no size to draw at.
		bitmapDrawable.setBounds(0, 0, bitmapDrawable.getIntrinsicWidth(),
				bitmapDrawable.getIntrinsicHeight());

		ImageSpan imageSpan = new ImageSpan(bitmapDrawable);
		SpannableString spannableString = new SpannableString(content);
		// EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the chip.
		spannableString.setSpan(imageSpan, 0, content.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		return spannableString;

	}

	public void clearFocusAndHideKeyboard() {
		labelEdit.clearFocus();
		WelrerioApplication.hideSoftInput(labelEdit);
	}

	public void playAnimations(View contentView, View maskView) {
		contentView.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.exit_anim));
		maskView.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.alpha_out));
	}

	/**
	 * Does nothing when no extra was passed. Otherwise the prompt is written into the field
	 * itself, which is why onClick compares the field text against edit_tips.
	 */
	public void bindData() {
		if (pushLabelList != null) {
			((TextView) findViewById(R.id.txt_title)).setText(pushLabelList.text);
			labelEdit.setText(pushLabelList.edit_tips);
			labelAdapter = new RecomdLabelAdapter2(this,
					pushLabelList.push_label);
			labelListView.setAdapter(labelAdapter);
		}
	}

	@Override
	public void findViewById() {
		super.findViewById();
		contentView = findViewById(R.id.content);
		maskView = findViewById(R.id.mask);
		labelEdit = (LabelEditText) findViewById(R.id.labelEdit);
		labelListView = (ListView) findViewById(R.id.labelList);
	}

	@Override
	public void finish() {
		WelrerioApplication.hideSoftInput(labelEdit);
		super.finish();
	}

	@Override
	public void init(Bundle bundle) {
		super.init(bundle);
		pushLabelList = (PushLabelListBean) getIntent().getSerializableExtra(
				"data");
		bindData();
		playAnimations(contentView, maskView);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btnCancel:
			// 关闭界面
			MobclickAgent.onEvent(CreatLableAty3.this, "RecomdDialogCancelClicked");
			finish();
			break;
		case R.id.btnSend:
			// 发送标签
			MobclickAgent.onEvent(CreatLableAty3.this, "RecomdDialogSendClicked");
			String labelText = labelEdit.getText().toString();
			// Text still equal to the prompt means nothing was entered, so no request is sent.
			if (!labelText.equals(pushLabelList.edit_tips)) {
				// 发送标签
				WelrerioApplication.doCreateLabel(CreatLableAty3.this, null, 0,
						labelText, new AsyncHttpResponseHandler() {
							@Override
							public void onFinish() {
								cancleProcessDialog();
							}

							@Override
							public void onStart() {
								showProcessDialog(getString(R.string.sending));
							}

							@Override
							public void onSuccess(String content) {
								labelEdit.setText(pushLabelList.edit_tips);
								WelrerioApplication
										.hideSoftInput(labelEdit);
								finish();
							}
						});
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Animations and swipe-back are turned off before super.onCreate; the window is then
		// stretched to fill the screen so the mask covers it.
		needEnterAnim = false;
		needExitAnim = false;
		setSwipeBackEnable(false);
		super.onCreate(savedInstanceState);
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		LabelBean labelBean = pushLabelList.push_label.get(position);
		// Each suggestion is appended at most once: isSelected is set on the first tap and later
		// taps are ignored.
		if (!labelBean.isSelected) {
			selectedLabels.put(position, labelBean);
			labelBean.isSelected = true;
			String content = labelBean.label;
			// 插入span
			Editable span = new SpannableStringBuilder(labelEdit.getText());
			span.append(createLabelSpan(content));
			span.append(" ");

			labelEdit.setText(span);
			labelEdit.setSelection(labelEdit.getText().length());
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		clearFocusAndHideKeyboard();
		// Returning false leaves the event unconsumed, so the list still scrolls and reports item
		// clicks.
		return false;
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.aty_create_label3);
	}

	@Override
	public void setListener() {
		super.setListener();
		findViewById(R.id.btnSend).setOnClickListener(this);
		findViewById(R.id.btnCancel).setOnClickListener(this);
		findViewById(R.id.root).setOnTouchListener(this);
		labelListView.setOnTouchListener(this);
		labelListView.setOnItemClickListener(this);
	}
}
