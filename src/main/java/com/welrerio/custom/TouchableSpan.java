/*
 * A ClickableSpan whose text and background colors follow a pressed flag set from outside, with
 * subclasses supplying onClick. The drawn look only changes when the text is redrawn and
 * updateDrawState runs again.
 */
package com.welrerio.custom;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * TextView链接<br>
 */
public abstract class TouchableSpan extends ClickableSpan {
  	private boolean mIsPressed;
  	private int mPressedBackgroundColor;
  	private int mPressedTextColor;
  	private int mNormalTextColor;
  	/**
  	 * The URL constructor leaves this at 0, so the background is fully transparent when the span
  	 * is not pressed.
  	 */
  	private int mNormalBackgroundColor = 0;
  	public String mUrl;

  	public TouchableSpan(int normalTextColor, int pressedTextColor,
  			int normalBackColor, int pressedBackgroundColor) {
  		mNormalTextColor = normalTextColor;
  		mPressedTextColor = pressedTextColor;
  		mNormalBackgroundColor = normalBackColor;
  		mPressedBackgroundColor = pressedBackgroundColor;
  	}
  	
  	public TouchableSpan(String url,int normalTextColor, int pressedTextColor, int pressedBackgroundColor){
  		mUrl = url;
  		mNormalTextColor = normalTextColor;
  		mPressedTextColor = pressedTextColor;
  		mPressedBackgroundColor = pressedBackgroundColor;
  	}

  	public void setPressed(boolean isSelected) {
  		mIsPressed = isSelected;
  	}

  	@Override
  	public void updateDrawState(TextPaint ds) {
  		super.updateDrawState(ds);
  		if (mIsPressed) {
  			// A pressed text color of 0 means there is no separate color, so the normal one is
  			// used; the pressed background has no such fallback.
  			if(mPressedTextColor!=0){
  				ds.setColor(mPressedTextColor);
  			}else{
  				ds.setColor(mNormalTextColor);
  			}
  			ds.bgColor = mPressedBackgroundColor;
  		} else {
  			ds.setColor(mNormalTextColor);
  			ds.bgColor = mNormalBackgroundColor;
  		}
  		ds.setUnderlineText(false);
  	}
  }
