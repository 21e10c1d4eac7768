package com.welrerio.utils;

import android.util.SparseArray;
import android.view.View;

import java.util.WeakHashMap;

/**
 * 列表项的子View缓存, 每个convertView一份
 */
public class ViewCache {
	private static final WeakHashMap<View, SparseArray<View>> caches = new WeakHashMap<View, SparseArray<View>>();

	public static View findViewWithCache(View convertView, int id) {
		SparseArray<View> views = caches.get(convertView);
		if (views == null) {
			views = new SparseArray<View>();
			caches.put(convertView, views);
		}
		View view = views.get(id);
		if (view == null) {
			view = convertView.findViewById(id);
			views.put(id, view);
		}
		return view;
	}
}
