package com.garrilix.base;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/** Vertical list layout of the app's lists. */
public class XLinearLayoutManager extends LinearLayoutManager {
    public XLinearLayoutManager(Context context) {
        super(context);
    }
}
