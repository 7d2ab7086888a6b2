package com.garrilix.wifi.vfun.view;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

public class CleanJunkFileView extends ScanAnimView {

    public CleanJunkFileView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Plays perItem ms for each item being cleaned, then runs done. */
    public void startClean(List<?> items, int perItem, Runnable done) {
        setText("正在清理 " + items.size() + " 项");
        play((long) perItem * Math.max(1, items.size()), done);
    }
}
