/*
 * A Handler bound to the main looper, so messages sent from any thread are handled on the UI
 * thread, each forwarded to the MessageCallback given at construction. With a null callback,
 * messages are dropped.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Main-thread handler that passes each message to its owner.
 */
public class CountdownHandler extends Handler {

    public interface MessageCallback {
        void handleMessage(Message msg);
    }

    private final MessageCallback callback;

    public CountdownHandler(MessageCallback callback) {
        super(Looper.getMainLooper());
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        if (callback != null) {
            callback.handleMessage(msg);
        }
    }
}
