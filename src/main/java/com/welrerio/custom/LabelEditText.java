/*
 * Plain EditText for labels; the only added code is the nested length filter, which callers attach
 * themselves.
 */
package com.welrerio.custom;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

import com.welrerio.utils.StringUtils;
import com.welrerio.utils.ToastUtils;

/**
 * 标签输入框
 */
public class LabelEditText extends EditText {

	public LabelEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Refuses an edit that would make the text longer than maxLen, counted as
	 * StringUtils.calcLength counts, and toasts toastResId instead.
	 */
	public static class LabelLengthFilter implements InputFilter {
		private final int maxLen;
		private final int toastResId;

		public LabelLengthFilter(int maxLen, int toastResId) {
			this.maxLen = maxLen;
			this.toastResId = toastResId;
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			// Builds the text as it would be after the edit: the head of dest, the new source
			// range, then dest's tail, e.g. "abcd" with "c" replaced by "x" gives "abxd".
			String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
					+ dest.subSequence(dend, dest.length());
			if (StringUtils.calcLength(result) <= maxLen) {
				// null accepts the edit unchanged.
				return null;
			}
			ToastUtils.showToastResId(toastResId);
			// The empty string drops the whole insertion, even a part of it that would fit.
			return "";
		}
	}
}
