/*
 * Builds a settings row in code: a horizontal row holding a left label, a right value and an
 * arrow, stacked above a divider. Callers set the label, reach the value through getRightTextView,
 * and show or hide the arrow and the divider.
 */
package com.garrilix.wifi.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Settings row: a label on the left, a value and an arrow on the right, a divider below. */
public class BarView extends LinearLayout {
    private final TextView leftText;
    private final TextView rightText;
    private final TextView arrow;
    private final View line;

    public BarView(Context context) {
        this(context, null);
    }

    public BarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 15 dp converted to pixels, used as padding on all four sides of the row.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(pad, pad, pad, pad);
        leftText = new TextView(context);
        leftText.setTextColor(Color.parseColor("#333333"));
        leftText.setTextSize(15);
        rightText = new TextView(context);
        rightText.setTextColor(Color.parseColor("#999999"));
        rightText.setTextSize(13);
        arrow = new TextView(context);
        arrow.setText(" >");
        arrow.setTextColor(Color.parseColor("#999999"));
        // Zero width with weight 1 lets the label take all the leftover space, which pushes the
        // value and the arrow to the right edge.
        row.addView(leftText, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        row.addView(rightText);
        row.addView(arrow);
        line = new View(context);
        line.setBackgroundColor(Color.parseColor("#EEEEEE"));
        addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The divider is 1 raw pixel high, not 1 dp.
        addView(line, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    public void setLeftText(String text) {
        leftText.setText(text);
    }

    public TextView getRightTextView() {
        return rightText;
    }

    /**
     * Toggles the text arrow; GONE also frees its space, so the value moves up to the edge.
     */
    public void setRightImageView(boolean show) {
        arrow.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * GONE removes the divider's pixel of height, so the row becomes slightly shorter.
     */
    public void setLine(boolean show) {
        line.setVisibility(show ? VISIBLE : GONE);
    }
}
