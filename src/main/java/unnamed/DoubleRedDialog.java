/*
 * Shows a money amount with a double button and a close button, and either one dismisses the
 * dialog. The double button first clears the listener of the shared reward video presenter, then
 * starts video type 11001. Every dismissal, whatever caused it, reports to the StatusCallback
 * through onError2.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrilix.wifi.R;

/**
 * New-user double red packet: shows the money and offers a reward video (type 11001) whose end
 * doubles the packet. Closing reports back through the listener.
 */
public class DoubleRedDialog extends DialogFragment implements View.OnClickListener {

    private StatusCallback listener;
    private String money;

    public static DoubleRedDialog newInstance() {
        return new DoubleRedDialog();
    }

    public void showDialog(FragmentManager manager, String tag, String money) {
        // money is stored before show so onCreateView can read it. If the dialog is already added,
        // only the field changes and the visible text keeps its old value.
        this.money = money;
        if (!isAdded()) {
            show(manager, tag);
        }
    }

    public void setListener(StatusCallback listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_double_red, container, false);
        ((TextView) view.findViewById(R.id.moneyTv)).setText(money);
        view.findViewById(R.id.doubleTv).setOnClickListener(this);
        view.findViewById(R.id.closeIv).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.doubleTv && getActivity() != null) {
            RewardVideoPresenter presenter = RewardVideoPresenter.getInstance(getActivity());
            // The presenter is shared through getInstance, so its listener is cleared before this
            // video starts.
            presenter.setListener(null);
            presenter.showRewardVideoWithCallback(11001, getActivity(), false);
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            // Passes code 0 and an empty message on every dismissal, including after the double
            // button, so the listener cannot tell which button closed the dialog.
            listener.onError2(0, "");
        }
    }
}
