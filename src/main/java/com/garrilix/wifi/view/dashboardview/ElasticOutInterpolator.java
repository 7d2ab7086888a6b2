/*
 * Eases an animation with a decaying sine oscillation: output starts at 0, overshoots past 1,
 * swings back and settles near 1.
 */
package com.garrilix.wifi.view.dashboardview;

import android.view.animation.Interpolator;

public class ElasticOutInterpolator implements Interpolator {
    private final float period = 0.4f;

    @Override
    public float getInterpolation(float input) {
        return (float)(Math.pow(2.0f, -10.0f * input) *
                Math.sin((input - period / 4.0f) *
                        (2.0f * Math.PI) / period) + 1.0f);
    }
}
