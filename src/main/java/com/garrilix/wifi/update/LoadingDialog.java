/*
 * Keeps at most one progress dialog for the whole app, held in a static field and tied to the
 * activity that asked for it. show reuses the current dialog when the same activity asks again and
 * replaces it when a different activity asks. dismiss clears it in every case, while dismissFor
 * clears it only when the given activity owns it. A dismiss listener on each dialog nulls the
 * field once that dialog goes away, whatever closed it.
 */
package com.garrilix.wifi.update;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

public class LoadingDialog {

    private static ProgressDialog progressDialog;

    public static void showLoading(Activity activity) {
        show(activity, "加载中", false, null);
    }

    public static void dismiss() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.cancel();
            }
            progressDialog = null;
        }
    }

    public static void show(Activity activity, String message, boolean cancelable,
                            DialogInterface.OnCancelListener cancelListener) {
        // A missing or finishing activity gets no dialog, and any dialog that already exists is
        // left untouched.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(message);
            progressDialog.setOwnerActivity(activity);
            progressDialog.setOnCancelListener(cancelListener);
            progressDialog.setCancelable(cancelable);
            clearOnDismiss(progressDialog);
        } else {
            // The owner is compared with equals, so a repeat request from the same activity
            // updates the text, cancelability and listener in place rather than stacking a second
            // dialog.
            if (activity.equals(progressDialog.getOwnerActivity())) {
                progressDialog.setMessage(message);
                progressDialog.setCancelable(cancelable);
                progressDialog.setOnCancelListener(cancelListener);
            } else {
                dismiss();
                progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage(message);
                progressDialog.setCancelable(cancelable);
                progressDialog.setOwnerActivity(activity);
                progressDialog.setOnCancelListener(cancelListener);
                clearOnDismiss(progressDialog);
            }
        }

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public static void dismissFor(Activity activity) {
        if (progressDialog != null &&
                progressDialog.getOwnerActivity() == activity) {
            if (progressDialog.isShowing()) {
                progressDialog.cancel();
            }
            progressDialog = null;
        }
    }

    private static void clearOnDismiss(final ProgressDialog dialog) {
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // This check stops a late dismissal of a replaced dialog from clearing the newer
                // dialog now stored in the field.
                if (progressDialog == dialog) {
                    progressDialog = null;
                }
            }
        });
    }
}
