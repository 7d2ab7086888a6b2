/*
 * A dialog with a video button, a password button and a close button. showWithData stores the
 * attempt count and the guide and unlocked flags before showing, and onCreateView reads them to
 * choose the texts and whether the dialog can be cancelled. showDialog is the same call with
 * unlocked set to false. Every button dismisses the dialog; the listener gets 0 for video and 1
 * for password, and nothing for close.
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
 * Free-WiFi offer: option 0 connects after a reward video (or at once when already unlocked
 * today), option 1 asks for the password.
 */
public class FreeAdDialog extends DialogFragment implements View.OnClickListener {

    private ConnectClickListener listener;
    private int connCount;
    private boolean guide;
    private boolean unlocked;

    public static FreeAdDialog newInstance() {
        return new FreeAdDialog();
    }

    public void showWithData(FragmentManager manager, String tag, int connCount, boolean guide, boolean unlocked) {
        this.connCount = connCount;
        this.guide = guide;
        this.unlocked = unlocked;
        // A second call while the dialog is shown only updates the fields; the open view keeps the
        // texts it was built with.
        if (!isAdded()) {
            show(manager, tag);
        }
    }

    public void showDialog(FragmentManager manager, String tag, int connCount, boolean guide) {
        showWithData(manager, tag, connCount, guide, false);
    }

    public boolean isViewReady() {
        return isAdded();
    }

    public boolean isShowing() {
        return isViewReady();
    }

    public void setConnectClickListener(ConnectClickListener listener) {
        this.listener = listener;
    }

    public void setClickListener(ConnectClickListener listener) {
        setConnectClickListener(listener);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_free_ad, container, false);
        // In guide mode the back key and outside touches cannot close it, so only the buttons do.
        setCancelable(!guide);
        TextView videoTv = view.findViewById(R.id.videoTv);
        videoTv.setText(unlocked ? "今日已解锁，立即连接" : "看视频免费连接");
        TextView contentTv = view.findViewById(R.id.contentTv);
        // A positive count is written into the attempts text, so 3 appears in it; 0 or less shows
        // the other text.
        contentTv.setText(connCount > 0 ? "已尝试连接" + connCount + "次" : "免费WiFi");
        videoTv.setOnClickListener(this);
        view.findViewById(R.id.passwordTv).setOnClickListener(this);
        view.findViewById(R.id.closeIv).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Dismissal comes before the listener check, so every button closes the dialog even with
        // no listener set.
        dismissAllowingStateLoss();
        if (listener == null) {
            return;
        }
        if (v.getId() == R.id.videoTv) {
            listener.onConnectClick(0);
        } else if (v.getId() == R.id.passwordTv) {
            listener.onConnectClick(1);
        }
    }
}
