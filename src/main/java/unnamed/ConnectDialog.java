/*
 * show stores the ssid and state in fields that onCreateView reads later, so the four-argument
 * show must be used for the view to get them. onCreateView picks the texts from the state. A
 * button tap or the three-second timer in state 2 ends in finish, which dismisses the dialog and
 * then reports an action code to the listener.
 */
package unnamed;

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
 * Free-WiFi connect dialog. States: 0 offer (action 0 = reward video), 2 connecting (action 2 when
 * the steps are done), 3 success (action 3 = speed-up page), 4 failure and 5 retry (action 1 =
 * reward video again).
 */
public class ConnectDialog extends DialogFragment implements View.OnClickListener {

    public interface OnActionListener {
        void onAction(int type);
    }

    private OnActionListener listener;
    private String ssid;
    /**
     * Any state other than 2 to 5 falls through to the default texts, the same as 0.
     */
    private int state;

    public static ConnectDialog newInstance() {
        return new ConnectDialog();
    }

    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    /**
     * Counts as showing once the fragment is added, which is as soon as show's transaction has
     * run.
     */
    public boolean isShowing() {
        return isAdded();
    }

    /**
     * The fields are set before show, because the view is created later from them.
     */
    public void show(FragmentManager manager, String tag, String ssid, int state) {
        this.ssid = ssid;
        this.state = state;
        show(manager, tag);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_connect_free, container, false);
        TextView stateTv = view.findViewById(R.id.wifiStateTv);
        TextView contentTv = view.findViewById(R.id.contentTv);
        TextView clickTv = view.findViewById(R.id.connClickTv);
        contentTv.setText(ssid);
        clickTv.setOnClickListener(this);
        view.findViewById(R.id.closeIv).setOnClickListener(this);
        switch (state) {
            case 2:
                stateTv.setText("正在连接…");
                clickTv.setVisibility(View.GONE);
                // Reports action 2 after 3000 ms. finish checks isAdded, so if the dialog was
                // closed first, nothing is reported.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish(2);
                    }
                }, 3000);
                break;
            case 3:
                stateTv.setText("连接成功");
                clickTv.setText("立即加速");
                break;
            case 4:
                stateTv.setText("连接失败");
                clickTv.setText("重新连接");
                break;
            case 5:
                stateTv.setText("重新连接");
                clickTv.setText("看视频免费连接");
                break;
            default:
                stateTv.setText("免费WiFi");
                clickTv.setText("看视频免费连接");
                break;
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // Any other view, such as the close icon, dismisses without calling the listener.
        if (v.getId() != R.id.connClickTv) {
            dismissAllowingStateLoss();
            return;
        }
        // State 3 maps to 3 and state 0 to 0; everything else, e.g. 4 or 5, maps to 1.
        finish(state == 3 ? 3 : state == 0 ? 0 : 1);
    }

    private void finish(int action) {
        if (!isAdded()) {
            return;
        }
        // The dialog is dismissed before the listener is told, so the listener runs after this
        // dialog has been asked to close.
        dismissAllowingStateLoss();
        if (listener != null) {
            listener.onAction(action);
        }
    }
}
