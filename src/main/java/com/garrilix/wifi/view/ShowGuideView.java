package com.garrilix.wifi.view;

import unnamed.HighlightShape;

/** Hint under the highlighted money layer of the daily-ATM page (first-use guide). */
public class ShowGuideView extends HighlightShape {
    public ShowGuideView() {
        super("每天都有现金到账，攒够即可提现");
    }
}
