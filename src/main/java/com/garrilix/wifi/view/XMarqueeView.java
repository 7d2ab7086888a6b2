/*
 * Vertical ticker built on ViewFlipper: setAdapter rebuilds one child for each adapter item, and
 * each flip slides the old item up and out while the new one comes in from below over 500 ms.
 */
package com.garrilix.wifi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

/** Vertical marquee: shows the adapter's items one after another, scrolling up every 3 s. */
public class XMarqueeView extends ViewFlipper {
    private static final long DURATION = 500;

    public XMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(3000);
        // Values are fractions of the view's own height: the new item comes in from one height
        // below to rest, and the old one goes from rest to one height above.
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private static Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(DURATION);
        return animation;
    }

    public void setAdapter(AdWordBaseAdapter<?> adapter) {
        // Stopping and clearing first makes a repeated call, such as one from the adapter's
        // setData, replace the items rather than append to them.
        stopFlipping();
        removeAllViews();
        adapter.attach(this);
        for (int i = 0; i < adapter.getItemCount(); i++) {
            View item = adapter.createView(this);
            adapter.bindItem(this, item, i);
            addView(item);
        }
        // With one item or none there is nothing to cycle, so flipping stays stopped.
        if (adapter.getItemCount() > 1) {
            startFlipping();
        }
    }
}
