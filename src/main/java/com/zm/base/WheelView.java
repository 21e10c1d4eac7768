/*
 * A TosGallery used as a picker wheel; it adds no behavior of its own.
 */
package com.zm.base;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 滚轮选择器：选中项居中显示，停下时回调选中位置
 */
public class WheelView extends TosGallery {

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
