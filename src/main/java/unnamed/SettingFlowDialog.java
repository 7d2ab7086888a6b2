/*
 * A bottom dialog with an open-settings action. setDialogView finds the action view and the root
 * view and routes their clicks to onClick. Tapping the action calls the listener, if one is set,
 * and dismisses; tapping the root only dismisses.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.garrilix.wifi.R;

public class SettingFlowDialog extends BaseBottomDialog implements View.OnClickListener {
    private OnSettingClickListener listener;

    public SettingFlowDialog(Context context) {
        super(context);
    }

    @Override
    protected View createContentView() {
        return View.inflate(getContext(), R.layout.dialog_setting_flow, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.openSettingTv:
                // The listener is optional, and the dialog is dismissed either way.
                if (listener != null) {
                    listener.onOpenSettingClick();
                }
                dismiss();
                break;
            case R.id.rootView:
                dismiss();
                break;
        }
    }

    public void setOnSettingListener(OnSettingClickListener listener) {
        this.listener = listener;
    }

    public interface OnSettingClickListener {
        void onOpenSettingClick();
    }

    @Override
    public void setDialogView(View view) {
        super.setDialogView(view);
        // The passed view must contain both ids; if a lookup returns null, setOnClickListener
        // throws.
        View openSettingView = view.findViewById(R.id.openSettingTv);
        View rootView = view.findViewById(R.id.rootView);
        openSettingView.setOnClickListener(this);
        rootView.setOnClickListener(this);
    }

}
