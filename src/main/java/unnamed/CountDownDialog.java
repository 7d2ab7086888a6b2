/*
 * A dialog that counts down in mm:ss from the wait given to showDialog, and enables its claim
 * button when the count reaches zero. Call showDialog, or showWithTimeout, which forwards to it,
 * instead of show: residueTime must be set before onCreateView builds the timer from it. The timer
 * lives only as long as the view and is cancelled in onDestroyView. Both buttons dismiss the
 * dialog, and only the claim button calls the callback.
 */
package unnamed;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrilix.wifi.R;

import java.util.Locale;

/**
 * Counts down the wait until a limited reward can be taken again; once it is over, the claim
 * button reports 0 ms left to the callback (which then shows the gold dialog).
 */
public class CountDownDialog extends DialogFragment implements View.OnClickListener {

    private ItemCallback<Long> callback;
    private long residueTime;
    private String remindText;
    private CountDownTimer timer;
    private TextView timeTv;
    private TextView getTv;

    public static CountDownDialog newInstance() {
        return new CountDownDialog();
    }

    public void showDialog(FragmentManager manager, String tag, long residueTime, String remindText) {
        this.residueTime = residueTime;
        this.remindText = remindText;
        show(manager, tag);
    }

    public void showWithTimeout(FragmentManager manager, String tag, long residueTime, String type) {
        showDialog(manager, tag, residueTime, type);
    }

    public boolean isShowing() {
        return isAdded();
    }

    public void setCallback(ItemCallback<Long> callback) {
        this.callback = callback;
    }

    public void setListener(ItemCallback<Long> listener) {
        setCallback(listener);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_count_down, container, false);
        timeTv = view.findViewById(R.id.timeTv);
        getTv = view.findViewById(R.id.getTv);
        // The claim button stays disabled until onFinish, so it cannot be pressed while time
        // remains.
        getTv.setEnabled(false);
        getTv.setOnClickListener(this);
        view.findViewById(R.id.closeIv).setOnClickListener(this);
        // Ticks every 1000 ms across residueTime; CountDownTimer calls onFinish at once when
        // residueTime is zero or less.
        timer = new CountDownTimer(residueTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Seconds are truncated: 125500 ms gives 125 s, shown as 02:05. Minutes are not
                // capped at 59, so 3600 s shows as 60:00.
                long seconds = millisUntilFinished / 1000;
                timeTv.setText(String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60));
            }

            @Override
            public void onFinish() {
                // Set here because the last tick can land above zero, leaving 00:01 on screen.
                timeTv.setText("00:00");
                getTv.setEnabled(true);
            }
        };
        timer.start();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Cancelling stops ticks that would otherwise write into the TextViews of a destroyed
        // view.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        dismissAllowingStateLoss();
        // Dismissal has already happened for both buttons, and the close button does nothing more.
        // The claim button passes 0L and 1 to the callback.
        if (v.getId() == R.id.getTv && callback != null) {
            callback.onItemChanged(0L, 1);
        }
    }
}
