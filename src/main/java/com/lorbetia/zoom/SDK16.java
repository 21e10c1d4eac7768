/*
 * A static helper that forwards a Runnable to View.postOnAnimation, an API 16 method.
 */
package com.lorbetia.zoom;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {
	public static void postOnAnimation(View view,Runnable runnable){
		view.postOnAnimation(runnable);
	}
}
