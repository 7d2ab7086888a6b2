/*
 * A dialog with a confirm button and a close button, each of which dismisses it; confirm then
 * passes the click to the listener set with setConfirmListener. onDismiss notifies the dismiss
 * listener whenever the dialog goes away, whether by a button, the back key or a touch outside, so
 * that listener also runs after confirm.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garrilix.wifi.R;

/**
 * Asks for the overlay (floating window) permission: the confirm button runs the host's request,
 * and every dismissal is reported.
 */
public class FloatPermissionDialog extends DialogFragment implements View.OnClickListener {

    private View.OnClickListener confirmListener;
    private ActionCallback dismissListener;

    public static FloatPermissionDialog newInstance() {
        return new FloatPermissionDialog();
    }

    public boolean isShowing() {
        // isAdded covers the span from show to dismissal, which lets callers avoid showing the
        // dialog twice.
        return isAdded();
    }

    public void setConfirmListener(View.OnClickListener listener) {
        this.confirmListener = listener;
    }

    public void setDismissListener(ActionCallback listener) {
        this.dismissListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_request_flow_permission, container, false);
        view.findViewById(R.id.btn_ok).setOnClickListener(this);
        view.findViewById(R.id.closeIv).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the confirm listener runs, so the host's permission
        // request starts with the dialog already closing, and onDismiss fires the dismiss listener
        // as well.
        dismissAllowingStateLoss();
        if (v.getId() == R.id.btn_ok && confirmListener != null) {
            confirmListener.onClick(v);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDone();
        }
    }
}
