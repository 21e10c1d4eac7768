/*
 * A LinearLayout that turns every adapter item into a direct child view, with no recycling and no
 * scrolling of its own. setAdapter stores the adapter, gives it a back reference and fills the
 * layout. The adapter's notifyDataSetChanged then asks the layout to rebind. Rebinding reuses
 * children by position, hides extra ones, and creates views only for positions that have no child
 * yet.
 */
package com.welrerio.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

public class NoScrollListView extends LinearLayout {

    public static abstract class NoScrollListAdapter {

        /**
         * The back reference set by setAdapter. While it is null, notifyDataSetChanged on the
         * adapter does nothing.
         */
        public NoScrollListView layout;

        public abstract int getCount();

        /**
         * Receives null when a new view is needed, or an existing child to update in place. It
         * must return a view when given null.
         */
        public abstract View getView(View view, int position);

        public void notifyDataSetChanged() {
            if (layout != null) {
                layout.notifyDataSetChanged();
            }
        }
    }

    public NoScrollListAdapter adapter;

    public AdapterView.OnItemClickListener onItemClickListener;

    public NoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollListView(Context context) {
        super(context);
    }
    public void notifyDataSetChanged() {
        if (adapter != null) {
            int childCount = adapter.getCount();
            int length = getChildCount();
            // Extra trailing children are hidden, not removed, so they can be reused if the count
            // grows. With 5 children and a count of 3, indices 4 and 3 are set to GONE.
            for (int i = 0; i < length - childCount; i ++) {
                getChildAt(length - 1 - i).setVisibility(View.GONE);
            }

            for (int i = 0; i < childCount; i ++) {
                View view = getChildAt(i);
                if (view == null) {
                    view = adapter.getView(view, i);
                    addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                } else {
                    // A child hidden by an earlier shrink is made visible again before it is
                    // rebound.
                    view.setVisibility(View.VISIBLE);
                    adapter.getView(view, i);
                }
            }
        }
    }

    public void setAdapter(NoScrollListAdapter adapter) {
        this.adapter = adapter;
        // The adapter is dereferenced at once, so it must not be null.
        this.adapter.layout = this;
        this.setOrientation(VERTICAL);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener){
        this.onItemClickListener=onItemClickListener;
    }
}
