package com.garrilix.wifi.view;

import android.app.Dialog;
import android.content.Context;

/** Full-screen dialog in which a full-screen video ad is shown. */
public class FullScreenVideoDialog extends Dialog {
    public FullScreenVideoDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }
}
