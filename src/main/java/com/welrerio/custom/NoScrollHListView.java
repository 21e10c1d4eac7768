/*
 * A horizontal form of NoScrollListView that lays the adapter's views side by side. It removes
 * extra children instead of hiding them. setAdapter links the adapter back to this view, switches
 * to horizontal orientation and fills it once. After that, the adapter's notifyDataSetChanged
 * rebinds through the override below.
 */
package com.welrerio.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class NoScrollHListView extends NoScrollListView{

    /**
     * This field shadows the parent's adapter field. Both notifyDataSetChanged and setAdapter are
     * overridden to use this one.
     */
    public NoScrollListAdapter adapter;

    public NoScrollHListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollHListView(Context context) {
        super(context);
    }

    @Override
    public void notifyDataSetChanged() {
        if (adapter != null) {
            int childCount = adapter.getCount();
            int length = getChildCount();
            // Removes from the end, so the lower indices stay valid. With 5 children and a count
            // of 3, index 4 is removed, then index 3.
            for (int i = 0; i < length - childCount; i ++) {
                removeViewAt(length - 1 - i);
            }

            // Existing children are passed to getView to be rebound in place. A missing position
            // gets a new view, added with content width and full height.
            for (int i = 0; i < childCount; i ++) {
                View view = getChildAt(i);
                if (view == null) {
                    view = adapter.getView(view, i);
                    addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
                } else {
                    adapter.getView(view, i);
                }
            }
        }
    }

    @Override
    public void setAdapter(NoScrollListAdapter adapter) {
        this.adapter = adapter;
        this.adapter.layout = this;
        this.setOrientation(HORIZONTAL);
        notifyDataSetChanged();
    }
}
