// Stand-in for CountdownView (cn.iwgang.countdownview): a text view counting down to zero, with end and interval listeners.
package cn.iwgang.countdownview;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * This stub extends TextView and prints a fixed HH:MM:SS string; the library's view draws the time
 * itself and reads its own layout attributes, which this stub ignores.
 */
public class CountdownView extends TextView {

    public interface OnCountdownEndListener {
        void onEnd(CountdownView cv);
    }

    public interface OnCountdownIntervalListener {
        void onInterval(CountdownView cv, long remainTime);
    }

    private CountDownTimer timer;
    private long remainTime;
    private OnCountdownEndListener endListener;
    private OnCountdownIntervalListener intervalListener;
    private long interval;
    private long lastIntervalTime;

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Counts down from millis; any running countdown is replaced. */
    public void start(long millis) {
        if (timer != null) timer.cancel();
        remainTime = Math.max(0, millis);
        lastIntervalTime = remainTime;
        show();
        if (remainTime == 0) return;
        timer = new CountDownTimer(remainTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                remainTime = millisUntilFinished;
                show();
                if (intervalListener != null && interval > 0 && lastIntervalTime - remainTime >= interval) {
                    lastIntervalTime = remainTime;
                    intervalListener.onInterval(CountdownView.this, remainTime);
                }
            }

            @Override
            public void onFinish() {
                remainTime = 0;
                show();
                if (endListener != null) endListener.onEnd(CountdownView.this);
            }
        };
        timer.start();
    }

    public long getRemainTime() {
        return remainTime;
    }

    public void setOnCountdownEndListener(OnCountdownEndListener listener) {
        this.endListener = listener;
    }

    /** listener is called every interval ms with the time left. */
    public void setOnCountdownIntervalListener(long interval, OnCountdownIntervalListener listener) {
        this.interval = interval;
        this.intervalListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) timer.cancel();
    }

    private void show() {
        long seconds = (remainTime + 999) / 1000;
        setText(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
    }
}
