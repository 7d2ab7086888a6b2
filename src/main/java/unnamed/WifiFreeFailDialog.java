/*
 * Failure dialog whose retry text depends on two flags that showWithData stores before showing.
 * onCreateView reads them, so they must be set first. A tap on retry or close always dismisses the
 * dialog, and only retry calls the ConnectClickListener, with 0. showFailed passes its flag as
 * overLimit with unlocked false; isShown and setListener forward to isViewReady and
 * setConnectClickListener.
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
 * Free-WiFi connection failed: option 0 tries again (through a reward video once the tries are
 * over the limit, unless already unlocked today).
 */
public class WifiFreeFailDialog extends DialogFragment implements View.OnClickListener {

    private ConnectClickListener listener;
    private boolean overLimit;
    private boolean unlocked;

    public static WifiFreeFailDialog newInstance() {
        return new WifiFreeFailDialog();
    }

    public void showWithData(FragmentManager manager, String tag, boolean overLimit, boolean unlocked) {
        this.overLimit = overLimit;
        this.unlocked = unlocked;
        // The guard keeps the dialog from being added twice. If it is already showing, the new
        // flags are stored but the text is not redrawn, because onCreateView has already run.
        if (!isAdded()) {
            show(manager, tag);
        }
    }

    public void showFailed(FragmentManager manager, String tag, boolean showLockAd) {
        showWithData(manager, tag, showLockAd, false);
    }

    public boolean isViewReady() {
        return isAdded();
    }

    public boolean isShown() {
        return isViewReady();
    }

    public void setConnectClickListener(ConnectClickListener listener) {
        this.listener = listener;
    }

    public void setListener(ConnectClickListener listener) {
        setConnectClickListener(listener);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_wifi_free_fail, container, false);
        TextView retryTv = view.findViewById(R.id.retryTv);
        // The video-unlock text shows only when overLimit is true and unlocked is false; any other
        // pair gives the plain retry text.
        retryTv.setText(overLimit && !unlocked ? "看视频解锁连接" : "重新连接");
        retryTv.setOnClickListener(this);
        view.findViewById(R.id.closeIv).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Dismissing with state loss allowed does not throw when the tap comes after the host
        // saved its state.
        dismissAllowingStateLoss();
        // A tap on the close icon only dismisses.
        if (listener != null && v.getId() == R.id.retryTv) {
            listener.onConnectClick(0);
        }
    }
}
