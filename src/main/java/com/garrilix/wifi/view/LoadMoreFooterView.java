/*
 * List footer built in code: a spinner and a message centred in a row, switched by setState.
 */
package com.garrilix.wifi.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ProgressBar;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Footer of a list that loads more. States: 2 loading (spinner), 3 ended or failed (the
 * message), any other idle.
 */
public class LoadMoreFooterView extends LinearLayout {
    private final ProgressBar progressBar;
    private final TextView messageText;

    public LoadMoreFooterView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(pad, pad, pad, pad);
        progressBar = new ProgressBar(context);
        messageText = new TextView(context);
        messageText.setTextColor(Color.parseColor("#999999"));
        // The spinner is 24 dp square, twice the 12 dp padding.
        addView(progressBar, new LayoutParams(pad * 2, pad * 2));
        addView(messageText);
        // Starts idle, with no spinner and empty text.
        setState(0, "");
    }

    public void setState(int state, String message) {
        progressBar.setVisibility(state == 2 ? VISIBLE : GONE);
        // State 2 ignores message and shows a fixed loading text; any other state hides the
        // spinner and shows message as given.
        messageText.setText(state == 2 ? "正在加载..." : message);
    }
}
