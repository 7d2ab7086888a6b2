/*
 * Keeps one TextView overlay in the top-right corner that shows upload and download speeds. load
 * copies the stored window type into the static enabled flag. init must run before setSpeed, which
 * adds or removes the overlay depending on that flag and is the only method here that touches the
 * window manager. attached records whether the view is in the window, so it is never added twice
 * or removed when absent.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;

/**
 * The floating net-speed ball. enabled is the one flag for it; the setting behind it is the
 * KEY_SHOW_NET_FLOW_WINDOW_TYPE window type (1 or 2 show the ball).
 */
public class FloatingBallConfig {

    /**
     * Static and public, so any code can turn the ball off; the next setSpeed call then removes
     * it.
     */
    public static boolean enabled;

    private static FloatingBallConfig instance;

    private Context context;
    private TextView ballView;
    private boolean attached;

    public static synchronized FloatingBallConfig getInstance() {
        if (instance == null) {
            instance = new FloatingBallConfig();
        }
        return instance;
    }

    public boolean isInitialized() {
        return context != null;
    }

    /** Reads the stored window type into the flag. */
    public void load() {
        // Defaults to 3 when nothing is stored, which leaves the ball off.
        int type = Hawk.get("KEY_SHOW_NET_FLOW_WINDOW_TYPE", 3);
        enabled = type == 1 || type == 2;
    }

    public void init(Context context) {
        // Uses the application context so the overlay does not hold on to an activity.
        this.context = context.getApplicationContext();
        ballView = new TextView(this.context);
        ballView.setTextColor(Color.WHITE);
        ballView.setTextSize(10);
        ballView.setBackgroundColor(0x99000000);
        ballView.setPadding(12, 6, 12, 6);
    }

    /** Shows the speeds (bytes per second) while enabled, and removes the ball otherwise. */
    public void setSpeed(long upSpeed, long downSpeed) {
        // Before init there is no view, so speed updates are ignored.
        if (ballView == null) {
            return;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (!enabled) {
            if (attached) {
                wm.removeView(ballView);
                attached = false;
            }
            return;
        }
        // formatFileSize gives readable sizes; 1536 bytes per second shows as roughly 1.5 kB/s.
        ballView.setText("↑" + Formatter.formatFileSize(context, upSpeed) + "/s\n↓"
                + Formatter.formatFileSize(context, downSpeed) + "/s");
        if (!attached) {
            // Android O and later require TYPE_APPLICATION_OVERLAY, and TYPE_PHONE covers older
            // versions. FLAG_NOT_FOCUSABLE leaves key input to the windows beneath.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                            ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            lp.gravity = Gravity.TOP | Gravity.END;
            ballView.setVisibility(View.VISIBLE);
            wm.addView(ballView, lp);
            attached = true;
        }
    }
}
