package com.garrilix.wifi.view;

import unnamed.HighlightShape;

/** Hint under the highlighted withdraw button of the daily-ATM page (first-use guide). */
public class WithdrawGuideView extends HighlightShape {
    public WithdrawGuideView() {
        super("点击这里提现");
    }
}
