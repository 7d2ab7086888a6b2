/*
 * Plays a fixed 3000 ms cool-down animation with its label set, then passes done on to play.
 */
package com.garrilix.wifi.vfun.view;

import android.content.Context;
import android.util.AttributeSet;

public class CpuScanView extends ScanAnimView {

    public CpuScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void playCoolDown(Runnable done) {
        setText("正在降温…");
        play(3000, done);
    }
}
