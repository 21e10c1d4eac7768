/*
 * Caches findViewById results separately for each row view, in a weak map keyed by that row.
 */
package com.welrerio.utils;

import android.util.SparseArray;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * 列表项的子View缓存, 每个convertView一份
 */
public class ViewCache {
	/**
	 * Both the row keys and the cached children are weak, so the cache never keeps views alive.
	 */
	private static final WeakHashMap<View, SparseArray<WeakReference<View>>> caches = new WeakHashMap<View, SparseArray<WeakReference<View>>>();

	public static View findViewWithCache(View convertView, int id) {
		SparseArray<WeakReference<View>> views = caches.get(convertView);
		if (views == null) {
			views = new SparseArray<WeakReference<View>>();
			caches.put(convertView, views);
		}
		WeakReference<View> ref = views.get(id);
		View view = ref != null ? ref.get() : null;
		// A lookup that was collected, or that returned null, is repeated on the next call.
		if (view == null) {
			view = convertView.findViewById(id);
			views.put(id, new WeakReference<View>(view));
		}
		return view;
	}
}
