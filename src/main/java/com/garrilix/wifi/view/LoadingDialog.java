package com.garrilix.wifi.view;

import android.app.ProgressDialog;
import android.content.Context;

/** Spinner dialog with a message; shown at once when asked. */
public class LoadingDialog extends ProgressDialog {
    public LoadingDialog(Context context, String message, boolean cancelable, boolean show) {
        super(context);
        setMessage(message);
        setCancelable(cancelable);
        if (show) {
            show();
        }
    }
}
