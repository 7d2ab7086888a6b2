package com.garrilix.wifi.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.garrilix.wifi.R;

/** Centred dialog without frame or title that shows the view given to it. */
public class CustomDialog extends Dialog {
    public CustomDialog(Context context, boolean cancelable) {
        super(context, R.style.Dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(cancelable);
    }

    public void setDialogView(View view) {
        setContentView(view);
    }
}
