package com.garrilix.wifi.view;

import android.content.Context;
import android.view.View;

/** Dialog of the home screen's first-use guides. */
public class GuideDialog extends CustomDialog {
    public GuideDialog(Context context, boolean cancelable) {
        super(context, cancelable);
    }

    public void setContentLayout(View view) {
        setDialogView(view);
    }
}
