package com.garrilix.wifi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.garrilix.stub.AdStub;

/** The TuiA floating ad slot: loadAd shows the ad of that slot id inside this view. */
public class TuiAAdView extends FrameLayout {

    public TuiAAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(String adId) {
        AdStub.show(this, adId, null);
    }
}
