package com.garrilix.base;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/** Grid layout of the app's lists. */
public class XGridLayoutManager extends GridLayoutManager {
    public XGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
