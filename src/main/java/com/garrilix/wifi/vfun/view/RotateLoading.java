package com.garrilix.wifi.vfun.view;

import android.content.Context;
import android.util.AttributeSet;

/** A small turning ring shown while one kind of junk is being looked for. */
public class RotateLoading extends ScanAnimView {

    public RotateLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        color = 0xff478aff;
    }

    public void start() {
        startScan();
    }

    public void stop() {
        stopScan();
        setFill(1f);
    }
}
