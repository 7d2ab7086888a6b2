/*
 * Rocket boost view: setContent only replaces the caption, while playBoost sets its own caption
 * and fills the ring over 3000 ms before running done.
 */
package com.garrilix.wifi.vfun.view;

import android.content.Context;
import android.util.AttributeSet;

public class RocketScanView extends ScanAnimView {

    public RocketScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContent(String text) {
        setText(text);
    }

    public void playBoost(Runnable done) {
        setText("正在加速…");
        play(3000, done);
    }
}
