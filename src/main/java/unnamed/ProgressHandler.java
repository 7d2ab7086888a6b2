/*
 * Delivers progress messages on the main thread to a listener held only weakly, so a pending
 * message does not keep the listener alive. Subclasses implement the three callbacks, and senders
 * post what 1, 2 or 3 with a ProgressModel as obj.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tools.speedlib.listener.impl.model.ProgressModel;

import java.lang.ref.WeakReference;

public abstract class ProgressHandler extends Handler {
    private final WeakReference<ProgressListener2> targetRef;

    public ProgressHandler(ProgressListener2 target) {
        // Binding to the main looper makes the callbacks run on the UI thread whichever thread
        // sends the message.
        super(Looper.getMainLooper());
        targetRef = new WeakReference<>(target);
    }

    @Override
    public void handleMessage(Message msg) {
        // what 1 goes to onProgress, 2 to onStart and 3 to onComplete; each passes the same
        // ProgressModel fields and is skipped silently once the listener has been collected. Other
        // codes fall through to Handler's default handling.
        int what = msg.what;
        switch (what) {
            case 1:
                ProgressListener2 l = targetRef.get();
                if (l != null) {
                    ProgressModel m = (ProgressModel) msg.obj;
                    this.onProgress(l, m.getCurrentBytes(), m.getContentLength(), m.isDone());
                }
                break;
            case 2:
                ProgressListener2 l1 = targetRef.get();
                if (l1 != null) {
                    ProgressModel m = (ProgressModel) msg.obj;
                    this.onStart(l1, m.getCurrentBytes(), m.getContentLength(), m.isDone());
                }
                break;
            case 3:
                ProgressListener2 l2 = targetRef.get();
                if (l2 != null) {
                    ProgressModel m = (ProgressModel) msg.obj;
                    this.onComplete(l2, m.getCurrentBytes(), m.getContentLength(), m.isDone());
                }
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }

    public abstract void onComplete(ProgressListener2 listener, long currentBytes, long contentLength, boolean done);

    public abstract void onProgress(ProgressListener2 listener, long currentBytes, long contentLength, boolean done);

    public abstract void onStart(ProgressListener2 listener, long currentBytes, long contentLength, boolean done);
}
