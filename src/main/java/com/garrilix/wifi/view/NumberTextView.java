/*
 * Text view that keeps a number and a suffix separately and always shows them joined.
 */
package com.garrilix.wifi.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/** Shows a number followed by a unit (e.g. "12.5元"). */
public class NumberTextView extends AppCompatTextView {
    private String number = "";
    private String postfix = "";

    public NumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNumberString(String number) {
        this.number = number;
        // Each setter rebuilds the whole text, so they may be called in either order; a null part
        // shows as "null".
        setText(number + postfix);
    }

    public void setPostfixString(String postfix) {
        this.postfix = postfix;
        setText(number + postfix);
    }
}
