/*
 * Reuses the user-agreement layout with its own title and text and the link line hidden. After
 * dismissing itself, it reports the tapped button to the DialogListener. setListener must be
 * called before a tap for the tap to be heard; without a listener, a tap only dismisses the
 * dialog.
 */
package unnamed;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrilix.wifi.R;

/**
 * Shown when the user declined the agreement: explains why it is needed; confirm goes back to
 * the agreement, cancel leaves.
 */
public class PermissionDescDialog extends DialogFragment implements View.OnClickListener {

    private DialogListener listener;

    public static PermissionDescDialog newInstance() {
        return new PermissionDescDialog();
    }

    public boolean isShown() {
        return isAdded();
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not cancelable, so neither back nor a tap outside can close it; the user must choose one
        // of the two buttons.
        setCancelable(false);
        View view = inflater.inflate(R.layout.dialog_usergreement, container, false);
        ((TextView) view.findViewById(R.id.titleTv)).setText("温馨提示");
        ((TextView) view.findViewById(R.id.contentTv)).setText("需要同意用户协议和隐私政策后才能继续使用本应用。");
        view.findViewById(R.id.agreementLinkTv).setVisibility(View.GONE);
        view.findViewById(R.id.btn_agree).setOnClickListener(this);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Dismissed first, so the listener's onConfirm can show the agreement dialog again without
        // both dialogs on screen.
        dismissAllowingStateLoss();
        if (listener == null) {
            return;
        }
        if (v.getId() == R.id.btn_agree) {
            listener.onConfirm();
        } else {
            // Any view other than btn_agree counts as cancel; only the two buttons use this
            // listener.
            listener.onCancel();
        }
    }
}
