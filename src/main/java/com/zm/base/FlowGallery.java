/*
 * Keeps Gallery's behaviour unchanged: both constructors only pass their arguments on to Gallery.
 */
package com.zm.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 伙伴卡片横向滑动列表
 */
@SuppressWarnings("deprecation")
public class FlowGallery extends Gallery {

	public FlowGallery(Context context) {
		super(context);
	}

	/**
	 * Android uses this constructor when it inflates the view from a layout, with the XML
	 * attributes in attrs.
	 */
	public FlowGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
