/*
 * Keeps a Context only to read the screen density.
 */
package com.zm.utils;

import android.content.Context;

/**
 * Converts sizes for the vote bar.
 */
public class VoteSubmitTools {
	private final Context context;

	public VoteSubmitTools(Context context) {
		this.context = context;
	}

	/**
	 * Rounds to the nearest pixel: 3 dip at density 1.5 gives 5.
	 */
	public int dip2px(int dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
