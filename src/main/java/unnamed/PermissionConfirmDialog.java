/*
 * Confirm/cancel dialog with a settable message, built on the top-level activity. Either button
 * notifies the listener, if one is set, and every click then dismisses the dialog.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.garrilix.wifi.R;

public class PermissionConfirmDialog extends Dialog implements View.OnClickListener {

    private TextView messageText;
    private View contentView;
    private DialogListener listener;

    public PermissionConfirmDialog(Context context) {
        // The dialog attaches to the top-level activity, while the layout below is inflated with
        // the context as given.
        super(unwrapActivity(context));
        try {
            // Must run before setContentView, which follows. A failure is printed and the dialog
            // is still built.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        contentView = View.inflate(context, R.layout.open_per_confirm_layout, null);
        initViews(contentView);
        setContentView(contentView);
        setCancelable(true);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(R.color.blank);
        }
    }

    /**
     * Climbs getParent while the activity is a child, so an embedded activity yields its host. The
     * context must be an Activity, or the cast throws.
     */
    private static Context unwrapActivity(Context context) {
        Activity activity = (Activity) context;
        return activity.isChild() ? unwrapActivity(activity.getParent()) : activity;
    }

    private void initViews(View view) {
        TextView dialogTitle = view.findViewById(R.id.dialogTitle);
        messageText = view.findViewById(R.id.dialogMessage);
        Button confirm = view.findViewById(R.id.confirm);
        Button cancel = view.findViewById(R.id.cancel);
        confirm.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm) {
            if (listener != null) {
                listener.onConfirm();
            }
        } else if (v.getId() == R.id.cancel) {
            if (listener != null) {
                listener.onCancel();
            }
        }
        dismiss();
    }

    @Override
    public void show() {
        super.show();
    }

    public PermissionConfirmDialog setListener(DialogListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * The message view exists once the constructor has run, so the text is set at once. Returns
     * this for chaining with setListener.
     */
    public PermissionConfirmDialog setMessage(String message) {
        if (messageText != null) {
            messageText.setText(message);
        }
        return this;
    }
}
