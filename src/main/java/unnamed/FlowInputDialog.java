/*
 * Bottom dialog that asks for a data plan size. setDialogView finds the input and routes clicks on
 * openSettingTv and rootView to onClick. A confirm click checks the text, passes a positive float
 * to the listener and dismisses, while a rootView click only dismisses. flowInput is assigned only
 * in setDialogView, so that must run before a confirm click.
 */
package unnamed;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.NumberUtils;
import com.garrilix.wifi.utils.ToastUtils;

/**
 * 套餐流量输入框
 */
public class FlowInputDialog extends BaseBottomDialog implements View.OnClickListener {

    /**
     * Optional; when null, a valid confirm still dismisses without reporting the value.
     */
    private OnConfirmListener listener;
    private EditText flowInput;

    public FlowInputDialog(Context context) {
        super(context);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.openSettingTv:

                Editable s = flowInput.getText();
                if (TextUtils.isEmpty(s)) {
                    ToastUtils.showToast("请输入套餐流量！");
                    return;
                }
                // Values of 0 or below are refused with a toast and the dialog stays open; e.g.
                // "0" is refused, while "1.5" sends 1.5f to onConfirm.
                float f = NumberUtils.parseFloat(s.toString());
                if (f <= 0) {
                    ToastUtils.showToast("请输入大于0的套餐流量！");
                    return;
                }
                if (listener != null) {
                    listener.onConfirm(f);
                }

                dismiss();

                break;
            // Dismisses without validating the input or calling the listener.
            case R.id.rootView:
                dismiss();
                break;
        }
    }

    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void setDialogView(View view) {
        super.setDialogView(view);

        View openSettingTv = view.findViewById(R.id.openSettingTv);
        flowInput = (EditText) view.findViewById(R.id.flowInputEt);
        View rootView = view.findViewById(R.id.rootView);
        openSettingTv.setOnClickListener(this);
        rootView.setOnClickListener(this);
    }

    @Override
    protected View createContentView() {
        // The layout must contain openSettingTv and rootView, which get click listeners in
        // setDialogView, and flowInputEt, which is read on confirm.
        return View.inflate(getContext(), R.layout.dialog_flow_total, null);
    }

    public interface OnConfirmListener {
        void onConfirm(float flow);
    }
}
