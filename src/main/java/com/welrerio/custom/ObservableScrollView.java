/*
 * A ScrollView that reports every change of scroll offset to one optional listener. It passes
 * along the new and old x and y values after the base class has handled the change.
 */
package com.welrerio.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {

    public interface OnScrollChangedListener {
        void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    /**
     * Only one listener is held. Setting another replaces it, and setting null stops the
     * callbacks.
     */
    private OnScrollChangedListener scrollViewListener = null;

    public ObservableScrollView(Context context) {
            super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs,
                    int defStyle) {
            super(context, attrs, defStyle);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
            super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
            // The base class runs first, so the view's own scroll state is already updated when
            // the listener sees it.
            super.onScrollChanged(x, y, oldx, oldy);
            if (scrollViewListener != null) {
                    scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
            }
    }

    public void setOnScrollChangedListener(OnScrollChangedListener scrollViewListener) {
            this.scrollViewListener = scrollViewListener;
            
    }

}
