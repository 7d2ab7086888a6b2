/*
 * Adds no behaviour to SwipeRefreshLayout; its OnRefreshListener only extends the base listener,
 * so implementations can be passed to setOnRefreshListener.
 */
package com.garrilix.base;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/** Pull-down-to-refresh container of the lists. */
public class PullRefreshLayout extends SwipeRefreshLayout {

    public interface OnRefreshListener extends SwipeRefreshLayout.OnRefreshListener {
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
