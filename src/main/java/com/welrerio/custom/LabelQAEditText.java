/*
 * Horizontal row that turns a tips string into text pieces and blank EditTexts. setTipText
 * rebuilds all children, getText joins the trimmed blanks in order, and clearText empties them. A
 * focus listener set on the row is stored in focusListener and passed to every blank, those
 * present now and those built later.
 */
package com.welrerio.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrerio.R;

/**
 * 填空式的回答框：提示语中的下划线(一个或多个"_")是空，每个空是一个EditText；提示语没有空时，空跟在提示语后面
 */
public class LabelQAEditText extends LinearLayout {
	/**
	 * Kept so setTipText can attach it to blanks built after setOnFocusChangeListener was called.
	 */
	private OnFocusChangeListener focusListener;

	public LabelQAEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
	}

	/**
	 * Rebuilds the children from tips. Each blank gets id (its child index + 1), so an id is never
	 * more than getChildCount().
	 */
	public void setTipText(String tips) {
		removeAllViews();
		// Limit -1 keeps empty parts, so a blank at either end still splits, e.g. "_a_" gives {"",
		// "a", ""}, two blanks; null tips act as "", one blank.
		String[] parts = (tips == null ? "" : tips).split("_+", -1);
		for (int i = 0; i < parts.length; i++) {
			// Empty parts, from a blank at either end, get no text view.
			if (parts[i].length() > 0) {
				TextView text = new TextView(getContext());
				text.setText(parts[i]);
				addView(text);
			}
			// A blank follows every part but the last; a string with no underscore is one part and
			// gets its blank after it, e.g. "Name" gives a text, then a blank.
			if (i < parts.length - 1 || parts.length == 1) {
				EditText blank = new EditText(getContext());
				// getChildCount is read before addView, e.g. after one text the blank gets id 2
				// and sits at index 1.
				blank.setId(getChildCount() + 1);
				blank.setBackgroundResource(R.drawable.label_et_b_line);
				blank.setMinEms(3);
				blank.setSingleLine();
				blank.setOnFocusChangeListener(focusListener);
				// Width 0 with weight 1 shares the leftover width equally among the blanks.
				addView(blank, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			}
		}
	}

	/** What was typed into the blanks, in order. */
	public String getText() {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof EditText) {
				// Joined with no separator, so "ab" and "c" give "abc".
				text.append(((EditText) getChildAt(i)).getText().toString().trim());
			}
		}
		return text.toString();
	}

	public void clearText() {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof EditText) {
				((EditText) getChildAt(i)).setText("");
			}
		}
	}

	/** The listener hears the blanks' focus changes, including blanks built later. */
	@Override
	public void setOnFocusChangeListener(OnFocusChangeListener l) {
		super.setOnFocusChangeListener(l);
		focusListener = l;
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof EditText) {
				getChildAt(i).setOnFocusChangeListener(l);
			}
		}
	}
}
