package com.garrilix.wifi.vfun.view;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

public class PowerScanView extends ScanAnimView {

    public PowerScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Plays perApp ms for each app being stopped, then runs done. */
    public void playSaving(List<?> apps, long perApp, Runnable done) {
        setText("正在优化 " + apps.size() + " 个耗电应用");
        play(perApp * Math.max(1, apps.size()), done);
    }
}
