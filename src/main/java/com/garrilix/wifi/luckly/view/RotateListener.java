package com.garrilix.wifi.luckly.view;

import android.animation.ValueAnimator;
import android.widget.ImageView;

/** Events of the lottery wheel. */
public interface RotateListener {
    /** The centre button was tapped. */
    void onWheelClick(ImageView view);

    /** The wheel stopped on the sector at position (its description as text). */
    void onRotateEnd(int position, String text);

    void onAnimationUpdate(ValueAnimator animation);
}
