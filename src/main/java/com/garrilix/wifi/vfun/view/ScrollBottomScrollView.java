/*
 * Reports when the end of the content is reached: each scroll change compares the visible bottom
 * with the bottom of the first child and calls the listener when they meet.
 */
package com.garrilix.wifi.vfun.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/** A ScrollView that tells its listener when it has been scrolled to the bottom. */
public class ScrollBottomScrollView extends ScrollView {

    public interface OnScrollBottomListener {
        void onScrollBottom();
    }

    private OnScrollBottomListener listener;

    public ScrollBottomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollBottomListener(OnScrollBottomListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        View child = getChildAt(0);
        // Only downward moves count, so scrolling back up never triggers it; the child's bottom
        // stands for the full content height.
        if (listener != null && child != null && t > oldt && t + getHeight() >= child.getBottom()) {
            listener.onScrollBottom();
        }
    }
}
