package com.zm.utils;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;

/**
 * Fills a screen's holder of views: each View field gets the view whose id has the field's name.
 */
public class zViewBox {

	public static void viewBox(Activity activity, Object holder) {
		String packageName = activity.getPackageName();
		for (Field field : holder.getClass().getDeclaredFields()) {
			if (field.isSynthetic() || !View.class.isAssignableFrom(field.getType())) {
				continue;
			}
			int id = activity.getResources().getIdentifier(field.getName(), "id", packageName);
			if (id == 0) {
				continue;
			}
			try {
				field.setAccessible(true);
				field.set(holder, activity.findViewById(id));
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}
}
