/*
 * Drives the virus-scan animation: progress in percent becomes a fill fraction, e.g. 45 gives
 * 0.45.
 */
package com.garrilix.wifi.vfun.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

public class AntivirusScanView extends ScanAnimView {

    public AntivirusScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        setFill(0f);
        startScan();
    }

    public void setContent(String text) {
        setText(text);
    }

    public void setProgress(int progress) {
        setFill(progress / 100f);
    }

    public void showVirusFound() {
        color = Color.parseColor("#f66051");
        invalidate();
    }

    /**
     * Once the virus colour is set it stays, so a later danger finding cannot replace it.
     */
    public void showDangerFound() {
        if (color != Color.parseColor("#f66051")) {
            color = Color.parseColor("#ffa800");
        }
        invalidate();
    }

    /**
     * Stops the scan first, then shows it as full.
     */
    public void finishScan() {
        stopScan();
        setFill(1f);
    }
}
